package com.vmware.vmo.plugin.vi4;

import ch.dunes.util.ReflectorProducer;

/**
 * The buffer of the notifications a VimSession posts for its NotificationThread.
 */
class NotificationReflectorProducer extends ReflectorProducer {
	NotificationReflectorProducer(int capacity, int waitMillis) {
		super(capacity, waitMillis);
	}
}
