// Stand-in for the plug-in host's SDK: the host's registry of call collectors.
package ch.dunes.stats;

import java.util.List;
import java.util.Vector;

public class CallCollectorCenter {
	private static final CallCollectorCenter sharedCenter = new CallCollectorCenter();

	private final Vector<ICallCollector> collectors = new Vector<ICallCollector>();

	public static CallCollectorCenter getSharedCenter() {
		return sharedCenter;
	}

	public void registerCallCollector(ICallCollector collector) {
		collectors.add(collector);
	}

	/** A copy of the registered collectors, in order of registration. */
	public List<ICallCollector> getCallCollectors() {
		return new Vector<ICallCollector>(collectors);
	}
}
