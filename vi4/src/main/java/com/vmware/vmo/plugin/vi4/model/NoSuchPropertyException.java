package com.vmware.vmo.plugin.vi4.model;

/**
 * Thrown when a property cannot be registered for an object.
 */
public class NoSuchPropertyException extends Exception {
	private final String propertyName;

	public NoSuchPropertyException(String propertyName) {
		super("No such property '" + propertyName + "'");
		this.propertyName = propertyName;
	}

	public String getPropertyName() {
		return propertyName;
	}
}
