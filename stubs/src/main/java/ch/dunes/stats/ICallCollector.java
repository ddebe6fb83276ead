// Stand-in for the plug-in host's SDK: an object whose call statistics the host can collect.
package ch.dunes.stats;

import java.util.Collection;

public interface ICallCollector {
	String getCollectorName();

	void beginCollection();

	void endCollection();

	Collection<CallCollectorItem> getCollectedItems();

	void dumpToLogger(org.apache.log4j.Logger log4jLogger);
}
