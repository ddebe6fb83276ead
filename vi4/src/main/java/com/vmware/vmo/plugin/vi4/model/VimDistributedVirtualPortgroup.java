/*
 * Distributed virtual portgroup: a network that adds its key, configuration and port keys as
 * cached properties and forwards reconfiguration to the server as a task.
 */
package com.vmware.vmo.plugin.vi4.model;

import com.vmware.vim.vi4.DVPortgroupConfigInfo;
import com.vmware.vim.vi4.DVPortgroupConfigSpec;
import com.vmware.vim.vi4.ManagedObjectReference;
import com.vmware.vim.vi4.RuntimeFault;
import com.vmware.vim.vi4.VimFault;

import org.apache.axis.AxisFault;

public class VimDistributedVirtualPortgroup extends VimNetwork {
    private static final long serialVersionUID = 1L;

    // Constructors
    public VimDistributedVirtualPortgroup(IVimObjectFactory objectFactory, ManagedObjectReference managedObjectRef, String externalId) {
        super(objectFactory, managedObjectRef, externalId);
    }

    public String getKey() {                
        // Each accessor casts getProperty's result and gives null when the property is missing or
        // cannot be read.
        return (String) getProperty("key");
    }

    public DVPortgroupConfigInfo getConfig() {    
        return (DVPortgroupConfigInfo) getProperty("config");
    }
    
    public String[] getPortKeys() {    
        return (String[]) getProperty("portKeys");
    }
    
    public VimTask reconfigureDVPortgroup_Task(DVPortgroupConfigSpec spec) throws VimFault, RuntimeFault, AxisFault {
        // Sends the configuration spec with this portgroup as the target and returns the resulting
        // task object.
        return (VimTask) getFactory().invokeWebServiceOperation("reconfigureDVPortgroup_Task", true, this, spec);
    }
}
