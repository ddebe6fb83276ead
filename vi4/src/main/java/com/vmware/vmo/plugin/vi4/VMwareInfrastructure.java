package com.vmware.vmo.plugin.vi4;

import com.vmware.vmo.plugin.vi4.model.IVimObjectFactory;
import com.vmware.vmo.plugin.vi4.model.SdkFinder;
import com.vmware.vmo.plugin.vi4.model.VimManagedObject;

/**
 * Helpers shared by the plugin's objects.
 */
public class VMwareInfrastructure {
	/**
	 * Converts managed object references through the factory of the object that holds them. Other
	 * values, and values held by an object with no factory, are returned unchanged.
	 */
	public static Object staticConvertToManagedObject(SdkFinder sdkObject, Object object) {
		IVimObjectFactory factory = null;
		if (sdkObject instanceof VimManagedObject) {
			factory = ((VimManagedObject) sdkObject).getFactory();
		} else if (sdkObject instanceof VimHost) {
			factory = ((VimHost) sdkObject).getVimFactory();
		}
		return factory != null ? factory.convertToManagedObject(object) : object;
	}
}
