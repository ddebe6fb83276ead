package com.vmware.vmo.plugin.vi4;

import ch.dunes.util.ReflectorProducer;

/**
 * Takes the notifications posted by a VimSession and invokes them one after the other until
 * interrupted. A failing notification is logged and the next one is taken.
 */
class NotificationThread extends Thread {
	protected final NotificationReflectorProducer producer;
	protected long sent = 0;

	NotificationThread(NotificationReflectorProducer producer, ThreadGroup rootThreadGroup, String name) {
		super(rootThreadGroup, name);
		this.producer = producer;
	}

	@Override
	public void run() {
		VimSession.log.debug("NotificationThread --> Thread started");
		while (!isInterrupted()) {
			ReflectorProducer.InvokeParameters message;
			try {
				message = producer.takeMessage();
			} catch (InterruptedException e) {
				break;
			}
			try {
				message.invoke();
				sent++;
			} catch (Exception e) {
				VimSession.log.error("NotificationThread --> Notification failed", e.getCause() != null ? e.getCause() : e);
			}
		}
		VimSession.log.info("NotificationThread --> Thread interrupted");
	}

	/**
	 * One line: the notifications sent and those still waiting.
	 */
	public String getTag() {
		return "Notifications sent '" + sent + "', pending '" + producer.size() + "'";
	}
}
