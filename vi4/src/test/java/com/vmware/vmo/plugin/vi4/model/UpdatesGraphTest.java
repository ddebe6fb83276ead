/*
 * Feeds hand-built modify updates to the cached content of a VM and a datastore, then reads the
 * results back. This checks how paths with dotted names, numeric indexes and quoted keys are
 * walked by assign, add and remove. Each test starts from content reloaded from the server, so
 * changes made by one test do not carry into the next. The return value of processObjectUpdate is
 * checked as well: false after a plain assign, true after an add or after a missing step forces a
 * reload.
 */
package com.vmware.vmo.plugin.vi4.model;

import static org.junit.Assert.*;

import com.vmware.vim.vi4.*;
import com.vmware.vmo.plugin.vi4.PluginTestSupport;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Property changes applied by path to the cached content of live objects. */
public class UpdatesGraphTest {
	/**
	 * The children of vm-42's first root snapshot.
	 */
	static final String TREE = "snapshot.rootSnapshotList[0].childSnapshotList";
	static PluginTestSupport s;
	static VimVirtualMachine vm;
	static VimDatastore ds;

	@BeforeClass
	public static void start() throws Exception {
		s = new PluginTestSupport();
		vm = (VimVirtualMachine) s.factory.find("VirtualMachine", PluginTestSupport.id("vm-42"));
		ds = (VimDatastore) s.factory.find("Datastore", PluginTestSupport.id("datastore-21"));
		vm.getDatastore();
		ds.getHost();
	}

	@AfterClass
	public static void stop() {
		s.stop();
	}

	@Before
	public void reload() throws Exception {
		// Reloads both objects from the server so each test starts from server values.
		vm.loadContent(null);
		ds.loadContent(null);
	}

	static PropertyChange change(PropertyChangeOp op, String name, Object val) {
		PropertyChange c = new PropertyChange();
		c.setOp(op);
		c.setName(name);
		c.setVal(val);
		return c;
	}

	/**
	 * Wraps the changes in a single modify update for the object's own reference and returns what
	 * processObjectUpdate reports.
	 */
	static boolean apply(VimContentManagedObject o, PropertyChange... changes) {
		ObjectUpdate u = new ObjectUpdate();
		u.setKind(ObjectUpdateKind.modify);
		u.setObj(o.getReference());
		u.setChangeSet(changes);
		return o.processObjectUpdate(u);
	}

	static ManagedObjectReference ref(String type, String id) {
		ManagedObjectReference r = new ManagedObjectReference();
		r.setType(type);
		r.set_value(id);
		return r;
	}

	@Test
	public void assignWalksNestedPaths() throws Exception {
		assertFalse(apply(vm, change(PropertyChangeOp.assign, "summary.runtime.powerState", VirtualMachinePowerState.suspended)));
		assertEquals(VirtualMachinePowerState.suspended, vm.getSummary().getRuntime().getPowerState());
		apply(vm, change(PropertyChangeOp.assign, TREE + "[0].name", "Renamed"));
		assertEquals("Renamed", vm.getSnapshot().getRootSnapshotList()[0].getChildSnapshotList()[0].getName());
		// The quoted key selects the array element whose key is host-8, not an element by
		// position.
		apply(ds, change(PropertyChangeOp.assign, "host[\"host-8\"].key", ref("HostSystem", "host-9")));
		assertEquals("host-9", ds.getHost()[0].getKey().get_value());
		// A path that holds no value reads as null.
		assertNull(UpdatesGraph.getValue("guest.toolsStatus", vm));
	}

	@Test
	public void addAndRemoveByIndexAndKey() throws Exception {
		// Index 1 appends after the single existing datastore; removing datastore-21 by key then
		// leaves only the added one.
		assertTrue(apply(vm, change(PropertyChangeOp.add, "datastore[1]", ref("Datastore", "datastore-22"))));
		apply(vm, change(PropertyChangeOp.remove, "datastore[\"datastore-21\"]", null));
		Object[] datastores = (Object[]) UpdatesGraph.getValue("datastore", vm);
		assertArrayEquals(new Object[] { ref("Datastore", "datastore-22") }, datastores);
		apply(vm, change(PropertyChangeOp.remove, TREE + "[0]", null));
		assertEquals(0, ((Object[]) UpdatesGraph.getValue(TREE, vm)).length);
	}

	@Test
	public void missingStepReloadsContent() throws Exception {
		// setValue on its own throws when an index is missing.
		try {
			UpdatesGraph.setValue("snapshot.rootSnapshotList[3].name", vm, "x");
			fail();
		} catch (UpdatesException e) {
		}
		// When any change in the set has a missing step, the content is reloaded. The earlier
		// suspended assign is therefore lost, and the server's poweredOff shows again.
		assertTrue(apply(vm, change(PropertyChangeOp.assign, "summary.runtime.powerState", VirtualMachinePowerState.suspended),
				change(PropertyChangeOp.assign, "snapshot.rootSnapshotList[3].name", "x")));
		assertEquals(VirtualMachinePowerState.poweredOff, vm.getSummary().getRuntime().getPowerState());
	}
}
