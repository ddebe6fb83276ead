/*
 * Shared string constants for naming prefixes and package names; modelPackage is derived as
 * pluginPackage plus "model.".
 */
package com.vmware.vmo.plugin.vi4;

public class Names {

	public static final String jsPrefix = "Vc";
	public static final String javaPrefix = "Vim";

	public static final String vmodlPackage = "com.vmware.vim.vi4.";
	public static final String pluginPackage = "com.vmware.vmo.plugin.vi4.";
	public static final String modelPackage = pluginPackage + "model.";
}
