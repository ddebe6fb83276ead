// Stand-in for the plug-in host's SDK: the host's receiver of policy triggers and gauges.
package ch.dunes.vso.sdk.api;

import java.util.Properties;

public interface IPluginEventPublisher {
	void pushTrigger(String eventName, Properties properties);

	void pushGauge(String gaugeName, Object value);
}
