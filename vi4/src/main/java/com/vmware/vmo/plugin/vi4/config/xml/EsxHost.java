/*
 * JAXB binding for the configuration of an ESX host. It adds one element, shared-login-mode, to
 * the fields of VirtualInfrastructureHost, and JAXB reads and writes that element's nested
 * username and password straight into the fields, since field access is declared.
 */
package com.vmware.vmo.plugin.vi4.config.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An ESX host. Users log in with the shared login.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EsxHost", propOrder = { "sharedLoginMode" })
public class EsxHost extends VirtualInfrastructureHost {

    // Not marked required, so this is null when the element is absent from the XML.
    @XmlElement(name = "shared-login-mode")
    protected EsxHost.SharedLoginMode sharedLoginMode;

    public EsxHost.SharedLoginMode getSharedLoginMode() {
	return sharedLoginMode;
    }

    public void setSharedLoginMode(EsxHost.SharedLoginMode value) {
	this.sharedLoginMode = value;
    }

    /**
     * The login every user shares. The password is kept encrypted.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "username", "password" })
    public static class SharedLoginMode {

	@XmlElement(required = true)
	protected String username;
	@XmlElement(required = true)
	protected String password;

	public String getUsername() {
	    return username;
	}

	public void setUsername(String value) {
	    this.username = value;
	}

	// Returned exactly as stored, without decrypting.
	public String getPassword() {
	    return password;
	}

	public void setPassword(String value) {
	    this.password = value;
	}
    }
}
