/*
 * Keeps one authenticated connection to a vSphere SDK endpoint through an Axis stub and acts as
 * factory and per-session ehcache registry for the model wrappers, keyed by managed object id.
 * Wrappers are built by reflection, by putting "Vim" in front of the SDK type name. SDK operations
 * are called by name through a static table of VimPortType methods. Login runs lazily on first
 * use; it sets up the stub and starts the notification thread, the update thread and a task
 * cleanup timer. Property collector update sets change cached objects and become queued
 * notifications to the registered handlers. Faults go to exceptionHandler, which can start a
 * reconnection thread, and logout stops the threads and clears all connection state.
 */
package com.vmware.vmo.plugin.vi4;

import ch.dunes.array.ArrayUtil;
import ch.dunes.stats.CallCollectorCenter;
import ch.dunes.stats.CallCollectorItem;
import ch.dunes.stats.CallTracer;
import ch.dunes.stats.ICallCollector;
import ch.dunes.util.ReflectorProducer;
import ch.dunes.vso.sdk.api.ErrorLevel;

import com.vmware.vim.vi4.AboutInfo;
import com.vmware.vim.vi4.InvalidCollectorVersion;
import com.vmware.vim.vi4.InvalidLogin;
import com.vmware.vim.vi4.InvalidProperty;
import com.vmware.vim.vi4.LocalizedMethodFault;
import com.vmware.vim.vi4.ManagedObjectNotFound;
import com.vmware.vim.vi4.ManagedObjectReference;
import com.vmware.vim.vi4.MethodFault;
import com.vmware.vim.vi4.MissingObject;
import com.vmware.vim.vi4.NoPermission;
import com.vmware.vim.vi4.ObjectContent;
import com.vmware.vim.vi4.ObjectSpec;
import com.vmware.vim.vi4.ObjectUpdate;
import com.vmware.vim.vi4.ObjectUpdateKind;
import com.vmware.vim.vi4.PropertyFilterSpec;
import com.vmware.vim.vi4.PropertyFilterUpdate;
import com.vmware.vim.vi4.PropertySpec;
import com.vmware.vim.vi4.RuntimeFault;
import com.vmware.vim.vi4.SelectionSpec;
import com.vmware.vim.vi4.ServiceContent;
import com.vmware.vim.vi4.TaskFilterSpec;
import com.vmware.vim.vi4.TaskFilterSpecByTime;
import com.vmware.vim.vi4.TaskFilterSpecTimeOption;
import com.vmware.vim.vi4.TaskInfo;
import com.vmware.vim.vi4.TraversalSpec;
import com.vmware.vim.vi4.UpdateSet;
import com.vmware.vim.vi4.UserSession;
import com.vmware.vim.vi4.VimFault;
import com.vmware.vim.vi4.VimPortType;
import com.vmware.vim.vi4.VimServiceLocator;
import com.vmware.vmo.plugin.vi4.chart.VimPerformanceChartManager;
import com.vmware.vmo.plugin.vi4.model.AlreadyRegisteredException;
import com.vmware.vmo.plugin.vi4.model.IModelObject;
import com.vmware.vmo.plugin.vi4.model.IVimObjectFactory;
import com.vmware.vmo.plugin.vi4.model.InitialPropertiesFactory;
import com.vmware.vmo.plugin.vi4.model.NotRegisteredException;
import com.vmware.vmo.plugin.vi4.model.ObjectNotFoundException;
import com.vmware.vmo.plugin.vi4.model.SdkFinder;
import com.vmware.vmo.plugin.vi4.model.VimAlarmManager;
import com.vmware.vmo.plugin.vi4.model.VimAuthorizationManager;
import com.vmware.vmo.plugin.vi4.model.VimClusterProfileManager;
import com.vmware.vmo.plugin.vi4.model.VimContentManagedObject;
import com.vmware.vmo.plugin.vi4.model.VimCustomFieldsManager;
import com.vmware.vmo.plugin.vi4.model.VimCustomizationSpecManager;
import com.vmware.vmo.plugin.vi4.model.VimDiagnosticManager;
import com.vmware.vmo.plugin.vi4.model.VimDistributedVirtualSwitchManager;
import com.vmware.vmo.plugin.vi4.model.VimEventManager;
import com.vmware.vmo.plugin.vi4.model.VimExtensionManager;
import com.vmware.vmo.plugin.vi4.model.VimFileManager;
import com.vmware.vmo.plugin.vi4.model.VimFolder;
import com.vmware.vmo.plugin.vi4.model.VimHostLocalAccountManager;
import com.vmware.vmo.plugin.vi4.model.VimHostProfileManager;
import com.vmware.vmo.plugin.vi4.model.VimHostSnmpSystem;
import com.vmware.vmo.plugin.vi4.model.VimIpPoolManager;
import com.vmware.vmo.plugin.vi4.model.VimLicenseManager;
import com.vmware.vmo.plugin.vi4.model.VimLocalizationManager;
import com.vmware.vmo.plugin.vi4.model.VimManagedObject;
import com.vmware.vmo.plugin.vi4.model.VimOptionManager;
import com.vmware.vmo.plugin.vi4.model.VimOvfManager;
import com.vmware.vmo.plugin.vi4.model.VimPerformanceManager;
import com.vmware.vmo.plugin.vi4.model.VimProfileComplianceManager;
import com.vmware.vmo.plugin.vi4.model.VimPropertyCollector;
import com.vmware.vmo.plugin.vi4.model.VimScheduledTaskManager;
import com.vmware.vmo.plugin.vi4.model.VimSearchIndex;
import com.vmware.vmo.plugin.vi4.model.VimServiceInstance;
import com.vmware.vmo.plugin.vi4.model.VimStorageResourceManager;
import com.vmware.vmo.plugin.vi4.model.VimTask;
import com.vmware.vmo.plugin.vi4.model.VimTaskHistoryCollector;
import com.vmware.vmo.plugin.vi4.model.VimTaskManager;
import com.vmware.vmo.plugin.vi4.model.VimUserDirectory;
import com.vmware.vmo.plugin.vi4.model.VimViewManager;
import com.vmware.vmo.plugin.vi4.model.VimVirtualDiskManager;
import com.vmware.vmo.plugin.vi4.model.VimVirtualMachine;
import com.vmware.vmo.plugin.vi4.model.VimVirtualMachineCompatibilityChecker;
import com.vmware.vmo.plugin.vi4.model.VimVirtualMachineProvisioningChecker;
import com.vmware.vmo.plugin.vi4.model.VimVirtualMachineSnapshot;
import com.vmware.vmo.plugin.vi4.model.VimVirtualizationManager;

import java.io.FileNotFoundException;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheException;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;
import net.sf.ehcache.config.CacheConfiguration;
import net.sf.ehcache.config.Configuration;
import net.sf.ehcache.management.ManagementService;

import org.apache.axis.AxisFault;
import org.apache.axis.AxisProperties;
import org.apache.axis.EngineConfiguration;
import org.apache.axis.Handler;
import org.apache.axis.client.Stub;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A VimSession provides access to the vSphere SDK APIs for one end point.
 * In addition to managing the connection with the vSphere APIs, a VimSession
 * serves as the object factory and cache for all VimManagedObjects.
 *
 * This class also notifies the registered VimNotificationHandlers when a
 * vSphere Managed Object has been updated, invalidated or deleted.
 */
@SuppressWarnings("unchecked")
public class VimSession implements IVimObjectFactory, ICallCollector {
	protected static final Logger log = LoggerFactory.getLogger(VimSession.class);

	/**
	 * Static, so one value is shared by every session; each constructor call overwrites it when
	 * the com.vmware.vmo.plugin.vi4.waitUpdatesTimeout system property is set. checkForUpdates
	 * waits at most this many milliseconds, 20000 by default.
	 */
	public static int waitUpdatesTimeout = 20000; //20 seconds

	/**
	 * 1000 * 60 * 60 * 24 = 86,400,000 ms. The same value sets the age at which ghost tasks are
	 * purged, the cleanup timer's first delay (its period is half of it, 12 h) and how far back
	 * the task history collector looks.
	 */
	protected static final long vimTaskLifeTime = 1000 * 60 * 60 * 24; //24 hours
	protected URL vimServiceUrl;
	protected String username;
	protected String password;
	protected String tag;
	protected VimHost vimHost;
	/**
	 * A Vector, so single add, remove and contains calls are synchronized; the fire methods copy
	 * it to an array before they iterate, so handlers added or removed meanwhile do not disturb a
	 * notification run.
	 */
	protected List<IVimNotificationHandler> notificationHandlers = new Vector<IVimNotificationHandler>();
	/**
	 * Guards the creation of the stub during login and, when an invocation asks for the lock,
	 * serializes that call on the stub; other code must not hold it while waiting for the cache
	 * lock in the reverse order.
	 */
	protected final Object _vimServiceLocker = new Object();
	protected VimPortType _vimService;
	protected VimServiceInstance serviceInstance;
	protected ServiceContent serviceContent;
	protected ManagedObjectReference sessionManagerRef;
	protected UserSession userSession;
	protected String soapSessionId;
	/**
	 * Reset to "" on each login so the next update poll starts with no version; read and written
	 * by others through getUpdateVersion/setUpdateVersion.
	 */
	protected String updateVersion;
	/**
	 * Monitor shared by checkForUpdates (which waits on it), getOrCreateVimObjects (which
	 * registers filters under it) and logout (which tears down under it); a waiter only wakes
	 * early when some other holder calls notify on it.
	 */
	protected final Object _updateLocker = new Object();
	protected FiltersManager filtersManager;
	protected boolean initialPropertiesAtOnce = false;
	protected VimTaskHistoryCollector vimTaskHistoryCollector;
	protected VimPerformanceChartManager performanceChartManager;

	//Other session statistics, dumped with the call statistics
	protected Hashtable<String, Serializable> statistics = new Hashtable<String, Serializable>();
	protected CallTracer callTracer;
	/**
	 * Off by default, so markCallStart hands out the no-op watcher until beginCollection turns
	 * tracing on.
	 */
	protected boolean statisticsEnabled = false;
	/**
	 * Maps an SDK operation name to its stub Method; since put overwrites, an overloaded name
	 * would keep whichever Method getMethods lists last.
	 */
	protected static final Map<String, Method> vimPortTypeMethods;

	static {
		Method[] methods = VimPortType.class.getMethods();
		vimPortTypeMethods = new Hashtable<String, Method>();
		for (Method method : methods) {
			vimPortTypeMethods.put(method.getName(), method);
		}
	}

	protected ThreadGroup threadGroup;
	protected UpdateThread updateThread;
	protected Timer tasksCleanupTimer;
	/**
	 * Queue of reflective handler calls that NotificationThread consumes; the fire methods post
	 * here instead of calling handlers directly, so the update path does not run handler code
	 * itself.
	 */
	protected NotificationReflectorProducer notificationProducer = new NotificationReflectorProducer(1000, 1000);
	protected NotificationThread notificationThread;
	protected ReconnectionThread reconnectionThread;

	/**
	 * One manager shared by every session in the JVM; each session adds its own named cache to it
	 * in the constructor and removes it in finalize.
	 */
	static protected CacheManager cacheManager;

	static {
		try {
			//Init cache manager
			//Try to load the session cache configuration file from the classpath
			try {
				// Loads session-cache.xml from the classpath; when that constructor throws
				// CacheException the code below builds the configuration by hand instead.
				cacheManager = new CacheManager(VimSession.class.getResource("/session-cache.xml"));
			} catch (CacheException ex) {
				if (ex.getCause() instanceof FileNotFoundException)
					log.info("Unable to load session cache config file '" + ex.getCause().getMessage() + "': setting the default values programmatically");
				else
					log.info("Unable to initialize session cache from a config file : setting the default values programmatically");

				//Set default cache configuration
				CacheConfiguration defaultCacheConfig = new CacheConfiguration();
				// Default cache: up to 50000 elements in memory, eternal so entries never expire
				// by age, LRU eviction past that size and no disk overflow; an evicted wrapper is
				// simply recreated by the next getOrCreateVimObject for its id.
				defaultCacheConfig.setMaxElementsInMemory(50000);
				defaultCacheConfig.setEternal(true);
				defaultCacheConfig.setMemoryStoreEvictionPolicy("LRU");
				defaultCacheConfig.setOverflowToDisk(false);

				Configuration config = new Configuration();
				config.setDefaultCacheConfiguration(defaultCacheConfig);

				cacheManager = new CacheManager(config);
			}

			//Register the cache MBeans to JMX
			try {
				// Uses the first MBean server found; if there is none, next() throws, the catch
				// below logs at debug level, and the cache works without JMX statistics.
				MBeanServer mBeanServer = MBeanServerFactory.findMBeanServer(null).iterator().next();

				ManagementService.registerMBeans(cacheManager, mBeanServer, true, true, true, true);
			} catch (Exception ex1) {
				log.debug("LdapFactory() --> Unable to register ehcache 'statistics' MBean");
			}
		} catch (Exception ex) {
			log.error("Unable to initialize session cache", ex);
		}
	}

	//Axis : use the plugin SSL socket factory
	static {
		// Process-wide Axis setting: every secure Axis connection in the JVM, not just this
		// session, uses the plugin's SSL socket factory class.
		AxisProperties.setProperty("axis.socketSecureFactory", "com.vmware.vmo.plugin.vi4.axis.ssl.CustomSSLSocketFactory");
	}

	/**
	 * Turns an SDK type into a model class by naming convention, e.g. "HostSystem" gives
	 * com.vmware.vmo.plugin.vi4.model.VimHostSystem. A Folder is refined by asking the server for
	 * its childType list, so the folder must exist remotely. Returns null when no class matches or
	 * any lookup fails; ManagedObjectNotFound is the one exception passed up, so the caller can
	 * tell a missing object from an unknown type.
	 */
	protected Class<?> getVimClass(String vimType, ManagedObjectReference managedObjectRef) throws ManagedObjectNotFound {
		Class<?> vimClass = null;
		StringBuffer vimClassName;

		if (vimType.equals("Folder")) {
			try {
				//Use the childType to find the kind of folder
				ObjectContent[] objectsContents = VimFolder.loadContent(this, managedObjectRef, new String[]{"childType"});
				// Relies on the content for this one reference coming back first with childType as
				// its first property; any other shape throws and falls into the null-returning
				// catch.
				String[] childTypes = (String[]) objectsContents[0].getPropSet()[0].getVal();

				String sdkType = null;
				// The first recognised entry decides, in array order: childType ["Folder",
				// "VirtualMachine"] skips "Folder", matches "VirtualMachine" and yields VmFolder,
				// hence VimVmFolder. An array with only unrecognised entries leaves sdkType null.
				for (String childType : childTypes) {
					if (childType.equals("Datacenter")) {
						sdkType = "DatacenterFolder";
						break;
					} else if (childType.equals("VirtualMachine")) {
						sdkType = "VmFolder";
						break;
					} else if (childType.equals("ComputeResource")) {
						sdkType = "HostFolder";
						break;
					} else if (childType.equals("Datastore")) {
						sdkType = "DatastoreFolder";
						break;
					} else if (childType.equals("Network")) {
						sdkType = "NetworkFolder";
						break;
					}
				}

				if (sdkType == null) {
					return null;
				} else {
					vimClassName = new StringBuffer();
					vimClassName.append("com.vmware.vmo.plugin.vi4.model.");
					vimClassName.append("Vim");
					vimClassName.append(sdkType);
				}
			} catch (ManagedObjectNotFound ex) {
				throw ex;
			} catch (Exception ex) {
				return null;
			}
		} else {
			vimClassName = new StringBuffer();
			vimClassName.append("com.vmware.vmo.plugin.vi4.model.");
			vimClassName.append("Vim");
			vimClassName.append(vimType);
		}

		try {
			// A type with no matching model class, such as a new SDK type, yields null here rather
			// than an exception, and getOrCreateVimObject logs it and returns null.
			vimClass = Class.forName(vimClassName.toString());
		} catch (ClassNotFoundException ex) {
			vimClass = null;
		}

		return vimClass;
	}

	/**
	 * Turns a failed SDK call into log entries, handler messages and, for some faults, a rethrow.
	 * VimFault, NoPermission, ManagedObjectNotFound, other RuntimeFaults, InvalidProperty and
	 * AxisFaults not caused by ConnectException are rethrown. Lost-connection cases start
	 * reconnection instead. Other MethodFaults, non-Axis RemoteExceptions and anything else are
	 * only logged, so a normal return means "handled, no result" and callers return null after it.
	 */
	protected void exceptionHandler(String logPrefix, Throwable throwable, VimManagedObject vimManagedObject) throws VimFault, RuntimeFault, AxisFault {
		String message = "Unknown exception";

		if (throwable instanceof AxisFault) {
			AxisFault axisFault = (AxisFault) throwable;

			if (axisFault instanceof MethodFault) {
				MethodFault methodFault = (MethodFault) axisFault;

				String faultName = methodFault.getClass().getSimpleName();
				message = faultName;

				//Build the message from the fault details
				if (methodFault.getDynamicProperty() != null)
					message = message + " : " + methodFault.getDynamicProperty().toString();
				else
					message = message + " : " + methodFault.getFaultString();

				if (throwable instanceof VimFault) {
					VimFault vimFault = (VimFault) methodFault;

					log.warn(logPrefix + message);
					fireNotifyMessage(ErrorLevel.Warning, vimManagedObject, message);

					throw vimFault;
				} else if (throwable instanceof RuntimeFault) {
					RuntimeFault runtimeFault = (RuntimeFault) methodFault;

					if (throwable instanceof NoPermission) {
						NoPermission noPermission = (NoPermission) runtimeFault;

						if (noPermission.getPrivilegeId() != null) {
							message = message + ", privilege id '" + noPermission.getPrivilegeId() + "'";
						}

						log.warn(logPrefix + message);
						fireNotifyMessage(ErrorLevel.Warning, vimManagedObject, message);

						//No permission on the property collector or on the root folder ?!
						//This is handled as a lost connection
						if (vimManagedObject instanceof VimPropertyCollector ||
								vimManagedObject instanceof VimFolder && vimManagedObject == getRootFolder()) {
							connectionError(message);
						} else {
							throw noPermission;
						}
					} else if (throwable instanceof ManagedObjectNotFound) {
						ManagedObjectNotFound managedObjectNotFound = (ManagedObjectNotFound) runtimeFault;
						ManagedObjectReference invalidManagedObjectRef = managedObjectNotFound.getObj();

						String objectTag = invalidManagedObjectRef.getType() + "<" + invalidManagedObjectRef.get_value() + ">";
						log.info(logPrefix + message + " : '" + objectTag + "'");

						//The SDK cannot find the managed object, try to remove it from our cache
						VimManagedObject objectToRemove = (VimManagedObject) getRegisteredObjectWithId(invalidManagedObjectRef.get_value());
						if (objectToRemove != null) {
							try {
								log.debug(logPrefix + message + " : Trying to unregister the missing object '" + objectTag + "'");
								objectToRemove.unregister();
							} catch (NotRegisteredException nre) {
								log.error(logPrefix + message + " : Unable to unregister the missing object (NotRegisteredException) '" + objectTag + "'");
							}
						} else {
							log.debug(logPrefix + message + " : Unable to find the missing object in cache '" + objectTag + "', nothing done");
						}

						throw managedObjectNotFound;
					} else {
						log.warn(logPrefix + message);
						fireNotifyMessage(ErrorLevel.Warning, vimManagedObject, message);

						// A generic runtime fault may come from load or session trouble, so the
						// call statistics are logged, without clearing them, to help diagnose it.
						if (log.isDebugEnabled()) {
							dumpStatistics(false);
						}

						throw runtimeFault;
					}
				} else if (throwable instanceof InvalidCollectorVersion) {
					log.warn(logPrefix + message);
					fireNotifyMessage(ErrorLevel.Warning, vimManagedObject, message);

					// The property collector no longer accepts the current update version, so the
					// whole session is rebuilt through reconnection rather than failing one call.
					connectionError(message);
				} else if (throwable instanceof InvalidProperty) {
					InvalidProperty invalidProperty = (InvalidProperty) throwable;

					message = message + " '" + invalidProperty.getName() + "'";

					log.warn(logPrefix + message);
					fireNotifyMessage(ErrorLevel.Warning, vimManagedObject, message);

					throw methodFault;
				} else {
					// Any other MethodFault subtype is only logged: no handler message and no
					// rethrow, so the calling method goes on and usually returns null.
					log.error(logPrefix + message);
				}
			} else {
				message = axisFault.getClass().getSimpleName() + " : " + axisFault.getMessage();

				// detail is the AxisFault's wrapped cause; a ConnectException there means the
				// endpoint could not be reached at all, which triggers reconnection rather than an
				// error for the caller.
				if (axisFault.detail instanceof ConnectException) {
					//Probably the server have been shut down or there's a network error
					log.warn(logPrefix + message);
					fireNotifyMessage(ErrorLevel.Warning, vimManagedObject, message);

					connectionError(message);
				} else {
					log.error(logPrefix + message);
					fireNotifyMessage(ErrorLevel.Error, vimManagedObject, message);

					throw axisFault;
				}
			}
		} else if (throwable instanceof RemoteException) {
			// Non-Axis remote errors are reported to handlers as errors but not rethrown.
			RemoteException remoteException = (RemoteException) throwable;
			message = remoteException.getClass().getSimpleName() + " : " + remoteException.getMessage();

			log.error(logPrefix + message);
			fireNotifyMessage(ErrorLevel.Error, vimManagedObject, message);
		} else {
			log.error(logPrefix + "Unknown exception", throwable);
		}
	}

	/**
	 * Starts at most one reconnection thread at a time: while one is alive, further calls do
	 * nothing, not even count. The counter starts from a missing key: the first time, get returns
	 * null, unboxing it throws, the catch gives 0, and 1 is stored; the next loss stores 2.
	 */
	protected void connectionError(String errorMessage) {
		if (reconnectionThread == null || reconnectionThread.isAlive() == false) {
			int nbDisconnection;
			try {
				nbDisconnection = (Integer) statistics.get("nbDisconnection");
			} catch (Exception ex) {
				nbDisconnection = 0;
			}
			nbDisconnection++;
			statistics.put("nbDisconnection", nbDisconnection);

			if (log.isDebugEnabled()) {
				dumpStatistics(false);
			}

			log.warn("connectionError() [" + this + "] --> Connection lost, try to reconnect..., error : '" + errorMessage + "'");

			reconnectionThread = new ReconnectionThread(this, threadGroup, "VimSession [" + this + "] - ReconnectionThread");
			// Priority 4 is just below Thread.NORM_PRIORITY (5), like the other session threads,
			// so background work yields to request threads.
			reconnectionThread.setPriority(4);
			reconnectionThread.start();
		}
	}

	/**
	 * Inventory types that fetchVimObjectForId resolves by walking the whole tree from the root
	 * folder with the full traversal spec.
	 */
	static protected final String[] fullTraversalSelectionSpecTypes = new String[]{
			"Folder", "Datacenter", "ComputeResource", "ClusterComputeResource",
			"HostSystem", "Datastore", "ResourcePool", "VirtualMachine", "Network"};
	/**
	 * Built lazily by getFullTraversalSelectionSpec and shared by all sessions, since the spec
	 * depends on no session state.
	 */
	static protected SelectionSpec[] fullTraversalSelectionSpec;

	public VimSession(URL vimServiceUrl, String username, String password, boolean initialPropertiesAtOnce, String tag) {
		this.vimServiceUrl = vimServiceUrl;
		this.username = username;
		this.password = password;
		this.initialPropertiesAtOnce = initialPropertiesAtOnce;
		this.tag = tag;

		//Build a cache name (no weird characters)
		String cacheName = toString().replaceAll("/|\\\\|:|@|#", "_");
		cacheManager.addCache(cacheName);
		cache = cacheManager.getCache(cacheName);

		// Integer.getInteger reads a system property; since waitUpdatesTimeout is static, the
		// value set here affects every existing session as well.
		Integer timeout = Integer.getInteger("com.vmware.vmo.plugin.vi4.waitUpdatesTimeout");
		if (timeout != null) {
			waitUpdatesTimeout = timeout.intValue();
		}

		callTracer = new CallTracer(toString());

		// Registers this session with the shared collector center so the statistics calls below
		// (beginCollection, endCollection, getCollectedItems, dumpToLogger) can be driven from
		// outside.
		CallCollectorCenter.getSharedCenter().registerCallCollector(this);
	}

	protected void finalize() throws Throwable {
		// Drops this session's named cache from the shared manager when the session object is
		// garbage-collected, so cache names of dead sessions do not pile up.
		cacheManager.removeCache(cache.getName());

		super.finalize();
	}

	public VimHost getVimHost() {
		return vimHost;
	}

	public void setVimHost(VimHost vimHost) {
		this.vimHost = vimHost;
	}

	/**
	 * The first object registered under an id wins; registering a second object with the same id
	 * is silently ignored and does not replace the first.
	 */
	public void registerObject(IModelObject modelObject) {
		synchronized (cache) {
			Element element = cache.get(modelObject.getId());
			if (element == null) {
				element = new Element(modelObject.getId(), modelObject);
				cache.put(element);
			}
		}
	}

	public boolean hasRegisteredObjectWithId(String id) {
		synchronized (cache) {
			return cache.isKeyInCache(id);
		}
	}

	/**
	 * Returns null both for an unknown id and after the cache has been flushed.
	 */
	public IModelObject getRegisteredObjectWithId(String id) {
		synchronized (cache) {
			Element element = cache.get(id);
			if (element != null)
				return (IModelObject) element.getValue();
			else
				return null;
		}
	}

	/**
	 * Tasks stay in the cache so they can still be looked up after completion; content objects are
	 * flagged ghost so holders of stale references can see they are gone. The deleted notification
	 * is fired after the cache lock is released, so handler queuing never runs under it.
	 */
	public void unregisterObject(IModelObject modelObject) {
		synchronized (cache) {
			//Tasks stay in the cache until the cleanup timer purges them
			if (modelObject instanceof VimTask == false) {
				cache.remove(modelObject.getId());
			}
			if (modelObject instanceof VimContentManagedObject) {
				((VimContentManagedObject) modelObject).setGhost(true);
			}
		}

		fireVimObjectDidDeleted((VimManagedObject) modelObject);
	}

	/**
	 * Flags every cached content object as ghost before the flush, since outside code may still
	 * hold those wrappers.
	 */
	public void unregisterAll() {
		synchronized (cache) {
			Iterator<String> iterator = cache.getKeys().iterator();
			while (iterator.hasNext()) {
				IModelObject modelObject = (IModelObject) cache.get(iterator.next()).getValue();
				if (modelObject instanceof VimContentManagedObject) {
					((VimContentManagedObject) modelObject).setGhost(true);
				}
			}

			cache.flush();
		}

		// A null object passes the SdkFinder filter in the fire methods, so every handler receives
		// one invalidate notification meaning "everything".
		fireVimObjectDidInvalidate(null);
	}

	/**
	 * Created in the constructor; every read or write of it in this class synchronizes on the
	 * cache object itself, which getOrCreateVimObject holds across creation to prevent duplicate
	 * wrappers.
	 */
	protected Cache cache;

	//Remove the ghost VimTasks that are older than 24 hours
	protected void scheduleVimTasksCleanup() {
		// Created once per session by _login; logout cancels it and clears the field so a later
		// login schedules a new one.
		tasksCleanupTimer = new Timer("[" + this + "] VimTasks cleanup deamon");

		final TimerTask task = new TimerTask() {
			public void run() {
				// A task is old enough when its creation date is at or before now minus 86,400,000
				// ms, i.e. created at least 24 h earlier.
				Long purgeDate = System.currentTimeMillis() - vimTaskLifeTime;
				synchronized (cache) {
					// Keys are collected first and removed after the loop, so the cache is not
					// changed while its key list is being walked.
					List<String> keysToRemove = new Vector<String>();

					Iterator<String> iterator = cache.getKeys().iterator();
					while (iterator.hasNext()) {
						IModelObject modelObject = (IModelObject) cache.get(iterator.next()).getValue();
						if (modelObject instanceof VimTask) {
							VimTask vimTask = (VimTask) modelObject;
							if (vimTask.isGhost() && vimTask.getCreationDate() <= purgeDate) {
								log.info("VimTasksCleanup() --> Removing task'" + vimTask + "'");
								keysToRemove.add(vimTask.getId());
							}
						}
					}

					for (String key : keysToRemove) {
						cache.remove(key);
					}
				}
			}
		};

		// First run 24 h after login, then every 12 h, so a ghost task can stay cached up to about
		// 12 h past its 24 h age before a run removes it.
		tasksCleanupTimer.scheduleAtFixedRate(task, vimTaskLifeTime, vimTaskLifeTime / 2);
	}

	/**
	 * Builds a bare reference from type and id and defers to the reference-based overload.
	 */
	public VimManagedObject getOrCreateVimObject(String vimType, String id, Properties parameters, boolean checkIfExists) {
		ManagedObjectReference managedObjectRef = new ManagedObjectReference();
		managedObjectRef.setType(vimType);
		managedObjectRef.set_value(id);

		return getOrCreateVimObject(vimType, managedObjectRef, parameters, checkIfExists);
	}

	/**
	 * Holding the cache lock for the whole lookup-create-register sequence keeps two threads from
	 * building two wrappers for the same id. Returns the cached object when present; otherwise
	 * resolves the class, builds it by reflection, optionally checks it exists on the server, and
	 * registers it. Every failure is logged and returns null, never an exception.
	 */
	public VimManagedObject getOrCreateVimObject(String vimType, ManagedObjectReference managedObjectRef, Properties parameters, boolean checkIfExists) {
		synchronized (cache) {
			VimManagedObject vimManagedObject;
			Class vimClass = null;

			String id = managedObjectRef.get_value();

			if (hasRegisteredObjectWithId(id))
				return (VimManagedObject) getRegisteredObjectWithId(id);

			try {
				vimClass = getVimClass(vimType, managedObjectRef);
				if (vimClass == null) {
					log.error("getOrCreateVimObject() --> Unable to get Vim class for '" + vimType + "'");
					return null;
				}
			} catch (ManagedObjectNotFound mofe) {
				log.info("getOrCreateVimObject() --> The ManagedObjectRef '" + mofe.getObj().get_value() + "' of type '" + vimType + "' no longer exists or has never existed");
				return null;
			}

			try {
				// Every model class must declare a public constructor taking (IVimObjectFactory,
				// ManagedObjectReference, String); one without it fails here and the catch returns
				// null.
				Constructor constructor = vimClass.getConstructor(new Class[]{IVimObjectFactory.class, ManagedObjectReference.class, String.class});

				// Needs setVimHost to have been called: with no host, getId throws, the catch
				// below logs it and null is returned.
				String externalId = VimExternalId.encodeExternalId(getVimHost().getId(), managedObjectRef.get_value(), parameters);
				vimManagedObject = (VimManagedObject) constructor.newInstance(new Object[]{this, managedObjectRef, externalId});

				/**
				 * Check if the VimObject still exists on the server
				 */
				if (checkIfExists) {
					if (vimManagedObject instanceof VimContentManagedObject) {
						try {
							((VimContentManagedObject) vimManagedObject).loadContent(new String[0]);
						} catch (ObjectNotFoundException onfe) {
							log.info("getOrCreateVimObject() --> The ManagedObject '" + onfe.getExternalId() + "' of type '" + vimType + "' no longer exists or has never existed");
							return null;
						}
					} else {
						// Objects that are not content objects cannot be checked this way and are
						// still created and registered.
						log.warn("getOrCreateVimObject() --> Could only check a VimContentManagedObject");
					}
				}
			} catch (Exception ex) {
				log.error("getOrCreateVimObject() --> Cannot create " + vimClass.getName() + " <" + managedObjectRef.get_value() + ">", ex);
				return null;
			}

			try {
				// register receives this session as factory; if the id is somehow already
				// registered, the error is logged and the new instance is still returned to the
				// caller.
				vimManagedObject.register(this);
			} catch (AlreadyRegisteredException are) {
				log.error("getOrCreateVimObject() --> Object already registered", are);
			}

			log.debug(" " + this + " : " + vimManagedObject + " allocated");
			return vimManagedObject;
		}
	}

	/**
	 * Creates wrappers for the references whose type is in types (all of them when types is null),
	 * then groups references by type to register their initial properties in one filter call per
	 * type. E.g. [vm-1 VirtualMachine, host-2 HostSystem, vm-3 VirtualMachine] gives two groups
	 * and two registerProperties calls. A failed creation adds a null entry to the result; null
	 * input returns null.
	 */
	public List<VimManagedObject> getOrCreateVimObjects(List<ManagedObjectReference> managedObjectRefs, String[] types, String[] additionalFilters) {
		if (managedObjectRefs != null) {
			Vector<VimManagedObject> vimManagedObjects = new Vector<VimManagedObject>(managedObjectRefs.size());
			Hashtable<String, List<ManagedObjectReference>> managedObjectRefsPerTypes = new Hashtable<String, List<ManagedObjectReference>>();

			for (int i = 0; i < managedObjectRefs.size(); i++) {
				ManagedObjectReference managedObjectRef = managedObjectRefs.get(i);
				String type = managedObjectRef.getType();
				if (types == null || ArrayUtil.contains(types, type)) {
					vimManagedObjects.add(getOrCreateVimObject(type, managedObjectRef, null, false));

					//Add the reference to the list in order to fetch related properties
					List<ManagedObjectReference> managedObjectRefsPerType = managedObjectRefsPerTypes.get(type);
					if (managedObjectRefsPerType == null) {
						managedObjectRefsPerType = new Vector<ManagedObjectReference>();
						managedObjectRefsPerTypes.put(type, managedObjectRefsPerType);
					}
					managedObjectRefsPerType.add(managedObjectRef);
				}
			}

			//Pre-fetch all the properties for all types
			for (String type : managedObjectRefsPerTypes.keySet()) {
				List<ManagedObjectReference> managedObjectRefsPerType = managedObjectRefsPerTypes.get(type);
				if (managedObjectRefsPerType != null) {
					try {
						// Filters are registered under the update locker; checkForUpdates then
						// waits on that same monitor, and wait releases it fully even though it is
						// held here, so the update side can proceed and notify.
						synchronized (getUpdateLocker()) {
							// Properties are looked up under "Vim" + type, e.g.
							// "VimVirtualMachine"; the caller's additional filters are appended to
							// that list before registering.
							List<String> initialProperties = InitialPropertiesFactory.getSharedInstance().getInitialProperties("Vim" + type);
							//Add the specified additional filters
							if (additionalFilters != null) {
								for (String additionalFilter : additionalFilters) {
									initialProperties.add(additionalFilter);
								}
							}

							boolean needUpdate = getFiltersManager().registerProperties(managedObjectRefsPerType, initialProperties);
							if (needUpdate) {
								// Waits, up to waitUpdatesTimeout, for the update thread to
								// deliver the newly registered properties so the returned objects
								// are populated; a timeout returns without error.
								checkForUpdates();
							}
						}
					} catch (Exception ex) {
						// A prefetch failure for one type is logged and the other types are still
						// prefetched; the wrappers are still returned, just possibly without
						// preloaded properties.
						log.error("getOrCreateVimObjects() --> Unable to pre-fetch filters for type '" + type + "'", ex);
					}
				}
			}

			return vimManagedObjects;
		} else {
			return null;
		}
	}

	/**
	 * Converts a ManagedObjectReference (or an array of them) into
	 * VimManagedObjects; any other object is returned unchanged.
	 *
	 * @param object
	 * @return
	 */
	public Object convertToManagedObject(Object object) {
		if (object instanceof ManagedObjectReference) {
			ManagedObjectReference managedObjectRef = (ManagedObjectReference) object;
			return getOrCreateVimObject(managedObjectRef.getType(), managedObjectRef, null, false);
		} else if (object instanceof ManagedObjectReference[]) {
			List<ManagedObjectReference> managedObjectRefs = Arrays.asList((ManagedObjectReference[]) object);

			// An empty array gives an empty list without touching the cache or the filters.
			if (managedObjectRefs.size() > 0) {
				return getOrCreateVimObjects(managedObjectRefs, null, null);
			} else {
				return new Vector<VimManagedObject>();
			}
		} else {
			return object;
		}
	}

	/**
	 * Logs in lazily on first access; an invalid login is only logged, and login itself swallows
	 * other failures, so the result can be null and callers must check.
	 */
	public VimServiceInstance getServiceInstance() {
		synchronized (_vimServiceLocker) {
			if (serviceInstance == null) {
				try {
					login();
				} catch (InvalidLogin il) {
					log.error("getServiceInstance() [" + this + "] --> Invalid login", il);
				}
			}
		}

		return serviceInstance;
	}

	/**
	 * Like getServiceInstance, but an invalid login becomes a checked Exception; the manager
	 * getters below catch it and return null.
	 */
	protected ServiceContent getServiceContent() throws Exception {
		synchronized (_vimServiceLocker) {
			if (serviceContent == null) {
				try {
					login();
				} catch (InvalidLogin il) {
					throw new Exception("getServiceContent() [" + this + "] --> Invalid login", il);
				}
			}
		}

		return serviceContent;
	}

	public UserSession getUserSession() {
		return userSession;
	}

	public String getSoapSessionId() {
		return soapSessionId;
	}

	public void setSoapSessionId(String soapSessionId) {
		this.soapSessionId = soapSessionId;
	}

	/**
	 * Rebuilds the connection from scratch: drop cached helpers, build a locator, put this session
	 * into the Axis "header" handler so references inside data objects can be converted, open the
	 * port, then fetch the service content and log in. Threads and the cleanup timer are started
	 * only once; on a later login the update thread is kept and all filters and cached objects are
	 * cleared so they rebuild against the new connection.
	 */
	public void _login() throws RemoteException, ServiceException, InvalidLogin, VimFault, RuntimeFault {
		log.debug("_login() [" + this + "] --> Trying to login...");

		invalidate();

		synchronized (_vimServiceLocker) {
			VimServiceLocator serviceLocator = new VimServiceLocator();

			//Add the ManagedObjectRef proxy
			try {
				EngineConfiguration axisConfig = serviceLocator.getEngine().getConfig();
				Handler headerHandler = axisConfig.getHandler(new QName("header"));
				// If the header handler is missing or refuses the option, login still succeeds;
				// only automatic conversion of references inside data objects is lost.
				headerHandler.setOption("vimSession", this);
			} catch (Exception ex) {
				log.warn("_login() --> Unable to configure the Axis HeaderHandler, you will unable to use auto conversion of ManagedObjectRefs in DataObjects");
			}

			// Makes Axis keep the HTTP session cookie, so the login below also authenticates every
			// later call on this stub.
			serviceLocator.setMaintainSession(true);
			_vimService = serviceLocator.getVimPort(vimServiceUrl);

			// Optional socket read timeout, in milliseconds, from a system property; absent or
			// empty leaves the Axis default, and a value that is not a number is logged and
			// ignored.
			String socketReadTimeout = System.getProperty("com.vmware.vmo.plugin.vi4.socketReadTimeout");
			if (socketReadTimeout != null && !socketReadTimeout.equals("")) {
				//Set the socket read timeout
				try {
					int timeout = Integer.parseInt(socketReadTimeout);
					((Stub) _vimService).setTimeout(timeout);
				} catch (NumberFormatException nfe) {
					log.warn("Unable to convert 'com.vmware.vmo.plugin.vi4.socketReadTimeout' to an integer", nfe);
				} catch (Exception ex) {
					log.warn("Unable to set socket read timeout", ex);
				}

				// Logs the timeout in effect even when parsing failed, so the log shows the value
				// actually used.
				log.info("Socket read timeout = " + ((Stub) _vimService).getTimeout());
			}

			//Retrieve the ServiceInstance and the ServiceContent
			ManagedObjectReference serviceInstanceRef = new ManagedObjectReference();
			serviceInstanceRef.setType("ServiceInstance");
			serviceInstanceRef.set_value("ServiceInstance");
			// The ServiceInstance reference has the well-known type and value "ServiceInstance" on
			// every endpoint; going through the factory means it is cached like any other object.
			serviceInstance = (VimServiceInstance) getOrCreateVimObject("ServiceInstance", serviceInstanceRef, null, false);
			serviceContent = serviceInstance.retrieveServiceContent();

			sessionManagerRef = serviceContent.getSessionManager();
			// Logs in through the session manager named in the service content, with a null locale
			// so the server default applies.
			userSession = _vimService.login(sessionManagerRef, username, password, null);
		}

		if (threadGroup == null)
			threadGroup = new ThreadGroup("VimSession [" + this + "]");

		if (notificationThread == null) {
			notificationThread = new NotificationThread(notificationProducer, threadGroup, "VimSession [" + this + "] - NotificationThread");
			notificationThread.setPriority(4);
			notificationThread.start();
		}

		// An empty version makes the next update poll return the full current state of all filters
		// instead of only changes.
		updateVersion = "";
		if (updateThread == null) {
			updateThread = new UpdateThread(this, threadGroup, "VimSession [" + this + "] - UpdateThread");
			updateThread.setPriority(4);
			updateThread.start();
		} else {
			// On a re-login the old filters and cached objects belong to the old server session,
			// so they are dropped and rebuilt rather than reused.
			getFiltersManager().clearAllFilters();
			unregisterAll();
		}

		if (tasksCleanupTimer == null)
			scheduleVimTasksCleanup();

		log.info("_login() [" + this + "] --> Login successful");
	}

	/**
	 * Only InvalidLogin reaches the caller. Every other failure goes through exceptionHandler;
	 * VimFault and RuntimeFault are AxisFaults here, so whatever it rethrows is swallowed too. A
	 * normal return therefore does not mean the session is connected.
	 */
	public void login() throws InvalidLogin {
		try {
			_login();
		} catch (InvalidLogin il) {
			log.warn("login() [" + this + "] --> Invalid login", il);
			fireNotifyMessage(ErrorLevel.Warning, null, "Invalid login");

			throw il;
		} catch (Exception ex) {
			try {
				exceptionHandler("login() [" + this + "] --> ", ex, null);
			} catch (AxisFault af) {
			}
		}
	}


	/**
	 * Package-private hook that takes the same path as a real connection loss, starting a
	 * reconnection thread.
	 */
	void simulateDisconnection() {
		connectionError("Test disconection");
	}

	/**
	 * These helpers are tied to one server session; clearing them makes the getters rebuild them
	 * against the current connection.
	 */
	private void invalidate() {
		vimTaskHistoryCollector = null;
		performanceChartManager = null;
	}

	/**
	 * Dumps and clears statistics, then, under the update locker, stops every session thread and
	 * the cleanup timer before the SDK logout. The finally block clears filters and cached
	 * objects, disposes of the thread group and nulls the connection state, even when the SDK
	 * logout fails.
	 */
	public void logout() {
		/**
		 * Dump statistics when logging out
		 */
		dumpStatistics(true);

		synchronized (getUpdateLocker()) {
			try {
				if (reconnectionThread != null) {
					reconnectionThread.interrupt();
					reconnectionThread = null;
				}

				if (notificationThread != null) {
					notificationThread.interrupt();
					notificationThread = null;
				}

				if (updateThread != null) {
					updateThread.interrupt();
					updateThread = null;
				}

				if (tasksCleanupTimer != null) {
					tasksCleanupTimer.cancel();
					tasksCleanupTimer = null;
				}

				if (_vimService != null) {
					synchronized (_vimServiceLocker) {
						_vimService.logout(sessionManagerRef);
					}
				}
			} catch (Exception ex) {
				log.error("logout() [" + this + "] --> ", ex);
			} finally {
				getFiltersManager().clearAllFilters();
				unregisterAll();

				//Try to destroy the thread group
				if (threadGroup != null) {
					// ThreadGroup.destroy throws while threads remain in the group, so this
					// retries every second. The new thread joins the caller's group, so logout
					// must be called from a thread outside this session's group.
					// A login after this one gets a new group: the old one may be destroyed at any time
					final ThreadGroup oldThreadGroup = threadGroup;
					threadGroup = null;
					Thread killingThread = new Thread("VimSession [" + VimSession.this + "] - KillingThread") {
						public void run() {
							while (oldThreadGroup.isDestroyed() == false) {
								try {
									oldThreadGroup.destroy();
								} catch (Exception ex) {
								}

								try {
									Thread.sleep(1000);
								} catch (InterruptedException ie) {
									break;
								}
							}
						}
					};

					killingThread.start();
				}

				//Release all resources
				invalidate();

				// With the stub gone, the next SDK invocation starts a fresh login through
				// _invokeWebServiceOperation.
				_vimService = null;
				serviceInstance = null;
				serviceContent = null;
				sessionManagerRef = null;
				userSession = null;
			}
		}
	}

	/**
	 * Probes the connection with a cheap currentTime call. NoPermission is passed on because it
	 * means connected but not allowed; any other error, including no service instance yet, returns
	 * false.
	 */
	public boolean isConnected() throws NoPermission {
		try {
			serviceInstance.currentTime();
			return true;
		} catch (NoPermission np) {
			throw np;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Wakes the update thread, then blocks up to waitUpdatesTimeout ms (20000 by default) on the
	 * update locker. It returns the same way whether it was notified or timed out, and needs a
	 * prior login, since it synchronizes on the update thread.
	 */
	public void checkForUpdates() throws InterruptedException {
		final String methodName = "VimSession - checkForUpdates";

		CallTracer.CallWatcher callWatcher = markCallStart(methodName);

		// notify may only be called while holding the thread's monitor, hence this block.
		synchronized (updateThread) {
			updateThread.notify();
		}

		synchronized (getUpdateLocker()) {
			getUpdateLocker().wait(waitUpdatesTimeout);
		}

		callWatcher.end();
	}

	/**
	 * Applies one update set from the property collector to the cached wrappers. For each object
	 * update, a leave unregisters the object, and an enter or modify sends a will-change
	 * notification, applies the change, and sends the updated notification. Objects not in the
	 * cache are logged and skipped. A failure in one update is logged and the rest continue.
	 * Objects in each filter's missing set are then unregistered.
	 */
	public void processUpdateSet(UpdateSet updateSet) {
		if (updateSet != null && updateSet.getFilterSet() != null) {
			for (PropertyFilterUpdate filterUpdate : updateSet.getFilterSet()) {
				if (filterUpdate != null && filterUpdate.getObjectSet() != null) {
					for (ObjectUpdate objectUpdate : filterUpdate.getObjectSet()) {
						try {
							// Objects are looked up by reference value only; a cached object that
							// is not a content object fails this cast and is skipped by the catch
							// below.
							VimContentManagedObject vimContent = (VimContentManagedObject) getRegisteredObjectWithId(objectUpdate.getObj().get_value());

							if (vimContent != null) {
								if (objectUpdate.getKind() == ObjectUpdateKind.leave) {
									vimContent.unregister();
								} else if (objectUpdate.getKind() == ObjectUpdateKind.enter || objectUpdate.getKind() == ObjectUpdateKind.modify) {
									/**
									 * Propagate the notification in 2 times :
									 * 1/ before the VimObject processes its changes
									 * fireVimObjectWillChange()
									 * 2/ after the VimManagedObject has been updated
									 * fireVimObjectDidUpdated(vimContent)
									 */
									fireVimObjectWillChange(vimContent, objectUpdate);

									// When processObjectUpdate returns true, handlers also get an
									// invalidate notification after the updated one.
									if (vimContent.processObjectUpdate(objectUpdate)) {
										fireVimObjectDidUpdated(vimContent);
										fireVimObjectDidInvalidate(vimContent);
									} else {
										fireVimObjectDidUpdated(vimContent);
									}
								}
							} else {
								log.warn("processUpdateSet() --> Unable to find '" + objectUpdate.getObj().get_value() + "' in cache");
							}
						} catch (Exception ex) {
							log.warn("processUpdateSet() --> Error occured in one update... ignore and continue with others updates", ex);
						}
					}
				}

				/**
				 * Test the object that are in missingSet
				 */
				if (filterUpdate != null && filterUpdate.getMissingSet() != null) {
					for (MissingObject missingObject : filterUpdate.getMissingSet()) {
						String reason = "Unknown";

						// The reason comes from the localized message when it is not empty,
						// otherwise from the fault's toString, and stays "Unknown" when there is
						// no fault.
						LocalizedMethodFault fault = missingObject.getFault();
						if (fault != null) {
							if (fault.getLocalizedMessage() != null && !fault.getLocalizedMessage().equals("")) {
								reason = fault.getLocalizedMessage();
							} else {
								reason = fault.toString();
							}
						}

						log.warn("processUpdateSet() --> Missing object '" + missingObject.getObj().get_value() + "', reason '" + reason + "'");

						VimManagedObject objectToRemove = (VimManagedObject) getRegisteredObjectWithId(missingObject.getObj().get_value());
						if (objectToRemove != null) {
							try {
								log.debug("processUpdateSet() --> Remove object '" + missingObject.getObj().get_value() + "' from the cache");
								objectToRemove.unregister();
							} catch (NotRegisteredException nre) {
								log.error("processUpdateSet() --> Unable to remove the missing object '" + missingObject.getObj().get_value() + "'");
							}
						} else {
							log.debug("processUpdateSet() --> Unable to find the missing object in cache '" + missingObject.getObj().get_value() + "'");
						}
					}
				}
			}
		}
	}

	/**
	 * Builds, once, the selection graph that walks the whole inventory from the root folder:
	 * folders to their children, datacenters to their four folders and to their datastores and
	 * networks, compute resources to hosts and root resource pools, resource pools to child pools
	 * and VMs. Name-only SelectionSpecs refer back to TraversalSpecs by name, which is what makes
	 * the walk recursive.
	 */
	static protected SelectionSpec[] getFullTraversalSelectionSpec() {
		if (fullTraversalSelectionSpec == null) {
			TraversalSpec datacenter2HostFolder = new TraversalSpec();
			datacenter2HostFolder.setName("datacenter2HostFolder");
			datacenter2HostFolder.setType("Datacenter");
			datacenter2HostFolder.setPath("hostFolder");
			datacenter2HostFolder.setSkip(false);

			SelectionSpec selectionSpec1 = new SelectionSpec();
			// A SelectionSpec with only a name is a back-reference; "visitFolders" resolves to the
			// root TraversalSpec named at the end, so each datacenter folder is walked like any
			// other folder.
			selectionSpec1.setName("visitFolders");

			datacenter2HostFolder.setSelectSet(new SelectionSpec[]{selectionSpec1});

			TraversalSpec datacenter2VmFolder = new TraversalSpec();
			datacenter2VmFolder.setName("datacenter2VmFolder");
			datacenter2VmFolder.setType("Datacenter");
			datacenter2VmFolder.setPath("vmFolder");
			datacenter2VmFolder.setSkip(false);

			selectionSpec1 = new SelectionSpec();
			selectionSpec1.setName("visitFolders");

			datacenter2VmFolder.setSelectSet(new SelectionSpec[]{selectionSpec1});

			TraversalSpec datacenter2DatastoreFolder = new TraversalSpec();
			datacenter2DatastoreFolder.setName("datacenter2DatastoreFolder");
			datacenter2DatastoreFolder.setType("Datacenter");
			datacenter2DatastoreFolder.setPath("datastoreFolder");
			datacenter2DatastoreFolder.setSkip(false);

			selectionSpec1 = new SelectionSpec();
			selectionSpec1.setName("visitFolders");

			datacenter2DatastoreFolder.setSelectSet(new SelectionSpec[]{selectionSpec1});

			TraversalSpec datacenter2NetworkFolder = new TraversalSpec();
			datacenter2NetworkFolder.setName("datacenter2NetworkFolder");
			datacenter2NetworkFolder.setType("Datacenter");
			datacenter2NetworkFolder.setPath("networkFolder");
			datacenter2NetworkFolder.setSkip(false);

			selectionSpec1 = new SelectionSpec();
			selectionSpec1.setName("visitFolders");

			datacenter2NetworkFolder.setSelectSet(new SelectionSpec[]{selectionSpec1});

			TraversalSpec datacenter2Datastore = new TraversalSpec();
			datacenter2Datastore.setName("datacenter2Datastore");
			datacenter2Datastore.setType("Datacenter");
			datacenter2Datastore.setPath("datastore");
			datacenter2Datastore.setSkip(false);

			TraversalSpec datacenter2Network = new TraversalSpec();
			datacenter2Network.setName("datacenter2Network");
			datacenter2Network.setType("Datacenter");
			datacenter2Network.setPath("network");
			datacenter2Network.setSkip(false);

			TraversalSpec computeResource2HostSystem = new TraversalSpec();
			computeResource2HostSystem.setName("computeResource2HostSystem");
			computeResource2HostSystem.setType("ComputeResource");
			computeResource2HostSystem.setPath("host");
			computeResource2HostSystem.setSkip(false);

			TraversalSpec computeResource2ResourcePool = new TraversalSpec();
			computeResource2ResourcePool.setName("computeResource2ResourcePool");
			computeResource2ResourcePool.setType("ComputeResource");
			computeResource2ResourcePool.setPath("resourcePool");
			computeResource2ResourcePool.setSkip(false);

			selectionSpec1 = new SelectionSpec();
			// Points to the resourcePool2ResourcePool spec, so nested resource pools at any depth
			// are reached from the cluster's or host's root pool.
			selectionSpec1.setName("resourcePool2ResourcePool");

			computeResource2ResourcePool.setSelectSet(new SelectionSpec[]{selectionSpec1});

			TraversalSpec resourcePool2ResourcePool = new TraversalSpec();
			resourcePool2ResourcePool.setName("resourcePool2ResourcePool");
			resourcePool2ResourcePool.setType("ResourcePool");
			resourcePool2ResourcePool.setPath("resourcePool");
			resourcePool2ResourcePool.setSkip(false);

			selectionSpec1 = new SelectionSpec();
			selectionSpec1.setName("resourcePool2ResourcePool");

			SelectionSpec selectionSpec2 = new SelectionSpec();
			selectionSpec2.setName("resourcePool2VirtualMachine");

			// Listing itself in its own select set lets the walk recurse down the pool tree, and
			// the second entry collects each pool's VMs.
			resourcePool2ResourcePool.setSelectSet(new SelectionSpec[]{selectionSpec1, selectionSpec2});

			TraversalSpec resourcePool2VirtualMachine = new TraversalSpec();
			resourcePool2VirtualMachine.setName("resourcePool2VirtualMachine");
			resourcePool2VirtualMachine.setType("ResourcePool");
			resourcePool2VirtualMachine.setPath("vm");
			resourcePool2VirtualMachine.setSkip(false);

			TraversalSpec traversalSpec = new TraversalSpec();
			traversalSpec.setType("Folder");
			traversalSpec.setPath("childEntity");
			traversalSpec.setSkip(false);

			selectionSpec1 = new SelectionSpec();
			selectionSpec1.setName("visitFolders");

			// The root's select set must list every named TraversalSpec, since the name-only
			// references elsewhere resolve to specs listed here.
			traversalSpec.setSelectSet(new SelectionSpec[]{
					selectionSpec1,

					datacenter2HostFolder,
					datacenter2VmFolder,
					datacenter2DatastoreFolder,
					datacenter2NetworkFolder,
					datacenter2Datastore,
					datacenter2Network,

					computeResource2HostSystem,
					computeResource2ResourcePool,
					resourcePool2ResourcePool,
					resourcePool2VirtualMachine
			});
			// This name is the target of every "visitFolders" back-reference above.
			traversalSpec.setName("visitFolders");

			fullTraversalSelectionSpec = new SelectionSpec[]{traversalSpec};
		}

		return fullTraversalSelectionSpec;
	}

	/**
	 * Lists every reference of the given type reachable from the root folder, or of any
	 * ManagedEntity when type is null. Failures are logged through exceptionHandler and return
	 * null.
	 */
	protected List<ManagedObjectReference> fetchVimReferencesForType(String type) {
		try {
			PropertySpec[] propertySpecs = new PropertySpec[1];
			propertySpecs[0] = new PropertySpec();
			if (type != null) {
				propertySpecs[0].setType(type);
			} else {
				propertySpecs[0].setType("ManagedEntity");
			}
			// With all false and no property path, the collector returns each matching object with
			// no properties, so only the references are used.
			propertySpecs[0].setAll(false);

			ObjectSpec[] objectSpecs = new ObjectSpec[1];
			objectSpecs[0] = new ObjectSpec();
			// If the root folder cannot be obtained, getReference throws and the catch below turns
			// that into a null result.
			objectSpecs[0].setObj(getRootFolder().getReference());
			objectSpecs[0].setSkip(false);
			objectSpecs[0].setSelectSet(getFullTraversalSelectionSpec());

			PropertyFilterSpec propertyFilterSpec = new PropertyFilterSpec();
			propertyFilterSpec.setPropSet(propertySpecs);
			propertyFilterSpec.setObjectSet(objectSpecs);

			ObjectContent[] contents = getPropertyCollector().retrieveProperties(new PropertyFilterSpec[]{propertyFilterSpec});

			Vector<ManagedObjectReference> references = new Vector<ManagedObjectReference>();
			if (contents != null) {
				for (ObjectContent content : contents) {
					references.add(content.getObj());
				}
			}

			return references;
		} catch (Exception ex) {
			try {
				exceptionHandler("fetchVimReferencesForType('" + type + "') [" + this + "] --> ", ex, null);
			} catch (AxisFault af) {
			}
			return null;
		}
	}

	/**
	 * The types filter keeps only references whose own type string equals vimType; a null
	 * reference list from the fetch gives a null result.
	 */
	public List<VimManagedObject> fetchVimObjectsForType(String vimType, String[] additionalFilters) {
		try {
			List<ManagedObjectReference> managedObjectRefs = fetchVimReferencesForType(vimType);
			return getOrCreateVimObjects(managedObjectRefs, new String[]{vimType}, additionalFilters);
		} catch (Exception ex) {
			try {
				exceptionHandler("fetchVimObjectsForType() [" + this + "] --> ", ex, null);
			} catch (AxisFault af) {
			}
			return null;
		}
	}

	/**
	 * Looks in the cache first. On a miss, inventory types are found by a full traversal compared
	 * by reference value, snapshots through their VM (the virtualMachineId parameter is required),
	 * and tasks through the recent task list and then the 24 h task history. Returns null when
	 * nothing matches or on any failure.
	 */
	public VimManagedObject fetchVimObjectForId(String vimType, String id, Properties parameters) {
		try {
			VimManagedObject vimManagedObject = (VimManagedObject) getRegisteredObjectWithId(id);
			if (vimManagedObject != null)
				return vimManagedObject;
			else if (ArrayUtil.contains(fullTraversalSelectionSpecTypes, vimType)) {
				List<ManagedObjectReference> references = fetchVimReferencesForType(vimType);
				for (ManagedObjectReference reference : references) {
					if (reference.get_value().equals(id)) {
						// The reference's own type is passed, so the wrapper class matches the
						// object actually found, not only the requested type.
						return getOrCreateVimObject(reference.getType(), reference, parameters, false);
					}
				}
			} else if (vimType.equals("VirtualMachineSnapshot")) {
				if (parameters != null) {
					String virtualMachineId = parameters.getProperty("virtualMachineId");
					if (virtualMachineId != null) {
						// Resolves the owning VM by the same method, so a VM not yet cached is
						// found by traversal first.
						VimVirtualMachine vimVirtualMachine = (VimVirtualMachine) fetchVimObjectForId("VirtualMachine", virtualMachineId, null);
						List<VimVirtualMachineSnapshot> vimSnapshots = vimVirtualMachine.getVimSnapshots();
						for (VimVirtualMachineSnapshot snapshot : vimSnapshots) {
							if (snapshot.getId().equals(id)) {
								return snapshot;
							}
						}
					}
				}

				// Also reached when the VM exists but none of its snapshots has this id, not only
				// for bad parameters.
				log.error("fetchVimObjectForId() --> Unable to fetch VirtualMachineSnapshots, invalid parameters '" + parameters + "'");
			} else if (vimType.equals("Task")) {
				/**
				 * Get the recent tasks
				 */
				List<VimTask> vimTasks = getTaskManager().getRecentTask();

				if (vimTasks != null) {
					for (VimTask vimTask : vimTasks) {
						if (vimTask.getId().equals(id))
							return vimTask;
					}
				}

				/**
				 * Browse the task history
				 */
				log.info("fetchVimObjectForId() --> Search in historical tasks");

				/**
				 * Reset the scroller
				 */
				VimTask vimTask = null;
				// The collector keeps a read position between calls, so it is rewound before each
				// search to start from the newest tasks.
				getTaskHistoryCollector().resetCollector();

				TaskInfo[] tasks = getTaskHistoryCollector().getLatestPage();
				for (TaskInfo taskInfo : tasks) {
					if (taskInfo.getKey().equals(id)) {
						vimTask = (VimTask) convertToManagedObject(taskInfo.getTask());
						break;
					}
				}

				if (vimTask == null) {
					// Pages backwards 100 tasks at a time until the key is found or the collector
					// returns null at the start of the window.
					while ((tasks = getTaskHistoryCollector().readPreviousTasks(100)) != null) {
						boolean stop = false;
						for (TaskInfo taskInfo : tasks) {
							if (taskInfo.getKey().equals(id)) {
								vimTask = (VimTask) convertToManagedObject(taskInfo.getTask());
								stop = true;
								break;
							}
						}

						if (stop)
							break;
					}
				}

				if (vimTask != null) {
					log.info("fetchVimObjectForId() --> Found VimTask '" + vimTask + "' in TaskHistoryCollector");
					return vimTask;
				}
			}

			return null;
		} catch (Exception ex) {
			try {
				exceptionHandler("fetchVimObjectForId() [" + this + "] --> ", ex, null);
			} catch (AxisFault af) {
			}
			return null;
		}
	}

	/**
	 * Queues a notifyElementWillChange(Object, ObjectUpdate) call for every handler. A non-null
	 * object that is not an SdkFinder is not announced, while null always passes. Handlers are
	 * invoked by reflection through method name and parameter types, so they must declare that
	 * exact signature. Handlers are queued last-registered first, and a full queue is logged as
	 * the oldest notification having been dropped.
	 */
	protected void fireVimObjectWillChange(VimManagedObject vimManagedObject, ObjectUpdate objectUpdate) {
		if (vimManagedObject != null && vimManagedObject instanceof SdkFinder == false)
			return;

		IVimNotificationHandler[] listeners = new IVimNotificationHandler[notificationHandlers.size()];
		notificationHandlers.toArray(listeners);

		//Notify the listeners in reverse order
		for (int i = listeners.length - 1; i > -1; i--) {
			IVimNotificationHandler delegate = listeners[i];

			ReflectorProducer.InvokeParameters invokeParameters = new ReflectorProducer.InvokeParameters(delegate, "notifyElementWillChange", new Class[]{Object.class, ObjectUpdate.class}, new Object[]{vimManagedObject, objectUpdate});

			try {
				if (notificationProducer.putMessage(invokeParameters, true) == false) {
					log.info("fireVimObjectWillChange() --> Notification buffer is full, oldest notification was not sent");
				}
			} catch (InterruptedException ie) {
				log.error("fireVimObjectWillChange() --> Cannot post notification for '" + vimManagedObject + "'");
			}
		}
	}


	/**
	 * Same filtering, ordering and queuing as fireVimObjectWillChange, calling
	 * notifyElementUpdated(Object) on each handler.
	 */
	protected void fireVimObjectDidUpdated(VimManagedObject vimManagedObject) {
		if (vimManagedObject != null && vimManagedObject instanceof SdkFinder == false)
			return;

		IVimNotificationHandler[] listeners = new IVimNotificationHandler[notificationHandlers.size()];
		notificationHandlers.toArray(listeners);

		//Notify the listeners in reverse order
		for (int i = listeners.length - 1; i > -1; i--) {
			IVimNotificationHandler delegate = listeners[i];

			ReflectorProducer.InvokeParameters invokeParameters = new ReflectorProducer.InvokeParameters(delegate,
					"notifyElementUpdated", new Class[]{Object.class}, new Object[]{vimManagedObject});

			try {
				if (notificationProducer.putMessage(invokeParameters, true) == false) {
					log.info("fireVimObjectDidUpdated() --> Notification buffer is full, oldest notification was not sent");
				}
			} catch (InterruptedException ie) {
				log.error("fireVimObjectDidUpdated() --> Cannot post notification for '" + vimManagedObject + "'");
			}
		}
	}

	/**
	 * Same pattern, calling notifyElementInvalidate(Object); unregisterAll passes null to
	 * invalidate everything at once.
	 */
	protected void fireVimObjectDidInvalidate(VimManagedObject vimManagedObject) {
		if (vimManagedObject != null && vimManagedObject instanceof SdkFinder == false)
			return;

		IVimNotificationHandler[] listeners = new IVimNotificationHandler[notificationHandlers.size()];
		notificationHandlers.toArray(listeners);

		//Notify the listeners in reverse order
		for (int i = listeners.length - 1; i > -1; i--) {
			IVimNotificationHandler delegate = listeners[i];

			ReflectorProducer.InvokeParameters invokeParameters = new ReflectorProducer.InvokeParameters(delegate,
					"notifyElementInvalidate", new Class[]{Object.class}, new Object[]{vimManagedObject});

			try {
				if (notificationProducer.putMessage(invokeParameters, true) == false) {
					log.info("fireVimObjectDidInvalidate() --> Notification buffer is full, oldest notification was not sent");
				}
			} catch (InterruptedException ie) {
				log.error("fireVimObjectDidInvalidate() --> Cannot post notification for '" + vimManagedObject + "'");
			}
		}
	}

	/**
	 * Same pattern, calling notifyElementDeleted(Object); unregisterObject sends it after an
	 * object leaves the cache.
	 */
	protected void fireVimObjectDidDeleted(VimManagedObject vimManagedObject) {
		if (vimManagedObject != null && vimManagedObject instanceof SdkFinder == false)
			return;

		IVimNotificationHandler[] listeners = new IVimNotificationHandler[notificationHandlers.size()];
		notificationHandlers.toArray(listeners);

		//Notify the listeners in reverse order
		for (int i = listeners.length - 1; i > -1; i--) {
			IVimNotificationHandler delegate = listeners[i];

			ReflectorProducer.InvokeParameters invokeParameters = new ReflectorProducer.InvokeParameters(delegate,
					"notifyElementDeleted", new Class[]{Object.class}, new Object[]{vimManagedObject});

			try {
				if (notificationProducer.putMessage(invokeParameters, true) == false) {
					log.info("fireVimObjectDidDeleted() --> Notification buffer is full, oldest notification was not sent");
				}
			} catch (InterruptedException ie) {
				log.error("fireVimObjectDidDeleted() --> Cannot post notification for '" + vimManagedObject + "'");
			}
		}
	}

	/**
	 * Same pattern, calling notifyMessage(ErrorLevel, Object, String); login and exceptionHandler
	 * use it with a null object, which reaches every handler.
	 */
	protected void fireNotifyMessage(ErrorLevel errorLevel, VimManagedObject vimManagedObject, String message) {
		if (vimManagedObject != null && vimManagedObject instanceof SdkFinder == false)
			return;

		IVimNotificationHandler[] listeners = new IVimNotificationHandler[notificationHandlers.size()];
		notificationHandlers.toArray(listeners);

		//Notify the listeners in reverse order
		for (int i = listeners.length - 1; i > -1; i--) {
			IVimNotificationHandler delegate = listeners[i];

			ReflectorProducer.InvokeParameters invokeParameters = new ReflectorProducer.InvokeParameters(delegate,
					"notifyMessage", new Class[]{ErrorLevel.class, Object.class, String.class}, new Object[]{errorLevel, vimManagedObject, message});

			try {
				if (notificationProducer.putMessage(invokeParameters, true) == false) {
					log.info("fireNotifyMessage() --> Notification buffer is full, oldest notification was not sent");
				}
			} catch (InterruptedException ie) {
				log.error("fireNotifyMessage() --> Cannot post notification for '" + vimManagedObject + "'");
			}
		}
	}

	/**
	 * Adding a handler that is already registered is ignored, so it is not notified twice.
	 */
	public void addVimNotificationHandler(IVimNotificationHandler listener) {
		if (!hasVimNotificationHandler(listener))
			notificationHandlers.add(listener);
	}

	public void removeVimNotificationHandler(IVimNotificationHandler listener) {
		notificationHandlers.remove(listener);
	}

	public boolean hasVimNotificationHandler(IVimNotificationHandler listener) {
		return notificationHandlers.contains(listener);
	}

	public List<IVimNotificationHandler> getVimNotificationHandlers() {
		// Returns the live list itself, so changes through it affect which handlers are notified.
		return notificationHandlers;
	}

	/**
	 * Runs the long poll with the service lock held, so other locked SDK calls on this session
	 * wait until it returns. Timeouts, cancellation and any exception all come back as null.
	 */
	public UpdateSet waitForUpdates(VimManagedObject target, String version) {
		try {
			return (UpdateSet) invokeWebServiceOperation("waitForUpdates", true, target, version);
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Performs one reflective call on the stub. It logs in first if no stub exists, which returns
	 * null on an invalid login, and holds the service lock during the call only when lock is true.
	 * Reflection errors return null. Target faults go to exceptionHandler unless they are a
	 * waitForUpdates timeout or cancellation, and the call watcher is ended in every case.
	 */
	protected Object _invokeWebServiceOperation(Method method, boolean lock, VimManagedObject holder, Object... invokeArgs) throws VimFault, RuntimeFault, AxisFault {
		synchronized (_vimServiceLocker) {
			if (_vimService == null) {
				try {
					login();
				} catch (InvalidLogin il) {
					log.error("_invokeWebServiceOperation() [" + this + "] --> Invalid login", il);
					return null;
				}
			}
		}

		Object result;

		CallTracer.CallWatcher callWatcher = markCallStart(method.getName());

		try {
			if (lock == false) {
				// The return inside the try still runs the finally block below, so unlocked calls
				// are timed too.
				return method.invoke(_vimService, invokeArgs);
			} else {
				synchronized (_vimServiceLocker) {
					result = method.invoke(_vimService, invokeArgs);
				}
			}
		} catch (IllegalArgumentException iae) {
			log.error("invokeWebServiceOperation() [" + this + "] --> Unable to invoke '" + method.getName() + "' with " + invokeArgs.length + " arguments", iae);
			return null;
		} catch (IllegalAccessException iae) {
			log.error("invokeWebServiceOperation() [" + this + "] --> Unable to invoke '" + method.getName() + "' with " + invokeArgs.length + " arguments", iae);
			return null;
		} catch (InvocationTargetException ite) {
			//Ignore exception related to socket read timeout
			if (method.getName().equals("waitForUpdates") && ite.getCause() instanceof AxisFault &&
					((AxisFault) ite.getCause()).getFaultString().equals("java.net.SocketTimeoutException: Read timed out")) {
				log.debug("invokeWebServiceOperation() [" + this + "]." + method.getName() + " --> waitForUpdates() socket read timeout, operation aborted reason : ");
				return null;
			}
			//Ignore exception related to waitForUpdates cancelation
			if (method.getName().equals("waitForUpdates") && ite.getCause() instanceof AxisFault &&
					((AxisFault) ite.getCause()).getFaultString().equals("The task was canceled by a user.")) {
				log.debug("invokeWebServiceOperation() [" + this + "]." + method.getName() + " --> waitForUpdates() cancelled, operation aborted");
				return null;
			}

			// The cause is the SDK fault itself; if the handler does not rethrow, the caller sees
			// null.
			exceptionHandler("invokeWebServiceOperation() [" + this + "]." + method.getName() + " --> ", ite.getCause(), holder);
			return null;
		} finally {
			callWatcher.end();
		}

		return result;
	}

	/**
	 * Calls an SDK operation by name with target as the first argument. Wrappers are turned into
	 * references, arrays of them element by element, and a reference in the result is turned back
	 * into a wrapper. E.g. ("powerOnVM_Task", false, vm, host) calls powerOnVM_Task(vmRef,
	 * hostRef) and the returned task reference becomes a VimTask. An unknown name returns null,
	 * and target must not be null.
	 */
	public Object invokeWebServiceOperation(String operationName, boolean lock, VimManagedObject target, Object... args) throws VimFault, RuntimeFault, AxisFault {
		Method method = vimPortTypeMethods.get(operationName);
		if (method != null) {
			log.trace("invokeWebServiceOperation() --> Operation name '" + operationName + "'");

			Object[] invokeArgs = new Object[args.length + 1];

			for (int i = 0; i < args.length; i++) {
				if (args[i] instanceof VimManagedObject) {
					invokeArgs[i + 1] = ((VimManagedObject) args[i]).getReference();
				} else if (args[i] instanceof VimManagedObject[]) {
					ManagedObjectReference[] references = new ManagedObjectReference[((VimManagedObject[]) args[i]).length];

					for (int j = 0; j < ((VimManagedObject[]) args[i]).length; j++) {
						VimManagedObject vimManagedObject = ((VimManagedObject[]) args[i])[j];
						references[j] = vimManagedObject.getReference();
					}

					invokeArgs[i + 1] = references;
				} else {
					invokeArgs[i + 1] = args[i];
				}
			}

			// Slot 0 is reserved for the object the operation runs on, which is why user arguments
			// were shifted by one.
			invokeArgs[0] = target.getReference();

			return convertToManagedObject(_invokeWebServiceOperation(method, lock, target, invokeArgs));
		}

		return null;
	}

	public String getUpdateVersion() {
		return updateVersion;
	}

	public void setUpdateVersion(String updateVersion) {
		this.updateVersion = updateVersion;
	}

	public ManagedObjectReference createFilter(VimPropertyCollector vimPropertyCollector, PropertyFilterSpec spec, boolean partialUpdates) throws VimFault, RuntimeFault, AxisFault {
		log.debug("createFilter() --> Creating filter for '" + spec.getObjectSet().length + "' VimManagedObjects");
		// Calls the stub method directly because the arguments are already raw SDK types; the null
		// holder means a resulting fault message is addressed to all handlers.
		return (ManagedObjectReference) _invokeWebServiceOperation(vimPortTypeMethods.get("createFilter"), true, null, new Object[]{vimPropertyCollector.getReference(), spec, partialUpdates});
	}

	public void destroyPropertyFilter(ManagedObjectReference propertyFilter) throws VimFault, RuntimeFault, AxisFault {
		_invokeWebServiceOperation(vimPortTypeMethods.get("destroyPropertyFilter"), true, null, new Object[]{propertyFilter});
	}

	public Object getUpdateLocker() {
		return _updateLocker;
	}

	//Statistics
	public void dumpStatistics(boolean clear) {
		//Dump the call statistics
		log.info("dumpStatistics() --> Dumping statistics for session '" + this + "'");
		callTracer.dumpStatistics(toString(), org.apache.log4j.Logger.getLogger(VimSession.class));

		if (clear)
			callTracer.clear();

		//Dump other statistics
		Enumeration<String> infoEnumeration = statistics.keys();
		while (infoEnumeration.hasMoreElements()) {
			String key = infoEnumeration.nextElement();
			Object value = statistics.get(key);

			log.info("dumpStatistics() --> key '" + key + "', value '" + value + "'");
		}

		if (filtersManager != null) {
			log.info("dumpStatistics() --> " + getFiltersManager().getTag());
		}

		if (notificationThread != null) {
			log.info("dumpStatistics() --> " + this + ", " + notificationThread.getTag());
		}
	}

	public boolean isStatisticsEnabled() {
		return statisticsEnabled;
	}

	public void setStatisticsEnabled(boolean enabled) {
		statisticsEnabled = enabled;
	}

	protected void dumpStatistics(org.apache.log4j.Logger log4jLogger) {
		callTracer.dumpStatistics(getCollectorName(), log4jLogger);
	}

	public Collection<CallCollectorItem> getCollectedItems() {
		return callTracer.getCollectedItems(getCollectorName());
	}

	/**
	 * Returns the shared no-op watcher when statistics are off, so callers can always call end()
	 * without checking.
	 */
	public CallTracer.CallWatcher markCallStart(String methodName) {
		if (isStatisticsEnabled())
			return callTracer.begin(methodName);
		else
			return CallTracer.NullWatcher;
	}

	public String getCollectorName() {
		return toString();
	}

	/**
	 * Existing statistics are logged and cleared first, so a collection starts from zero.
	 */
	public void beginCollection() {
		//Reset statistics
		dumpStatistics(true);

		setStatisticsEnabled(true);
	}

	public void endCollection() {
		setStatisticsEnabled(false);
	}

	public void dumpToLogger(org.apache.log4j.Logger log4jLogger) {
		dumpStatistics(log4jLogger);
	}

	/**
	 * Created lazily and kept for the session's lifetime; login and logout clear its filters
	 * instead of replacing it.
	 */
	public FiltersManager getFiltersManager() {
		if (filtersManager == null)
			filtersManager = new FiltersManager(this);

		return filtersManager;
	}

	/**
	 * Builds a collector over tasks completed since now minus 24 h. The start time is fixed when
	 * the collector is created and stays until invalidate() on the next login or logout. Creation
	 * failure leaves null, so a later call tries again.
	 */
	public VimTaskHistoryCollector getTaskHistoryCollector() {
		if (vimTaskHistoryCollector == null) {
			/**
			 * Create a 24h task history collector
			 */
			TaskFilterSpecByTime taskFilterSpecByTime;
			TaskFilterSpec taskFilterSpec;
			Calendar calendar = new GregorianCalendar();

			calendar.setTimeInMillis(System.currentTimeMillis() - vimTaskLifeTime);

			taskFilterSpecByTime = new TaskFilterSpecByTime();
			taskFilterSpecByTime.setBeginTime(calendar);
			taskFilterSpecByTime.setTimeType(TaskFilterSpecTimeOption.completedTime);

			taskFilterSpec = new TaskFilterSpec();
			taskFilterSpec.setTime(taskFilterSpecByTime);

			try {
				vimTaskHistoryCollector = getTaskManager().createCollectorForTasks(taskFilterSpec);
			} catch (Exception ex) {
				vimTaskHistoryCollector = null;
			}
		}

		return vimTaskHistoryCollector;
	}

	/**
	 * Like every manager getter below: reads the reference from the service content, logging in if
	 * needed, and returns the cached or newly created wrapper. Any failure, including a server
	 * whose content lacks that reference, is logged and returns null.
	 */
	public VimFolder getRootFolder() {
		try {
			ManagedObjectReference managedObjectRef = getServiceContent().getRootFolder();
			return (VimFolder) getOrCreateVimObject(managedObjectRef.getType(), managedObjectRef, null, false);
		} catch (Exception ex) {
			log.error("getRootFolder() --> ", ex);
			return null;
		}
	}

	public VimPropertyCollector getPropertyCollector() {
		try {
			ManagedObjectReference managedObjectRef = getServiceContent().getPropertyCollector();
			return (VimPropertyCollector) getOrCreateVimObject(managedObjectRef.getType(), managedObjectRef, null, false);
		} catch (Exception ex) {
			log.error("getPropertyCollector() --> ", ex);
			return null;
		}
	}

	public VimSearchIndex getSearchIndex() {
		try {
			ManagedObjectReference managedObjectRef = getServiceContent().getSearchIndex();
			return (VimSearchIndex) getOrCreateVimObject(managedObjectRef.getType(), managedObjectRef, null, false);
		} catch (Exception ex) {
			log.error("getSearchIndex() --> ", ex);
			return null;
		}
	}

	public VimTaskManager getTaskManager() {
		try {
			ManagedObjectReference managedObjectRef = getServiceContent().getTaskManager();
			return (VimTaskManager) getOrCreateVimObject(managedObjectRef.getType(), managedObjectRef, null, false);
		} catch (Exception ex) {
			log.error("getTaskManager() --> ", ex);
			return null;
		}
	}

	public VimCustomizationSpecManager getCustomizationSpecManager() {
		try {
			ManagedObjectReference managedObjectRef = getServiceContent().getCustomizationSpecManager();
			return (VimCustomizationSpecManager) getOrCreateVimObject(managedObjectRef.getType(), managedObjectRef, null, false);
		} catch (Exception ex) {
			log.error("getCustomizationSpecManager() --> ", ex);
			return null;
		}
	}

	public com.vmware.vmo.plugin.vi4.model.VimSessionManager getSessionManager() {
		try {
			ManagedObjectReference managedObjectRef = getServiceContent().getSessionManager();
			return (com.vmware.vmo.plugin.vi4.model.VimSessionManager) getOrCreateVimObject(managedObjectRef.getType(), managedObjectRef, null, false);
		} catch (Exception ex) {
			log.error("getSessionManager() --> ", ex);
			return null;
		}
	}

	public VimPerformanceManager getPerfManager() {
		try {
			ManagedObjectReference managedObjectRef = getServiceContent().getPerfManager();
			return (VimPerformanceManager) getOrCreateVimObject(managedObjectRef.getType(), managedObjectRef, null, false);
		} catch (Exception ex) {
			log.error("getPerfManager() --> ", ex);
			return null;
		}
	}

	/**
	 * Same object as getPerfManager, also available under this name.
	 */
	public VimPerformanceManager getPerformanceManager() {
		return getPerfManager();
	}

	public AboutInfo getAbout() {
		try {
			return getServiceContent().getAbout();
		} catch (Exception ex) {
			log.error("getAbout() --> ", ex);
			return null;
		}
	}

	public AboutInfo getAboutInfo() {
		return getAbout();
	}

	public VimAlarmManager getAlarmManager() {
		try {
			ManagedObjectReference managedObjectRef = getServiceContent().getAlarmManager();
			return (VimAlarmManager) getOrCreateVimObject(managedObjectRef.getType(), managedObjectRef, null, false);
		} catch (Exception ex) {
			log.error("getAlarmManager() --> ", ex);
			return null;
		}
	}

	public VimAuthorizationManager getAuthorizationManager() {
		try {
			ManagedObjectReference managedObjectRef = getServiceContent().getAuthorizationManager();
			return (VimAuthorizationManager) getOrCreateVimObject(managedObjectRef.getType(), managedObjectRef, null, false);
		} catch (Exception ex) {
			log.error("getAuthorizationManager() --> ", ex);
			return null;
		}
	}

	public VimCustomFieldsManager getCustomFieldsManager() {
		try {
			ManagedObjectReference managedObjectRef = getServiceContent().getCustomFieldsManager();
			return (VimCustomFieldsManager) getOrCreateVimObject(managedObjectRef.getType(), managedObjectRef, null, false);
		} catch (Exception ex) {
			log.error("getCustomFieldsManager() --> ", ex);
			return null;
		}
	}

	public VimDiagnosticManager getDiagnosticManager() {
		try {
			ManagedObjectReference managedObjectRef = getServiceContent().getDiagnosticManager();
			return (VimDiagnosticManager) getOrCreateVimObject(managedObjectRef.getType(), managedObjectRef, null, false);
		} catch (Exception ex) {
			log.error("getDiagnosticManager() --> ", ex);
			return null;
		}
	}

	public VimEventManager getEventManager() {
		try {
			ManagedObjectReference managedObjectRef = getServiceContent().getEventManager();
			return (VimEventManager) getOrCreateVimObject(managedObjectRef.getType(), managedObjectRef, null, false);
		} catch (Exception ex) {
			log.error("getEventManager() --> ", ex);
			return null;
		}
	}

	public VimHostLocalAccountManager getAccountManager() {
		try {
			ManagedObjectReference managedObjectRef = getServiceContent().getAccountManager();
			return (VimHostLocalAccountManager) getOrCreateVimObject(managedObjectRef.getType(), managedObjectRef, null, false);
		} catch (Exception ex) {
			log.error("getAccountManager() --> ", ex);
			return null;
		}
	}

	public VimHostLocalAccountManager getHostLocalAccountManager() {
		return getAccountManager();
	}

	public VimLicenseManager getLicenseManager() {
		try {
			ManagedObjectReference managedObjectRef = getServiceContent().getLicenseManager();
			return (VimLicenseManager) getOrCreateVimObject(managedObjectRef.getType(), managedObjectRef, null, false);
		} catch (Exception ex) {
			log.error("getLicenseManager() --> ", ex);
			return null;
		}
	}

	public VimOptionManager getSetting() {
		try {
			ManagedObjectReference managedObjectRef = getServiceContent().getSetting();
			return (VimOptionManager) getOrCreateVimObject(managedObjectRef.getType(), managedObjectRef, null, false);
		} catch (Exception ex) {
			log.error("getSetting() --> ", ex);
			return null;
		}
	}

	public VimOptionManager getOptionManager() {
		return getSetting();
	}

	public VimScheduledTaskManager getScheduledTaskManager() {
		try {
			ManagedObjectReference managedObjectRef = getServiceContent().getScheduledTaskManager();
			return (VimScheduledTaskManager) getOrCreateVimObject(managedObjectRef.getType(), managedObjectRef, null, false);
		} catch (Exception ex) {
			log.error("getScheduledTaskManager() --> ", ex);
			return null;
		}
	}

	public VimUserDirectory getUserDirectory() {
		try {
			ManagedObjectReference managedObjectRef = getServiceContent().getUserDirectory();
			return (VimUserDirectory) getOrCreateVimObject(managedObjectRef.getType(), managedObjectRef, null, false);
		} catch (Exception ex) {
			log.error("getUserDirectory() --> ", ex);
			return null;
		}
	}

	public VimClusterProfileManager getClusterProfileManager() {
		try {
			ManagedObjectReference managedObjectRef = getServiceContent().getClusterProfileManager();
			return (VimClusterProfileManager) getOrCreateVimObject(managedObjectRef.getType(), managedObjectRef, null, false);
		} catch (Exception ex) {
			log.error("getClusterProfileManager() --> ", ex);
			return null;
		}
	}

	public VimProfileComplianceManager getComplianceManager() {
		try {
			ManagedObjectReference managedObjectRef = getServiceContent().getComplianceManager();
			return (VimProfileComplianceManager) getOrCreateVimObject(managedObjectRef.getType(), managedObjectRef, null, false);
		} catch (Exception ex) {
			log.error("getComplianceManager() --> ", ex);
			return null;
		}
	}

	public VimDistributedVirtualSwitchManager getDvSwitchManager() {
		try {
			ManagedObjectReference managedObjectRef = getServiceContent().getDvSwitchManager();
			return (VimDistributedVirtualSwitchManager) getOrCreateVimObject(managedObjectRef.getType(), managedObjectRef, null, false);
		} catch (Exception ex) {
			log.error("getDvSwitchManager() --> ", ex);
			return null;
		}
	}

	public VimExtensionManager getExtensionManager() {
		try {
			ManagedObjectReference managedObjectRef = getServiceContent().getExtensionManager();
			return (VimExtensionManager) getOrCreateVimObject(managedObjectRef.getType(), managedObjectRef, null, false);
		} catch (Exception ex) {
			log.error("getExtensionManager() --> ", ex);
			return null;
		}
	}

	public VimFileManager getFileManager() {
		try {
			ManagedObjectReference managedObjectRef = getServiceContent().getFileManager();
			return (VimFileManager) getOrCreateVimObject(managedObjectRef.getType(), managedObjectRef, null, false);
		} catch (Exception ex) {
			log.error("getFileManager() --> ", ex);
			return null;
		}
	}

	public VimHostProfileManager getHostProfileManager() {
		try {
			ManagedObjectReference managedObjectRef = getServiceContent().getHostProfileManager();
			return (VimHostProfileManager) getOrCreateVimObject(managedObjectRef.getType(), managedObjectRef, null, false);
		} catch (Exception ex) {
			log.error("getHostProfileManager() --> ", ex);
			return null;
		}
	}

	public VimOvfManager getOvfManager() {
		try {
			ManagedObjectReference managedObjectRef = getServiceContent().getOvfManager();
			return (VimOvfManager) getOrCreateVimObject(managedObjectRef.getType(), managedObjectRef, null, false);
		} catch (Exception ex) {
			log.error("getOvfManager() --> ", ex);
			return null;
		}
	}

	public VimIpPoolManager getIpPoolManager() {
		try {
			ManagedObjectReference managedObjectRef = getServiceContent().getIpPoolManager();
			return (VimIpPoolManager) getOrCreateVimObject(managedObjectRef.getType(), managedObjectRef, null, false);
		} catch (Exception ex) {
			log.error("getIpPoolManager() --> ", ex);
			return null;
		}
	}

	public VimHostSnmpSystem getSnmpSystem() {
		try {
			ManagedObjectReference managedObjectRef = getServiceContent().getSnmpSystem();
			return (VimHostSnmpSystem) getOrCreateVimObject(managedObjectRef.getType(), managedObjectRef, null, false);
		} catch (Exception ex) {
			log.error("getSnmpSystem() --> ", ex);
			return null;
		}
	}

	public VimViewManager getViewManager() {
		try {
			ManagedObjectReference managedObjectRef = getServiceContent().getViewManager();
			return (VimViewManager) getOrCreateVimObject(managedObjectRef.getType(), managedObjectRef, null, false);
		} catch (Exception ex) {
			log.error("getViewManager() --> ", ex);
			return null;
		}
	}

	public VimVirtualDiskManager getVirtualDiskManager() {
		try {
			ManagedObjectReference managedObjectRef = getServiceContent().getVirtualDiskManager();
			return (VimVirtualDiskManager) getOrCreateVimObject(managedObjectRef.getType(), managedObjectRef, null, false);
		} catch (Exception ex) {
			log.error("getVirtualDiskManager() --> ", ex);
			return null;
		}
	}

	public VimVirtualizationManager getVirtualizationManager() {
		try {
			ManagedObjectReference managedObjectRef = getServiceContent().getVirtualizationManager();
			return (VimVirtualizationManager) getOrCreateVimObject(managedObjectRef.getType(), managedObjectRef, null, false);
		} catch (Exception ex) {
			log.error("getVirtualizationManager() --> ", ex);
			return null;
		}
	}

	public VimVirtualMachineCompatibilityChecker getVmCompatibilityChecker() {
		try {
			ManagedObjectReference managedObjectRef = getServiceContent().getVmCompatibilityChecker();
			return (VimVirtualMachineCompatibilityChecker) getOrCreateVimObject(managedObjectRef.getType(), managedObjectRef, null, false);
		} catch (Exception ex) {
			log.error("getVmCompatibilityChecker() --> ", ex);
			return null;
		}
	}

	public VimVirtualMachineProvisioningChecker getVmProvisioningChecker() {
		try {
			ManagedObjectReference managedObjectRef = getServiceContent().getVmProvisioningChecker();
			return (VimVirtualMachineProvisioningChecker) getOrCreateVimObject(managedObjectRef.getType(), managedObjectRef, null, false);
		} catch (Exception ex) {
			log.error("getVmProvisioningChecker() --> ", ex);
			return null;
		}
	}

	public VimLocalizationManager getLocalizationManager() {
		try {
			ManagedObjectReference managedObjectRef = getServiceContent().getLocalizationManager();
			return (VimLocalizationManager) getOrCreateVimObject(managedObjectRef.getType(), managedObjectRef, null, false);
		} catch (Exception ex) {
			log.error("getLocalizationManager() --> ", ex);
			return null;
		}
	}

	public VimStorageResourceManager getStorageResourceManager() {
		try {
			ManagedObjectReference managedObjectRef = getServiceContent().getStorageResourceManager();
			return (VimStorageResourceManager) getOrCreateVimObject(managedObjectRef.getType(), managedObjectRef, null, false);
		} catch (Exception ex) {
			log.error("getStorageResourceManager() --> ", ex);
			return null;
		}
	}

	/**
	 * Built over the performance manager the first time and reused until invalidate() clears it at
	 * login or logout.
	 */
	public VimPerformanceChartManager getPerformanceChartManager() {
		try {
			if (performanceChartManager == null)
				performanceChartManager = new VimPerformanceChartManager(getPerformanceManager());

			return performanceChartManager;
		} catch (Exception ex) {
			log.error("getPerformanceChartManager() --> ", ex);
			return null;
		}
	}

	public String toString() {
		return username + "@" + vimServiceUrl.toString() + (tag != null ? "/" + tag : "") + "#" + Integer.toHexString(hashCode());
	}
}
