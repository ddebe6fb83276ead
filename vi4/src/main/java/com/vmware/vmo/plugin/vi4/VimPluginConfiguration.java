/*
 * Reads the plugin's host list from an XML configuration file through JAXB and keeps it in memory.
 * The constructor resolves the file path from the plugin name, loads the file once, then starts
 * tracking the file's timestamp. getHosts reloads the file whenever that timestamp reports a
 * change, so callers see edits without a restart. Any exception while loading leaves an empty host
 * set in place of an error.
 */
package com.vmware.vmo.plugin.vi4;

import ch.dunes.io.FileTimestampHelper;
import ch.dunes.vso.sdk.helper.SDKHelper;

import com.vmware.vmo.plugin.vi4.config.xml.VirtualInfrastructureHosts;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Configuration of the vim plugin
 * 
 */
public class VimPluginConfiguration {

	/** Java logger */
	protected static final Logger log = LoggerFactory.getLogger(VimPluginConfiguration.class);

	private String pluginName;
	private String configFilePath;
	private VirtualInfrastructureHosts hosts;
	private FileTimestampHelper timestampHelper;

	/**
	 * @param pluginName
	 *            the name of the plugin
	 */
	public VimPluginConfiguration(String pluginName) throws FileNotFoundException {
		this.pluginName = pluginName;
		this.configFilePath = SDKHelper.getConfigurationPathForPluginName(pluginName);
		loadConfiguration(configFilePath);
		// The timestamp helper is created only after the first load, so reloads are decided by how
		// it tracks the file from this point on.
		timestampHelper = new FileTimestampHelper(new File(configFilePath));
	}

	/**
	 * Loads the hosts from the xml configuration file, or empty hosts on error
	 * 
	 * @param path
	 *            the path of the configuration file
	 */
	public void loadConfiguration(String path) {
		try {
			// The generated XML classes are resolved through this class's own loader rather than
			// the thread's default one.
			JAXBContext jc = JAXBContext.newInstance("com.vmware.vmo.plugin.vi4.config.xml", getClass().getClassLoader());
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			try (FileInputStream in = new FileInputStream(path)) {
				// DTDs and external entities are not allowed in the configuration file
				XMLInputFactory xif = XMLInputFactory.newInstance();
				xif.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
				xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
				// The cast assumes the root element maps to VirtualInfrastructureHosts; any other
				// root throws ClassCastException, which the last catch turns into empty hosts.
				hosts = (VirtualInfrastructureHosts) unmarshaller.unmarshal(xif.createXMLStreamReader(in));
			}
		} catch (FileNotFoundException e) {
			log.warn("loadConfiguration() --> Unable to find xml configuration file '" + path + "'");
			hosts = new VirtualInfrastructureHosts();
		} catch (JAXBException e) {
			log.warn("loadConfiguration() --> Unable to parse xml configuration file '" + path + "', error '" + e.getMessage() + "'");
			hosts = new VirtualInfrastructureHosts();
		} catch (NullPointerException e) {
			log.warn("loadConfiguration() --> Unable to parse xml configuration file '" + path + "', is the file empty ?");
			hosts = new VirtualInfrastructureHosts();
		} catch (Exception e) {
			log.warn("loadConfiguration() --> Unknown error while parsing xml configuration file '" + path + "', error '" + e.getMessage() + "'");
			hosts = new VirtualInfrastructureHosts();
		}
	}

	/**
	 * @return the hosts
	 */
	public VirtualInfrastructureHosts getHosts() {
	    try {
			// If the timestamp check throws, the error is logged and the hosts loaded earlier are
			// returned unchanged.
			if (this.timestampHelper.checkModified()) {
				loadConfiguration(this.configFilePath);
			}
	    } catch (Exception e) {
	    	log.error("getHosts() --> Unable to reload the configuration");
	    }
		return hosts;
	}

	/**
	 * @param hosts
	 *            the hosts to set
	 */
	public void setHosts(VirtualInfrastructureHosts hosts) {
		// Hosts set here last only until getHosts sees the file modified and reloads over them.
		this.hosts = hosts;
	}
	
	/**
	 * @return the plugin name
	 */
	public String getPluginName() {
		return this.pluginName;
	}
}
