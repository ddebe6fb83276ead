package com.vmware.vmo.plugin.vi4.model;

import ch.dunes.stats.CallTracer;

import com.vmware.vim.vi4.InvalidLogin;
import com.vmware.vim.vi4.ManagedObjectReference;
import com.vmware.vim.vi4.NoPermission;
import com.vmware.vim.vi4.PropertyFilterSpec;
import com.vmware.vim.vi4.RuntimeFault;
import com.vmware.vim.vi4.UpdateSet;
import com.vmware.vim.vi4.VimFault;
import com.vmware.vmo.plugin.vi4.FiltersManager;
import com.vmware.vmo.plugin.vi4.IVimNotificationHandler;
import com.vmware.vmo.plugin.vi4.VimHost;

import java.util.List;
import java.util.Properties;

import org.apache.axis.AxisFault;

/**
 * One object serves as the object registry, the service instance holder and the service content
 * holder for a single connection.
 */
public interface IVimObjectFactory extends IObjectFactory, ServiceInstanceHolder, ServiceContentHolder {
    void login() throws InvalidLogin;

    void logout();

    /**
     * Query if we are connected to a VMware host.
     * 
     * @return true if connected, false otherwise.
     * @throws NoPermission
     */
    boolean isConnected() throws NoPermission;

    String getSoapSessionId();

    /**
     * Both overloads take the same parameters and checkIfExists flag; they differ only in whether the
     * reference is given as a type and value string or as a ManagedObjectReference.
     */
    VimManagedObject getOrCreateVimObject(final String moType, String moValue, Properties parameters, boolean checkIfExists);

    VimManagedObject getOrCreateVimObject(final String moType, ManagedObjectReference moRef, Properties parameters, boolean checkIfExists);

    List<? extends VimManagedObject> getOrCreateVimObjects(List<ManagedObjectReference> managedObjectRefs, String[] types, String[] additionalFilters);

    Object convertToManagedObject(Object value);

    VimHost getVimHost();

    FiltersManager getFiltersManager();

    /**
     * Declares InterruptedException, so it may block; an interrupted caller should restore or
     * propagate the interrupt.
     */
    void checkForUpdates() throws InterruptedException;

    void processUpdateSet(UpdateSet updateSet);

    VimManagedObject fetchVimObjectForId(String type, String id, Properties parameters);

    List<VimManagedObject> fetchVimObjectsForType(String type, String[] properties);

    void addVimNotificationHandler(IVimNotificationHandler handler);

    void removeVimNotificationHandler(IVimNotificationHandler handler);

    boolean hasVimNotificationHandler(IVimNotificationHandler handler);

    List<IVimNotificationHandler> getVimNotificationHandlers();

    Object getUpdateLocker();

    /**
     * Accessor methods for field updateVersion.
     * 
     * @return the current value of the field updateVersion
     */
    String getUpdateVersion();

    /**
     * Setter method for field updateVersion.
     * 
     * @param updateVersion
     *            the new value for the field updateVersion
     */
    void setUpdateVersion(String updateVersion);

    ManagedObjectReference createFilter(VimPropertyCollector collector, PropertyFilterSpec spec, boolean partialUpdates) throws VimFault, RuntimeFault, AxisFault;

    void destroyPropertyFilter(ManagedObjectReference filter) throws VimFault, RuntimeFault, AxisFault;

    VimTaskHistoryCollector getTaskHistoryCollector();

    /**
     * The arguments are varargs. An array passed as the only argument is spread into separate
     * arguments, so a single array must be wrapped in Object[], as moveInto_Task does.
     */
    Object invokeWebServiceOperation(String operationName, boolean lock, VimManagedObject target, Object... args) throws VimFault, RuntimeFault, AxisFault;

    CallTracer.CallWatcher markCallStart(String methodName);

    void dumpStatistics(boolean reset);
}
