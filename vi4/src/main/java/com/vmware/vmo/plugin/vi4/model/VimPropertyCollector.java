package com.vmware.vmo.plugin.vi4.model;

import com.vmware.vim.vi4.ManagedObjectReference;
import com.vmware.vim.vi4.ObjectContent;
import com.vmware.vim.vi4.PropertyFilterSpec;
import com.vmware.vim.vi4.RuntimeFault;
import com.vmware.vim.vi4.UpdateSet;
import com.vmware.vim.vi4.VimFault;
import com.vmware.vmo.plugin.vi4.VimSession;

import org.apache.axis.AxisFault;

/**
 * Reads properties and the changes of the session's property filters.
 */
public class VimPropertyCollector extends VimContentManagedObject {

	public VimPropertyCollector(IVimObjectFactory factory, ManagedObjectReference mor, String externalId) {
		super(factory, mor, externalId);
	}

	public ObjectContent[] retrieveProperties(PropertyFilterSpec[] specSet) throws VimFault, RuntimeFault, AxisFault {
		// Wrapped so the array is passed as a single argument
		return (ObjectContent[]) getFactory().invokeWebServiceOperation("retrieveProperties", true, this, new Object[] { specSet });
	}

	/**
	 * Asks for the changes since the session's update version and keeps the new version. The
	 * caller processes the returned set; null when the call failed.
	 */
	public UpdateSet checkForUpdates() {
		VimSession session = (VimSession) getFactory();
		UpdateSet updateSet = session.waitForUpdates(this, session.getUpdateVersion());
		if (updateSet != null) {
			session.setUpdateVersion(updateSet.getVersion());
		}
		return updateSet;
	}
}
