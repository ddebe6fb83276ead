/*
 * VimHost represents one connection to a vSphere SDK endpoint and holds its id, URL, VimSession
 * and plugin name. It reaches the session as an IVimObjectFactory through getVimFactory, and every
 * service-content getter forwards there unchanged. The typed finder methods all go through
 * getAllManagedObjects. That method maps SDK type names to the type fetched from the session,
 * keeps only folders of the requested kind, and applies a JXPath query to the result. Snapshots
 * are not fetched by type; they are gathered from every virtual machine. Equality, hashing and
 * string form rest only on the id.
 */
package com.vmware.vmo.plugin.vi4;

import com.vmware.vim.vi4.AboutInfo;
import com.vmware.vim.vi4.ManagedObjectReference;
import com.vmware.vmo.plugin.vi4.chart.VimPerformanceChartManager;
import com.vmware.vmo.plugin.vi4.model.AllObjectFinders;
import com.vmware.vmo.plugin.vi4.model.IVimObjectFactory;
import com.vmware.vmo.plugin.vi4.model.SdkFinder;
import com.vmware.vmo.plugin.vi4.model.ServiceContentHolder;
import com.vmware.vmo.plugin.vi4.model.ServiceInstanceHolder;
import com.vmware.vmo.plugin.vi4.model.VimAlarmManager;
import com.vmware.vmo.plugin.vi4.model.VimAuthorizationManager;
import com.vmware.vmo.plugin.vi4.model.VimClusterComputeResource;
import com.vmware.vmo.plugin.vi4.model.VimClusterProfileManager;
import com.vmware.vmo.plugin.vi4.model.VimComputeResource;
import com.vmware.vmo.plugin.vi4.model.VimCustomFieldsManager;
import com.vmware.vmo.plugin.vi4.model.VimCustomizationSpecManager;
import com.vmware.vmo.plugin.vi4.model.VimDatacenter;
import com.vmware.vmo.plugin.vi4.model.VimDatastore;
import com.vmware.vmo.plugin.vi4.model.VimDatastoreFolder;
import com.vmware.vmo.plugin.vi4.model.VimDiagnosticManager;
import com.vmware.vmo.plugin.vi4.model.VimDistributedVirtualPortgroup;
import com.vmware.vmo.plugin.vi4.model.VimDistributedVirtualSwitchManager;
import com.vmware.vmo.plugin.vi4.model.VimEventManager;
import com.vmware.vmo.plugin.vi4.model.VimExtensionManager;
import com.vmware.vmo.plugin.vi4.model.VimFileManager;
import com.vmware.vmo.plugin.vi4.model.VimFolder;
import com.vmware.vmo.plugin.vi4.model.VimHostLocalAccountManager;
import com.vmware.vmo.plugin.vi4.model.VimHostProfileManager;
import com.vmware.vmo.plugin.vi4.model.VimHostSnmpSystem;
import com.vmware.vmo.plugin.vi4.model.VimHostSystem;
import com.vmware.vmo.plugin.vi4.model.VimIpPoolManager;
import com.vmware.vmo.plugin.vi4.model.VimLicenseManager;
import com.vmware.vmo.plugin.vi4.model.VimLocalizationManager;
import com.vmware.vmo.plugin.vi4.model.VimManagedObject;
import com.vmware.vmo.plugin.vi4.model.VimNetwork;
import com.vmware.vmo.plugin.vi4.model.VimNetworkFolder;
import com.vmware.vmo.plugin.vi4.model.VimOptionManager;
import com.vmware.vmo.plugin.vi4.model.VimOvfManager;
import com.vmware.vmo.plugin.vi4.model.VimPerformanceManager;
import com.vmware.vmo.plugin.vi4.model.VimProfileComplianceManager;
import com.vmware.vmo.plugin.vi4.model.VimPropertyCollector;
import com.vmware.vmo.plugin.vi4.model.VimResourcePool;
import com.vmware.vmo.plugin.vi4.model.VimScheduledTaskManager;
import com.vmware.vmo.plugin.vi4.model.VimSearchIndex;
import com.vmware.vmo.plugin.vi4.model.VimServiceInstance;
import com.vmware.vmo.plugin.vi4.model.VimStorageResourceManager;
import com.vmware.vmo.plugin.vi4.model.VimTask;
import com.vmware.vmo.plugin.vi4.model.VimTaskManager;
import com.vmware.vmo.plugin.vi4.model.VimUserDirectory;
import com.vmware.vmo.plugin.vi4.model.VimViewManager;
import com.vmware.vmo.plugin.vi4.model.VimVirtualApp;
import com.vmware.vmo.plugin.vi4.model.VimVirtualDiskManager;
import com.vmware.vmo.plugin.vi4.model.VimVirtualMachine;
import com.vmware.vmo.plugin.vi4.model.VimVirtualMachineCompatibilityChecker;
import com.vmware.vmo.plugin.vi4.model.VimVirtualMachineProvisioningChecker;
import com.vmware.vmo.plugin.vi4.model.VimVirtualMachineSnapshot;
import com.vmware.vmo.plugin.vi4.model.VimVirtualizationManager;

import java.net.URL;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VimHost 
	implements ServiceInstanceHolder, 
		ServiceContentHolder, 
		SdkFinder, 
		AllObjectFinders {
	
	/**
	 * One static logger shared by all instances; invalidate and the reference lookup write to it.
	 */
	protected static Logger log = 
		LoggerFactory.getLogger(VimHost.class);

	/**
	 * Returned by getSdkType for every instance, whatever endpoint the instance points at.
	 */
	public static final String SDK_TYPE = "SdkConnection";
	public static final String SDK_TYPE_RELATIONS = "getSdkConnections()";
	
	/**
	 * Identity of the host: getSdkId, equals, hashCode and toString all read it, so a null id
	 * makes hashCode and equals throw NullPointerException.
	 */
	protected String id;
	/**
	 * Only getName reads this, through toString, so a null URL fails only when getName is called.
	 */
	protected URL vimURL;
	/**
	 * Exposed as the object factory by getVimFactory; getAllVimManagedObjectsForManagedObjectRefs
	 * casts that factory back to VimSession to reach fetchVimReferencesForType.
	 */
	protected VimSession vimSession;
	protected String pluginName;
	
	/**
	 * Stores the four values as given, with no null checks; failures from bad values show up later
	 * in the methods that read them.
	 */
	public VimHost(String id, URL vimURL, VimSession vimSession, String pluginName) {
		this.id = id;
		this.vimURL = vimURL;
		this.vimSession = vimSession;
		this.pluginName = pluginName;
	}
	
	public String getId() {
		return this.id;
	}

	public String getSdkType() {
		return SDK_TYPE;
	}

	public String getSdkId() {
		return getId();
	}
	
	public String getName() {
		return this.vimURL.toString();
	}
	
	/**
	 * Every delegating getter and finder reaches the session through this method, so an override
	 * changes all of them; the VimSession cast in the reference lookup needs the result to still
	 * be a VimSession.
	 */
	public IVimObjectFactory getVimFactory() {
		return this.vimSession;
	}
	
	public String getPluginName() {
		return this.pluginName;
	}
	
	/**
	 * Logout failures are logged and swallowed, so callers that tear down many hosts carry on even
	 * if one session cannot be closed.
	 */
	public void invalidate() {
		try {
			this.getVimFactory().logout();
		} catch (Exception ex) {
			log.error("invalidate() --> ", ex);
		}
	}
	
	/**
	 * Two hosts are equal when their ids match, whatever their URL or session; for null or a
	 * non-VimHost this falls back to Object identity, which is false.
	 */
	public boolean equals(Object object) {
		if (object instanceof VimHost) {
			return this.getId().equals(((VimHost) object).getId());
		} else {
			return super.equals(object);
		}
	}
	
	/**
	 * Hashes only the id, matching equals so hosts with the same id collide in hash-based
	 * collections.
	 */
	public int hashCode() {
		return this.getId().hashCode();
	}
	
	public String toString() {
		return this.getId();
	}

	/**
	 * Maps an SDK type name to the type fetched from the session: "HostFolder", "VmFolder" or
	 * "DatastoreFolder" become "Folder", while "Datacenter" is returned unchanged; a null argument
	 * throws NullPointerException.
	 */
	public static String sdkType2vimType(String sdkType) {
		// handle the Folder cases
		if (sdkType.endsWith("Folder")) {
			return "Folder";
		}
		return sdkType;
	}

	/**
	 * Get all Vim Managed Objects for a set of Managed Objects References
	 */
	protected List<? extends VimManagedObject> getAllVimManagedObjectsForManagedObjectRefs(List<ManagedObjectReference> requestedManagedObjectRefs) {
		log.debug("getAllVimManagedObjectsForManagedObjectRefs() --> '" + requestedManagedObjectRefs + "'");
		List<VimManagedObject> allManagedObjects = new Vector<VimManagedObject>();
		// Groups references by their type string, keeping input order within a type; for example
		// [vm-1 VirtualMachine, host-2 HostSystem, vm-3 VirtualMachine] becomes
		// {VirtualMachine:[vm-1, vm-3], HostSystem:[host-2]}, and duplicates stay in the list.
		Hashtable<String, List<ManagedObjectReference>> managedObjectRefsPerTypes = new Hashtable<String, List<ManagedObjectReference>>();
		for (int i = 0; i < requestedManagedObjectRefs.size(); i++) {
			ManagedObjectReference managedObjectRef = requestedManagedObjectRefs.get(i);
			List<ManagedObjectReference> managedObjectRefsPerType = managedObjectRefsPerTypes.get(managedObjectRef.getType());
			if (managedObjectRefsPerType == null) {
				managedObjectRefsPerType = new Vector<ManagedObjectReference>();
				managedObjectRefsPerTypes.put(managedObjectRef.getType(), managedObjectRefsPerType);				
			}
			managedObjectRefsPerType.add(managedObjectRef);
		}
		// in case we have more than one vCenter / vCenter Host within the same Server, we have to check if the object is really part of the host 
		for (String vimType : managedObjectRefsPerTypes.keySet()) {
			List<ManagedObjectReference> filteredManagedObjectRefsForVimHost = new Vector<ManagedObjectReference>();
			// Asks the session for every reference of this type it knows; membership below relies
			// on ManagedObjectReference.equals, so references from another endpoint with the same
			// type are dropped.
			List<ManagedObjectReference> managedObjectRefsInVcenter = ((VimSession)this.getVimFactory()).fetchVimReferencesForType(vimType);
			// When the session returns null for a type, the filtered list stays empty, yet
			// getOrCreateVimObjects is still called with it below.
			if (managedObjectRefsInVcenter != null) {
				List<ManagedObjectReference> managedObjectRefsPerType = managedObjectRefsPerTypes.get(vimType);
				for (ManagedObjectReference managedObjectRefPerType : managedObjectRefsPerType) {
					if (managedObjectRefsInVcenter.contains(managedObjectRefPerType)) {
						filteredManagedObjectRefsForVimHost.add(managedObjectRefPerType);
					}
				}
			}
			// Objects are created one type at a time with a single-element type array, so the
			// result is grouped by type in Hashtable key order, not in the caller's order.
			allManagedObjects.addAll(this.getVimFactory().getOrCreateVimObjects(filteredManagedObjectRefsForVimHost, 
					new String[]{vimType}, null));
		}
		return allManagedObjects;
	}
	
	//------
	// SDK
	//------

	public List<? extends VimManagedObject> getAllManagedObjects(String sdkType, String[] additionalPropertyFilters, String query) {
		// Snapshots are gathered from each virtual machine instead of being fetched by type, and
		// additionalPropertyFilters is not used on this path.
		if (sdkType.equals("VirtualMachineSnapshot")) {
			List<VimVirtualMachineSnapshot> allSnapshots = new Vector<VimVirtualMachineSnapshot>();
			// Virtual machines are fetched with no extra property filters; a null result yields an
			// empty snapshot list before the query is applied.
			List<VimManagedObject> vms = this.getVimFactory().fetchVimObjectsForType("VirtualMachine", null);
			if (vms != null) {
				for (VimManagedObject vm : vms) {
					// Every object returned for "VirtualMachine" is cast to VimVirtualMachine; VMs
					// whose snapshot list is null add nothing.
					List<VimVirtualMachineSnapshot> vimVirtualMachineSnapshots = ((VimVirtualMachine)vm).getVimSnapshots();
					if (vimVirtualMachineSnapshots != null) {
						allSnapshots.addAll(vimVirtualMachineSnapshots);
					}
				}
			}
			// The query runs over the complete gathered list, so it sees snapshots from all
			// virtual machines together.
			return JXPathQueryUtil.applyQuery(allSnapshots, query);
		} else {
			List<VimManagedObject> allManagedObjects = new Vector<VimManagedObject>();
			// For a folder SDK type this fetches every Folder from the session; for example
			// "VmFolder" returns host, datastore and network folders as well.
			List<VimManagedObject> vimManagedObjects =  this.getVimFactory().fetchVimObjectsForType(sdkType2vimType(sdkType), additionalPropertyFilters);
			if (vimManagedObjects != null) {
				// handle the folder cases, we have to filter them by sdkType, as we want to hide additional folders from user
				if (sdkType2vimType(sdkType).equals("Folder")) {
					for (VimManagedObject vimManagedObject : vimManagedObjects) {
						VimFolder vimFolder = (VimFolder) vimManagedObject;
						// Keeps a folder only when its own SDK type matches the requested name
						// exactly; for a "HostFolder" request, a folder reporting "VmFolder" is
						// skipped. Every Folder result is cast to VimFolder.
						if (vimFolder.getSdkType().equals(sdkType)) {
							allManagedObjects.add(vimFolder);
						}
					}
				} else {
					// Types that do not end in "Folder" are passed through without any filtering.
					allManagedObjects.addAll(vimManagedObjects);
				}
			}
			// The query runs after folder filtering, so it only sees objects of the requested SDK
			// type.
			return JXPathQueryUtil.applyQuery(allManagedObjects, query);
		}
	}
	
	//----------------
	// ServiceContent
	//----------------
	
	// Service
	public VimServiceInstance getServiceInstance() {
		// This getter and the service-content getters below forward to the factory each time; this
		// class adds no caching, null checks or error handling.
		return this.getVimFactory().getServiceInstance();
	}
	
	// Managed Objects
	public VimFolder getRootFolder() {
		return this.getVimFactory().getRootFolder();
	}
	public VimPropertyCollector getPropertyCollector() {
		return this.getVimFactory().getPropertyCollector();
	}
	public VimSearchIndex getSearchIndex() {
		return this.getVimFactory().getSearchIndex();
	}
	public VimTaskManager getTaskManager() {
		return this.getVimFactory().getTaskManager();
	}
	public com.vmware.vmo.plugin.vi4.model.VimSessionManager getSessionManager() {
		return this.getVimFactory().getSessionManager();
	}
	public VimCustomizationSpecManager getCustomizationSpecManager() {
		return this.getVimFactory().getCustomizationSpecManager();
	}

	// Infos
	public VimPerformanceManager getPerfManager() {
		return this.getVimFactory().getPerfManager();
	}
	@Deprecated
	public VimPerformanceManager getPerformanceManager() {
		// Deprecated alias; it calls the current getter, so both names always return the same
		// object.
		return this.getPerfManager();
	}
	public AboutInfo getAbout() {
		return this.getVimFactory().getAbout();
	}
	@Deprecated
	public AboutInfo getAboutInfo() {
		return this.getAbout();
	}

	// Optional
	public VimAlarmManager getAlarmManager() {
		return this.getVimFactory().getAlarmManager();
	}
	public VimAuthorizationManager getAuthorizationManager() {
		return this.getVimFactory().getAuthorizationManager();
	}
	public VimCustomFieldsManager getCustomFieldsManager() {
		return this.getVimFactory().getCustomFieldsManager();
	}
	public VimDiagnosticManager getDiagnosticManager() {
		return this.getVimFactory().getDiagnosticManager();
	}
	public VimEventManager getEventManager() {
		return this.getVimFactory().getEventManager();
	}
	public VimHostLocalAccountManager getAccountManager() {
		return this.getVimFactory().getAccountManager();
	}
	@Deprecated
	public VimHostLocalAccountManager getHostLocalAccountManager() {
		return this.getAccountManager();
	}
	public VimLicenseManager getLicenseManager() {
		return this.getVimFactory().getLicenseManager();
	}
	public VimOptionManager getSetting() {
		return this.getVimFactory().getSetting();
	}
	@Deprecated
	public VimOptionManager getOptionManager() {
		return this.getSetting();
	}
	public VimScheduledTaskManager getScheduledTaskManager() {
		return this.getVimFactory().getScheduledTaskManager();
	}
	public VimUserDirectory getUserDirectory() {
		return this.getVimFactory().getUserDirectory();
	}

	// Cluster
	public VimClusterProfileManager getClusterProfileManager() {
		return this.getVimFactory().getClusterProfileManager();
	}
	public VimProfileComplianceManager getComplianceManager() {
		return this.getVimFactory().getComplianceManager();
	}
	public VimDistributedVirtualSwitchManager getDvSwitchManager() {
		return this.getVimFactory().getDvSwitchManager();
	}
	public VimExtensionManager getExtensionManager() {
		return this.getVimFactory().getExtensionManager();
	}
	public VimFileManager getFileManager() {
		return this.getVimFactory().getFileManager();
	}
	public VimHostProfileManager getHostProfileManager() {
		return this.getVimFactory().getHostProfileManager();
	}
	public VimOvfManager getOvfManager() {
		return this.getVimFactory().getOvfManager();
	}
	public VimIpPoolManager getIpPoolManager() {
		return this.getVimFactory().getIpPoolManager();
	}
	public VimHostSnmpSystem getSnmpSystem() {
		return this.getVimFactory().getSnmpSystem();
	}
	public VimViewManager getViewManager() {
		return this.getVimFactory().getViewManager();
	}
	public VimVirtualDiskManager getVirtualDiskManager() {
		return this.getVimFactory().getVirtualDiskManager();
	}
	public VimVirtualizationManager getVirtualizationManager() {
		return this.getVimFactory().getVirtualizationManager();
	}
	public VimVirtualMachineCompatibilityChecker getVmCompatibilityChecker() {
		return this.getVimFactory().getVmCompatibilityChecker();		
	}
	public VimVirtualMachineProvisioningChecker getVmProvisioningChecker() {
		return this.getVimFactory().getVmProvisioningChecker();
	}

	public VimLocalizationManager getLocalizationManager() {
		return this.getVimFactory().getLocalizationManager();
	}

	public VimStorageResourceManager getStorageResourceManager() {
		return this.getVimFactory().getStorageResourceManager();
	}

	public VimPerformanceChartManager getPerformanceChartManager() {
		return this.getVimFactory().getPerformanceChartManager();
	}
	
	//--------
	// Finder
	//--------

	@Deprecated
	public List<VimFolder> getAllDatacenterFolders() {
		// Each deprecated no-argument finder passes null filters and a null query; the cast is
		// unchecked, so element types depend on what the factory and query return for that SDK
		// type.
		return (List<VimFolder>) getAllManagedObjects("DatacenterFolder", null, null);
	}

	public List<VimFolder> getAllDatacenterFolders(String[] additionalPropertyFilters, String query) {
		// The filtered finders pass both arguments straight to getAllManagedObjects under the
		// fixed SDK type name.
		return (List<VimFolder>) getAllManagedObjects("DatacenterFolder", additionalPropertyFilters, query);
	}
	
	@Deprecated
	public List<VimDatacenter> getAllDatacenters() {
		return (List<VimDatacenter>) getAllManagedObjects("Datacenter", null, null);
	}

	public List<VimDatacenter> getAllDatacenters(String[] additionalPropertyFilters, String query) {
		return (List<VimDatacenter>) getAllManagedObjects("Datacenter", additionalPropertyFilters, query);
	}
	
	@Deprecated
	public List<VimFolder> getAllHostFolders() {
		// "HostFolder" takes the folder branch of getAllManagedObjects, so only folders whose SDK
		// type is exactly "HostFolder" are returned.
		return (List<VimFolder>) getAllManagedObjects("HostFolder", null, null);
	}

	public List<VimFolder> getAllHostFolders(String[] additionalPropertyFilters, String query) {
		return (List<VimFolder>) getAllManagedObjects("HostFolder", additionalPropertyFilters, query);
	}
	
	@Deprecated
	public List<VimHostSystem> getAllHostSystems() {
		return (List<VimHostSystem>) getAllManagedObjects("HostSystem", null, null);
	}

	public List<VimHostSystem> getAllHostSystems(String[] additionalPropertyFilters, String query) {
		return (List<VimHostSystem>) getAllManagedObjects("HostSystem", additionalPropertyFilters, query);
	}

	@Deprecated
	public List<VimComputeResource> getAllComputeResources() {
		return (List<VimComputeResource>) getAllManagedObjects("ComputeResource", null, null);
	}

	public List<VimComputeResource> getAllComputeResources(String[] additionalPropertyFilters, String query) {
		return (List<VimComputeResource>) getAllManagedObjects("ComputeResource", additionalPropertyFilters, query);
	}

	@Deprecated
	public List<VimClusterComputeResource> getAllClusterComputeResources() {
		// "ClusterComputeResource" does not end in "Folder", so it is fetched under that exact
		// type name with no further filtering.
		return (List<VimClusterComputeResource>) getAllManagedObjects("ClusterComputeResource", null, null);
	}

	public List<VimClusterComputeResource> getAllClusterComputeResources(String[] additionalPropertyFilters, String query) {
		return (List<VimClusterComputeResource>) getAllManagedObjects("ClusterComputeResource", additionalPropertyFilters, query);
	}

	@Deprecated
	public List<VimResourcePool> getAllResourcePools() {
		return (List<VimResourcePool>) getAllManagedObjects("ResourcePool", null, null);
	}

	public List<VimResourcePool> getAllResourcePools(String[] additionalPropertyFilters, String query) {
		return (List<VimResourcePool>) getAllManagedObjects("ResourcePool", additionalPropertyFilters, query);
	}
	
	@Deprecated
	public List<VimVirtualApp> getAllVirtualApps() {
		return (List<VimVirtualApp>) getAllManagedObjects("VirtualApp", null, null);
	}

	public List<VimVirtualApp> getAllVirtualApps(String[] additionalPropertyFilters, String query) {
		return (List<VimVirtualApp>) getAllManagedObjects("VirtualApp", additionalPropertyFilters, query);
	}

	@Deprecated
	public List<VimDatastoreFolder> getAllDatastoreFolders() {
		// "DatastoreFolder" takes the folder branch as well, so only folders reporting that SDK
		// type are returned.
		return (List<VimDatastoreFolder>) getAllManagedObjects("DatastoreFolder", null, null);
	}
	
	public List<VimDatastoreFolder> getAllDatastoreFolders(String[] additionalPropertyFilters, String query) {
		return (List<VimDatastoreFolder>) getAllManagedObjects("DatastoreFolder", additionalPropertyFilters, query);
	}
	
	@Deprecated
	public List<VimDatastore> getAllDatastores() {
		return (List<VimDatastore>) getAllManagedObjects("Datastore", null, null);
	}
	
	public List<VimDatastore> getAllDatastores(String[] additionalPropertyFilters, String query) {
		return (List<VimDatastore>) getAllManagedObjects("Datastore", additionalPropertyFilters, query);
	}

	@Deprecated
	public List<VimNetworkFolder> getAllNetworkFolders() {
		return (List<VimNetworkFolder>) getAllManagedObjects("NetworkFolder", null, null);
	}

	public List<VimNetworkFolder> getAllNetworkFolders(String[] additionalPropertyFilters, String query) {
		return (List<VimNetworkFolder>) getAllManagedObjects("NetworkFolder", additionalPropertyFilters, query);
	}

	@Deprecated
	public List<VimNetwork> getAllNetworks() {
		return (List<VimNetwork>) getAllManagedObjects("Network", null, null);
	}
	
	public List<VimNetwork> getAllNetworks(String[] additionalPropertyFilters, String query) {
		return (List<VimNetwork>) getAllManagedObjects("Network", additionalPropertyFilters, query);
	}

	@Deprecated
	public List<VimDistributedVirtualPortgroup> getAllDistributedVirtualPortgroups() {
		return (List<VimDistributedVirtualPortgroup>) getAllManagedObjects("DistributedVirtualPortgroup", null, null);
	}

	public List<VimDistributedVirtualPortgroup> getAllDistributedVirtualPortgroups(String[] additionalPropertyFilters, String query) {
		return (List<VimDistributedVirtualPortgroup>) getAllManagedObjects("DistributedVirtualPortgroup", additionalPropertyFilters, query);
	}

	@Deprecated
	public List<VimFolder> getAllVmFolders() {
		return (List<VimFolder>) getAllManagedObjects("VmFolder", null, null);
	}
	
	public List<VimFolder> getAllVmFolders(String[] additionalPropertyFilters, String query) {
		return (List<VimFolder>) getAllManagedObjects("VmFolder", additionalPropertyFilters, query);
	}
	
	@Deprecated
	public List<VimVirtualMachine> getAllVirtualMachines() {
		// Goes through the general branch, unlike the snapshot finder, which calls
		// fetchVimObjectsForType for "VirtualMachine" itself.
		return (List<VimVirtualMachine>) getAllManagedObjects("VirtualMachine", null, null);
	}
	
	public List<VimVirtualMachine> getAllVirtualMachines(String[] additionalPropertyFilters, String query) {
		return (List<VimVirtualMachine>) getAllManagedObjects("VirtualMachine", additionalPropertyFilters, query);
	}

	@Deprecated
	public List<VimVirtualMachineSnapshot> getAllVirtualMachineSnapshots() {
		return (List<VimVirtualMachineSnapshot>) getAllManagedObjects("VirtualMachineSnapshot", null, null);
	}

	public List<VimVirtualMachineSnapshot> getAllVirtualMachineSnapshots(String[] additionalPropertyFilters, String query) {
		// The filters argument is accepted for symmetry but not used on the snapshot branch; only
		// the query narrows the result.
		return (List<VimVirtualMachineSnapshot>) getAllManagedObjects("VirtualMachineSnapshot", additionalPropertyFilters, query);
	}
	
	@Deprecated
	public List<VimTask> getAllTasks() {
		return (List<VimTask>) getAllManagedObjects("Task", null, null);
	}

	public List<VimTask> getAllTasks(String[] additionalPropertyFilters, String query) {
		// "Task" is fetched under that exact type name; filters and query pass through unchanged.
		return (List<VimTask>) getAllManagedObjects("Task", additionalPropertyFilters, query);
	}
	
}
