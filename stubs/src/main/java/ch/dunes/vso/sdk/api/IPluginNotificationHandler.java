// Stand-in for the plug-in host's SDK: the host's receiver of a factory's notifications.
package ch.dunes.vso.sdk.api;

public interface IPluginNotificationHandler {
	void notifyElementUpdated(String type, String id);

	void notifyElementInvalidate(String type, String id);

	void notifyElementDeleted(String type, String id);

	void notifyMessage(ErrorLevel severity, String type, String id, String message);

	String getSessionID();
}
