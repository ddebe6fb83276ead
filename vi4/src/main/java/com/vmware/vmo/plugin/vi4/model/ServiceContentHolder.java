/*
 * Declares typed access to the root folder, property collector, view manager, about data and the
 * service managers of a connected endpoint, most returned as wrapper types from this package.
 * IVimObjectFactory extends it, so a factory is what hands these out. Four getters also appear
 * under an older, deprecated name with the same return type.
 */
package com.vmware.vmo.plugin.vi4.model;

import com.vmware.vim.vi4.AboutInfo;
import com.vmware.vmo.plugin.vi4.chart.VimPerformanceChartManager;

public interface ServiceContentHolder {

    VimFolder getRootFolder();

    VimPropertyCollector getPropertyCollector();

    VimViewManager getViewManager();
    

    /**
     * Preferred over the deprecated getAboutInfo, which has the same AboutInfo return type.
     */
    AboutInfo getAbout();

    /**
     * Preferred over the deprecated getOptionManager, which returns the same VimOptionManager
     * type.
     */
    com.vmware.vmo.plugin.vi4.model.VimOptionManager getSetting();

    com.vmware.vmo.plugin.vi4.model.VimUserDirectory getUserDirectory();

    com.vmware.vmo.plugin.vi4.model.VimSessionManager getSessionManager();

    com.vmware.vmo.plugin.vi4.model.VimAuthorizationManager getAuthorizationManager();

    /**
     * Preferred over the deprecated getPerformanceManager, which returns the same type.
     */
    com.vmware.vmo.plugin.vi4.model.VimPerformanceManager getPerfManager();

    com.vmware.vmo.plugin.vi4.model.VimScheduledTaskManager getScheduledTaskManager();

    com.vmware.vmo.plugin.vi4.model.VimAlarmManager getAlarmManager();

    com.vmware.vmo.plugin.vi4.model.VimEventManager getEventManager();

    com.vmware.vmo.plugin.vi4.model.VimTaskManager getTaskManager();

    com.vmware.vmo.plugin.vi4.model.VimExtensionManager getExtensionManager();

    com.vmware.vmo.plugin.vi4.model.VimCustomizationSpecManager getCustomizationSpecManager();

    com.vmware.vmo.plugin.vi4.model.VimCustomFieldsManager getCustomFieldsManager();

    /**
     * Preferred over the deprecated getHostLocalAccountManager, which returns the same type.
     */
    com.vmware.vmo.plugin.vi4.model.VimHostLocalAccountManager getAccountManager();

    com.vmware.vmo.plugin.vi4.model.VimDiagnosticManager getDiagnosticManager();

    com.vmware.vmo.plugin.vi4.model.VimLicenseManager getLicenseManager();

    com.vmware.vmo.plugin.vi4.model.VimSearchIndex getSearchIndex();

    com.vmware.vmo.plugin.vi4.model.VimFileManager getFileManager();

    com.vmware.vmo.plugin.vi4.model.VimVirtualDiskManager getVirtualDiskManager();

    com.vmware.vmo.plugin.vi4.model.VimVirtualizationManager getVirtualizationManager();

    com.vmware.vmo.plugin.vi4.model.VimHostSnmpSystem getSnmpSystem();

    com.vmware.vmo.plugin.vi4.model.VimVirtualMachineProvisioningChecker getVmProvisioningChecker();

    com.vmware.vmo.plugin.vi4.model.VimVirtualMachineCompatibilityChecker getVmCompatibilityChecker();

    com.vmware.vmo.plugin.vi4.model.VimOvfManager getOvfManager();

    com.vmware.vmo.plugin.vi4.model.VimIpPoolManager getIpPoolManager();

    com.vmware.vmo.plugin.vi4.model.VimDistributedVirtualSwitchManager getDvSwitchManager();

    com.vmware.vmo.plugin.vi4.model.VimHostProfileManager getHostProfileManager();

    com.vmware.vmo.plugin.vi4.model.VimClusterProfileManager getClusterProfileManager();

    com.vmware.vmo.plugin.vi4.model.VimProfileComplianceManager getComplianceManager();

    com.vmware.vmo.plugin.vi4.model.VimLocalizationManager getLocalizationManager();

    com.vmware.vmo.plugin.vi4.model.VimStorageResourceManager getStorageResourceManager();

    /**
     * Deprecated getters whose return types match getAbout, getSetting, getPerfManager and
     * getAccountManager; new callers should use those names.
     */
    @Deprecated
    AboutInfo getAboutInfo();

    @Deprecated
    com.vmware.vmo.plugin.vi4.model.VimOptionManager getOptionManager();

    @Deprecated
    com.vmware.vmo.plugin.vi4.model.VimPerformanceManager getPerformanceManager();

    @Deprecated
    com.vmware.vmo.plugin.vi4.model.VimHostLocalAccountManager getHostLocalAccountManager();

    /**
     * Returns a type from the chart package rather than a model wrapper.
     */
    VimPerformanceChartManager getPerformanceChartManager();
}
