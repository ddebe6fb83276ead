// Stand-in for the plug-in host's SDK: message levels of the configuration web UI.
package ch.dunes.vso.configuration.web.commons;

public class Message {
	public static final String INFO = "info";
	public static final String WARNING = "warning";
	public static final String ERROR = "error";
}
