// Stand-in for the inventory server SDK's service content.
package com.vmware.vim.vi4;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.ser.BeanDeserializer;

/**
 * Keeps the manager references of the SDK class but has no equals or hashCode, so two instances
 * compare by identity, whereas the generated SDK bean compares them field by field.
 */
public class ServiceContent implements java.io.Serializable {
	private AboutInfo about;
	private ManagedObjectReference rootFolder;
	private ManagedObjectReference propertyCollector;
	private ManagedObjectReference searchIndex;
	private ManagedObjectReference taskManager;
	private ManagedObjectReference customizationSpecManager;
	private ManagedObjectReference sessionManager;
	private ManagedObjectReference perfManager;
	private ManagedObjectReference alarmManager;
	private ManagedObjectReference authorizationManager;
	private ManagedObjectReference customFieldsManager;
	private ManagedObjectReference diagnosticManager;
	private ManagedObjectReference eventManager;
	private ManagedObjectReference accountManager;
	private ManagedObjectReference licenseManager;
	private ManagedObjectReference setting;
	private ManagedObjectReference scheduledTaskManager;
	private ManagedObjectReference userDirectory;
	private ManagedObjectReference clusterProfileManager;
	private ManagedObjectReference complianceManager;
	private ManagedObjectReference dvSwitchManager;
	private ManagedObjectReference extensionManager;
	private ManagedObjectReference fileManager;
	private ManagedObjectReference hostProfileManager;
	private ManagedObjectReference ovfManager;
	private ManagedObjectReference ipPoolManager;
	private ManagedObjectReference snmpSystem;
	private ManagedObjectReference viewManager;
	private ManagedObjectReference virtualDiskManager;
	private ManagedObjectReference virtualizationManager;
	private ManagedObjectReference vmCompatibilityChecker;
	private ManagedObjectReference vmProvisioningChecker;
	private ManagedObjectReference localizationManager;
	private ManagedObjectReference storageResourceManager;

	// Lets Axis read it from a SOAP answer
	private static final TypeDesc typeDesc = new TypeDesc(ServiceContent.class);

	/**
	 * The TypeDesc handed out here gets no XML type and no field descriptions, whereas the SDK
	 * class fills its TypeDesc in a static block with the element name and XML type of each field.
	 */
	public static TypeDesc getTypeDesc() {
		return typeDesc;
	}

	/**
	 * The SDK class also has a getSerializer beside this method; the stub has only the
	 * deserializer.
	 */
	public static BeanDeserializer getDeserializer(String mechType, Class<?> javaType, QName xmlType) {
		return new BeanDeserializer(javaType, xmlType, typeDesc);
	}

	public AboutInfo getAbout() {
		return about;
	}

	public void setAbout(AboutInfo about) {
		this.about = about;
	}

	public ManagedObjectReference getRootFolder() {
		return rootFolder;
	}

	public void setRootFolder(ManagedObjectReference rootFolder) {
		this.rootFolder = rootFolder;
	}

	public ManagedObjectReference getPropertyCollector() {
		return propertyCollector;
	}

	public void setPropertyCollector(ManagedObjectReference propertyCollector) {
		this.propertyCollector = propertyCollector;
	}

	public ManagedObjectReference getSearchIndex() {
		return searchIndex;
	}

	public void setSearchIndex(ManagedObjectReference searchIndex) {
		this.searchIndex = searchIndex;
	}

	public ManagedObjectReference getTaskManager() {
		return taskManager;
	}

	public void setTaskManager(ManagedObjectReference taskManager) {
		this.taskManager = taskManager;
	}

	public ManagedObjectReference getCustomizationSpecManager() {
		return customizationSpecManager;
	}

	public void setCustomizationSpecManager(ManagedObjectReference customizationSpecManager) {
		this.customizationSpecManager = customizationSpecManager;
	}

	public ManagedObjectReference getSessionManager() {
		return sessionManager;
	}

	public void setSessionManager(ManagedObjectReference sessionManager) {
		this.sessionManager = sessionManager;
	}

	public ManagedObjectReference getPerfManager() {
		return perfManager;
	}

	public void setPerfManager(ManagedObjectReference perfManager) {
		this.perfManager = perfManager;
	}

	public ManagedObjectReference getAlarmManager() {
		return alarmManager;
	}

	public void setAlarmManager(ManagedObjectReference alarmManager) {
		this.alarmManager = alarmManager;
	}

	public ManagedObjectReference getAuthorizationManager() {
		return authorizationManager;
	}

	public void setAuthorizationManager(ManagedObjectReference authorizationManager) {
		this.authorizationManager = authorizationManager;
	}

	public ManagedObjectReference getCustomFieldsManager() {
		return customFieldsManager;
	}

	public void setCustomFieldsManager(ManagedObjectReference customFieldsManager) {
		this.customFieldsManager = customFieldsManager;
	}

	public ManagedObjectReference getDiagnosticManager() {
		return diagnosticManager;
	}

	public void setDiagnosticManager(ManagedObjectReference diagnosticManager) {
		this.diagnosticManager = diagnosticManager;
	}

	public ManagedObjectReference getEventManager() {
		return eventManager;
	}

	public void setEventManager(ManagedObjectReference eventManager) {
		this.eventManager = eventManager;
	}

	public ManagedObjectReference getAccountManager() {
		return accountManager;
	}

	public void setAccountManager(ManagedObjectReference accountManager) {
		this.accountManager = accountManager;
	}

	public ManagedObjectReference getLicenseManager() {
		return licenseManager;
	}

	public void setLicenseManager(ManagedObjectReference licenseManager) {
		this.licenseManager = licenseManager;
	}

	public ManagedObjectReference getSetting() {
		return setting;
	}

	public void setSetting(ManagedObjectReference setting) {
		this.setting = setting;
	}

	public ManagedObjectReference getScheduledTaskManager() {
		return scheduledTaskManager;
	}

	public void setScheduledTaskManager(ManagedObjectReference scheduledTaskManager) {
		this.scheduledTaskManager = scheduledTaskManager;
	}

	public ManagedObjectReference getUserDirectory() {
		return userDirectory;
	}

	public void setUserDirectory(ManagedObjectReference userDirectory) {
		this.userDirectory = userDirectory;
	}

	public ManagedObjectReference getClusterProfileManager() {
		return clusterProfileManager;
	}

	public void setClusterProfileManager(ManagedObjectReference clusterProfileManager) {
		this.clusterProfileManager = clusterProfileManager;
	}

	public ManagedObjectReference getComplianceManager() {
		return complianceManager;
	}

	public void setComplianceManager(ManagedObjectReference complianceManager) {
		this.complianceManager = complianceManager;
	}

	public ManagedObjectReference getDvSwitchManager() {
		return dvSwitchManager;
	}

	public void setDvSwitchManager(ManagedObjectReference dvSwitchManager) {
		this.dvSwitchManager = dvSwitchManager;
	}

	public ManagedObjectReference getExtensionManager() {
		return extensionManager;
	}

	public void setExtensionManager(ManagedObjectReference extensionManager) {
		this.extensionManager = extensionManager;
	}

	public ManagedObjectReference getFileManager() {
		return fileManager;
	}

	public void setFileManager(ManagedObjectReference fileManager) {
		this.fileManager = fileManager;
	}

	public ManagedObjectReference getHostProfileManager() {
		return hostProfileManager;
	}

	public void setHostProfileManager(ManagedObjectReference hostProfileManager) {
		this.hostProfileManager = hostProfileManager;
	}

	public ManagedObjectReference getOvfManager() {
		return ovfManager;
	}

	public void setOvfManager(ManagedObjectReference ovfManager) {
		this.ovfManager = ovfManager;
	}

	public ManagedObjectReference getIpPoolManager() {
		return ipPoolManager;
	}

	public void setIpPoolManager(ManagedObjectReference ipPoolManager) {
		this.ipPoolManager = ipPoolManager;
	}

	public ManagedObjectReference getSnmpSystem() {
		return snmpSystem;
	}

	public void setSnmpSystem(ManagedObjectReference snmpSystem) {
		this.snmpSystem = snmpSystem;
	}

	public ManagedObjectReference getViewManager() {
		return viewManager;
	}

	public void setViewManager(ManagedObjectReference viewManager) {
		this.viewManager = viewManager;
	}

	public ManagedObjectReference getVirtualDiskManager() {
		return virtualDiskManager;
	}

	public void setVirtualDiskManager(ManagedObjectReference virtualDiskManager) {
		this.virtualDiskManager = virtualDiskManager;
	}

	public ManagedObjectReference getVirtualizationManager() {
		return virtualizationManager;
	}

	public void setVirtualizationManager(ManagedObjectReference virtualizationManager) {
		this.virtualizationManager = virtualizationManager;
	}

	public ManagedObjectReference getVmCompatibilityChecker() {
		return vmCompatibilityChecker;
	}

	public void setVmCompatibilityChecker(ManagedObjectReference vmCompatibilityChecker) {
		this.vmCompatibilityChecker = vmCompatibilityChecker;
	}

	public ManagedObjectReference getVmProvisioningChecker() {
		return vmProvisioningChecker;
	}

	public void setVmProvisioningChecker(ManagedObjectReference vmProvisioningChecker) {
		this.vmProvisioningChecker = vmProvisioningChecker;
	}

	public ManagedObjectReference getLocalizationManager() {
		return localizationManager;
	}

	public void setLocalizationManager(ManagedObjectReference localizationManager) {
		this.localizationManager = localizationManager;
	}

	public ManagedObjectReference getStorageResourceManager() {
		return storageResourceManager;
	}

	public void setStorageResourceManager(ManagedObjectReference storageResourceManager) {
		this.storageResourceManager = storageResourceManager;
	}
}
