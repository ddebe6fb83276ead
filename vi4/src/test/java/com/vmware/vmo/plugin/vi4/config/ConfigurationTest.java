/*
 * Tests the configuration side of the plug-in against two test inventory servers, one serving a
 * vCenter inventory and one a standalone host inventory, plus a port nothing listens on.
 * ConnectionTester gives a severity and a message for each connection outcome.
 * VimConfigurationAdaptor validates a list of hosts and saves and loads the plug-in's
 * configuration. LoginPatternFormatter puts a user name into a pattern. Helpers build host entries
 * with passwords encrypted the same way the configuration stores them.
 */
package com.vmware.vmo.plugin.vi4.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.dunes.util.EncryptHelper;
import ch.dunes.vso.sdk.conf.ConfigurationError;
import ch.dunes.vso.sdk.conf.ConfigurationError.Severity;

import com.vmware.vmo.plugin.vi4.config.ConnectionTester.Result;
import com.vmware.vmo.plugin.vi4.config.xml.EsxHost;
import com.vmware.vmo.plugin.vi4.config.xml.VirtualCenterHost;
import com.vmware.vmo.plugin.vi4.config.xml.VirtualInfrastructureHost;
import com.vmware.vmo.plugin.vi4.config.xml.VirtualInfrastructureHosts;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.server.InventoryServer;

public class ConfigurationTest {
	/**
	 * Started once for all tests: vc with the vCenter inventory, esx with the standalone host
	 * inventory.
	 */
	static InventoryServer vc = new InventoryServer(), esx = new InventoryServer();
	static String vcUrl, esxUrl;
	/**
	 * Found free and then released; nothing is started on it, so connections to it fail.
	 */
	static int closedPort;

	@BeforeClass
	public static void setUp() throws Exception {
		File home = Files.createTempDirectory("home").toFile();
		new File(home, "conf/plugins").mkdirs();
		// Points the plug-in home at a fresh temporary directory with conf/plugins, as
		// PluginTestSupport also does.
		System.setProperty("jboss.server.home.dir", home.getPath());
		vcUrl = "http://localhost:" + start(vc, "config-inventory.txt") + "/sdk";
		esxUrl = "http://localhost:" + start(esx, "config-inventory-esx.txt") + "/sdk";
		closedPort = freePort();
	}

	@AfterClass
	public static void tearDown() {
		vc.stop();
		esx.stop();
	}

	/**
	 * Binding port 0 lets the system pick a free port. The socket is closed on return, so the port
	 * can be reused by a server or, as with closedPort, left unused.
	 */
	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	static int start(InventoryServer server, String inventory) throws Exception {
		int port = freePort();
		server.start(port, new File(ConfigurationTest.class.getResource("/" + inventory).toURI()));
		return port;
	}

	static void assertResult(Result.Severity severity, String message, Result result) {
		assertEquals(severity, result.getSeverity());
		assertEquals(message, result.getMessage());
	}

	@Test
	public void connectionTesterReportsEachOutcome() {
		// One call per outcome: a valid vCenter login, a host that is not a vCenter (Info rather
		// than Error), a wrong password, an unresolvable host name, a refused connection on the
		// closed port, and a URL without a scheme.
		assertResult(Result.Severity.Ok, null, new ConnectionTester(vcUrl, "administrator", "vmware").call());
		assertResult(Result.Severity.Info, "This is not a vCenter Server host. Some operations will not be available",
				new ConnectionTester(esxUrl, "root", "vmware").call());
		assertResult(Result.Severity.Error, "Login failed, 'Cannot complete login due to an incorrect user name or password.'",
				new ConnectionTester(vcUrl, "administrator", "wrong").call());
		assertResult(Result.Severity.Error, "Unknown host: nosuchhost.invalid",
				new ConnectionTester("http://nosuchhost.invalid/sdk", "administrator", "vmware").call());
		assertResult(Result.Severity.Error, "Socket exception: localhost",
				new ConnectionTester("http://localhost:" + closedPort + "/sdk", "administrator", "vmware").call());
		assertResult(Result.Severity.Error, "Malformed URL, 'localhost/sdk'", new ConnectionTester("localhost/sdk", "a", "b").call());
	}

	/**
	 * Fills the fields shared by both host kinds, storing the password encrypted as the
	 * configuration keeps it.
	 */
	static <T extends VirtualInfrastructureHost> T host(T host, String url, boolean enabled, String user, String password) {
		host.setUrl(url);
		host.setEnabled(enabled);
		host.setAdministratorUsername(user);
		host.setAdministratorPassword(EncryptHelper.encrypt(password));
		return host;
	}

	/**
	 * Adds shared login mode with its own user and encrypted password.
	 */
	static VirtualCenterHost shared(VirtualCenterHost host, String user, String password) {
		host.setSharedLoginMode(new VirtualCenterHost.SharedLoginMode());
		host.getSharedLoginMode().setUsername(user);
		host.getSharedLoginMode().setPassword(EncryptHelper.encrypt(password));
		return host;
	}

	/**
	 * Validates a fresh adaptor that holds only the given hosts.
	 */
	static ConfigurationError[] validate(VirtualInfrastructureHost... hosts) {
		VimConfigurationAdaptor adaptor = new VimConfigurationAdaptor();
		adaptor.setHosts(new VirtualInfrastructureHosts());
		adaptor.getHosts().getVirtualInfrastructureHost().addAll(List.of(hosts));
		return adaptor.validateConfiguration();
	}

	@Test
	public void validationTestsEveryEnabledHost() {
		String sharedUrl = vcUrl.replace("localhost", "127.0.0.1");
		ConfigurationError[] errors = validate(host(new VirtualCenterHost(), vcUrl, true, "administrator", "vmware"),
				shared(host(new VirtualCenterHost(), sharedUrl, true, "administrator", "vmware"), "operator", "wrong"),
				host(new EsxHost(), esxUrl, true, "root", "vmware"),
				host(new EsxHost(), "http://nosuchhost.invalid/sdk", false, "root", "wrong"));
		// Errors are looked up by name, which is the host URL, followed by the failed login where
		// there is one.
		Hashtable<String, ConfigurationError> byName = new Hashtable<String, ConfigurationError>();
		for (ConfigurationError error : errors)
			byName.put(error.name, error);
		// Three errors result. The vCenter without shared login lacks a user name pattern, the
		// shared login with a wrong password is an Error, and the ESX entry gives Info. The
		// disabled fourth host, despite its bad URL and password, gives nothing.
		assertEquals(3, errors.length);
		assertEquals("Please enter a valid pattern for user name translating", byName.get(vcUrl).description);
		ConfigurationError login = byName.get(sharedUrl + " : unable to log in with the shared user 'operator'");
		assertEquals(Severity.Error, login.severity);
		assertTrue(login.description.startsWith("Login failed, '"));
		assertEquals(Severity.Info, byName.get(esxUrl + " : unable to log in with the administrator 'root'").severity);
	}

	@Test
	public void validationWithoutEnabledHostWarns() {
		// With no enabled host, validation gives a single warning, even though the disabled host's
		// password is wrong.
		ConfigurationError[] errors = validate(host(new EsxHost(), esxUrl, false, "root", "wrong"));
		assertEquals(1, errors.length);
		assertEquals(Severity.Warning, errors[0].severity);
		assertEquals("No connection defined", errors[0].name);
	}

	@Test
	public void configurationSavesAndLoadsTheFile() throws Exception {
		VimConfigurationAdaptor adaptor = new VimConfigurationAdaptor();
		adaptor.setPluginName("VC");
		adaptor.setHosts(new VirtualInfrastructureHosts());
		VirtualCenterHost pattern = host(new VirtualCenterHost(), vcUrl, true, "administrator", "vmware");
		// In Java source the backslash is escaped, so the stored pattern is CORP\%u with one
		// backslash.
		pattern.setPattern("CORP\\%u");
		adaptor.getHosts().getVirtualInfrastructureHost().addAll(List.of(pattern, shared(host(new VirtualCenterHost(), esxUrl, false, "root", "x"), "operator", "y")));
		// With a null stream, save and load go by the plug-in name, as the round trip below shows.
		adaptor.saveConfiguration(null);

		VimConfigurationAdaptor loaded = new VimConfigurationAdaptor();
		loaded.setPluginName("VC");
		loaded.loadConfiguration(null);
		List<VirtualInfrastructureHost> hosts = loaded.getHosts().getVirtualInfrastructureHost();
		// Host order, the pattern, the disabled flag and both encrypted passwords survive the
		// round trip.
		assertEquals(2, hosts.size());
		assertEquals("CORP\\%u", ((VirtualCenterHost) hosts.get(0)).getPattern());
		assertEquals("vmware", EncryptHelper.decrypt(hosts.get(0).getAdministratorPassword()));
		VirtualCenterHost second = (VirtualCenterHost) hosts.get(1);
		assertEquals(false, second.isEnabled());
		assertEquals("y", EncryptHelper.decrypt(second.getSharedLoginMode().getPassword()));

		// An unknown plug-in name and a truncated XML document each leave an empty host list,
		// without throwing.
		loaded.setPluginName("missing");
		loaded.loadConfiguration(null);
		assertTrue(loaded.getHosts().getVirtualInfrastructureHost().isEmpty());
		loaded.loadConfiguration(new ByteArrayInputStream("<virtual-infrastructure-hosts>".getBytes()));
		assertTrue(loaded.getHosts().getVirtualInfrastructureHost().isEmpty());
	}

	@Test
	public void loginPatternFormatsUserName() {
		// %u is replaced by the user name; a null pattern returns the name unchanged.
		assertEquals("CORP\\bob", LoginPatternFormatter.formatLogin("CORP\\%u", "bob"));
		assertEquals("bob", LoginPatternFormatter.formatLogin(null, "bob"));
	}
}
