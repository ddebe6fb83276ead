// Stand-in for the SOAP stub of the inventory server's port: each call goes by name to the inventory server started on the port.
package stubs.server;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.ConnectException;

import org.apache.axis.AxisFault;

public class PortHandler implements InvocationHandler {
	private final int port;

	public PortHandler(int port) {
		this.port = port;
	}

	// The handler is the key of its port's session on the server
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if (method.getDeclaringClass() == Object.class)
			return method.invoke(this, args);
		InventoryServer server = InventoryServer.servers.get(port);
		if (server == null)
			throw new AxisFault("java.net.ConnectException: Connection refused", new ConnectException("Connection refused"));
		// The caller gets copies, as it would from the wire
		return Beans.copy(server.call(this, method, args));
	}
}
