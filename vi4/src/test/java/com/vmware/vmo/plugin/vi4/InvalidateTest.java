/*
 * Checks, through one operator factory on the shared-login test vCenter, what invalidating a
 * single object, the connection and everything does to cached objects and to server sessions. It
 * also checks that uninstalling a second factory keeps the shared session open, while uninstalling
 * the first one ends it.
 */
package com.vmware.vmo.plugin.vi4;

import static org.junit.Assert.*;

import ch.dunes.vso.sdk.api.IPluginFactory;

import com.vmware.vim.vi4.VirtualMachinePowerState;
import com.vmware.vmo.plugin.vi4.model.VimVirtualMachine;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Invalidate, invalidateAll and uninstall; the last user of a session logs it out. */
public class InvalidateTest {
	static PluginTestSupport s;

	@BeforeClass
	public static void start() throws Exception {
		s = new PluginTestSupport();
	}

	@AfterClass
	public static void stop() {
		s.stop();
	}

	@Test
	public void invalidateThenUninstall() throws Exception {
		IPluginFactory f = s.factory;
		String id = PluginTestSupport.id("vm-41");
		VimVirtualMachine vm = (VimVirtualMachine) f.find("VirtualMachine", id);
		assertEquals(VirtualMachinePowerState.poweredOn, vm.getRuntime().getPowerState());
		// Waits until notifications from the initial load stop arriving, so the contains check
		// below only sees the invalidate.
		s.clearWhenQuiet();
		f.invalidate("VirtualMachine", id);
		assertTrue(s.notified.contains("invalidate VirtualMachine " + id));
		// The object already held still answers after it is invalidated.
		assertEquals(VirtualMachinePowerState.poweredOn, vm.getRuntime().getPowerState());
		f.invalidate("SdkConnection", "localhost");
		// Invalidating the connection by its host id leaves no session on the server. The find
		// after invalidateAll logs in again, which gives one session.
		assertEquals(0, s.serverSessions());
		f.invalidateAll();
		assertEquals("web01", ((VimVirtualMachine) f.find("VirtualMachine", id)).getName());
		assertEquals(1, s.serverSessions());
		// Another user's factory shares the single login, so uninstalling it leaves the session
		// open.
		IPluginFactory other = s.adaptor.createPluginFactory("s2", "bob", "bob", s);
		other.uninstall();
		assertEquals(1, s.serverSessions());
		f.uninstall();
		assertEquals(0, s.serverSessions());
	}
}
