package com.vmware.vmo.plugin.vi4.model;

import com.vmware.vim.vi4.ManagedObjectReference;
import com.vmware.vim.vi4.RuntimeFault;
import com.vmware.vim.vi4.ServiceContent;
import com.vmware.vim.vi4.VimFault;

import java.util.Calendar;

import org.apache.axis.AxisFault;

/**
 * The root object of a connection, read before login.
 */
public class VimServiceInstance extends VimContentManagedObject {

	public VimServiceInstance(IVimObjectFactory factory, ManagedObjectReference mor, String externalId) {
		super(factory, mor, externalId);
	}

	public ServiceContent retrieveServiceContent() throws VimFault, RuntimeFault, AxisFault {
		return (ServiceContent) getFactory().invokeWebServiceOperation("retrieveServiceContent", true, this);
	}

	/**
	 * The session's isConnected relies on a failure here: a call the session handled without
	 * throwing (such as a lost connection) gives no time, and is reported as a fault.
	 */
	public Calendar currentTime() throws VimFault, RuntimeFault, AxisFault {
		Calendar time = (Calendar) getFactory().invokeWebServiceOperation("currentTime", true, this);
		if (time == null) {
			throw new AxisFault("currentTime() --> No answer from the server");
		}
		return time;
	}
}
