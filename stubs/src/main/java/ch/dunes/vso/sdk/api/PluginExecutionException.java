// Stand-in for the plug-in host's SDK: a failed plug-in command.
package ch.dunes.vso.sdk.api;

public class PluginExecutionException extends Exception {
}
