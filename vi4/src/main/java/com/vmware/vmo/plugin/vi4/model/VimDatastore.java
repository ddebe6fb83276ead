/*
 * Gives access to a datastore's info, summary, host mounts, virtual machines, browser, capability
 * and I/O resource settings through cached properties that are fetched on demand. Operations such
 * as refresh, file relocation, rename and destroy are forwarded through the factory's web-service
 * invocation.
 */
package com.vmware.vmo.plugin.vi4.model;

import com.vmware.vim.vi4.DatastoreCapability;
import com.vmware.vim.vi4.DatastoreHostMount;
import com.vmware.vim.vi4.DatastoreInfo;
import com.vmware.vim.vi4.DatastoreMountPathDatastorePair;
import com.vmware.vim.vi4.DatastoreSummary;
import com.vmware.vim.vi4.ManagedObjectReference;
import com.vmware.vim.vi4.RuntimeFault;
import com.vmware.vim.vi4.StorageIORMInfo;
import com.vmware.vim.vi4.VimFault;

import java.util.List;

import org.apache.axis.AxisFault;

public class VimDatastore extends VimManagedEntity implements SdkFinder {

    private static final long serialVersionUID = 1L;
    public static String[] initialProperties = { "host", "info", "summary" };

    
    // Constructor
    public VimDatastore(IVimObjectFactory objectFactory, ManagedObjectReference managedObjectRef, String externalId ) {
        super(objectFactory, managedObjectRef, externalId);
    }

    // Property accessors
    public DatastoreInfo getInfo() {
        // Each accessor returns the factory-converted value of one first-level property, or null
        // when it is missing, times out or cannot be read.
        return (DatastoreInfo) getProperty("info");
    }

    public DatastoreSummary getSummary() {
        return (DatastoreSummary) getProperty("summary");
    }

    public DatastoreHostMount[] getHost() {
        // Host mounts are a plain array of data objects, so the value is cast straight to the
        // array type.
        return (DatastoreHostMount[]) getProperty("host");
    }
  
    public List<VimVirtualMachine> getVm() {
        // The list cast is unchecked; the element type depends on what the factory's conversion
        // produces for the virtual machine references.
        return (List<VimVirtualMachine>) getProperty("vm");
    }
    
    public VimHostDatastoreBrowser getBrowser() {
        return (VimHostDatastoreBrowser) getProperty("browser");
    }
    
    public DatastoreCapability getCapability() {
        return (DatastoreCapability) getProperty("capability");
    }

    public StorageIORMInfo getIormConfiguration() {
        return (StorageIORMInfo) getProperty("iormConfiguration");
    }
    
    // Methods accessors
    public void refreshDatastore() throws VimFault, RuntimeFault, AxisFault {
        // Refresh operations send no arguments besides this datastore and return nothing.
        getFactory().invokeWebServiceOperation("refreshDatastore", true, this);
    }

    public void refreshDatastoreStorageInfo() throws VimFault, RuntimeFault, AxisFault
    {                    
        getFactory().invokeWebServiceOperation("refreshDatastoreStorageInfo", true, this);
    }

    public VimTask updateVirtualMachineFiles_Task(DatastoreMountPathDatastorePair[] mountPathDatastoreMapping) throws VimFault, RuntimeFault, AxisFault {
        // The mapping array is wrapped in an Object[] so it reaches the invocation as one
        // argument, instead of being spread as separate variable arguments.
        return (VimTask) getFactory().invokeWebServiceOperation("updateVirtualMachineFiles_Task", true, this, new Object[] { mountPathDatastoreMapping });
    }

    @Deprecated
    public void renameDatastore(String newName) throws VimFault, RuntimeFault, AxisFault 
    {                
        // Passes the new name as the operation's only argument.
        getFactory().invokeWebServiceOperation("renameDatastore", true, this, newName);
    }
 
    @Deprecated
    public void destroyDatastore() throws VimFault, RuntimeFault, AxisFault {
        getFactory().invokeWebServiceOperation("destroyDatastore", true, this);          
    }

}
