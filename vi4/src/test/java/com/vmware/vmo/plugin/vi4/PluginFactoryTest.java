/*
 * Calls the IPluginFactory entry points as the host would, against the default test vCenter. It
 * covers lookups by type and external id, and browsing relations from the connection list down to
 * snapshots. It also covers findAll with an xpath query or none, reading nested properties,
 * starting a task and finding it again, and turning a raw property value into its plug-in object
 * through the factory's get. All tests share one support instance and its factory.
 */
package com.vmware.vmo.plugin.vi4;

import static com.vmware.vmo.plugin.vi4.PluginTestSupport.id;
import static org.junit.Assert.*;

import ch.dunes.vso.sdk.api.HasChildrenResult;
import ch.dunes.vso.sdk.api.IPluginFactory;

import com.vmware.vim.vi4.TaskInfoState;
import com.vmware.vim.vi4.VirtualMachinePowerState;
import com.vmware.vmo.plugin.vi4.model.*;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Configuration, find, browse, findAll, properties, operations and IAop.get on one vCenter with shared login. */
public class PluginFactoryTest {
	static PluginTestSupport s;
	static IPluginFactory f;

	@BeforeClass
	public static void start() throws Exception {
		s = new PluginTestSupport();
		f = s.factory;
	}

	@AfterClass
	public static void stop() {
		s.stop();
	}

	/**
	 * Reads a relation of a plug-in object and checks that hasChildrenInRelation agrees with it:
	 * Yes when the list has elements, No when it is empty. The parent must be an SdkFinder, which
	 * supplies the type and id the factory calls need.
	 */
	static List<?> rel(Object parent, String relation) {
		SdkFinder p = (SdkFinder) parent;
		List<?> l = f.findRelation(p.getSdkType(), p.getSdkId(), relation);
		assertEquals(l.isEmpty() ? HasChildrenResult.No : HasChildrenResult.Yes, f.hasChildrenInRelation(p.getSdkType(), p.getSdkId(), relation));
		return l;
	}

	@Test
	public void configurationLoadedWithPluginName() {
		// The URL of the default host element written by PluginTestSupport, with PORT replaced by
		// the server's port; the default property filter of that file adds config.
		assertEquals("http://localhost:" + s.port + "/sdk", VimPluginAdaptor.config.getHosts().getVirtualInfrastructureHost().get(0).getUrl());
		assertTrue(InitialPropertiesFactory.getSharedInstance().getInitialProperties("VimVirtualMachine").contains("config"));
	}

	@Test
	public void findByTypeAndId() {
		assertEquals("localhost", ((VimHost) f.find("SdkConnection", "localhost")).getId());
		// Enum constants are found by their name and come back as the same instance.
		assertSame(VirtualMachinePowerState.poweredOn, f.find("VirtualMachinePowerState", "poweredOn"));
		VimVirtualMachine vm = (VimVirtualMachine) f.find("VirtualMachine", id("vm-42"));
		assertEquals("db01", vm.getName());
		// The second snapshot of db01, which must be found again by its own sdk id.
		VimVirtualMachineSnapshot snap = vm.getVmSnapshot().get(1);
		assertEquals("Patched", ((VimVirtualMachineSnapshot) f.find("VirtualMachineSnapshot", snap.getSdkId())).getName());
	}

	@Test
	public void browseFromConnections() {
		// A null type and id address the inventory root, where getSdkConnections() lists the
		// configured connections.
		VimHost host = (VimHost) f.findRelation(null, null, "getSdkConnections()").get(0);
		assertEquals(HasChildrenResult.Yes, f.hasChildrenInRelation(null, null, "getSdkConnections()"));
		Object root = f.findRelation("SdkConnection", host.getId(), "getRootFolder()").get(0);
		VimDatacenter dc = (VimDatacenter) rel(root, "getManagedEntities(\"Datacenter\")").get(0);
		VimFolder vmFolder = (VimFolder) rel(dc, "getVmFolder()").get(0);
		assertEquals("VmFolder", vmFolder.getSdkType());
		List<?> vms = rel(vmFolder, "getManagedEntities(\"VirtualMachine\")");
		assertEquals(2, vms.size());
		// The order of the two VMs is not assumed; db01 is picked by its name.
		VimVirtualMachine db = (VimVirtualMachine) vms.get(((VimVirtualMachine) vms.get(0)).getName().equals("db01") ? 0 : 1);
		List<?> snaps = rel(db, "getVmSnapshot()");
		assertEquals("Installed", ((VimVirtualMachineSnapshot) snaps.get(0)).getName());
		// The second snapshot has no children, so rel also checks that hasChildrenInRelation
		// answers No.
		assertTrue(rel(snaps.get(1), "getChildSnapshot()").isEmpty());
	}

	@Test
	public void findAllWithQueries() {
		// An xpath query on the name matches a single VM, while a null query returns every object
		// of the type.
		List<?> l = f.findAll("VirtualMachine", "xpath:name='web01'").getElements();
		assertEquals(1, l.size());
		assertEquals("vm-41", ((VimVirtualMachine) l.get(0)).getId());
		l = f.findAll("VmFolder", null).getElements();
		assertEquals(1, l.size());
		assertEquals("group-v3", ((VimFolder) l.get(0)).getId());
		assertEquals(2, f.findAll("VirtualMachineSnapshot", null).getElements().size());
	}

	@Test
	public void readProperties() {
		VimVirtualMachine vm = (VimVirtualMachine) f.find("VirtualMachine", id("vm-41"));
		assertEquals("web01", vm.getSummary().getConfig().getName());
		assertEquals(VirtualMachinePowerState.poweredOn, vm.getRuntime().getPowerState());
		VimDatastore ds = (VimDatastore) f.find("Datastore", id("datastore-21"));
		// Long values are read through both the info and the summary of the datastore.
		assertEquals(322122547200L, ds.getInfo().getFreeSpace());
		assertEquals(536870912000L, ds.getSummary().getCapacity());
	}

	@Test
	public void operationGivesTaskAndUpdates() throws Exception {
		VimVirtualMachine vm = (VimVirtualMachine) f.find("VirtualMachine", id("vm-42"));
		assertEquals(VirtualMachinePowerState.poweredOff, vm.getRuntime().getPowerState());
		// Waits for notifications to settle so the update check below matches this power-on.
		s.clearWhenQuiet();
		VimTask task = vm.powerOnVM_Task(null);
		// The returned task is already in the success state, while the new power state reaches the
		// cache later through updates, hence the polling.
		assertEquals(TaskInfoState.success, task.getInfo().getState());
		assertTrue(PluginTestSupport.waitFor(() -> vm.getRuntime().getPowerState() == VirtualMachinePowerState.poweredOn));
		assertTrue(PluginTestSupport.waitFor(() -> s.notified.contains("updated VirtualMachine " + vm.getSdkId())));
		// The task is found again by the sdk id of the returned object.
		assertEquals(task.getId(), ((VimTask) f.find("Task", task.getSdkId())).getId());
	}

	@Test
	public void aopGetGivesPluginObject() {
		VimVirtualMachine vm = (VimVirtualMachine) f.find("VirtualMachine", id("vm-42"));
		// Given the property name and the VM the value was read from, get turns the raw
		// current-snapshot value into the plug-in snapshot object.
		Object snap = ((VimPluginFactory) f).get("currentSnapshot", vm.getSnapshot().getCurrentSnapshot(), vm);
		assertEquals("Patched", ((VimVirtualMachineSnapshot) snap).getName());
	}
}
