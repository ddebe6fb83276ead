// Stand-in for the plug-in host program: loads a plug-in's adaptor and drives it from commands read on standard input.
package stubs.host;

import ch.dunes.reflection.Reflector;
import ch.dunes.stats.CallCollectorCenter;
import ch.dunes.stats.CallCollectorItem;
import ch.dunes.stats.ICallCollector;
import ch.dunes.vso.sdk.api.IPluginAdaptor;
import ch.dunes.vso.sdk.api.IPluginEventPublisher;
import ch.dunes.vso.sdk.api.IPluginFactory;
import ch.dunes.vso.sdk.api.IPluginNotificationHandler;
import ch.dunes.vso.sdk.api.IPluginPublisher;
import ch.dunes.vso.sdk.api.PluginTrigger;
import ch.dunes.vso.sdk.api.PluginWatcher;
import ch.dunes.vso.sdk.api.QueryResult;
import ch.dunes.vso.sdk.conf.ConfigurationError;
import ch.dunes.vso.sdk.conf.IConfigurationAdaptor;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.StringJoiner;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.PatternLayout;

import stubs.server.InventoryServer;

/**
 * Arguments: ADAPTOR_CLASS SERVER_HOME USER PASSWORD [PORT=INVENTORY_FILE ...]. Commands, one a line:
 * find TYPE ID, findAll TYPE [QUERY], relation TYPE|- ID|- RELATION, hasChildren TYPE|- ID|- RELATION,
 * eval TYPE ID EXPRESSION, invalidate TYPE ID, invalidateAll, command EXPRESSION, policy TYPE ID,
 * unpolicy TYPE ID, watch WATCHERID TYPE ID FILTER [CONDITION], unwatch WATCHERID, validate,
 * stats begin|end, server PORT stop|start|set ID PATH VALUE, sleep MS, quit.
 */
public class HostRunner {

	static final String CONFIGURATION_ADAPTOR = "com.vmware.vmo.plugin.vi4.config.VimConfigurationAdaptor";

	static IPluginAdaptor adaptor;
	static IPluginFactory factory;
	static Hashtable<Integer, InventoryServer> servers = new Hashtable<Integer, InventoryServer>();
	static Hashtable<Integer, File> inventories = new Hashtable<Integer, File>();
	static Hashtable<String, IPluginEventPublisher> publishers = new Hashtable<String, IPluginEventPublisher>();

	public static void main(String[] args) throws Exception {
		if (args.length < 4) {
			System.err.println("usage: HostRunner ADAPTOR_CLASS SERVER_HOME USER PASSWORD [PORT=INVENTORY_FILE ...]");
			System.exit(2);
		}
		// Without a log4j configuration, the warnings and errors of the plug-in go to standard error
		if (!LogManager.getRootLogger().getAllAppenders().hasMoreElements()) {
			BasicConfigurator.configure(new ConsoleAppender(new PatternLayout("%p %c{1} %m%n"), ConsoleAppender.SYSTEM_ERR));
			LogManager.getRootLogger().setLevel(Level.WARN);
		}
		System.setProperty("jboss.server.home.dir", new File(args[1]).getAbsolutePath());
		for (int i = 4; i < args.length; i++) {
			String[] server = args[i].split("=", 2);
			int port = Integer.parseInt(server[0]);
			inventories.put(port, new File(server[1]));
			startServer(port);
		}
		adaptor = (IPluginAdaptor) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		adaptor.setPluginName("VC");
		adaptor.setPluginPublisher(printer(IPluginPublisher.class, "publisher"));
		factory = adaptor.createPluginFactory("runner", args[2], args[3], printer(IPluginNotificationHandler.class, "notify"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			try {
				run(line);
			} catch (Exception e) {
				System.out.println("error " + e);
			}
		}
		quit();
	}

	/** Runs one command line and prints its answer. */
	static void run(String line) throws Exception {
		String[] a = line.split("\\s+");
		switch (a[0]) {
		case "find":
			print(factory.find(a[1], a[2]));
			break;
		case "findAll":
			a = line.split("\\s+", 3);
			QueryResult result = factory.findAll(a[1], a.length > 2 ? a[2] : null);
			print(result == null ? null : result.getElements());
			break;
		case "relation":
			a = line.split("\\s+", 4);
			print(factory.findRelation(orNull(a[1]), orNull(a[2]), a[3]));
			break;
		case "hasChildren":
			a = line.split("\\s+", 4);
			print(factory.hasChildrenInRelation(orNull(a[1]), orNull(a[2]), a[3]));
			break;
		case "eval":
			a = line.split("\\s+", 4);
			print(Reflector.invokeExpressionOnTarget(a[3], found(a[1], a[2])));
			break;
		case "invalidate":
			factory.invalidate(a[1], a[2]);
			break;
		case "invalidateAll":
			factory.invalidateAll();
			break;
		case "command":
			factory.executePluginCommand(line.split("\\s+", 2)[1]);
			break;
		case "policy":
			IPluginEventPublisher publisher = printer(IPluginEventPublisher.class, "policy " + a[1] + " " + a[2]);
			publishers.put(a[1] + " " + a[2], publisher);
			adaptor.registerEventPublisher(a[1], a[2], publisher);
			break;
		case "unpolicy":
			adaptor.unregisterEventPublisher(a[1], a[2], publishers.remove(a[1] + " " + a[2]));
			break;
		case "watch":
			a = line.split("\\s+", 6);
			Object object = found(a[2], a[3]);
			Method createTrigger = object.getClass().getMethod("createTrigger", long.class, String.class, String.class, String.class);
			PluginWatcher watcher = new PluginWatcher();
			watcher.setId(a[1]);
			watcher.setTrigger((PluginTrigger) createTrigger.invoke(object, 0L, a[4], a.length > 5 ? a[5] : "", null));
			adaptor.addWatcher(watcher);
			break;
		case "unwatch":
			adaptor.removeWatcher(a[1]);
			break;
		case "validate":
			IConfigurationAdaptor configuration = (IConfigurationAdaptor) Class.forName(CONFIGURATION_ADAPTOR).getDeclaredConstructor().newInstance();
			configuration.setPluginName("VC");
			configuration.loadConfiguration(null);
			for (ConfigurationError error : configuration.validateConfiguration()) {
				System.out.println(error.severity + " " + error.name + " " + error.description);
			}
			break;
		case "stats":
			for (ICallCollector collector : CallCollectorCenter.getSharedCenter().getCallCollectors()) {
				if (a[1].equals("begin")) {
					collector.beginCollection();
				} else {
					collector.endCollection();
					for (CallCollectorItem item : collector.getCollectedItems()) {
						System.out.println(collector.getCollectorName() + " " + item.getName() + " count " + item.getCount() + " total " + item.getTotalTime() + " ms");
					}
				}
			}
			break;
		case "server":
			a = line.split("\\s+", 6);
			int port = Integer.parseInt(a[1]);
			if (a[2].equals("start")) {
				startServer(port);
			} else if (a[2].equals("stop")) {
				servers.remove(port).stop();
			} else {
				servers.get(port).setValue(a[3], a[4], a[5]);
			}
			break;
		case "sleep":
			Thread.sleep(Long.parseLong(a[1]));
			break;
		case "quit":
			quit();
			break;
		default:
			System.out.println("unknown command " + a[0]);
			return;
		}
		System.out.println("ok");
	}

	static void startServer(int port) throws Exception {
		InventoryServer server = new InventoryServer();
		server.start(port, inventories.get(port));
		servers.put(port, server);
	}

	static void quit() {
		if (factory != null) {
			adaptor.uninstallPluginFactory(factory);
		}
		for (InventoryServer server : servers.values()) {
			server.stop();
		}
		System.exit(0);
	}

	static String orNull(String word) {
		return word.equals("-") ? null : word;
	}

	static Object found(String type, String id) throws Exception {
		Object object = factory.find(type, id);
		if (object == null) {
			throw new Exception("not found: " + type + " " + id);
		}
		return object;
	}

	/** Prints an object, or each element of a collection or an array, one a line. */
	static void print(Object object) {
		if (object instanceof Collection) {
			for (Object element : (Collection<?>) object) {
				System.out.println(describe(element));
			}
		} else if (object instanceof Object[]) {
			print(Arrays.asList((Object[]) object));
		} else {
			System.out.println(describe(object));
		}
	}

	/** A plug-in object as "sdkType sdkId name", an SDK data object as its properties, anything else as its text. */
	static String describe(Object object) {
		if (object == null) {
			return "null";
		}
		if (object instanceof Calendar) {
			return ((Calendar) object).toInstant().toString();
		}
		Class<?> type = object.getClass();
		try {
			if (type.isArray()) {
				StringJoiner elements = new StringJoiner(", ", "[", "]");
				for (int i = 0; i < Array.getLength(object); i++) {
					elements.add(describe(Array.get(object, i)));
				}
				return elements.toString();
			}
			try {
				return type.getMethod("getSdkType").invoke(object) + " " + type.getMethod("getSdkId").invoke(object) + " " + nameOf(object);
			} catch (NoSuchMethodException e) {
				// not a plug-in object
			}
			if (type.getName().startsWith("com.vmware.vim.") && !type.isEnum() && type.getMethod("toString").getDeclaringClass() == Object.class) {
				StringJoiner properties = new StringJoiner(", ", type.getSimpleName() + "{", "}");
				Method[] methods = type.getMethods();
				Arrays.sort(methods, Comparator.comparing(Method::getName));
				for (Method method : methods) {
					if (method.getName().startsWith("get") && method.getParameterCount() == 0 && !Modifier.isStatic(method.getModifiers()) && method.getDeclaringClass().getName().startsWith("com.vmware.vim.")) {
						Object value = method.invoke(object);
						if (value != null) {
							properties.add(method.getName().substring(3) + "=" + describe(value));
						}
					}
				}
				return properties.toString();
			}
		} catch (Exception e) {
			return object + " (" + e + ")";
		}
		return String.valueOf(object);
	}

	/** The object's name, or nothing when it has none. */
	static String nameOf(Object object) {
		try {
			return String.valueOf(object.getClass().getMethod("getName").invoke(object));
		} catch (Exception e) {
			return "";
		}
	}

	/** An implementation of a host interface that prints each call it receives. */
	static <T> T printer(Class<T> type, String prefix) {
		// Each call is only printed, where the plug-in host would act on it: a method with a
		// result gets null, and getSessionID gets the fixed text runner.
		return type.cast(Proxy.newProxyInstance(HostRunner.class.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			switch (method.getName()) {
			case "equals":
				return proxy == args[0];
			case "hashCode":
				return System.identityHashCode(proxy);
			case "toString":
				return prefix;
			case "getSessionID":
				return "runner";
			default:
				StringJoiner line = new StringJoiner(" ", prefix + " " + method.getName() + " ", "");
				for (Object arg : args) {
					line.add(describe(arg));
				}
				System.out.println(line);
				return null;
			}
		}));
	}
}
