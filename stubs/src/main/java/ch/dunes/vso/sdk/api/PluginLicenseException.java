// Stand-in for the plug-in host's SDK: a refused license.
package ch.dunes.vso.sdk.api;

public class PluginLicenseException extends Exception {
}
