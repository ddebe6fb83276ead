/*
 * Drives policy publishers and watchers from power-state and name changes made directly on the
 * test server. Pushed triggers and gauges go into one shared list, and watcher events are counted
 * from the support's published list. The last test builds a second adaptor and clears the static
 * configuration for its first addWatcher call, so that call fails; it then restores the
 * configuration and checks that a later addWatcher works. Tests share the server and the VMs'
 * power states, so each test waits for its own watcher's count rather than a total.
 */
package com.vmware.vmo.plugin.vi4;

import static com.vmware.vmo.plugin.vi4.PluginTestSupport.id;
import static com.vmware.vmo.plugin.vi4.PluginTestSupport.waitFor;
import static org.junit.Assert.*;

import ch.dunes.vso.sdk.api.IPluginEventPublisher;
import ch.dunes.vso.sdk.api.PluginWatcher;

import com.vmware.vmo.plugin.vi4.model.VimHostSystem;
import com.vmware.vmo.plugin.vi4.model.VimVirtualMachine;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Policy triggers and gauges, and watchers, raised from changes made on the server. */
public class PoliciesTest {
	static PluginTestSupport s;
	/**
	 * A synchronized list, because the publisher fills it while the test reads it.
	 */
	static final List<String> pushed = new Vector<String>();
	static final IPluginEventPublisher publisher = new IPluginEventPublisher() {
		public void pushTrigger(String eventName, Properties properties) {
			// TreeMap sorts the properties by key, so the text has a fixed order, for example
			// newState before oldState.
			pushed.add(eventName + " " + new TreeMap<Object, Object>(properties));
		}

		public void pushGauge(String gaugeName, Object value) {
			pushed.add(gaugeName + " " + value);
		}
	};

	@BeforeClass
	public static void start() throws Exception {
		s = new PluginTestSupport();
	}

	@AfterClass
	public static void stop() {
		s.stop();
	}

	/** The watcher the host makes of the VM's own trigger on its power state. */
	static void watch(String watcherId, String moId, String state) {
		PluginWatcher watcher = new PluginWatcher();
		watcher.setId(watcherId);
		// Uses the VM's own trigger on runtime.powerState reaching the given state.
		watcher.setTrigger(((VimVirtualMachine) s.factory.find("VirtualMachine", id(moId))).createTrigger(60000, "runtime.powerState", state, null));
		s.adaptor.addWatcher(watcher);
	}

	/**
	 * Counts events by the "ID " prefix, where the space keeps "off" from also counting
	 * "offAgain". The array copy avoids iterating the Vector while events are being added.
	 */
	static int fired(String watcherId) {
		int n = 0;
		for (String event : s.published.toArray(new String[0]))
			n += event.startsWith(watcherId + " ") ? 1 : 0;
		return n;
	}

	static void power(String moId, String state) throws Exception {
		s.server.setValue(moId, "runtime.powerState", state);
	}

	@Test
	public void policyPushesTriggersAndGaugesUntilUnregistered() throws Exception {
		s.adaptor.registerEventPublisher("VirtualMachine", id("vm-42"), publisher);
		power("vm-42", "poweredOn");
		s.server.setValue("vm-42", "runtime.numMksConnections", "2");
		List<String> expected = Arrays.asList("OnStateChanged {newState=poweredOn, oldState=poweredOff}", "NumMksConnections 2");
		assertTrue(waitFor(() -> pushed.containsAll(expected)));
		// Exactly one trigger and one gauge were pushed.
		assertEquals(2, pushed.size());
		s.adaptor.unregisterEventPublisher("VirtualMachine", id("vm-42"), publisher);
		// After unregistering, a watcher on the same VM acts as a marker: once it fires, the power
		// change has been processed, and the publisher must have received nothing more.
		watch("marker", "vm-42", "poweredOff");
		power("vm-42", "poweredOff");
		assertTrue(waitFor(() -> fired("marker") == 1));
		assertEquals(2, pushed.size());
	}

	@Test
	public void watcherFiresOnceOnItsCondition() throws Exception {
		watch("off", "vm-41", "poweredOff");
		// Removed before any change, so it must never fire.
		watch("removed", "vm-41", "poweredOff");
		s.adaptor.removeWatcher("removed");
		power("vm-41", "poweredOff");
		assertTrue(waitFor(() -> fired("off") == 1));
		// Each watcher is added after the change before it, so only 'off' could fire on the first
		// change; 'off' staying at one shows it does not fire again when the state returns to
		// poweredOff.
		watch("on", "vm-41", "poweredOn");
		power("vm-41", "poweredOn");
		assertTrue(waitFor(() -> fired("on") == 1));
		watch("offAgain", "vm-41", "poweredOff");
		power("vm-41", "poweredOff");
		assertTrue(waitFor(() -> fired("offAgain") == 1));
		assertEquals(1, fired("off"));
		assertEquals(0, fired("removed"));
	}

	@Test
	public void eventGeneratorIsCreatedAgainAfterAFailedStart() throws Exception {
		VimPluginAdaptor adaptor = new VimPluginAdaptor();
		adaptor.setPluginName("VC");
		adaptor.setPluginPublisher(s);
		PluginWatcher watcher = new PluginWatcher();
		watcher.setId("retried");
		watcher.setTrigger(((VimHostSystem) s.factory.find("HostSystem", id("host-8"))).createTrigger(60000, "name", "esx-retried", null));
		// With the static configuration null, the first addWatcher throws. Restoring it in finally
		// keeps later tests working even if the assertion fails.
		VimPluginConfiguration config = VimPluginAdaptor.config;
		VimPluginAdaptor.config = null;
		try {
			assertThrows(IllegalStateException.class, () -> adaptor.addWatcher(watcher));
		} finally {
			VimPluginAdaptor.config = config;
		}
		// The same watcher, added again, now fires on the host rename.
		adaptor.addWatcher(watcher);
		s.server.setValue("host-8", "name", "esx-retried");
		assertTrue(waitFor(() -> fired("retried") == 1));
	}
}
