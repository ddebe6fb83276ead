// Stand-in for the inventory server SDK's about information.
package com.vmware.vim.vi4;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.ser.BeanDeserializer;

/**
 * Only three fields; the SDK class also has fullName, vendor, apiVersion and more.
 */
public class AboutInfo implements java.io.Serializable {
	private String name;
	private String version;
	private String apiType;

	// Lets Axis read it from a SOAP answer
	private static final TypeDesc typeDesc = new TypeDesc(AboutInfo.class);

	public static TypeDesc getTypeDesc() {
		return typeDesc;
	}

	public static BeanDeserializer getDeserializer(String mechType, Class<?> javaType, QName xmlType) {
		return new BeanDeserializer(javaType, xmlType, typeDesc);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getApiType() {
		return apiType;
	}

	public void setApiType(String apiType) {
		this.apiType = apiType;
	}
}
