package com.vmware.vmo.plugin.vi4.config.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for VirtualInfrastructureHost complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="VirtualInfrastructureHost">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="enabled" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="url" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="administrator-username" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="administrator-password" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VirtualInfrastructureHost", propOrder = { "enabled", "url",
	"administratorUsername", "administratorPassword" })
@XmlSeeAlso({ VirtualCenterHost.class, EsxHost.class })
public class VirtualInfrastructureHost {

    // XmlSeeAlso makes the subclasses known to the context, so host entries can bind to
    // VirtualCenterHost or EsxHost. The enabled field is a primitive, so a missing element leaves
    // it false, and the adaptor then skips the host during validation.
    protected boolean enabled;
    // JAXB does not enforce required when unmarshalling, so url and the login fields can still be
    // null after loading.
    @XmlElement(required = true)
    protected String url;
    @XmlElement(name = "administrator-username", required = true)
    protected String administratorUsername;
    // This holds the encrypted form: the adaptor passes it through EncryptHelper.decrypt before
    // testing, so a setter value must be in that form.
    @XmlElement(name = "administrator-password", required = true)
    protected String administratorPassword;

    /**
     * Gets the value of the enabled property.
     * 
     */
    public boolean isEnabled() {
	return enabled;
    }

    /**
     * Sets the value of the enabled property.
     * 
     */
    public void setEnabled(boolean value) {
	this.enabled = value;
    }

    /**
     * Gets the value of the url property.
     * 
     * @return possible object is {@link String}
     * 
     */
    public String getUrl() {
	return url;
    }

    /**
     * Sets the value of the url property.
     * 
     * @param value
     *            allowed object is {@link String}
     * 
     */
    public void setUrl(String value) {
	this.url = value;
    }

    /**
     * Gets the value of the administratorUsername property.
     * 
     * @return possible object is {@link String}
     * 
     */
    public String getAdministratorUsername() {
	return administratorUsername;
    }

    /**
     * Sets the value of the administratorUsername property.
     * 
     * @param value
     *            allowed object is {@link String}
     * 
     */
    public void setAdministratorUsername(String value) {
	this.administratorUsername = value;
    }

    /**
     * Gets the value of the administratorPassword property.
     * 
     * @return possible object is {@link String}
     * 
     */
    public String getAdministratorPassword() {
	return administratorPassword;
    }

    /**
     * Sets the value of the administratorPassword property.
     * 
     * @param value
     *            allowed object is {@link String}
     * 
     */
    public void setAdministratorPassword(String value) {
	this.administratorPassword = value;
    }
}
