package com.vmware.vmo.plugin.vi4.config;

/**
 * Builds the server login of a user from the login pattern of a host.
 */
public class LoginPatternFormatter {
	/**
	 * Replaces "%u" in the pattern by the user name: "CORP\%u" and "bob" give "CORP\bob". No
	 * pattern gives the user name.
	 */
	public static String formatLogin(String pattern, String username) {
		if (pattern == null || pattern.equals(""))
			return username;
		return pattern.replace("%u", username);
	}
}
