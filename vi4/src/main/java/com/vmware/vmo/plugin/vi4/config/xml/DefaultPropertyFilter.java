package com.vmware.vmo.plugin.vi4.config.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Properties to load first for the model class named by vimClassName (for example
 * "VimVirtualMachine"), in addition to the class's own initial properties.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "vimClassName", "propertyName" })
public class DefaultPropertyFilter {

    @XmlElement(name = "vim-class-name", required = true)
    protected String vimClassName;
    @XmlElement(name = "property-name")
    protected List<String> propertyName;

    public String getVimClassName() {
	return vimClassName;
    }

    /**
     * The live list, never null.
     */
    public List<String> getPropertyName() {
	if (propertyName == null) {
	    propertyName = new ArrayList<String>();
	}
	return this.propertyName;
    }

    public String toString() {
	return vimClassName + getPropertyName();
    }
}
