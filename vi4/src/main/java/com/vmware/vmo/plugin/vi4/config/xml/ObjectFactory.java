package com.vmware.vmo.plugin.vi4.config.xml;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * com.vmware.vmo.plugin.vi4.config.xml package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: com.vmware.vmo.plugin.vi4.config.xml
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link VirtualCenterHost.SharedLoginMode }
     * 
     */
    public VirtualCenterHost.SharedLoginMode createVirtualCenterHostSharedLoginMode() {
	// JAXB reaches the bound classes through this registry, which it finds from the package
	// context path used in VimConfigurationAdaptor.
	return new VirtualCenterHost.SharedLoginMode();
    }

    /**
     * Create an instance of {@link DefaultPropertyFilter }
     * 
     */
    public DefaultPropertyFilter createDefaultPropertyFilter() {
	return new DefaultPropertyFilter();
    }

    /**
     * Create an instance of {@link VirtualInfrastructureHosts }
     * 
     */
    public VirtualInfrastructureHosts createVirtualInfrastructureHosts() {
	return new VirtualInfrastructureHosts();
    }

    /**
     * Create an instance of {@link EsxHost }
     * 
     */
    public EsxHost createEsxHost() {
	return new EsxHost();
    }

    /**
     * Create an instance of {@link EsxHost.SharedLoginMode }
     * 
     */
    public EsxHost.SharedLoginMode createEsxHostSharedLoginMode() {
	return new EsxHost.SharedLoginMode();
    }

    /**
     * Create an instance of {@link VirtualInfrastructureHost }
     * 
     */
    public VirtualInfrastructureHost createVirtualInfrastructureHost() {
	// The base host type is concrete, so a host element can also bind without being a
	// VirtualCenterHost or an EsxHost.
	return new VirtualInfrastructureHost();
    }

    /**
     * Create an instance of {@link VirtualCenterHost }
     * 
     */
    public VirtualCenterHost createVirtualCenterHost() {
	return new VirtualCenterHost();
    }
}
