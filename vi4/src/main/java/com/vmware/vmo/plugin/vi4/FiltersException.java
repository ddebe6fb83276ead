package com.vmware.vmo.plugin.vi4;

/**
 * Thrown by the FiltersManager when a filter request cannot be built.
 */
public class FiltersException extends Exception {
	public FiltersException(String message) {
		super(message);
	}
}
