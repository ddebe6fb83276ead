/*
 * Builds, for each model class simple name, the list of property names to fetch first. It merges
 * static initialProperties arrays found by reflection along the class hierarchy with entries from
 * the plugin's XML configuration file, and caches each result. A process-wide instance is set once
 * through initializeSharedInstance and read with getSharedInstance. On every cache miss,
 * getInitialProperties reads the configuration through getInitialPropertiesFromConfig. Callers
 * always receive clones of the cached lists, so changing a returned list leaves the cache
 * unchanged.
 */
package com.vmware.vmo.plugin.vi4.model;

import ch.dunes.vso.sdk.helper.SDKHelper;

import com.vmware.vmo.plugin.vi4.config.xml.DefaultPropertyFilter;
import com.vmware.vmo.plugin.vi4.config.xml.VirtualInfrastructureHosts;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InitialPropertiesFactory {

    protected Logger log = LoggerFactory.getLogger(getClass());
    /**
     * Stays null until initializeSharedInstance is called; getSharedInstance returns it as is, so
     * earlier calls get null.
     */
    private static InitialPropertiesFactory initialPropertiesFactory;
    protected String       pluginName;
    /**
     * Cache keyed by class simple name; a null value records a failed lookup, so that lookup is
     * not attempted again.
     */
    protected HashMap<String, Vector<String>>      _initialProperties      = new HashMap<String, Vector<String>>();

    /**
     * Get a handle on the singleton shared instance.
     * 
     * @return A reference to the shared instance.
     */
    public static InitialPropertiesFactory getSharedInstance() {
        return initialPropertiesFactory;
    }

    /**
     * Initialize the shared instance.
     * 
     * @param pluginName
     *            The plugin name. If an instance was already created it is
     *            not overwritten.
     */
    public static void initializeSharedInstance(String pluginName) {
        // Only the first call creates the instance; later calls, even with another plugin name,
        // leave it unchanged.
        if (initialPropertiesFactory == null) {
            initialPropertiesFactory = new InitialPropertiesFactory(pluginName);
        }
    }

    public InitialPropertiesFactory(String pluginName) {
        this.pluginName = pluginName;
    }
    
    /**
     * Returns the cached entry when present; otherwise it builds the list, stores it and returns a
     * clone. The name is resolved only inside the com.vmware.vmo.plugin.vi4.model package, so an
     * unknown name makes Class.forName throw and yields a cached null.
     */
    public List<String> getInitialProperties(String className) {
        if (_initialProperties.containsKey(className)) {
            // A cached null is returned directly; a cached Vector is cloned so callers cannot
            // change the stored list.
            return _initialProperties.get(className) == null ? null : (List)_initialProperties.get(className).clone();
        }

        Vector<String> result = new Vector<String>();
        try {
            Class<?> clazz = Class.forName("com.vmware.vmo.plugin.vi4.model." + className);
            Class<?> parentClass = clazz;
            // Walks from the class up through each superclass, reading a static initialProperties
            // field at each level; field.get(null) works only because the field is static.
            while (parentClass != null) {
                try {
                    Field field = parentClass.getDeclaredField("initialProperties");
                    String[] initialProperties = (String[]) field.get(null);
                    for (String initialProperty : initialProperties) {
                        if (result.contains(initialProperty) == false) {
                            // Inserting at index 0 reverses the order: subclass {a, b} gives [b,
                            // a], then parent {c} gives [c, b, a], so superclass names end up
                            // first.
                            result.add(0, initialProperty);
                        } else {
                            // A name already in the result is logged and skipped, so reflected
                            // names appear once each.
                            log.warn("getInitialProperties() --> Duplicate property '" + initialProperty + "' for class '" + className + "'");
                        }
                    }
                } catch (NoSuchFieldException e) {
                    // This is normal - not every class in the hierarchy declares the field.
                } catch (IllegalAccessException e1) {
                    // Not much we can do if I can't access fields.
                }
                parentClass = parentClass.getSuperclass();
            }

            // Configuration entries are appended after the reflected names, in file order, for
            // filters whose class name matches exactly.
            List<DefaultPropertyFilter> defaultFilters = getInitialPropertiesFromConfig();
            if (defaultFilters != null) {
                for (final DefaultPropertyFilter defaultFilter : defaultFilters) {
                    if (defaultFilter.getVimClassName().equals(className) && defaultFilter.getPropertyName() != null) {
                        result.addAll(defaultFilter.getPropertyName());
                    }
                }
            }
        } catch (Exception e) {
            log.error("getInitialProperties() --> ", e);
            // Any failure, including a missing class, turns the whole result into null, and that
            // null is cached as well.
            result = null;
        }
        _initialProperties.put(className, result);

        return result == null ? null : (List)result.clone();
    }
    

    @SuppressWarnings("unchecked")
    public List<DefaultPropertyFilter> getInitialPropertiesFromConfig()
    {
        // The path comes from the SDK helper for this plugin name; a missing file gives null
        // rather than an exception.
        final String path = SDKHelper.getConfigurationPathForPluginName(pluginName);
        File file = new File(path);
        if (!(file.exists())) {
            log.info("loadConfiguration() --> Unable to find xml configuration file '" + path + "'");
            return null;
        }

        InputStream stream = null;
        try {
            stream = new FileInputStream(path);

            // The context is built for the config.xml package with this class's loader, so the
            // binding classes must be visible to that loader.
            JAXBContext jc = JAXBContext.newInstance("com.vmware.vmo.plugin.vi4.config.xml", getClass().getClassLoader());
            Unmarshaller unmarshaller = jc.createUnmarshaller();

            // Parse without DTDs or external entities
            XMLInputFactory xif = XMLInputFactory.newInstance();
            // With these off, a document that relies on a DTD or an external entity fails to
            // parse, ends in the catch and yields null.
            xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);

            VirtualInfrastructureHosts hosts = (VirtualInfrastructureHosts) unmarshaller.unmarshal(xif.createXMLStreamReader(stream));

            List<DefaultPropertyFilter> defaultPropertyFilters = hosts.getDefaultPropertyFilter();
            // An empty filter list is reported as null, the same as a missing file, so callers
            // only need a null check.
            if (defaultPropertyFilters != null && defaultPropertyFilters.size() > 0) {
                return defaultPropertyFilters;
            } else {
                return null;
            }
        } catch (Exception e) {
            // Parse and I/O errors are logged with their message only, and control falls through
            // to the final null return.
            log.warn("loadConfiguration() --> Unable to parse xml configuration content , error '" + e.getMessage() + "'");
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignore) {
                }
            }
        }
        return null;
    }
    
    /**
     * Manual check: sets a server home directory system property, then prints the raw
     * configuration filters and the merged list for VimVirtualMachine.
     */
    public static void main(String[] args) {
        try {
            System.setProperty("jboss.server.home.dir","/Applications/VMware Orchestrator/app-server/server/vmo");
            InitialPropertiesFactory factory = new InitialPropertiesFactory("VC" );
            List<DefaultPropertyFilter> defaultPropertyFilters = factory.getInitialPropertiesFromConfig();
            System.out.println(defaultPropertyFilters);
            List<String> initialProperties = factory.getInitialProperties("VimVirtualMachine");
            System.out.println(initialProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
