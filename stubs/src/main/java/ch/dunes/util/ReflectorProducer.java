// Stand-in for the plug-in host's SDK: a bounded buffer of method calls for a consumer thread.
package ch.dunes.util;

import java.util.LinkedList;

public class ReflectorProducer {
	/** One method call: target, method name, parameter types and arguments. */
	public static class InvokeParameters {
		private final Object target;
		private final String methodName;
		private final Class[] parameterTypes;
		private final Object[] arguments;

		public InvokeParameters(Object target, String methodName, Class[] parameterTypes, Object[] arguments) {
			this.target = target;
			this.methodName = methodName;
			this.parameterTypes = parameterTypes;
			this.arguments = arguments;
		}

		/** Calls the public method by reflection and returns its result. */
		public Object invoke() throws Exception {
			return target.getClass().getMethod(methodName, parameterTypes).invoke(target, arguments);
		}
	}

	private final LinkedList<InvokeParameters> buffer = new LinkedList<InvokeParameters>();
	private final int capacity;
	private final long waitMillis;

	/**
	 * @param capacity the most messages the buffer holds
	 * @param waitMillis how long putMessage waits for room in a full buffer before it drops a message
	 */
	public ReflectorProducer(int capacity, int waitMillis) {
		this.capacity = capacity;
		this.waitMillis = waitMillis;
	}

	/**
	 * Adds a message. When the buffer stays full for waitMillis, the oldest message is dropped to
	 * make room (dropOldest) or the new one is not added; false is returned in both cases.
	 */
	public synchronized boolean putMessage(InvokeParameters message, boolean dropOldest) throws InterruptedException {
		long deadline = System.currentTimeMillis() + waitMillis;
		long left;
		while (buffer.size() >= capacity && (left = deadline - System.currentTimeMillis()) > 0)
			wait(left);
		boolean room = buffer.size() < capacity;
		if (!room) {
			if (!dropOldest)
				return false;
			buffer.removeFirst();
		}
		buffer.addLast(message);
		notifyAll();
		return room;
	}

	/** Waits until a message is there and removes the oldest one. */
	public synchronized InvokeParameters takeMessage() throws InterruptedException {
		while (buffer.isEmpty())
			wait();
		InvokeParameters message = buffer.removeFirst();
		notifyAll();
		return message;
	}

	/** The number of messages waiting. */
	public synchronized int size() {
		return buffer.size();
	}
}
