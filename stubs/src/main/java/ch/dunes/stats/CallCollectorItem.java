// Stand-in for the plug-in host's SDK: call statistics of one method name.
package ch.dunes.stats;

public class CallCollectorItem {
	private final String name;
	private final long count;
	private final long totalTime;

	public CallCollectorItem(String name, long count, long totalTime) {
		this.name = name;
		this.count = count;
		this.totalTime = totalTime;
	}

	public String getName() {
		return name;
	}

	public long getCount() {
		return count;
	}

	/** Total duration of the calls in milliseconds. */
	public long getTotalTime() {
		return totalTime;
	}

	public String toString() {
		return name + " count=" + count + " totalTime=" + totalTime + "ms";
	}
}
