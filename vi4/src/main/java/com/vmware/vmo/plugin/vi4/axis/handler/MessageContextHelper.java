package com.vmware.vmo.plugin.vi4.axis.handler;

import org.apache.axis.MessageContext;
import org.apache.axis.transport.http.HTTPConstants;

/**
 * Reads values of an Axis message context.
 */
public class MessageContextHelper {
	/**
	 * Returns the value of the session cookie that the server set on the response, or null when it
	 * set none. Axis keeps it as "name=value" (several cookies as an array) when the call maintains
	 * its session.
	 */
	public static String retrieveSoapSessionId(MessageContext msgContext) {
		Object cookie = msgContext.getProperty(HTTPConstants.HEADER_COOKIE);
		if (cookie instanceof String[]) {
			cookie = ((String[]) cookie)[0];
		}
		if (cookie == null) {
			return null;
		}
		String value = cookie.toString();
		value = value.substring(value.indexOf('=') + 1).trim();
		if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
			value = value.substring(1, value.length() - 1);
		}
		return value;
	}
}
