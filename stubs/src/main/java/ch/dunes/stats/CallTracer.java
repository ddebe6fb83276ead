// Stand-in for the plug-in host's SDK: counts calls and their durations by name.
package ch.dunes.stats;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class CallTracer {
	/** Measures one call; end() adds it to its tracer. */
	public static class CallWatcher {
		private final CallTracer tracer;
		private final String name;
		private final long start = System.currentTimeMillis();

		CallWatcher(CallTracer tracer, String name) {
			this.tracer = tracer;
			this.name = name;
		}

		public void end() {
			if (tracer != null)
				tracer.record(name, System.currentTimeMillis() - start);
		}
	}

	/** A watcher that records nothing. */
	public static final CallWatcher NullWatcher = new CallWatcher(null, null);

	/** Per call name: count and total milliseconds. */
	private final Map<String, long[]> calls = new LinkedHashMap<String, long[]>();

	/** The name is only a label for the caller and is not kept. */
	public CallTracer(String name) {
	}

	public CallWatcher begin(String callName) {
		return new CallWatcher(this, callName);
	}

	private synchronized void record(String callName, long duration) {
		long[] entry = calls.computeIfAbsent(callName, k -> new long[2]);
		entry[0]++;
		entry[1] += duration;
	}

	/** The calls recorded so far; the collector name only identifies the caller. */
	public synchronized Collection<CallCollectorItem> getCollectedItems(String collectorName) {
		Vector<CallCollectorItem> items = new Vector<CallCollectorItem>();
		for (Map.Entry<String, long[]> e : calls.entrySet())
			items.add(new CallCollectorItem(e.getKey(), e.getValue()[0], e.getValue()[1]));
		return items;
	}

	public void dumpStatistics(String title, org.apache.log4j.Logger logger) {
		logger.info("Call statistics of " + title);
		for (CallCollectorItem item : getCollectedItems(title))
			logger.info("  " + item);
	}

	public synchronized void clear() {
		calls.clear();
	}
}
