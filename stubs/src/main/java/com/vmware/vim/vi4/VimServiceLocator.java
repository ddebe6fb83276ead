// Stand-in for the inventory server SDK's service locator: its ports reach the inventory server stand-in started on the URL's port.
package com.vmware.vim.vi4;

import java.lang.reflect.Proxy;
import java.net.URL;

import stubs.server.PortHandler;

public class VimServiceLocator extends org.apache.axis.client.Service {
	public VimPortType getVimPort(URL url) {
		int port = url.getPort() < 0 ? url.getDefaultPort() : url.getPort();
		return (VimPortType) Proxy.newProxyInstance(VimPortType.class.getClassLoader(), new Class[] { VimPortType.class }, new PortHandler(port));
	}
}
