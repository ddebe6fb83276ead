// Stand-in for the plug-in host's SDK: a watcher: an id and the trigger it waits for.
package ch.dunes.vso.sdk.api;

public class PluginWatcher {
	private String id;
	private PluginTrigger trigger;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public PluginTrigger getTrigger() {
		return trigger;
	}

	public void setTrigger(PluginTrigger trigger) {
		this.trigger = trigger;
	}
}
