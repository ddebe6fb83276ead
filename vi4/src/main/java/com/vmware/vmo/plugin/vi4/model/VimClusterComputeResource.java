/*
 * Adds cluster data and actions to VimComputeResource. Cached getters give recommendations,
 * migration and action history, and DRS faults. Operations apply, cancel or refresh
 * recommendations, add or move hosts, reconfigure the cluster and read advanced DAS runtime info.
 * Methods ending in _Task cast the factory result to VimTask. Deprecated members still work and
 * take the same route through the factory as the others.
 */
package com.vmware.vmo.plugin.vi4.model;

import com.vmware.vim.vi4.ClusterActionHistory;
import com.vmware.vim.vi4.ClusterConfigInfo;
import com.vmware.vim.vi4.ClusterConfigSpec;
import com.vmware.vim.vi4.ClusterDasAdvancedRuntimeInfo;
import com.vmware.vim.vi4.ClusterDrsFaults;
import com.vmware.vim.vi4.ClusterDrsMigration;
import com.vmware.vim.vi4.ClusterDrsRecommendation;
import com.vmware.vim.vi4.ClusterHostRecommendation;
import com.vmware.vim.vi4.ClusterRecommendation;
import com.vmware.vim.vi4.HostConnectSpec;
import com.vmware.vim.vi4.ManagedObjectReference;
import com.vmware.vim.vi4.RuntimeFault;
import com.vmware.vim.vi4.VimFault;

import org.apache.axis.AxisFault;

/**
 * Cluster wrapper built on VimComputeResource. Getters read cached properties, and operations are
 * invoked through the factory with lock set to true.
 */
public class VimClusterComputeResource extends VimComputeResource {
    private static final long serialVersionUID = 1L;

    public VimClusterComputeResource(IVimObjectFactory factory, ManagedObjectReference mor, String externalId) {
        super(factory, mor, externalId);
    }

    @Deprecated
    public ClusterConfigInfo getConfiguration() {
        return (ClusterConfigInfo) getProperty("configuration");
    }

    public ClusterRecommendation[] getRecommendation() {
        return (ClusterRecommendation[]) getProperty("recommendation");
    }

    @Deprecated
    public ClusterDrsRecommendation[] getDrsRecommendation() {
        return (ClusterDrsRecommendation[]) getProperty("drsRecommendation");
    }

    public ClusterDrsMigration[] getMigrationHistory() {
        return (ClusterDrsMigration[]) getProperty("migrationHistory");
    }

    public ClusterActionHistory[] getActionHistory() {
        return (ClusterActionHistory[]) getProperty("actionHistory");
    }

    public ClusterDrsFaults[] getDrsFault() {
        return (ClusterDrsFaults[]) getProperty("drsFault");
    }

    @Deprecated
    public VimTask reconfigureCluster_Task(ClusterConfigSpec spec, boolean modify) throws VimFault, RuntimeFault, AxisFault {
        // spec and the boxed modify flag are sent in that order, and the result is cast to
        // VimTask.
        return (VimTask)getFactory().invokeWebServiceOperation("reconfigureCluster_Task", true, this, spec, modify);
    }

    public void applyRecommendation(String key) throws VimFault, RuntimeFault, AxisFault {
        // applyRecommendation and cancelRecommendation send only the key string and differ only in
        // the operation name.
        getFactory().invokeWebServiceOperation("applyRecommendation", true, this, key);
    }

    public void cancelRecommendation(String key) throws VimFault, RuntimeFault, AxisFault {
        getFactory().invokeWebServiceOperation("cancelRecommendation", true, this, key);
    }

    @Deprecated
    public ClusterHostRecommendation[] recommendHostsForVm(VimVirtualMachine vm, VimResourcePool pool) throws VimFault, RuntimeFault, AxisFault {
        // vm is sent before pool, and the result is cast to an array of host recommendations.
        return (ClusterHostRecommendation[])getFactory().invokeWebServiceOperation("recommendHostsForVm", true, this, vm, pool);
    }

    public VimTask addHost_Task(HostConnectSpec spec, boolean asConnected, VimResourcePool resourcePool, String license) throws VimFault, RuntimeFault, AxisFault {
        // After the boxed asConnected flag, resourcePool and license are forwarded as given, in
        // declared order.
        return (VimTask)getFactory().invokeWebServiceOperation("addHost_Task", true, this, spec, asConnected, resourcePool, license);
    }

    /**
     * With two hosts, the factory receives an argument array of length one whose only element is
     * the VimHostSystem[2] array, not two separate host arguments.
     */
    public VimTask moveInto_Task(VimHostSystem[] host) throws VimFault, RuntimeFault, AxisFault {
        // Wrapped so the array is passed as a single argument
        return (VimTask)getFactory().invokeWebServiceOperation("moveInto_Task", true, this, new Object[]{host});
    }

    public VimTask moveHostInto_Task(VimHostSystem host, VimResourcePool resourcePool) throws VimFault, RuntimeFault, AxisFault {
        // Moves a single host with an explicit resource pool, unlike moveInto_Task, which takes an
        // array and no pool.
        return (VimTask)getFactory().invokeWebServiceOperation("moveHostInto_Task", true, this, host, resourcePool);
    }

    public void refreshRecommendation() throws VimFault, RuntimeFault, AxisFault {
        // Sends no arguments beyond the target and discards any result.
        getFactory().invokeWebServiceOperation("refreshRecommendation", true, this);
    }

    public ClusterDasAdvancedRuntimeInfo retrieveDasAdvancedRuntimeInfo() throws VimFault, RuntimeFault, AxisFault {
        // Sends no arguments beyond the target and casts the result to
        // ClusterDasAdvancedRuntimeInfo.
        return (ClusterDasAdvancedRuntimeInfo)getFactory().invokeWebServiceOperation("retrieveDasAdvancedRuntimeInfo", true, this);
    }
}
