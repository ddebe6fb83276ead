package com.vmware.vmo.plugin.vi4.model;

/**
 * Thrown when the server no longer knows the managed object with the given external id.
 */
public class ObjectNotFoundException extends Exception {
	private final String externalId;

	public ObjectNotFoundException(String externalId) {
		super("Object not found '" + externalId + "'");
		this.externalId = externalId;
	}

	public String getExternalId() {
		return externalId;
	}
}
