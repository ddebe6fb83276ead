package com.vmware.vmo.plugin.vi4.axis.ssl;

import java.util.Hashtable;

import org.apache.axis.components.net.JSSESocketFactory;

/**
 * The Axis secure socket factory of the plugin: HTTPS connections check the server certificate
 * against the JVM's trust store, so an unknown certificate fails the handshake.
 */
public class CustomSSLSocketFactory extends JSSESocketFactory {
	public CustomSSLSocketFactory(Hashtable attributes) {
		super(attributes);
	}
}
