/*
 * Declares one finder for each kind of inventory object the plugin lists. Every finder takes the
 * same two arguments in the same order and returns a list typed to its model class, so a caller
 * picks the finder by the type it wants back.
 */
package com.vmware.vmo.plugin.vi4.model;

import java.util.List;

/**
 * Finders of all the objects of one type, filtered by an optional "xpath:" query. The additional
 * property filters are fetched together with the objects.
 */
public interface AllObjectFinders {
	/**
	 * Datacenter, host and VM folders all come back as VimFolder, so the finder chosen, not the
	 * element type, tells them apart. Datastore and network folders have types of their own.
	 */
	List<VimFolder> getAllDatacenterFolders(String[] additionalPropertyFilters, String query);

	List<VimDatacenter> getAllDatacenters(String[] additionalPropertyFilters, String query);

	List<VimFolder> getAllHostFolders(String[] additionalPropertyFilters, String query);

	List<VimHostSystem> getAllHostSystems(String[] additionalPropertyFilters, String query);

	List<VimComputeResource> getAllComputeResources(String[] additionalPropertyFilters, String query);

	List<VimClusterComputeResource> getAllClusterComputeResources(String[] additionalPropertyFilters, String query);

	List<VimResourcePool> getAllResourcePools(String[] additionalPropertyFilters, String query);

	List<VimVirtualApp> getAllVirtualApps(String[] additionalPropertyFilters, String query);

	List<VimDatastoreFolder> getAllDatastoreFolders(String[] additionalPropertyFilters, String query);

	List<VimDatastore> getAllDatastores(String[] additionalPropertyFilters, String query);

	List<VimNetworkFolder> getAllNetworkFolders(String[] additionalPropertyFilters, String query);

	List<VimNetwork> getAllNetworks(String[] additionalPropertyFilters, String query);

	List<VimDistributedVirtualPortgroup> getAllDistributedVirtualPortgroups(String[] additionalPropertyFilters, String query);

	List<VimFolder> getAllVmFolders(String[] additionalPropertyFilters, String query);

	List<VimVirtualMachine> getAllVirtualMachines(String[] additionalPropertyFilters, String query);

	List<VimVirtualMachineSnapshot> getAllVirtualMachineSnapshots(String[] additionalPropertyFilters, String query);

	/**
	 * Tasks are listed with the same two arguments as inventory objects.
	 */
	List<VimTask> getAllTasks(String[] additionalPropertyFilters, String query);
}
