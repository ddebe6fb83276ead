/*
 * Starts the plug-in with four configured hosts, one of them disabled, and checks that each
 * enabled host connects under the expected user name.
 */
package com.vmware.vmo.plugin.vi4;

import static org.junit.Assert.*;
import static com.vmware.vmo.plugin.vi4.PluginTestSupport.*;

import com.vmware.vmo.plugin.vi4.model.VimFolder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A factory connects every enabled host with the login its configuration gives. */
public class ConnectTest {
	static PluginTestSupport s;

	@BeforeClass
	public static void start() throws Exception {
		// The second host logs in by pattern, so the plug-in user operator becomes LAB\operator;
		// the others use shared credentials.
		s = new PluginTestSupport(host("VirtualCenterHost", "localhost", true, shared("administrator", "vmware"))
				+ host("VirtualCenterHost", "127.0.0.1", true, "<pattern>LAB\\%u</pattern>") + host("EsxHost", "127.0.0.2", true, shared("root", "vmware"))
				+ host("VirtualCenterHost", "127.0.0.3", false, shared("administrator", "vmware")), "operator", "secret");
	}

	@AfterClass
	public static void stop() {
		s.stop();
	}

	@Test
	public void factoryConnectsEnabledHosts() {
		VimPluginFactory f = (VimPluginFactory) s.factory;
		assertEquals(3, f.getVimHosts().size());
		String[][] logins = { { "localhost", "administrator" }, { "127.0.0.1", "LAB\\operator" }, { "127.0.0.2", "root" } };
		for (String[] l : logins) {
			// Each connection's root folder is looked up by host name through the SdkConnection
			// relation.
			VimFolder root = (VimFolder) f.findRelation("SdkConnection", l[0], "getRootFolder()").get(0);
			assertEquals("Datacenters", root.getName());
			// The session's user name shows which login the connection actually used.
			assertEquals(l[1], ((VimSession) root.getFactory()).getUserSession().getUserName());
		}
	}
}
