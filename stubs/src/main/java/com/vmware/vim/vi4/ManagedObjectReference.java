// Stand-in for the inventory server SDK's managed object reference.
package com.vmware.vim.vi4;

import javax.xml.namespace.QName;

import org.apache.axis.description.AttributeDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.ser.SimpleDeserializer;
import org.apache.axis.encoding.ser.SimpleSerializer;

public class ManagedObjectReference implements java.io.Serializable {
	private String type;
	private String _value;

	// Axis reads and writes it as a simple type: the value as text and the type as an attribute
	private static final TypeDesc typeDesc = new TypeDesc(ManagedObjectReference.class);

	static {
		typeDesc.setXmlType(new QName("urn:vim25", "ManagedObjectReference"));
		AttributeDesc attribute = new AttributeDesc();
		attribute.setFieldName("type");
		attribute.setXmlName(new QName("", "type"));
		attribute.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "string"));
		typeDesc.addFieldDesc(attribute);
	}

	public ManagedObjectReference() {
	}

	// Axis makes a reference from its text and then sets the type attribute
	public ManagedObjectReference(String _value) {
		this._value = _value;
	}

	public static TypeDesc getTypeDesc() {
		return typeDesc;
	}

	public static SimpleSerializer getSerializer(String mechType, Class<?> javaType, QName xmlType) {
		return new SimpleSerializer(javaType, xmlType, typeDesc);
	}

	public static SimpleDeserializer getDeserializer(String mechType, Class<?> javaType, QName xmlType) {
		return new SimpleDeserializer(javaType, xmlType, typeDesc);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String get_value() {
		return _value;
	}

	public void set_value(String _value) {
		this._value = _value;
	}

	public boolean equals(Object o) {
		if (!(o instanceof ManagedObjectReference))
			return false;
		ManagedObjectReference r = (ManagedObjectReference) o;
		return java.util.Objects.equals(type, r.type) && java.util.Objects.equals(_value, r._value);
	}

	public int hashCode() {
		return java.util.Objects.hash(type, _value);
	}

	public String toString() {
		return type + ":" + _value;
	}
}
