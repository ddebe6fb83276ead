/*
 * Wraps a snapshot managed object. Its name and description are not read from the snapshot itself.
 * Instead, the code finds the owning virtual machine, reads that machine's snapshot tree, and
 * searches for the node whose reference value equals this snapshot's id. The owner is found
 * through the virtualMachineId parameter decoded from the external id, or else by searching on the
 * configuration UUID. Failures there are logged and yield null, and getName and getDescription
 * turn that into placeholder strings. Action methods forward to invokeWebServiceOperation.
 */
package com.vmware.vmo.plugin.vi4.model;

import com.vmware.vim.vi4.ManagedObjectReference;
import com.vmware.vim.vi4.RuntimeFault;
import com.vmware.vim.vi4.VimFault;
import com.vmware.vim.vi4.VirtualMachineConfigInfo;
import com.vmware.vim.vi4.VirtualMachineSnapshotInfo;
import com.vmware.vim.vi4.VirtualMachineSnapshotTree;
import com.vmware.vmo.plugin.vi4.VimExternalId;

import java.util.List;

import org.apache.axis.AxisFault;

public class VimVirtualMachineSnapshot extends VimExtensibleManagedObject implements
		SdkFinder {
    private static final long serialVersionUID = 1L;
    
    /**
     * VimVirtualMachine sets this key when it creates snapshot wrappers, and getVirtualMachine
     * reads it back from the decoded external id.
     */
    public static final String virtualMachineIdProperty="virtualMachineId";
    
	public VimVirtualMachineSnapshot(
			IVimObjectFactory objectFactory,
            ManagedObjectReference managedObjectRef, String externalId) {
		super(objectFactory,managedObjectRef,externalId);
	}
	
	@Override
	public String getSdkType() {
        // The SDK type is the VIM type, and the SDK id is the external id, which getVirtualMachine
        // decodes to find the owning machine.
        return getVimType();
	}
	
	@Override
	public String getSdkId() {
	    return getExternalId();
	}
	
	/**
	 * Searches the snapshot tree recursively for the snapshot with the given id.
	 */
	private static VirtualMachineSnapshotTree getSnapshotForId(VirtualMachineSnapshotTree[] vimSnapTree,String snapshotId){
		if (vimSnapTree!=null && vimSnapTree.length>0) {
			for (VirtualMachineSnapshotTree vimSnapshotTree : vimSnapTree) {
				ManagedObjectReference vimSnapshotMOR = vimSnapshotTree.getSnapshot();
				// The search stops at the first match, checking each node before its children, so
				// a parent always wins over its descendants.
				if (vimSnapshotMOR.get_value().equals(snapshotId))
					return vimSnapshotTree;					
                VirtualMachineSnapshotTree returnSnapshot = 
                    getSnapshotForId(vimSnapshotTree.getChildSnapshotList(), snapshotId);
			    if (returnSnapshot != null) {
			        return returnSnapshot;                 
                }
            }
		}
		return null;
	}
	

    
    /**
     * Uses the virtual machine id stored in the external id when present,
     * otherwise looks the virtual machine up by the UUID of its configuration.
     */
    public VimVirtualMachine getVirtualMachine(){
        try {
            // Any failure from decoding, the factory or the fallback lookup lands in the catch
            // block below.
            VimExternalId vimExternalId = VimExternalId.decodeExternalId(getSdkId());
            if (vimExternalId.getParameters()!=null){
                String virtualMachineId = vimExternalId.getParameters().getProperty(VimVirtualMachineSnapshot.virtualMachineIdProperty);
                if (virtualMachineId!=null)
                    return (VimVirtualMachine)getFactory().getOrCreateVimObject("VirtualMachine",virtualMachineId,null,true);
            }
            // This fallback runs when the external id has no parameters or no virtualMachineId. A
            // null config throws here and is caught below.
            String virtualMachineUUID = getConfig().getUuid();
            return (VimVirtualMachine)getVimHost().getSearchIndex().findByUuid(null,virtualMachineUUID,true,false);
        }
        catch(Exception e){
            // After logging, the method returns null; it never lets an exception out.
            log.warn("getVirtualMachine() --> Unable to retrieve the VirtualMachine which own this snapshot '"+this+"'",e);
        }
        
        return null;
    }
    
    public VirtualMachineSnapshotTree getVirtualMachineSnapshotTree(){
        VirtualMachineSnapshotTree vimSnapShotTree = null;
        VimVirtualMachine vimVirtualMachine = getVirtualMachine();
        if (vimVirtualMachine!=null){
            // Nothing here catches exceptions, so a machine whose snapshot property is null makes
            // this method throw.
            VirtualMachineSnapshotInfo vimSnapInfo = vimVirtualMachine.getSnapshot();
            VirtualMachineSnapshotTree vimSnapTrees[] = vimSnapInfo.getRootSnapshotList();
            // The search compares getId with each node's reference value, not with the external
            // id.
            vimSnapShotTree = getSnapshotForId(vimSnapTrees, getId());
        } 
        return vimSnapShotTree;       
    }
    
    
	@Override
	public String getName() {
        VirtualMachineSnapshotTree vimSnapTree = getVirtualMachineSnapshotTree();
        if (vimSnapTree!=null){
            return vimSnapTree.getName();
        }
        // Returns a fixed placeholder instead of null, so callers cannot tell a real name from a
        // failed lookup except by this string.
        log.warn("getName() --> Unable to fetch the name of this snapshot '"+this+"', returned \"Unknown name\"");
		return "Unknown name";			
	}
	
	public String getDescription() {
        VirtualMachineSnapshotTree vimSnapTree = getVirtualMachineSnapshotTree();
        if (vimSnapTree!=null){
            return vimSnapTree.getDescription();
        }
        // The same placeholder approach as getName, with its own fixed string.
        log.warn("getDescription() --> Unable to fetch the description of this snapshot '"+this+"', returned \"Unknown description\"");
		return "Unknown description";
	}
	
    public VirtualMachineConfigInfo getConfig() {
        return (VirtualMachineConfigInfo)getProperty("config");
    }
    
    public List<VimVirtualMachineSnapshot> getChildSnapshot() {
        return (List<VimVirtualMachineSnapshot>)getProperty("childSnapshot");
            }
    
	public VimTask revertToSnapshot_Task(VimHostSystem target, boolean suppressPowerOn)
			throws VimFault, RuntimeFault, AxisFault {
        // Passes the target host before the suppressPowerOn flag.
        return (VimTask)getFactory().invokeWebServiceOperation("revertToSnapshot_Task", true, this, target, suppressPowerOn);
	}
	
	public VimTask removeSnapshot_Task(boolean removeChildren)
			throws VimFault, RuntimeFault, AxisFault {
        // The removeChildren flag decides whether child snapshots are removed along with this one.
        return (VimTask)getFactory().invokeWebServiceOperation("removeSnapshot_Task", true, this, removeChildren);
	}
	
	public void renameSnapshot(String name, String description)
			throws VimFault, RuntimeFault, AxisFault {
        // The new name and description are passed in that order, and the result is discarded.
        getFactory().invokeWebServiceOperation("renameSnapshot", true, this, name, description);
	}
}
