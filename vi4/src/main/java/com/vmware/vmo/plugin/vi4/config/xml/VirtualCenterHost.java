package com.vmware.vmo.plugin.vi4.config.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A vCenter host. Users log in either with the shared login, when set, or with their own name
 * formatted by the login pattern (for example "CORP\%u").
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VirtualCenterHost", propOrder = { "pattern", "sharedLoginMode" })
public class VirtualCenterHost extends VirtualInfrastructureHost {

    protected String pattern;
    @XmlElement(name = "shared-login-mode")
    protected VirtualCenterHost.SharedLoginMode sharedLoginMode;

    public String getPattern() {
	return pattern;
    }

    public void setPattern(String value) {
	this.pattern = value;
    }

    public VirtualCenterHost.SharedLoginMode getSharedLoginMode() {
	return sharedLoginMode;
    }

    public void setSharedLoginMode(VirtualCenterHost.SharedLoginMode value) {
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

	public String getPassword() {
	    return password;
	}

	public void setPassword(String value) {
	    this.password = value;
	}
    }
}
