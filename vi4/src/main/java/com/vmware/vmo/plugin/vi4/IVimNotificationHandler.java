package com.vmware.vmo.plugin.vi4;

import ch.dunes.vso.sdk.api.ErrorLevel;

import com.vmware.vim.vi4.ObjectUpdate;

/**
 * Receives the notifications of a VimSession. The session posts them by reflection, by method name,
 * from its notification thread.
 */
public interface IVimNotificationHandler {
	void notifyElementUpdated(Object object);

	void notifyElementInvalidate(Object object);

	void notifyElementDeleted(Object object);

	void notifyElementWillChange(Object object, ObjectUpdate objectUpdate);

	void notifyMessage(ErrorLevel severity, Object object, String message);
}
