package com.vmware.vmo.plugin.vi4.model;

/**
 * An object the plug-in host can find again by its SDK type and id.
 */
public interface SdkFinder {
	String getSdkType();

	String getSdkId();
}
