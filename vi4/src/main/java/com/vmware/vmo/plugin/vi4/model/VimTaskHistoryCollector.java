package com.vmware.vmo.plugin.vi4.model;

import com.vmware.vim.vi4.ManagedObjectReference;
import com.vmware.vim.vi4.RuntimeFault;
import com.vmware.vim.vi4.TaskInfo;
import com.vmware.vim.vi4.VimFault;

import org.apache.axis.AxisFault;

/**
 * Pages through the task history: the latest page, then older tasks until none remain.
 */
public class VimTaskHistoryCollector extends VimContentManagedObject {

	public VimTaskHistoryCollector(IVimObjectFactory factory, ManagedObjectReference mor, String externalId) {
		super(factory, mor, externalId);
	}

	public TaskInfo[] getLatestPage() {
		return (TaskInfo[]) getProperty("latestPage");
	}

	public void resetCollector() throws VimFault, RuntimeFault, AxisFault {
		getFactory().invokeWebServiceOperation("resetCollector", true, this);
	}

	// Null when no older task remains
	public TaskInfo[] readPreviousTasks(int maxCount) throws VimFault, RuntimeFault, AxisFault {
		return (TaskInfo[]) getFactory().invokeWebServiceOperation("readPreviousTasks", true, this, maxCount);
	}
}
