/*
 * Holds a fixed list of type names, given as strings, that other code can check membership
 * against. Loading the class runs the static block once, and that block fills one shared static
 * set. After that, callers need only call contains on the set. No methods take part, and nothing
 * has to be called in any set order. Each membership test compares the whole string exactly, case
 * included, so a partial or differently cased name will not match.
 */
package com.vmware.vmo.plugin.vi4;

import java.util.HashSet;

/**
 * Has no instance state or constructor logic, so creating an instance gives nothing; all use goes
 * through the static field, which is ready as soon as the class has been initialized.
 */
public class EnumerationFinders {

	/**
	 * The final modifier fixes only the reference, so any add or remove elsewhere changes the set
	 * that every caller sees. HashSet gives constant-time contains on average and keeps no order,
	 * so iterating it will not follow the order the names are written in below. The set starts at
	 * default capacity and resizes itself while the block adds its entries; nothing depends on
	 * that sizing.
	 */
	public final static HashSet<String> types = new HashSet<String>();

	static {
		// The JVM runs this static block once, during class initialization and before another
		// thread can read the field through the class. A new name therefore only needs another add
		// line here. Adding a name that is already present returns false and leaves the set
		// unchanged, so a repeated line is harmless.
		types.add("ActionParameter");
		types.add("ActionType");
		types.add("AffinityType");
		types.add("AgentInstallFailedReason");
		types.add("ArrayUpdateOperation");
		types.add("AutoStartAction");
		types.add("AutoStartWaitHeartbeatSetting");
		types.add("CannotMoveFaultToleranceVmMoveType");
		types.add("CheckTestType");
		types.add("ClusterDasAamNodeStateDasState");
		types.add("ClusterDasConfigInfoServiceState");
		types.add("ClusterDasConfigInfoVmMonitoringState");
		types.add("ClusterDasVmSettingsIsolationResponse");
		types.add("ClusterDasVmSettingsRestartPriority");
		types.add("ClusterPowerOnVmOption");
		types.add("ClusterProfileServiceType");
		types.add("ComplianceResultStatus");
		types.add("ConfigSpecOperation");
		types.add("CustomizationLicenseDataMode");
		types.add("CustomizationNetBIOSMode");
		types.add("CustomizationSysprepRebootOption");
		// The two names share a long prefix and differ only in the last word, and each must be
		// added on its own. Lookup matches whole strings, so
		// "DVPortStatusVmDirectPathGen2InactiveReasonNetwork" does not cover the "...Other" entry.
		types.add("DVPortStatusVmDirectPathGen2InactiveReasonNetwork");
		types.add("DVPortStatusVmDirectPathGen2InactiveReasonOther");
		types.add("DasConfigFaultDasConfigFaultReason");
		types.add("DasVmPriority");
		// The entries are in case-sensitive character order, with uppercase before lowercase,
		// which is why "DVPortStatus..." comes before "DasConfig..." ('V' is 86, 'a' is 97). This
		// order only helps reading and finding entries; it has no effect on how the set behaves.
		types.add("DatastoreAccessible");
		types.add("DayOfWeek");
		types.add("DeviceNotSupportedReason");
		types.add("DiagnosticManagerLogCreator");
		types.add("DiagnosticManagerLogFormat");
		types.add("DiagnosticPartitionStorageType");
		types.add("DiagnosticPartitionType");
		types.add("DistributedVirtualPortgroupMetaTagName");
		types.add("DistributedVirtualPortgroupPortgroupType");
		types.add("DistributedVirtualSwitchHostMemberHostComponentState");
		types.add("DistributedVirtualSwitchNicTeamingPolicyMode");
		types.add("DistributedVirtualSwitchPortConnecteeConnecteeType");
		types.add("DistributedVirtualSwitchProductSpecOperationType");
		types.add("DpmBehavior");
		types.add("DrsBehavior");
		types.add("DrsRecommendationReasonCode");
		types.add("EventAlarmExpressionComparisonOperator");
		types.add("EventCategory");
		// The string is stored exactly as written, repeated word included, so a lookup has to give
		// the same characters. Changing this line would make that exact name stop matching.
		types.add("EventEventSeverity");
		types.add("EventFilterSpecRecursionOption");
		types.add("FibreChannelPortType");
		types.add("FileSystemMountInfoVStorageSupportStatus");
		types.add("FtIssuesOnHostHostSelectionType");
		types.add("HostActiveDirectoryInfoDomainMembershipStatus");
		types.add("HostCapabilityFtUnsupportedReason");
		types.add("HostCapabilityVmDirectPathGen2UnsupportedReason");
		types.add("HostConfigChangeMode");
		types.add("HostConfigChangeOperation");
		types.add("HostCpuPackageVendor");
		types.add("HostCpuPowerManagementInfoPolicyType");
		types.add("HostDasErrorEventHostDasErrorReason");
		types.add("HostDigestInfoDigestMethodType");
		types.add("HostDisconnectedEventReasonCode");
		types.add("HostDiskPartitionInfoType");
		types.add("HostDistributedVirtualSwitchManagerNetworkResourcePoolKey");
		types.add("HostFeatureVersionKey");
		types.add("HostFirewallRuleDirection");
		types.add("HostFirewallRuleProtocol");
		types.add("HostHardwareElementStatus");
		types.add("HostIncompatibleForFaultToleranceReason");
		types.add("HostIncompatibleForRecordReplayReason");
		types.add("HostInternetScsiHbaChapAuthenticationType");
		types.add("HostInternetScsiHbaDigestType");
		types.add("HostIpConfigIpV6AddressConfigType");
		types.add("HostIpConfigIpV6AddressStatus");
		types.add("HostLowLevelProvisioningManagerReloadTarget");
		types.add("HostMountMode");
		types.add("HostNumericSensorHealthState");
		types.add("HostNumericSensorType");
		types.add("HostPatchManagerInstallState");
		types.add("HostPatchManagerIntegrityStatus");
		types.add("HostPatchManagerReason");
		types.add("HostPowerOperationType");
		types.add("HostReplayUnsupportedReason");
		types.add("HostServicePolicy");
		types.add("HostSnmpAgentCapability");
		types.add("HostStandbyMode");
		types.add("HostSystemConnectionState");
		types.add("HostSystemIdentificationInfoIdentifier");
		types.add("HostSystemPowerState");
		types.add("HostUnresolvedVmfsExtentUnresolvedReason");
		types.add("HostUnresolvedVmfsResolutionSpecVmfsUuidResolution");
		types.add("HostVirtualNicManagerNicType");
		types.add("HttpNfcLeaseState");
		types.add("InternetScsiSnsDiscoveryMethod");
		types.add("LicenseAssignmentFailedReason");
		types.add("LicenseFeatureInfoSourceRestriction");
		types.add("LicenseFeatureInfoState");
		types.add("LicenseFeatureInfoUnit");
		types.add("LicenseManagerLicenseKey");
		types.add("LicenseManagerState");
		types.add("LicenseReservationInfoState");
		types.add("LinkDiscoveryProtocolConfigOperationType");
		types.add("LinkDiscoveryProtocolConfigProtocolType");
		types.add("ManagedEntityStatus");
		types.add("MetricAlarmOperator");
		types.add("MultipathState");
		types.add("NetBIOSConfigInfoMode");
		types.add("NetIpConfigInfoIpAddressOrigin");
		types.add("NetIpConfigInfoIpAddressStatus");
		types.add("NetIpStackInfoEntryType");
		types.add("NetIpStackInfoPreference");
		types.add("NotSupportedDeviceForFTDeviceType");
		types.add("NumVirtualCpusIncompatibleReason");
		types.add("ObjectUpdateKind");
		types.add("OvfCreateImportSpecParamsDiskProvisioningType");
		types.add("PerfFormat");
		types.add("PerfStatsType");
		// Following the same ordering, "PerfSummaryType" comes before "PerformanceManagerUnit"
		// because 'S' (83) sorts before 'o' (111) at the fifth character.
		types.add("PerfSummaryType");
		types.add("PerformanceManagerUnit");
		types.add("PhysicalNicResourcePoolSchedulerDisallowedReason");
		types.add("PhysicalNicVmDirectPathGen2SupportedMode");
		types.add("PortGroupConnecteeType");
		types.add("ProfileExecuteResultStatus");
		types.add("ProfileNumericComparator");
		types.add("PropertyChangeOp");
		types.add("RecommendationReasonCode");
		types.add("RecommendationType");
		types.add("ScsiLunDescriptorQuality");
		types.add("ScsiLunState");
		types.add("ScsiLunType");
		types.add("ScsiLunVStorageSupportStatus");
		types.add("SharesLevel");
		types.add("SlpDiscoveryMethod");
		types.add("StateAlarmOperator");
		types.add("TaskFilterSpecRecursionOption");
		types.add("TaskFilterSpecTimeOption");
		types.add("TaskInfoState");
		types.add("UpgradePolicy");
		// Names that begin with an uppercase run such as "VApp" come before "VMotion" and then
		// "Validate", again by character code: 'A' (65) < 'M' (77) < 'a' (97).
		types.add("VAppAutoStartAction");
		types.add("VAppCloneSpecProvisioningType");
		types.add("VAppIPAssignmentInfoAllocationSchemes");
		types.add("VAppIPAssignmentInfoIpAllocationPolicy");
		types.add("VAppIPAssignmentInfoProtocols");
		types.add("VMotionCompatibilityType");
		types.add("ValidateMigrationTestType");
		types.add("VirtualAppVAppState");
		types.add("VirtualDeviceConfigSpecFileOperation");
		types.add("VirtualDeviceConfigSpecOperation");
		types.add("VirtualDeviceConnectInfoStatus");
		types.add("VirtualDeviceFileExtension");
		types.add("VirtualDeviceURIBackingOptionDirection");
		types.add("VirtualDiskAdapterType");
		types.add("VirtualDiskCompatibilityMode");
		types.add("VirtualDiskMode");
		types.add("VirtualDiskType");
		types.add("VirtualEthernetCardLegacyNetworkDeviceName");
		types.add("VirtualEthernetCardMacType");
		types.add("VirtualMachineAppHeartbeatStatusType");
		types.add("VirtualMachineConfigInfoNpivWwnType");
		types.add("VirtualMachineConfigInfoSwapPlacementType");
		types.add("VirtualMachineConfigSpecNpivWwnOp");
		types.add("VirtualMachineConnectionState");
		// These two entries are the longest strings in the set and are stored whole. A caller that
		// builds the name by joining parts must produce the full text exactly, or contains returns
		// false.
		types.add("VirtualMachineDeviceRuntimeInfoVirtualEthernetCardRuntimeStateVmDirectPathGen2InactiveReasonOther");
		types.add("VirtualMachineDeviceRuntimeInfoVirtualEthernetCardRuntimeStateVmDirectPathGen2InactiveReasonVm");
		types.add("VirtualMachineFaultToleranceState");
		types.add("VirtualMachineFileLayoutExFileType");
		types.add("VirtualMachineFlagInfoMonitorType");
		types.add("VirtualMachineFlagInfoVirtualExecUsage");
		types.add("VirtualMachineFlagInfoVirtualMmuUsage");
		types.add("VirtualMachineGuestOsFamily");
		types.add("VirtualMachineGuestOsIdentifier");
		types.add("VirtualMachineGuestState");
		types.add("VirtualMachineHtSharing");
		types.add("VirtualMachineMemoryAllocationPolicy");
		types.add("VirtualMachineMovePriority");
		types.add("VirtualMachineNeedSecondaryReason");
		types.add("VirtualMachinePowerOffBehavior");
		types.add("VirtualMachinePowerOpType");
		types.add("VirtualMachinePowerState");
		types.add("VirtualMachineRecordReplayState");
		types.add("VirtualMachineRelocateDiskMoveOptions");
		types.add("VirtualMachineRelocateTransformation");
		types.add("VirtualMachineScsiPassthroughType");
		types.add("VirtualMachineStandbyActionType");
		types.add("VirtualMachineTargetInfoConfigurationTag");
		types.add("VirtualMachineTicketType");
		types.add("VirtualMachineToolsRunningStatus");
		types.add("VirtualMachineToolsStatus");
		types.add("VirtualMachineToolsVersionStatus");
		types.add("VirtualMachineUsbInfoFamily");
		types.add("VirtualMachineUsbInfoSpeed");
		types.add("VirtualPointingDeviceHostChoice");
		// "VirtualSCSISharing" sits before "VirtualSerialPortEndPoint" because 'C' (67) sorts
		// before 'e' (101), which keeps the character ordering used above.
		types.add("VirtualSCSISharing");
		types.add("VirtualSerialPortEndPoint");
		types.add("VmDasBeingResetEventReasonCode");
		types.add("VmFailedStartingSecondaryEventFailureReason");
		types.add("VmFaultToleranceConfigIssueReasonForIssue");
		types.add("VmFaultToleranceInvalidFileBackingDeviceType");
		types.add("VmShutdownOnIsolationEventOperation");
		types.add("VmwareDistributedVirtualSwitchPvlanPortType");
		// This is the last entry, so when the static block finishes the set holds every name
		// listed here. A name missing from this block is never reported as present unless other
		// code adds it to the set at runtime.
		types.add("WeekOfMonth");
	}

}
