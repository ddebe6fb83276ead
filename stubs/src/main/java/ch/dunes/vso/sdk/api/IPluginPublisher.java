// Stand-in for the plug-in host's SDK: the host's receiver of watcher events.
package ch.dunes.vso.sdk.api;

import java.util.Properties;

public interface IPluginPublisher {
	void pushWatcherEvent(String watcherId, Properties properties);
}
