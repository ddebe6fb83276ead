package com.vmware.vmo.plugin.vi4.model;

/**
 * Thrown when a property did not reach the cache before the update timeout.
 */
public class TimeoutException extends Exception {
	private final String propertyName;

	public TimeoutException(String propertyName) {
		super("Timeout waiting for property '" + propertyName + "'");
		this.propertyName = propertyName;
	}

	public String getPropertyName() {
		return propertyName;
	}
}
