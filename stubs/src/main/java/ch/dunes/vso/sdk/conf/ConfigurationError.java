// Stand-in for the plug-in host's SDK: one finding of a configuration check.
package ch.dunes.vso.sdk.conf;

public class ConfigurationError {
	public enum Severity {
		Info, Warning, Error
	}

	public Severity severity;
	public String name;
	public String description;

	public ConfigurationError(Severity severity, String name, String description) {
		this.severity = severity;
		this.name = name;
		this.description = description;
	}
}
