// Stand-in for the plug-in host's SDK: answer to whether a relation has children.
package ch.dunes.vso.sdk.api;

public enum HasChildrenResult {
	Yes, No, Unknown
}
