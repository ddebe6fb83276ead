package com.vmware.vmo.plugin.vi4.model;

/**
 * Thrown when a property change cannot be applied to the cached content of an object.
 */
public class UpdatesException extends Exception {
	public UpdatesException(String message) {
		super(message);
	}
}
