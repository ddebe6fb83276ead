// Stand-in for the inventory server's SOAP front: RetrieveServiceContent, Login and Logout over HTTP.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.vmware.vim.vi4.ManagedObjectReference;
import com.vmware.vim.vi4.MethodFault;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Serves SOAP over HTTP on the loopback address once start is called, passing each request's
 * operation to the shared InventoryServer. Results become vim25 XML through write and fields,
 * which recurse over arrays and bean properties, and any exception becomes a status-500 SOAP
 * fault.
 */
public class SoapEndpoint {
	private final InventoryServer server;
	private HttpServer http;

	public SoapEndpoint(InventoryServer server) {
		this.server = server;
	}

	public void start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public void stop() {
		if (http != null)
			http.stop(0);
		http = null;
	}

	// Answers one SOAP request: the body's first element names the operation.
	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		StringBuilder out = new StringBuilder();
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			Element body = (Element) dbf.newDocumentBuilder().parse(ex.getRequestBody())
					.getElementsByTagNameNS("*", "Body").item(0);
			Element op = (Element) body.getElementsByTagNameNS("*", "*").item(0);
			String name = op.getLocalName();
			Object result = null;
			if (name.equals("RetrieveServiceContent")) {
				result = server.getServiceContent();
			} else if (name.equals("Login")) {
				result = server.login(text(op, "userName"), text(op, "password"));
				ex.getResponseHeaders().add("Set-Cookie", "soap_session=\"" + UUID.randomUUID() + "\"; Path=/");
			} else if (!name.equals("Logout")) {
				throw new Exception("Unsupported operation " + name);
			}
			out.append("<").append(name).append("Response xmlns=\"urn:vim25\">");
			if (result != null)
				write(out, "returnval", result);
			out.append("</").append(name).append("Response>");
		} catch (Exception e) {
			// A fault from the server goes back as a SOAP fault with the fault as its detail
			status = 500;
			out.setLength(0);
			String reason = e instanceof MethodFault ? ((MethodFault) e).getFaultString() : e.toString();
			out.append("<soapenv:Fault><faultcode>ServerFaultCode</faultcode><faultstring>")
					.append(escape(reason == null || reason.isEmpty() ? e.getClass().getSimpleName() : reason))
					.append("</faultstring>");
			if (e instanceof MethodFault) {
				String type = e.getClass().getSimpleName();
				out.append("<detail><").append(type).append("Fault xmlns=\"urn:vim25\" xsi:type=\"").append(type).append("\">");
				fields(out, e);
				out.append("</").append(type).append("Fault></detail>");
			}
			out.append("</soapenv:Fault>");
		}
		byte[] bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope"
				+ " xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soapenv:Body>" + out
				+ "</soapenv:Body></soapenv:Envelope>").getBytes("UTF-8");
		ex.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	private static String text(Element op, String name) {
		org.w3c.dom.Node n = op.getElementsByTagNameNS("*", name).item(0);
		return n == null ? null : n.getTextContent();
	}

	// Writes a value as an element: references with their type attribute, arrays as repeated elements
	private static void write(StringBuilder out, String name, Object value) {
		if (value == null)
			return;
		if (value.getClass().isArray()) {
			for (int i = 0; i < Array.getLength(value); i++)
				write(out, name, Array.get(value, i));
		} else if (value instanceof ManagedObjectReference) {
			ManagedObjectReference ref = (ManagedObjectReference) value;
			out.append("<").append(name).append(" type=\"").append(escape(ref.getType())).append("\">")
					.append(escape(ref.get_value())).append("</").append(name).append(">");
		} else {
			out.append("<").append(name).append(">");
			if (value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof Enum)
				out.append(escape(value.toString()));
			else
				fields(out, value);
			out.append("</").append(name).append(">");
		}
	}

	// Writes a bean's readable properties, leaving out those of the fault base classes
	private static void fields(StringBuilder out, Object bean) {
		Class<?> stop = bean instanceof MethodFault ? org.apache.axis.AxisFault.class : Object.class;
		try {
			for (PropertyDescriptor pd : Introspector.getBeanInfo(bean.getClass(), stop).getPropertyDescriptors())
				if (pd.getReadMethod() != null)
					write(out, pd.getName(), pd.getReadMethod().invoke(bean));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
