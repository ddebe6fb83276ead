// Stand-in for the plug-in host's SDK: a license handed to a plug-in.
package ch.dunes.vso.sdk.api;

public class PluginLicense {
}
