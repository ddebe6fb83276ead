// Stand-in for the plug-in host's SDK: the per-user factory the host asks for objects.
package ch.dunes.vso.sdk.api;

import java.util.List;

public interface IPluginFactory {
	Object find(String sdkType, String id);

	List findRelation(String parentType, String parentId, String relationName);

	HasChildrenResult hasChildrenInRelation(String parentType, String parentId, String relationName);

	QueryResult findAll(String type, String query);

	void uninstall();

	void invalidate(String type, String id);

	void invalidateAll();

	void executePluginCommand(String cmd) throws PluginExecutionException;
}
