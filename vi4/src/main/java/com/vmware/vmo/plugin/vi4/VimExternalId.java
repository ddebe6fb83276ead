package com.vmware.vmo.plugin.vi4;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.TreeSet;

/**
 * The id the plugin host knows an object by: the VimHost id, the managed object id and optional
 * parameters, as "host/object?name=value&name=value". Each part is URL-encoded, so values may hold
 * the separators. A bare VimHost id decodes to that host with no object.
 */
public class VimExternalId {
	private String vimHostId;
	private String managedObjectId;
	private Properties parameters;

	private VimExternalId() {
	}

	/**
	 * Parameters are written in name order, so equal parameters always give the same id. Null or
	 * empty parameters add nothing.
	 */
	public static String encodeExternalId(String vimHostId, String managedObjectId, Properties parameters) {
		StringBuilder id = new StringBuilder(encode(vimHostId));
		id.append('/').append(encode(managedObjectId));
		if (parameters != null && !parameters.isEmpty()) {
			char separator = '?';
			for (String name : new TreeSet<String>(parameters.stringPropertyNames())) {
				id.append(separator).append(encode(name)).append('=').append(encode(parameters.getProperty(name)));
				separator = '&';
			}
		}
		return id.toString();
	}

	public static VimExternalId decodeExternalId(String externalId) {
		VimExternalId result = new VimExternalId();
		String path = externalId;
		int query = externalId.indexOf('?');
		if (query >= 0) {
			path = externalId.substring(0, query);
			result.parameters = new Properties();
			for (String parameter : externalId.substring(query + 1).split("&")) {
				int equals = parameter.indexOf('=');
				result.parameters.setProperty(decode(parameter.substring(0, equals)), decode(parameter.substring(equals + 1)));
			}
		}
		int slash = path.indexOf('/');
		if (slash < 0) {
			result.vimHostId = decode(path);
		} else {
			result.vimHostId = decode(path.substring(0, slash));
			result.managedObjectId = decode(path.substring(slash + 1));
		}
		return result;
	}

	private static String encode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	private static String decode(String text) {
		return URLDecoder.decode(text, StandardCharsets.UTF_8);
	}

	public String getVimHostId() {
		return vimHostId;
	}

	public String getManagedObjectId() {
		return managedObjectId;
	}

	/**
	 * Null when the id holds no parameters.
	 */
	public Properties getParameters() {
		return parameters;
	}
}
