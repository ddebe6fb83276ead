/*
 * Wraps a virtual machine managed object for the plugin model. Typed getters read a named property
 * through the inherited getProperty and cast it. Action methods pass an operation name, this
 * object and the call's arguments to the factory's invokeWebServiceOperation and cast the result,
 * usually to VimTask. A static block fills the shared events table once, when the class is loaded.
 * getVmSnapshot flattens the tree in the "snapshot" property into a list of snapshot wrappers from
 * the factory, and passes this machine's id with each one so that VimVirtualMachineSnapshot can
 * later find its owner.
 */
package com.vmware.vmo.plugin.vi4.model;

import com.vmware.vim.vi4.CustomizationSpec;
import com.vmware.vim.vi4.DiskChangeInfo;
import com.vmware.vim.vi4.GuestInfo;
import com.vmware.vim.vi4.ManagedEntityStatus;
import com.vmware.vim.vi4.ManagedObjectReference;
import com.vmware.vim.vi4.MethodFault;
import com.vmware.vim.vi4.ResourceConfigSpec;
import com.vmware.vim.vi4.RuntimeFault;
import com.vmware.vim.vi4.VimFault;
import com.vmware.vim.vi4.VirtualDisk;
import com.vmware.vim.vi4.VirtualMachineCapability;
import com.vmware.vim.vi4.VirtualMachineCloneSpec;
import com.vmware.vim.vi4.VirtualMachineConfigInfo;
import com.vmware.vim.vi4.VirtualMachineConfigSpec;
import com.vmware.vim.vi4.VirtualMachineDisplayTopology;
import com.vmware.vim.vi4.VirtualMachineFileLayout;
import com.vmware.vim.vi4.VirtualMachineFileLayoutEx;
import com.vmware.vim.vi4.VirtualMachineMksTicket;
import com.vmware.vim.vi4.VirtualMachineMovePriority;
import com.vmware.vim.vi4.VirtualMachinePowerState;
import com.vmware.vim.vi4.VirtualMachineRelocateSpec;
import com.vmware.vim.vi4.VirtualMachineRuntimeInfo;
import com.vmware.vim.vi4.VirtualMachineSnapshotInfo;
import com.vmware.vim.vi4.VirtualMachineSnapshotTree;
import com.vmware.vim.vi4.VirtualMachineStorageInfo;
import com.vmware.vim.vi4.VirtualMachineSummary;
import com.vmware.vim.vi4.VirtualMachineTicket;

import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.apache.axis.AxisFault;

public class VimVirtualMachine extends VimManagedEntity implements SdkFinder {
	private static final long serialVersionUID = 1L;

	/**
	 * Names two properties, summary and snapshot, which are also the properties read by getSummary
	 * and getSnapshot below; the array is public, static and not final, so any caller can change
	 * its contents.
	 */
	public static String[] initialProperties = {
	    "summary",
	    "snapshot",
	};
	
	/**
	 * Policy events exposed for virtual machines.
	 * Triggers: event name, VI property path, old state name, new state name.
	 * Gauges: event name and, optionally, the VI property path.
	 */
	public static Hashtable<String, Collection<PolicyEvent>> events = new Hashtable<String, Collection<PolicyEvent>>();
	
	static {
		// Both triggers and all gauges register into the same static events table passed as the
		// last argument, so every registration adds to one shared map keyed by event name.
		addTrigger("OnStateChanged", "runtime.powerState", "oldState", "newState", events);
		addTrigger("OnConnectionStateChanged", "runtime.connectionState", "oldState", "newState", events);

		// This gauge has a property path, runtime.numMksConnections, unlike the four realtime
		// gauges below, which give only an event name.
		addGauge("NumMksConnections" ,  "runtime.numMksConnections", events);

		// The full strings, parentheses included, are the event names, so any lookup by name must
		// match them exactly.
		addGauge("RealtimeCpuUsage(Average/Rate)", events);
		addGauge("RealtimeMemoryUsage(Average/Absolute)", events);
		addGauge("RealtimeDiskUsage(Average/Rate)", events);
		addGauge("RealtimeNetworkUsage(Average/Rate)", events);
	}
	
	/**
	 * Passes all three arguments unchanged to VimManagedEntity and does no work of its own.
	 */
	public VimVirtualMachine(IVimObjectFactory objectFactory,
                ManagedObjectReference managedObjectRef,
                String externalId) {
		super(objectFactory,managedObjectRef,externalId);
	}

	
	/**
	 * Walks the snapshot tree recursively and collects every snapshot,
	 * tagging each one with the id of this virtual machine.
	 */
	private void getAllSnapshots(List<VimVirtualMachineSnapshot> vimSnapshots, VirtualMachineSnapshotTree vimSnapTree[]){
		// A null or empty array ends the recursion. Nodes are added depth first, each parent
		// before its children: with root A holding children B and C, where B holds D, the list
		// becomes A, B, D, C.
		if (vimSnapTree!=null && vimSnapTree.length>0) {
			for (VirtualMachineSnapshotTree vimSnapshotTree : vimSnapTree) {
				ManagedObjectReference vimSnapshotMOR = vimSnapshotTree.getSnapshot();
				// Each snapshot gets a fresh Properties object holding this machine's id under
				// virtualMachineIdProperty, the key that
				// VimVirtualMachineSnapshot.getVirtualMachine reads back.
				Properties parameters = new Properties();
				parameters.setProperty(VimVirtualMachineSnapshot.virtualMachineIdProperty,getId());
				// The type string comes from the snapshot's own reference, and the cast assumes
				// the factory returns a VimVirtualMachineSnapshot for that type.
				vimSnapshots.add((VimVirtualMachineSnapshot)getFactory().getOrCreateVimObject(vimSnapshotMOR.getType(),vimSnapshotMOR,parameters,false));
                getAllSnapshots(vimSnapshots, vimSnapshotTree.getChildSnapshotList());
			}
		}
	}
	
    
	/**
	 * Returns null when the snapshot property is null. When it is set but its root list is null or
	 * empty, the result is an empty Vector, so callers must tell null apart from an empty list.
	 */
	public List<VimVirtualMachineSnapshot> getVmSnapshot() {
        VirtualMachineSnapshotInfo virtualMachineSnapshotInfo = getSnapshot();
        if (virtualMachineSnapshotInfo != null) {
            VirtualMachineSnapshotTree vimSnapTrees[] = virtualMachineSnapshotInfo.getRootSnapshotList();
            List<VimVirtualMachineSnapshot> vimSnapshots = new Vector<VimVirtualMachineSnapshot>();
            getAllSnapshots(vimSnapshots,vimSnapTrees);
            return vimSnapshots;
        }
        return null;
	}

    
    /**
     * Kept as an alias; it returns exactly what getVmSnapshot returns.
     */
    @Deprecated
    public List<VimVirtualMachineSnapshot> getVimSnapshots() {
        return getVmSnapshot();
    }

	/**
	 * Each getter below reads one property by name and casts it. A null property gives null, and a
	 * value of another type throws ClassCastException at the cast.
	 */
	public VirtualMachineCapability getCapability() {
        return (VirtualMachineCapability)getProperty("capability");
	}

	public VirtualMachineConfigInfo getConfig() {
        return (VirtualMachineConfigInfo)getProperty("config");
	}

	@Deprecated 
	public VirtualMachineFileLayout getLayout() {
        // Deprecated in favour of getLayoutEx, which reads the layoutEx property instead of
        // layout.
        return (VirtualMachineFileLayout)getProperty("layout");
    }
	
	public VirtualMachineFileLayoutEx getLayoutEx() {
        return (VirtualMachineFileLayoutEx)getProperty("layoutEx");
		}
	
	public VirtualMachineStorageInfo getStorage() {
        return (VirtualMachineStorageInfo)getProperty("storage");
	}
	
	public VimEnvironmentBrowser getEnvironmentBrowser() {
        return (VimEnvironmentBrowser)getProperty("environmentBrowser");
    }
	
	public VimResourcePool getResourcePool() {
        return (VimResourcePool)getProperty("resourcePool");
    }
	
	public VimManagedEntity getParentVApp() {
        return (VimManagedEntity)getProperty("parentVApp");
	}

    public ResourceConfigSpec getResourceConfig() {
        return (ResourceConfigSpec)getProperty("resourceConfig");
    }

    public VirtualMachineRuntimeInfo getRuntime() {
        return (VirtualMachineRuntimeInfo)getProperty("runtime");
    }

    public GuestInfo getGuest() {
        return (GuestInfo)getProperty("guest");
    }

    public VirtualMachineSummary getSummary() {
        return  (VirtualMachineSummary)getProperty("summary");
    }

    /**
     * This cast is unchecked: the element types of the list are not verified here, so a wrong
     * element type shows up only when an element is read.
     */
    public List<VimDatastore> getDatastore() {
        return (List<VimDatastore>)getProperty("datastore");
    }

    public List<VimNetwork> getNetwork() {
        return (List<VimNetwork>)getProperty("network");
    }

    /**
     * getVmSnapshot uses this value to build its flattened list, and VimVirtualMachineSnapshot
     * reads it to search for a single node.
     */
    public VirtualMachineSnapshotInfo getSnapshot() {
        return (VirtualMachineSnapshotInfo)getProperty("snapshot");
    }

    /**
     * Unlike getVmSnapshot, which walks the snapshot tree, this returns the rootSnapshot property
     * just as getProperty gives it.
     */
    public List<VimVirtualMachineSnapshot> getRootSnapshot() {
        return (List<VimVirtualMachineSnapshot>)getProperty("rootSnapshot");
    }

    public ManagedEntityStatus getGuestHeartbeatStatus() {
        return (ManagedEntityStatus)getProperty("guestHeartbeatStatus");
    }

    /**
     * Action methods pass the operation name as a string, so it must match the operation exactly.
     * The arguments follow this object in the order the operation expects. Void methods like this
     * one discard whatever the call returns.
     */
    public void refreshStorageInfo() throws VimFault, RuntimeFault, AxisFault {
        getFactory().invokeWebServiceOperation("refreshStorageInfo", true, this);
    }
    
    public VimTask createSnapshot_Task(String name, String description, boolean memory, boolean quiesce)
    	throws VimFault, RuntimeFault, AxisFault {
        
        // Arguments go in the order name, description, memory, quiesce; swapping the two booleans
        // would not be caught at compile time.
        return (VimTask)getFactory().invokeWebServiceOperation("createSnapshot_Task", true, this, name, description, memory, quiesce);
    }
    
    public VimTask revertToCurrentSnapshot_Task(VimHostSystem vimHost, boolean suppressPowerOn)
    	throws VimFault, RuntimeFault, AxisFault {
        
        // Passes the host wrapper through unchanged, followed by the suppressPowerOn flag.
        return (VimTask)getFactory().invokeWebServiceOperation("revertToCurrentSnapshot_Task" , true, this, vimHost, suppressPowerOn);
    }
    
    public VimTask removeAllSnapshots_Task() throws VimFault, RuntimeFault, AxisFault {
        return (VimTask)getFactory().invokeWebServiceOperation("removeAllSnapshots_Task", true, this);
    }
    
    public VimTask reconfigVM_Task(VirtualMachineConfigSpec spec) throws VimFault, RuntimeFault, AxisFault {
        // The spec object is passed through unchanged, and the returned task is the caller's only
        // handle on the reconfiguration.
        return (VimTask)getFactory().invokeWebServiceOperation("reconfigVM_Task", true, this, spec);
    }
    
    public VimTask upgradeVM_Task(String version) throws VimFault, RuntimeFault, AxisFault {
        return (VimTask)getFactory().invokeWebServiceOperation("upgradeVM_Task",true,this,version);
    }
    
    /**
     * Unlike most operations here, the result is cast to String, not to a task wrapper.
     */
    public String extractOvfEnvironment() throws VimFault, RuntimeFault, AxisFault {
        return (String)getFactory().invokeWebServiceOperation("extractOvfEnvironment",true,this);
    }
    
    public VimTask powerOnVM_Task(VimHostSystem vimHost) throws VimFault, RuntimeFault, AxisFault {
        return (VimTask)getFactory().invokeWebServiceOperation("powerOnVM_Task", true, this, vimHost);
    }
    
    public VimTask powerOffVM_Task() throws VimFault,RuntimeFault, AxisFault {
        return (VimTask)getFactory().invokeWebServiceOperation("powerOffVM_Task",true, this);
    }
    
    public VimTask suspendVM_Task() throws VimFault, RuntimeFault, AxisFault {
        return (VimTask)getFactory().invokeWebServiceOperation("suspendVM_Task", true, this);
    }
    
    public VimTask resetVM_Task() throws VimFault, RuntimeFault, AxisFault {
        return (VimTask)getFactory().invokeWebServiceOperation("resetVM_Task", true, this);
    }

    /**
     * Returns nothing, so no task is available to follow the guest shutdown; the same holds for
     * rebootGuest and standbyGuest.
     */
    public void shutdownGuest() throws VimFault, RuntimeFault, AxisFault {
        getFactory().invokeWebServiceOperation("shutdownGuest", true, this);
    }
    
    public void rebootGuest() throws VimFault, RuntimeFault, AxisFault {
        getFactory().invokeWebServiceOperation("rebootGuest", true, this);
    }
    
    public void standbyGuest() throws VimFault, RuntimeFault, AxisFault {
        getFactory().invokeWebServiceOperation("standbyGuest", true, this);
    }
    
    public void answerVM(String vimQuestionId, String vimAnswerChoice)
    	throws VimFault, RuntimeFault, AxisFault {
        
        // The question id and the chosen answer are passed in that order after this object.
        getFactory().invokeWebServiceOperation("answerVM", true, this, vimQuestionId, vimAnswerChoice);
    }
    
    public VimTask customizeVM_Task(CustomizationSpec spec)
    	throws VimFault, RuntimeFault, AxisFault {
        
        return (VimTask)getFactory().invokeWebServiceOperation("customizeVM_Task", true, this, spec);
    }
    
    public void checkCustomizationSpec(CustomizationSpec spec)
    	throws VimFault, RuntimeFault, AxisFault {
        
        // Returns nothing; any outcome of the check reaches the caller only as one of the declared
        // faults.
        getFactory().invokeWebServiceOperation("checkCustomizationSpec", true, this, spec);
    }
    
    public VimTask migrateVM_Task(VimResourcePool pool, VimHostSystem vimHost, VirtualMachineMovePriority priority, VirtualMachinePowerState state)
    	throws VimFault, RuntimeFault, AxisFault {
        
        // Four arguments follow this object in a fixed order: pool, host, priority, power state.
        return (VimTask)getFactory().invokeWebServiceOperation("migrateVM_Task", true, this, pool, vimHost, priority, state);
    }
    
    public VimTask relocateVM_Task(VirtualMachineRelocateSpec spec, VirtualMachineMovePriority priority)
    	throws VimFault, RuntimeFault, AxisFault {
        
        return (VimTask)getFactory().invokeWebServiceOperation("relocateVM_Task", true, this, spec, priority);
    }
    
    public VimTask cloneVM_Task(VimFolder folder, String name, VirtualMachineCloneSpec spec)
    	throws VimFault, RuntimeFault, AxisFault {

        // The target folder comes before the clone name, which comes before the spec.
        return (VimTask)getFactory().invokeWebServiceOperation("cloneVM_Task", true, this,  folder, name, spec);
    }
    
    public VimHttpNfcLease exportVm() throws VimFault, RuntimeFault, AxisFault {
        // The result is cast to a lease wrapper, not to a task.
        return (VimHttpNfcLease)getFactory().invokeWebServiceOperation("exportVm",true,this);
    }
    
    public void markAsTemplate()
    	throws VimFault, RuntimeFault, AxisFault {
        
        getFactory().invokeWebServiceOperation("markAsTemplate", true, this);
    }
    
    public void markAsVirtualMachine(VimResourcePool pool, VimHostSystem host)
    	throws VimFault, RuntimeFault, AxisFault {
        
        // Passes the pool before the host, matching the parameter order of this method.
        getFactory().invokeWebServiceOperation("markAsVirtualMachine", true, this, pool, host);
    }
    
    public void unregisterVM()
    	throws VimFault, RuntimeFault, AxisFault {
        
        getFactory().invokeWebServiceOperation("unregisterVM", true, this);
    }
    
    public void resetGuestInformation()
    	throws VimFault, RuntimeFault, AxisFault {
        
        getFactory().invokeWebServiceOperation("resetGuestInformation", true, this);
    }
    
    public void mountToolsInstaller()
    	throws VimFault, RuntimeFault, AxisFault {
        
        getFactory().invokeWebServiceOperation("mountToolsInstaller", true, this);
    }
    
    public void unmountToolsInstaller()
    	throws VimFault, RuntimeFault, AxisFault {
        
        getFactory().invokeWebServiceOperation("unmountToolsInstaller", true, this);
    }
    
    public VimTask upgradeTools_Task(String vimInstallerOptions)
    	throws VimFault, RuntimeFault, AxisFault {
        
        // The installer options string is passed through unchanged.
        return (VimTask)getFactory().invokeWebServiceOperation("upgradeTools_Task", true, this, vimInstallerOptions);
    }
    
    @Deprecated
    public VirtualMachineMksTicket acquireMksTicket()
    	throws VimFault, RuntimeFault, AxisFault {
        
        // Casts the result to an MKS ticket. acquireTicket below instead takes a ticket type
        // string and returns a VirtualMachineTicket.
        return (VirtualMachineMksTicket)getFactory().invokeWebServiceOperation("acquireMksTicket", true, this);
    }
    
    public VirtualMachineTicket acquireTicket(String vimTicketType)
    	throws VimFault, RuntimeFault, AxisFault {
        
        return (VirtualMachineTicket)getFactory().invokeWebServiceOperation("acquireTicket", true, this, vimTicketType);
    }
    
    public void setScreenResolution(int vimWidth, int vimHeight)
    	throws VimFault, RuntimeFault, AxisFault {
        
        // Width goes before height. Both are ints, so swapping them compiles without complaint.
        getFactory().invokeWebServiceOperation("setScreenResolution", true, this, vimWidth, vimHeight);
    }

    public void defragmentAllDisks() throws VimFault, RuntimeFault, AxisFault{
        getFactory().invokeWebServiceOperation("defragmentAllDisks", true, this);
    }
    
    public VimTask createSecondaryVM_Task(VimHostSystem vimHost)
    	throws VimFault, RuntimeFault, AxisFault {
        
        // The fault tolerance methods pass this machine first; several of them also pass a second
        // VimVirtualMachine and a host.
        return (VimTask)getFactory().invokeWebServiceOperation("createSecondaryVM_Task", true, this, vimHost);
    }

    public VimTask turnOffFaultToleranceForVM_Task()
    	throws VimFault, RuntimeFault, AxisFault {
        
        return (VimTask)getFactory().invokeWebServiceOperation("turnOffFaultToleranceForVM_Task", true, this);
    }

    public VimTask makePrimaryVM_Task(VimVirtualMachine vimVm)
    	throws VimFault, RuntimeFault, AxisFault {
        
        // Two machine wrappers reach the operation: this object first, then vimVm.
        return (VimTask)getFactory().invokeWebServiceOperation("makePrimaryVM_Task", true, this, vimVm);
    }

    public VimTask terminateFaultTolerantVM_Task(VimVirtualMachine vimVm)
    	throws VimFault, RuntimeFault, AxisFault {
        
        return (VimTask)getFactory().invokeWebServiceOperation("terminateFaultTolerantVM_Task", true, this, vimVm);
    }

    public VimTask disableSecondaryVM_Task(VimVirtualMachine vimVm)
    	throws VimFault, RuntimeFault, AxisFault {
        
        return (VimTask)getFactory().invokeWebServiceOperation("disableSecondaryVM_Task", true, this, vimVm);
    }

    public VimTask enableSecondaryVM_Task(VimVirtualMachine vimVm, VimHostSystem vimHost)
    	throws VimFault, RuntimeFault, AxisFault {
        
        // Order is this machine, then vimVm, then vimHost.
        return (VimTask)getFactory().invokeWebServiceOperation("enableSecondaryVM_Task", true, this, vimVm, vimHost);
    }

    /**
     * The displays array is wrapped so it is passed as a single argument.
     */
    public void setDisplayTopology(VirtualMachineDisplayTopology[] vimDisplays)
    	throws VimFault, RuntimeFault, AxisFault {
        
        getFactory().invokeWebServiceOperation("setDisplayTopology", true, this, new Object[] { vimDisplays });
    }

    public VimTask startRecording_Task(String name, String description)
    	throws VimFault, RuntimeFault, AxisFault {
        
        // The recording name comes before its description.
        return (VimTask)getFactory().invokeWebServiceOperation("startRecording_Task", true, this, name, description);
    }

    public VimTask stopRecording_Task()
    	throws VimFault, RuntimeFault, AxisFault {
        
        return (VimTask)getFactory().invokeWebServiceOperation("stopRecording_Task", true, this);
    }
    
    public VimTask startReplaying_Task(VimVirtualMachineSnapshot replaySnapshot)
    	throws VimFault, RuntimeFault, AxisFault {
        
        // The snapshot wrapper is passed as the replay starting point.
        return (VimTask)getFactory().invokeWebServiceOperation("startReplaying_Task", true, this, replaySnapshot);
    }
    
    public VimTask stopReplaying_Task()
    	throws VimFault, RuntimeFault, AxisFault {
        
        return (VimTask)getFactory().invokeWebServiceOperation("stopReplaying_Task", true, this);
    }
    
    public VimTask promoteDisks_Task(boolean unlink, VirtualDisk[] vimDisks)
    	throws VimFault, RuntimeFault, AxisFault {
        
        // Unlike setDisplayTopology, the disk array is not wrapped; it follows unlink as its own
        // argument.
        return (VimTask)getFactory().invokeWebServiceOperation("promoteDisks_Task", true, this, unlink, vimDisks);
    }

    public VimTask createScreenshot_Task()
    	throws VimFault, RuntimeFault, AxisFault {
        
        return (VimTask)getFactory().invokeWebServiceOperation("createScreenshot_Task", true, this);
    }
    
    public DiskChangeInfo queryChangedDiskAreas(VimVirtualMachineSnapshot snapshot, int deviceKey, long startOffset, String changeId)
    	throws VimFault, RuntimeFault, AxisFault {
        
        // Argument order is snapshot, device key, start offset, change id. The int and long fall
        // next to each other, so a mix-up there would still compile.
        return (DiskChangeInfo)getFactory().invokeWebServiceOperation("queryChangedDiskAreas", true, this, snapshot, deviceKey, startOffset, changeId);
    }
    
    public String[] queryUnownedFiles()
    	throws VimFault, RuntimeFault, AxisFault {
        
        // The result is cast straight to a String array; a result of any other type throws
        // ClassCastException.
        return (String[])getFactory().invokeWebServiceOperation("queryUnownedFiles", true, this);
    }

    public VimTask reloadVirtualMachineFromPath_Task(String vimConfigPath)
    	throws VimFault, RuntimeFault, AxisFault {
        
        return (VimTask)getFactory().invokeWebServiceOperation("reloadVirtualMachineFromPath_Task", true, this, vimConfigPath);
    }

    public MethodFault[] queryFaultToleranceCompatibility()
    	throws VimFault, RuntimeFault, AxisFault {
        
        // Cast to a MethodFault array, so the faults come back as the result, not as exceptions.
        return (MethodFault[])getFactory().invokeWebServiceOperation("queryFaultToleranceCompatibility", true, this);
    }
    
}
