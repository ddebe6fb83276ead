package com.vmware.vmo.plugin.vi4;

import ch.dunes.util.EncryptHelper;
import ch.dunes.vso.sdk.api.ErrorLevel;
import ch.dunes.vso.sdk.api.IPluginFactory;
import ch.dunes.vso.sdk.api.IPluginNotificationHandler;
import ch.dunes.vso.sdk.api.IPluginPublisher;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import stubs.server.InventoryServer;

/** A test inventory server on a free port and the plug-in as the host drives it, with recorded notifications. */
public class PluginTestSupport implements IPluginNotificationHandler, IPluginPublisher {
	public final InventoryServer server = new InventoryServer();
	public final int port;
	public final File home;
	public final VimPluginAdaptor adaptor = new VimPluginAdaptor();
	public final IPluginFactory factory;
	/** "updated|invalidate|deleted TYPE ID", "message LEVEL TYPE ID TEXT" */
	public final List<String> notified = new Vector<String>();
	/** "WATCHERID PROPERTIES" */
	public final List<String> published = new Vector<String>();

	/** The plug-in with one vCenter of shared login administrator, and the factory of user operator. */
	public PluginTestSupport() throws Exception {
		this(null, "operator", "operator");
	}

	/** hosts: the host elements of VC.xml, PORT standing for the server's port; null for the default vCenter. */
	public PluginTestSupport(String hosts, String user, String password) throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		server.start(port, new File(getClass().getResource("/test-inventory.txt").toURI()));
		home = Files.createTempDirectory("home").toFile();
		new File(home, "conf/plugins").mkdirs();
		if (hosts == null)
			hosts = host("VirtualCenterHost", "localhost", true, shared("administrator", "vmware"));
		Files.writeString(new File(home, "conf/plugins/VC.xml").toPath(), "<virtual-infrastructure-hosts xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ hosts.replace("PORT", "" + port) + "<default-property-filter><vim-class-name>VimVirtualMachine</vim-class-name><property-name>config</property-name></default-property-filter></virtual-infrastructure-hosts>");
		System.setProperty("jboss.server.home.dir", home.getPath());
		adaptor.setPluginName("VC");
		adaptor.setPluginPublisher(this);
		factory = adaptor.createPluginFactory("s1", user, password, this);
	}

	/** A host element: xsi type VirtualCenterHost or EsxHost, administrator/vmware, then the login elements. */
	public static String host(String type, String name, boolean enabled, String login) {
		return "<virtual-infrastructure-host xsi:type=\"" + type + "\"><enabled>" + enabled + "</enabled><url>http://" + name
				+ ":PORT/sdk</url><administrator-username>administrator</administrator-username><administrator-password>" + EncryptHelper.encrypt("vmware")
				+ "</administrator-password>" + login + "</virtual-infrastructure-host>";
	}

	public static String shared(String user, String password) {
		return "<shared-login-mode><username>" + user + "</username><password>" + EncryptHelper.encrypt(password) + "</password></shared-login-mode>";
	}

	/** The id of a managed object of the vCenter on localhost. */
	public static String id(String moId) {
		return VimExternalId.encodeExternalId("localhost", moId, null);
	}

	/** Polls the condition for up to 10 s. */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		return waitFor(10000, condition);
	}

	public static boolean waitFor(long millis, BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50))
			if (condition.getAsBoolean())
				return true;
		return condition.getAsBoolean();
	}

	/** Waits (up to 10 s) until no notification came for 300 ms, then forgets those received. */
	public void clearWhenQuiet() throws InterruptedException {
		for (int i = 0, n = -1; i < 30 && n != notified.size(); i++) {
			n = notified.size();
			Thread.sleep(300);
		}
		notified.clear();
	}

	/** Number of sessions logged in on the server. */
	public int serverSessions() throws Exception {
		Field f = InventoryServer.class.getDeclaredField("sessions");
		f.setAccessible(true);
		return ((Map<?, ?>) f.get(server)).size();
	}

	public void stop() {
		factory.uninstall();
		server.stop();
	}

	public void notifyElementUpdated(String type, String id) {
		notified.add("updated " + type + " " + id);
	}

	public void notifyElementInvalidate(String type, String id) {
		notified.add("invalidate " + type + " " + id);
	}

	public void notifyElementDeleted(String type, String id) {
		notified.add("deleted " + type + " " + id);
	}

	public void notifyMessage(ErrorLevel severity, String type, String id, String message) {
		notified.add("message " + severity + " " + type + " " + id + " " + message);
	}

	public String getSessionID() {
		return "s1";
	}

	public void pushWatcherEvent(String watcherId, Properties properties) {
		published.add(watcherId + " " + properties);
	}
}
