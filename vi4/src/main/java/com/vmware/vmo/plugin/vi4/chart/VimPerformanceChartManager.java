package com.vmware.vmo.plugin.vi4.chart;

import com.vmware.vmo.plugin.vi4.model.VimPerformanceManager;

/**
 * Performance charts of one session, built on its performance manager.
 */
public class VimPerformanceChartManager {
	protected VimPerformanceManager performanceManager;

	public VimPerformanceChartManager(VimPerformanceManager performanceManager) {
		this.performanceManager = performanceManager;
	}
}
