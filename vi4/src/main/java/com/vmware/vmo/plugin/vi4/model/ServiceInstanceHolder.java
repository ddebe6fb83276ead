package com.vmware.vmo.plugin.vi4.model;

/**
 * Gives access to the service instance of one connection.
 */
public interface ServiceInstanceHolder {
	VimServiceInstance getServiceInstance();
}
