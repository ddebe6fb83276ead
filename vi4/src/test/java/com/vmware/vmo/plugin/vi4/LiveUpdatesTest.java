/*
 * Runs one plug-in session against the test inventory server. Changes made with setValue must
 * reach cached VirtualMachine objects and the recorded notifications, and call collectors must
 * record only the calls made between beginCollection and endCollection. Plug-in commands force
 * disconnections or empty the statistics, and the reconnect test also stops and restarts the
 * server, then checks that a policy and a watcher registered earlier fire again. All tests share
 * one server and factory, so a change made by one test, such as the removal of vm-42, can be seen
 * by another.
 */
package com.vmware.vmo.plugin.vi4;

import static com.vmware.vmo.plugin.vi4.PluginTestSupport.id;
import static com.vmware.vmo.plugin.vi4.PluginTestSupport.waitFor;
import static org.junit.Assert.*;

import ch.dunes.stats.CallCollectorCenter;
import ch.dunes.stats.CallCollectorItem;
import ch.dunes.stats.ICallCollector;
import ch.dunes.vso.sdk.api.IPluginEventPublisher;
import ch.dunes.vso.sdk.api.IPluginFactory;
import ch.dunes.vso.sdk.api.PluginWatcher;

import com.vmware.vim.vi4.ManagedObjectReference;
import com.vmware.vmo.plugin.vi4.model.UpdatesGraph;
import com.vmware.vmo.plugin.vi4.model.VimHostSystem;
import com.vmware.vmo.plugin.vi4.model.VimVirtualMachine;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Live updates, plug-in commands, reconnection, call statistics and the filters manager, through the live session of one vCenter. */
public class LiveUpdatesTest {
	/**
	 * The text PluginTestSupport records for an Info message with null type and id once the
	 * session is back.
	 */
	static final String RECONNECTED = "message Info null null Session reconnected";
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
	 * Builds the external id of the localhost vCenter from a bare managed-object id such as
	 * "vm-41".
	 */
	static Object find(String type, String moId) {
		return f.find(type, id(moId));
	}

	static VimVirtualMachine vm(String moId) {
		return (VimVirtualMachine) find("VirtualMachine", moId);
	}

	@Test
	public void serverChangesReachCacheAndHost() throws Exception {
		VimVirtualMachine web = vm("vm-41"), db = vm("vm-42");
		assertEquals("web01", web.getName());
		assertEquals("db01", db.getName());
		// Drops earlier notifications so the checks below match only this rename.
		s.clearWhenQuiet();
		s.server.setValue("vm-41", "name", "web99");
		// Updates arrive asynchronously, so the check polls for both the new cached name and the
		// update notification.
		assertTrue(waitFor(() -> "web99".equals(web.getName()) && s.notified.contains("updated VirtualMachine " + web.getSdkId())));
		// The VM is unregistered through the plug-in; the removal comes back as a deletion, after
		// which find gives null.
		db.unregisterVM();
		assertTrue(waitFor(() -> s.notified.contains("deleted VirtualMachine " + db.getSdkId())));
		assertNull(vm("vm-42"));
	}

	@Test
	public void callStatisticsAndDump() throws Exception {
		VimVirtualMachine web = vm("vm-41");
		List<ICallCollector> collectors = CallCollectorCenter.getSharedCenter().getCallCollectors();
		// Only the power-off call falls between begin and end, so it must be collected and the
		// power-on call must not.
		collectors.forEach(ICallCollector::beginCollection);
		web.powerOffVM_Task();
		collectors.forEach(ICallCollector::endCollection);
		web.powerOnVM_Task(null);
		List<String> names = collectors.stream().flatMap(c -> c.getCollectedItems().stream()).map(CallCollectorItem::getName).collect(Collectors.toList());
		assertTrue(names.contains("powerOffVM_Task"));
		assertFalse(names.contains("powerOnVM_Task"));
		// After the dumpStatistics command, every collector holds no items.
		f.executePluginCommand("dumpStatistics()");
		assertTrue(collectors.stream().allMatch(c -> c.getCollectedItems().isEmpty()));
	}

	@Test
	public void reconnectsAfterDisconnectionAndServerRestart() throws Exception {
		// A synchronized list, because the publisher adds to it while the test reads it.
		List<String> pushed = new Vector<String>();
		s.adaptor.registerEventPublisher("VirtualMachine", id("vm-41"), new IPluginEventPublisher() {
			public void pushTrigger(String eventName, Properties properties) {
			}

			public void pushGauge(String gaugeName, Object value) {
				pushed.add(gaugeName);
			}
		});
		PluginWatcher watcher = new PluginWatcher();
		watcher.setId("host");
		// A trigger on the host's name gives the event generator a second object to follow,
		// besides the policy's VM.
		watcher.setTrigger(((VimHostSystem) find("HostSystem", "host-8")).createTrigger(60000, "name", "", null));
		s.adaptor.addWatcher(watcher);
		// The command makes the plug-in lose its session; recovery shows up as the reconnection
		// message.
		f.executePluginCommand("simulateDisconnections()");
		assertTrue(waitFor(() -> s.notified.contains(RECONNECTED)));
		s.notified.clear();
		s.server.stop();
		// A lookup while the server is down. The server then restarts on the same port with the
		// same inventory, and this reconnection is given 40 s.
		f.findAll("VirtualMachine", null);
		s.server.start(s.port, new File(getClass().getResource("/test-inventory.txt").toURI()));
		assertTrue(waitFor(40000, () -> s.notified.contains(RECONNECTED)));
		// After the restart, everything is invalidated, reported with null type and id.
		assertTrue(s.notified.contains("invalidate null null"));
		assertEquals("web01", vm("vm-41").getName());
		// The event generator's own session follows the policy's and the watcher's objects again
		for (int i = 0; i < 60 && !(pushed.contains("NumMksConnections") && !s.published.isEmpty()); i++) {
			s.server.setValue("vm-41", "runtime.numMksConnections", "" + i);
			s.server.setValue("host-8", "name", "esx" + i);
			Thread.sleep(1000);
		}
		assertTrue(pushed.contains("NumMksConnections"));
		assertFalse(s.published.isEmpty());
	}

	@Test
	public void filtersRegisterOnceAndUnregisterStopsUpdates() throws Exception {
		VimVirtualMachine web = vm("vm-41");
		VimHostSystem host = (VimHostSystem) find("HostSystem", "host-8");
		assertEquals("421a-41", web.getConfig().getUuid());
		assertEquals("esx01", host.getName());
		FiltersManager filters = web.getFactory().getFiltersManager();
		ManagedObjectReference ref = web.getReference();
		// Registering only a property already held returns false; adding datastore returns true,
		// and config is still held once.
		assertFalse(filters.registerProperties(ref, Arrays.asList("config")));
		assertTrue(filters.registerProperties(ref, Arrays.asList("config", "datastore")));
		assertEquals(1, Collections.frequency(filters.getAllProperties(ref), "config"));
		// After unregistering, the host rename acts as a marker that updates still flow, so the
		// uuid change would have arrived by then if the VM were still followed.
		filters.unregisterProperties(ref);
		assertFalse(filters.isObjectRegistered(ref));
		s.server.setValue("vm-41", "config.uuid", "changed");
		s.server.setValue("host-8", "name", "esx99");
		assertTrue(waitFor(() -> "esx99".equals(host.getName())));
		assertEquals("421a-41", UpdatesGraph.getValue("config.uuid", web));
	}
}
