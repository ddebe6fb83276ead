/*
 * Tests the host configuration actions against a temporary server home and a local inventory
 * server. Before all tests, a temporary folder becomes the server home, a free port is chosen, the
 * server is started there with an inventory file, and a Struts test context with a request is set
 * up. Before each test, the VC.xml file is rewritten with a vCenter host at index 0 and an ESX
 * host at index 1. Each action gets the test's session map through action(). saved() rereads the
 * file, so a test can tell what reached the disk and what only changed the session.
 */
package com.vmware.vmo.plugin.vi4.config.web.actions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ch.dunes.util.EncryptHelper;

import com.opensymphony.xwork2.util.XWorkTestCaseHelper;
import com.vmware.vmo.plugin.vi4.config.VimConfigurationAdaptor;
import com.vmware.vmo.plugin.vi4.config.xml.EsxHost;
import com.vmware.vmo.plugin.vi4.config.xml.VirtualCenterHost;
import com.vmware.vmo.plugin.vi4.config.xml.VirtualInfrastructureHost;
import com.vmware.vmo.plugin.vi4.config.xml.VirtualInfrastructureHosts;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.server.InventoryServer;

public class ActionsTest {
	/**
	 * One server for the whole class, started in setUp and stopped in tearDown.
	 */
	static InventoryServer server = new InventoryServer();
	static File home, file;
	static String port, url;
	/**
	 * JUnit makes a new instance for each test, so each test starts with an empty session and its
	 * first action loads the hosts from the file.
	 */
	Map<String, Object> session = new HashMap<String, Object>();

	@BeforeClass
	public static void setUp() throws Exception {
		home = Files.createTempDirectory("home").toFile();
		// The tests treat this as the file that VimConfigurationAdaptor reads and writes for
		// plug-in "VC" under the home set below.
		file = new File(home, "conf/plugins/VC.xml");
		// This must be set before any action or adaptor resolves a configuration path, because
		// both VC.xml and ldap.properties are found under this home.
		System.setProperty("jboss.server.home.dir", home.getPath());
		// Port 0 lets the system pick a free port, and closing the socket frees it for the server.
		try (ServerSocket s = new ServerSocket(0)) {
			port = "" + s.getLocalPort();
		}
		url = "http://localhost:" + port + "/sdk";
		server.start(Integer.parseInt(port), new File(ActionsTest.class.getResource("/actions-inventory.txt").toURI()));
		// a Struts container and action context, and a request for ServletActionContext
		XWorkTestCaseHelper.setUp();
		// The proxy answers getContextPath with "/vco" and every other method with null, and
		// ConfigureAction.getContext() is expected to return that value.
		ServletActionContext.setRequest((HttpServletRequest) Proxy.newProxyInstance(ActionsTest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, (p, m, a) -> m.getName().equals("getContextPath") ? "/vco" : null));
	}

	@AfterClass
	public static void tearDown() {
		server.stop();
	}

	// The file holds a vCenter host with a login pattern and an ESX host with a shared login
	@Before
	public void writeConfiguration() throws Exception {
		// The folder must be created here because hostListLoadsTheFileIntoTheSession deletes it
		// and then calls this method again.
		file.getParentFile().mkdirs();
		VirtualCenterHost vc = new VirtualCenterHost();
		vc.setUrl(url);
		vc.setEnabled(true);
		vc.setAdministratorUsername("administrator");
		vc.setAdministratorPassword(EncryptHelper.encrypt("vmware"));
		// This is the Java literal for CORP\%u, from which ConfigureAction derives the domain CORP
		// and session mode 1.
		vc.setPattern("CORP\\%u");
		EsxHost esx = new EsxHost();
		esx.setUrl("https://esx:443/sdk");
		esx.setSharedLoginMode(new EsxHost.SharedLoginMode());
		esx.getSharedLoginMode().setUsername("root");
		esx.getSharedLoginMode().setPassword(EncryptHelper.encrypt("secret"));
		VimConfigurationAdaptor adaptor = new VimConfigurationAdaptor();
		adaptor.setPluginName("VC");
		// A fresh host list replaces whatever an earlier test saved, so each test sees exactly
		// these two hosts.
		adaptor.setHosts(new VirtualInfrastructureHosts());
		adaptor.getHosts().getVirtualInfrastructureHost().addAll(List.of(vc, esx));
		adaptor.saveConfiguration(null);
	}

	<T extends Vim2Action> T action(T action) throws Exception {
		// This sets the shared session and then calls prepare(), as Struts does before execute(),
		// so several actions in one test see the same HOSTS and VIHOSTS entries.
		action.setSession(session);
		action.prepare();
		return action;
	}

	static List<VirtualInfrastructureHost> saved() throws Exception {
		VimConfigurationAdaptor adaptor = new VimConfigurationAdaptor();
		adaptor.setPluginName("VC");
		adaptor.loadConfiguration(null);
		return adaptor.getHosts().getVirtualInfrastructureHost();
	}

	@Test
	public void hostListLoadsTheFileIntoTheSession() throws Exception {
		// With no file and no folder, execute() must recreate the folder and put an empty host
		// list into the session.
		file.delete();
		file.getParentFile().delete();
		assertEquals("success", action(new Vim2Action()).execute());
		assertTrue(file.getParentFile().isDirectory());
		assertTrue(((List<?>) session.get("VIHOSTS")).isEmpty());
		writeConfiguration();
		// Clearing the session forces a reload, since checkConfigurationPath loads the hosts only
		// when HOSTS is absent.
		session.clear();
		assertEquals("success", action(new Vim2Action()).execute());
		List<VirtualInfrastructureHost> hosts = ((VirtualInfrastructureHosts) session.get("HOSTS")).getVirtualInfrastructureHost();
		// VIHOSTS must be the very list held by HOSTS, so that edits to it are saved with HOSTS.
		assertSame(hosts, session.get("VIHOSTS"));
		assertEquals(url, hosts.get(0).getUrl());
	}

	@Test
	public void addHostsAppendsNewHosts() throws Exception {
		// With two hosts already loaded, the new vCenter host lands at index 2 and the ESX host at
		// index 3 of the same session list.
		AddVCHostAction vc = action(new AddVCHostAction());
		assertEquals("success", vc.execute());
		AddESXHostAction esx = action(new AddESXHostAction());
		assertEquals("success", esx.execute());
		assertEquals("newVCHost", vc.getSelectedTabName());
		assertEquals(2, vc.getRowIndex());
		assertEquals(3, esx.getRowIndex());
		VirtualInfrastructureHost added = esx.getViHosts().get(2);
		assertTrue(added instanceof VirtualCenterHost && added.isEnabled());
		assertEquals("https://new-vcenter-host:443/sdk", added.getUrl());
		assertEquals("https://new-esx-host:443/sdk", esx.getViHosts().get(3).getUrl());
		// The file still holds two hosts, so adding a host changes only the session.
		assertEquals(2, saved().size());
	}

	@Test
	public void configureFillsTheFormAndRefreshesFields() throws Exception {
		ConfigureAction vc = action(new ConfigureAction());
		assertEquals("success", vc.execute());
		// Traced: host localhost, the chosen port, path "/sdk" (so "//sdk" after the separator),
		// domain CORP, mode 1, type Enabled, isAd false (no ldap.properties yet), and the
		// decrypted password vmware.
		assertEquals("localhost/" + port + "//sdk/CORP/1/Enabled/false/vmware", vc.getHostField() + "/" + vc.getPortField() + "/"
				+ vc.getPathField() + "/" + vc.getDomain() + "/" + vc.getSessionMode() + "/" + vc.getSelectedAvailableType() + "/"
				+ vc.isAd() + "/" + vc.getPasswordField());
		assertEquals(url, session.get("URL"));
		assertEquals("/vco", vc.getContext());
		ConfigureAction esx = action(new ConfigureAction());
		// Row 1 is the ESX host: its https URL sets the secure channel flag, and its shared login
		// gives session mode 2 with the decrypted root/secret.
		esx.setRowIndex(1);
		esx.execute();
		assertTrue(esx.isEsxHost() && esx.isSecureChannelField());
		assertEquals("root/secret/2", esx.getSharedUsernameField() + "/" + esx.getSharedPasswordField() + "/" + esx.getSessionMode());

		// With Active Directory named as the LDAP software, isAd becomes true. Nothing deletes
		// this file, so it stays for the later tests of the run.
		Files.write(new File(home, "conf/ldap.properties").toPath(), "ch.dunes.ldap.ldap-software=Active Directory".getBytes());
		ConfigureAction mode = action(new ConfigureAction());
		mode.setFieldChanged("sessionMode");
		mode.setSessionMode(1);
		mode.execute();
		assertTrue(mode.isAd());
		// A field-change request only refreshes the form, and the host list is left null.
		assertNull(mode.getViHosts());

		ConfigureAction secure = action(new ConfigureAction());
		secure.setFieldChanged("secureChannelField");
		secure.setSecureChannelField(true);
		secure.setHostField("vc");
		secure.setPortField("8443");
		secure.setPathField("\\sdk");
		secure.execute();
		assertEquals("https://vc:8443/sdk", secure.getUrlField());
		secure.setPortField("-5");
		secure.execute();
		assertEquals("Invalid URL", secure.getUrlField());
	}

	SaveConfigurationAction save(int sessionMode, String port) throws Exception {
		SaveConfigurationAction save = action(new SaveConfigurationAction());
		save.setSelectedAvailableType("Disabled");
		save.setUsernameField("admin");
		save.setPasswordField("pw");
		save.setSecureChannelField(true);
		save.setHostField("vc");
		save.setPortField(port);
		save.setPathField("/sdk");
		save.setSessionMode(sessionMode);
		save.setSharedUsernameField("operator");
		save.setSharedPasswordField("shared");
		save.setDomain("ACME");
		return save;
	}

	@Test
	public void saveWritesTheEditedHost() throws Exception {
		// Mode 2 keeps the shared login and clears the pattern, while mode 1 drops the shared
		// login and stores the pattern ACME\%u. Passwords are stored encrypted.
		assertEquals("success", save(2, "8443").execute());
		VirtualCenterHost host = (VirtualCenterHost) saved().get(0);
		assertEquals("https://vc:8443/sdk", host.getUrl());
		assertFalse(host.isEnabled());
		assertNull(host.getPattern());
		assertEquals("pw", EncryptHelper.decrypt(host.getAdministratorPassword()));
		assertEquals("shared", EncryptHelper.decrypt(host.getSharedLoginMode().getPassword()));
		assertEquals("success", save(1, "8443").execute());
		host = (VirtualCenterHost) saved().get(0);
		assertNull(host.getSharedLoginMode());
		assertEquals("ACME\\%u", host.getPattern());

		// A failed save (port -5) and a cancelled save must both leave the file byte for byte as
		// it was.
		byte[] before = Files.readAllBytes(file.toPath());
		SaveConfigurationAction invalid = save(1, "-5");
		assertEquals("error", invalid.execute());
		assertEquals("[Malformed URL: Invalid URL]", invalid.getActionErrors().toString());
		SaveConfigurationAction cancel = save(1, "1");
		cancel.setCancel("true");
		assertEquals("cancel", cancel.execute());
		assertArrayEquals(before, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void deleteRemovesTheHostAtTheIndex() throws Exception {
		// Removing row 0 drops the vCenter host, so only the ESX host is left, both in the session
		// and in the file.
		DeleteHostAction delete = action(new DeleteHostAction());
		delete.setRowIndex(0);
		assertEquals("success", delete.execute());
		assertEquals(1, ((List<?>) session.get("VIHOSTS")).size());
		List<VirtualInfrastructureHost> hosts = saved();
		assertEquals(1, hosts.size());
		assertTrue(hosts.get(0) instanceof EsxHost);
	}

	/**
	 * This logs in to localhost:<port>/sdk as administrator and returns the result of execute()
	 * and the test message, joined by a space.
	 */
	String connectionTest(String password, String button) throws Exception {
		ConnectionTestAction test = action(new ConnectionTestAction());
		test.setHostField("localhost");
		test.setPortField(port);
		test.setPathField("sdk");
		test.setTestUsername("administrator");
		test.setTestPassword(password);
		test.setSubmitButton(button);
		return test.execute() + " " + test.getTestResult();
	}

	@Test
	public void connectionTestReportsTheLogin() throws Exception {
		assertEquals("success Connection successful", connectionTest("vmware", "Test"));
		assertTrue(connectionTest("wrong", "Test").startsWith("success Login failed, '"));
		// The Cancel button returns "cancel" without a test, so the message stays null.
		assertEquals("cancel null", connectionTest("vmware", "Cancel"));
	}
}
