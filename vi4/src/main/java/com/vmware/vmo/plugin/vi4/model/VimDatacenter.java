/*
 * Gives access to a datacenter's folders, datastores and networks through cached properties that
 * are fetched on demand, and forwards two server operations through the factory.
 */
package com.vmware.vmo.plugin.vi4.model;

import com.vmware.vim.vi4.HostConnectInfo;
import com.vmware.vim.vi4.ManagedObjectReference;
import com.vmware.vim.vi4.OptionValue;
import com.vmware.vim.vi4.RuntimeFault;
import com.vmware.vim.vi4.VimFault;

import java.util.List;

import org.apache.axis.AxisFault;

public class VimDatacenter extends VimManagedEntity implements SdkFinder  {

	private static final long serialVersionUID = 1L;

	// Constructor
	public VimDatacenter(IVimObjectFactory objectFactory, ManagedObjectReference managedObjectRef, String externalId ) {
		super(objectFactory, managedObjectRef,externalId);
	}
	
	// Property accessors
	public VimFolder getVmFolder() {		
		// Each accessor casts the result of getProperty, which is already converted by the
		// factory, or null when the property is missing, times out or cannot be read.
		return (VimFolder) getProperty("vmFolder");
	}

	public VimFolder getHostFolder() {		
		return (VimFolder) getProperty("hostFolder");
	}

	public VimFolder getDatastoreFolder() {		
		return (VimFolder) getProperty("datastoreFolder");
	}

	public VimFolder getNetworkFolder() {		
		return (VimFolder) getProperty("networkFolder");
	}

	public List<VimDatastore> getDatastore() {		
		// The list cast is unchecked; the element type depends on what the factory's conversion
		// produces for the datastore references.
		return (List<VimDatastore>) getProperty("datastore");
	}

	public List<VimNetwork> getNetwork() {
		return (List<VimNetwork>) getProperty("network");
	}
	
	// Method accessors

	public HostConnectInfo queryConnectionInfo(
			String hostname,
			int port,
			String username,
			String password,
			String sslThumbprint
	) throws VimFault, RuntimeFault, AxisFault
    {
    	// The operation is named by a string, and its arguments are passed in the order the server
    	// operation expects them, with this datacenter as the target.
    	return (HostConnectInfo) getFactory().invokeWebServiceOperation("queryConnectionInfo", true, this, hostname,port,username,password,sslThumbprint); 
    }
	
	// Method accessors
	// datacenter.powerOnMultiVM_Task(vm, option)
	public VimTask powerOnMultiVM_Task(VimVirtualMachine[] vm, OptionValue[] option) throws VimFault, RuntimeFault, AxisFault
    {
	    // Returns the task object for the asynchronous power-on of the given virtual machines.
	    return (VimTask) getFactory().invokeWebServiceOperation("powerOnMultiVM_Task", true, this, vm, option); 
    }
}
