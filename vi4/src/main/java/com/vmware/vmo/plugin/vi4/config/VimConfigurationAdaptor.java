package com.vmware.vmo.plugin.vi4.config;

import ch.dunes.util.EncryptHelper;
import ch.dunes.util.Localizator;
import ch.dunes.vso.sdk.conf.ConfigurationError;
import ch.dunes.vso.sdk.conf.IConfigurationAdaptor;
import ch.dunes.vso.sdk.helper.SDKHelper;

import com.vmware.vmo.plugin.vi4.config.xml.VirtualCenterHost;
import com.vmware.vmo.plugin.vi4.config.xml.VirtualInfrastructureHost;
import com.vmware.vmo.plugin.vi4.config.xml.VirtualInfrastructureHosts;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Formatter;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * <pre>
 * class: VimConfigurationAdaptor
 * 
 * VMware Administrator Center configuration set
 * 
 * </pre>
 */

public class VimConfigurationAdaptor implements IConfigurationAdaptor {

    private final static Logger log = LoggerFactory
		.getLogger(VimConfigurationAdaptor.class);

    public static final Localizator localizator = new Localizator(
	    VimConfigurationAdaptor.class.getClassLoader(),
	    "com/vmware/vmo/plugin/vi4/config/resources/VimConfigurationAdaptor");

    // we use the plugin name to find the configuration file
    private String pluginName;

    private VirtualInfrastructureHosts hosts;

    public void setPluginName(String pluginName) {
	this.pluginName = pluginName;
    }

    /**
     * Reads the hosts from the given stream, or from the plugin's configuration file when the
     * stream is null. After this call hosts is never null: a missing file or unparsable content
     * leaves an empty host list. A stream passed in by the caller stays open.
     */
    public void loadConfiguration(InputStream stream) throws IOException {

	boolean closeIt = false;

	if (stream == null) {
	    // The path is looked up by pluginName, so setPluginName must be called before loading with
	    // a null stream.
	    String path = SDKHelper.getConfigurationPathForPluginName(pluginName);
	    if (!new File(path).exists()) {
		log.info("loadConfiguration() --> Unable to find xml configuration file '"
			+ path + "'");
		hosts = new VirtualInfrastructureHosts();
		return;
	    }

	    stream = new FileInputStream(path);
	    closeIt = true;
	}

	// if parsing fails, we create a new one
	try {
	    // The context is built with this class's loader so that the binding classes of the xml
	    // package are found from this plugin.
	    JAXBContext jc = JAXBContext.newInstance(
		    "com.vmware.vmo.plugin.vi4.config.xml", getClass()
			    .getClassLoader());
	    Unmarshaller unmarshaller = jc.createUnmarshaller();

	    // parse without resolving external entities
	    SAXParserFactory parserFactory = SAXParserFactory.newInstance();
	    // JAXB needs a namespace-aware reader to match the elements it binds.
	    parserFactory.setNamespaceAware(true);
	    parserFactory.setFeature(
		    "http://xml.org/sax/features/external-general-entities", false);
	    parserFactory.setFeature(
		    "http://xml.org/sax/features/external-parameter-entities", false);
	    // This also stops an external DTD from being fetched, which the two entity features alone
	    // do not prevent.
	    parserFactory.setFeature(
		    "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	    XMLReader reader = parserFactory.newSAXParser().getXMLReader();

	    hosts = (VirtualInfrastructureHosts) unmarshaller
		    .unmarshal(new SAXSource(reader, new InputSource(stream)));

	    // This keeps the rule that hosts is never null after loading.
	    if (hosts == null)
		hosts = new VirtualInfrastructureHosts();
	} catch (Exception e) {
	    log.warn("loadConfiguration() --> Unable to parse xml configuration content , error '"
		    + e.getMessage() + "'");
	    hosts = new VirtualInfrastructureHosts();
	}

	// Only a file opened here is closed.
	if (closeIt)
	    stream.close();

    }

    /**
     * Writes hosts as formatted XML to the stream, or to the plugin's configuration file when the
     * stream is null. Any marshalling failure is rethrown as an IOException, and leaves that file
     * as it was.
     */
    public void saveConfiguration(OutputStream stream) throws IOException {

	String path = null;

	if (stream == null) {
	    path = SDKHelper.getConfigurationPathForPluginName(pluginName);

	    // The content is made in memory first, because opening the file truncates it.
	    stream = new ByteArrayOutputStream();
	}

	try {
	    JAXBContext jc = JAXBContext.newInstance(
		    "com.vmware.vmo.plugin.vi4.config.xml", getClass()
			    .getClassLoader());
	    Marshaller m = jc.createMarshaller();

	    m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
	    // This is written as a noNamespaceSchemaLocation attribute on the root element.
	    m.setProperty(Marshaller.JAXB_NO_NAMESPACE_SCHEMA_LOCATION,
		    "http://schemas.example/vmware3-plugin.xsd");
	    m.marshal(hosts, stream);
	} catch (Exception e) {
	    String message = "saveConfiguration() --> Unable to parse xml configuration file , error '"
		    + e.getMessage() + "'";
	    log.error(message);

	    throw new IOException(message);
	}

	// The file is written only once the whole content is made.
	if (path != null) {
	    try (FileOutputStream file = new FileOutputStream(path)) {
		((ByteArrayOutputStream) stream).writeTo(file);
	    }
	}
    }

    // Adds a configuration error to the list of the given connection tester
    private void addConfigurationError(
	    Hashtable<ConnectionTester, List<ConfigurationError>> validations,
	    ConnectionTester tester, ConfigurationError error) {
	List<ConfigurationError> configErrors = validations.get(tester);

	// Lists are created on the first error, so every tester stored as a key has at least one
	// error.
	if (configErrors == null) {
	    configErrors = new Vector<ConfigurationError>();
	    validations.put(tester, configErrors);
	}

	configErrors.add(error);
    }

    /**
     * This is the validation component, we create small temporary objects that
     * test the logins
     */
    public ConfigurationError[] validateConfiguration() {
	// Every enabled host gets an administrator tester, and a vCenter host with shared login mode
	// gets a second one. Each tester is paired with an error that is reported only if its test
	// fails or times out. The context class loader is swapped for the duration and put back before
	// returning.
	ClassLoader originalClassLoader = Thread.currentThread()
		.getContextClassLoader();
	Thread.currentThread().setContextClassLoader(getClass().getClassLoader());

	try {
	    List<ConfigurationError> configErrors = new Vector<ConfigurationError>();
	    boolean configFound = false;

	    // The cached pool lets all testers run at once.
	    ExecutorService threadPool = Executors.newCachedThreadPool();
	    Hashtable<ConnectionTester, List<ConfigurationError>> validations = new Hashtable<ConnectionTester, List<ConfigurationError>>();

	    if (hosts != null) {
		if (hosts.getVirtualInfrastructureHost() != null
			&& hosts.getVirtualInfrastructureHost().size() > 0) {
		    for (VirtualInfrastructureHost host : hosts
			    .getVirtualInfrastructureHost()) {

			// Disabled hosts are neither tested nor counted for configFound.
			if (host.isEnabled()) {
			    configFound = true;

			    // The stored password is kept encrypted and is decrypted only for the test.
			    ConnectionTester tester = new ConnectionTester(
				    host.getUrl(), host.getAdministratorUsername(),
				    EncryptHelper.decrypt(host
					    .getAdministratorPassword()));

			    String errorText = host.getUrl()
				+ new Formatter().format(
				    localizator.getResourceString("LOGIN_ADMIN_ERROR"),
				    host.getAdministratorUsername());
			    ConfigurationError validation = new ConfigurationError(null,
				    errorText, null);
			    // If two testers are equal as keys, they share one error list and are run once.
			    addConfigurationError(validations, tester, validation);

			    if (host instanceof VirtualCenterHost) {
				VirtualCenterHost vcenterHost = (VirtualCenterHost) host;
				// When shared login mode is set, the pattern is not checked. Without it, the
				// pattern must be set and must differ from the localized default.
				if (vcenterHost.getSharedLoginMode() != null) {
				    // add tester
				    VirtualCenterHost.SharedLoginMode sharedLoginMode = vcenterHost
					    .getSharedLoginMode();
				    // The variable is reused; the administrator tester is already in the table.
				    tester = new ConnectionTester(
					    host.getUrl(),
					    sharedLoginMode.getUsername(),
					    EncryptHelper.decrypt(sharedLoginMode
						    .getPassword()));

				    errorText = host.getUrl()
					+ new Formatter().format(
						localizator
							.getResourceString("LOGIN_SHARED_ERROR"),
						sharedLoginMode.getUsername());
				    validation = new ConfigurationError(null,
					    errorText, null);
				    addConfigurationError(validations, tester,
					    validation);
				} else if (vcenterHost.getPattern() == null
					|| vcenterHost.getPattern().equals("")
					|| vcenterHost
						.getPattern()
						.equals(localizator
							.getResourceString("LOGIN_PATTERN_DEFAULT"))) {
				    // This error is reported at once and is not tied to any connection test.
				    configErrors
					    .add(new ConfigurationError(
						    ConfigurationError.Severity.Error,
						    host.getUrl(),
						    "Please enter a valid pattern for user name translating"));
				}
			    }
			}
		    }
		}
	    }

	    if (!configFound) {
		configErrors
			.add(new ConfigurationError(
				ConfigurationError.Severity.Warning,
				"No connection defined", null));
	    }

	    // We check all the tester
	    List<Future<ConnectionTester.Result>> results = null;

	    try {
		// The timeout bounds the whole batch, and tasks still running then are cancelled. The
		// futures come back in the iteration order of keySet.
		results = threadPool.invokeAll(validations.keySet(), ConnectionTester.timeout,
			TimeUnit.SECONDS);
	    } catch (InterruptedException e) {
		log.warn("validateConfiguration() --> Sdk connections interrupted");
		Thread.currentThread().interrupt();
		configErrors.add(new ConfigurationError(
			ConfigurationError.Severity.Error,
			"Sdk connections interrupted", null));
	    }
	    // Testers still running are interrupted and the pool's threads end.
	    threadPool.shutdownNow();

	    // Results are null only after an interruption, which is then reported instead of the
	    // tester errors.
	    if (results != null) {
		int i = 0;
		// The index matches only because keySet iterates in the same order as it did for
		// invokeAll, so the table must not change between the two.
		for (ConnectionTester tester : validations.keySet()) {
		    Future<ConnectionTester.Result> future = results.get(i);

		    // A timeout overrides the prepared error with Error severity.
		    if (future.isCancelled()) {
			for (ConfigurationError configError : validations
				.get(tester)) {
			    configError.description = "Timeout while trying to contact the host";
			    configError.severity = ConfigurationError.Severity.Error;
			    configErrors.add(configError);
			}
		    } else if (future.isDone()) {
			// Every future from invokeAll is done, so this covers all futures that were not
			// cancelled.
			ConnectionTester.Result result = null;

			try {
			    result = future.get();
			} catch (Exception e) {
			    // a failed tester leaves the result empty
			}

			// An Ok result, or a tester that threw, adds nothing.
			if (result != null
				&& result.getSeverity() != ConnectionTester.Result.Severity.Ok) {
			    for (ConfigurationError configError : validations
				    .get(tester)) {
				// every error of this tester gets the same result

				switch (result.getSeverity()) {
				case Info:
				    configError.severity = ConfigurationError.Severity.Info;
				    break;

				case Warning:
				    configError.severity = ConfigurationError.Severity.Warning;
				    break;

				case Error:
				    configError.severity = ConfigurationError.Severity.Error;
				    break;
				}

				configError.description = result.getMessage();

				configErrors.add(configError);
			    }
			}
		    }

		    i++;
		}

	    }

	    return configErrors
		    .toArray(new ConfigurationError[configErrors.size()]);
	} finally {
	    // The original loader is restored before the errors are returned, also after a failure.
	    Thread.currentThread().setContextClassLoader(originalClassLoader);
	}
    }

    /**
     * This returns the live object, and changes made through it are what saveConfiguration writes.
     */
    public VirtualInfrastructureHosts getHosts() {
	return hosts;
    }

    /**
     * A null here makes validateConfiguration report only the no-connection warning.
     */
    public void setHosts(VirtualInfrastructureHosts hosts) {
	this.hosts = hosts;
    }
}
