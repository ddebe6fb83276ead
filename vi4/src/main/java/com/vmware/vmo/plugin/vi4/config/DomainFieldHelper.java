/*
 * Converts a domain into a login pattern of the form DOMAIN\%u and back. For example, " CORP "
 * gives CORP\%u, and CORP\%u gives CORP.
 */
package com.vmware.vmo.plugin.vi4.config;

public class DomainFieldHelper {
	public static String getDomain(String domainPattern) {
		if (domainPattern != null) {
			int idx = domainPattern.indexOf("\\%u");
			// Requiring idx > 0 means a pattern with nothing before the separator, or with no
			// separator at all, yields the empty string.
			if (idx > 0) {
				return domainPattern.substring(0, idx);
			}
		}
		return "";
	}

	public static String getDomainPattern(String domain) {
		String domainPattern;
		if (domain != null && domain.trim().length() > 0) {
			domainPattern = new StringBuilder().append(domain.trim())
					.append("\\").append("%u")
					.toString();
		} else {
			domainPattern = "%u";
		}
		return domainPattern;
	}
}
