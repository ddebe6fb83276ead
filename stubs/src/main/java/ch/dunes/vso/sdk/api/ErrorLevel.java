// Stand-in for the plug-in host's SDK: severity of a message sent to the host.
package ch.dunes.vso.sdk.api;

public enum ErrorLevel {
	Info, Warning, Error
}
