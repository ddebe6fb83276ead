package com.vmware.vmo.plugin.vi4.config.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;choice maxOccurs="unbounded">
 *         &lt;element ref="{}virtual-infrastructure-host"/>
 *         &lt;element ref="{}default-property-filter"/>
 *       &lt;/choice>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "virtualInfrastructureHost",
	"defaultPropertyFilter" })
@XmlRootElement(name = "virtual-infrastructure-hosts")
public class VirtualInfrastructureHosts {

    // The schema lets hosts and filters appear interleaved in any number. JAXB splits them into
    // these two lists, and saving writes all hosts before all filters, following propOrder.
    // Entries may be VirtualCenterHost or EsxHost instances.
    @XmlElement(name = "virtual-infrastructure-host")
    protected List<VirtualInfrastructureHost> virtualInfrastructureHost;
    @XmlElement(name = "default-property-filter")
    protected List<DefaultPropertyFilter> defaultPropertyFilter;

    /**
     * Gets the value of the virtualInfrastructureHost property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the virtualInfrastructureHost property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getVirtualInfrastructureHost().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link VirtualInfrastructureHost }
     * 
     * 
     */
    public List<VirtualInfrastructureHost> getVirtualInfrastructureHost() {
	// This never returns null. An absent element gives an empty list created on first access, and
	// an empty list writes no element on save.
	if (virtualInfrastructureHost == null) {
	    virtualInfrastructureHost = new ArrayList<VirtualInfrastructureHost>();
	}
	return this.virtualInfrastructureHost;
    }

    /**
     * Gets the value of the defaultPropertyFilter property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the defaultPropertyFilter property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getDefaultPropertyFilter().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DefaultPropertyFilter }
     * 
     * 
     */
    public List<DefaultPropertyFilter> getDefaultPropertyFilter() {
	// Like the host list, this is created on demand and is never null.
	if (defaultPropertyFilter == null) {
	    defaultPropertyFilter = new ArrayList<DefaultPropertyFilter>();
	}
	return this.defaultPropertyFilter;
    }
}
