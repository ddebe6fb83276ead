/*
 * Reads the recent task list and creates task history collectors through the factory's web service
 * call.
 */
package com.vmware.vmo.plugin.vi4.model;

import com.vmware.vim.vi4.ManagedObjectReference;
import com.vmware.vim.vi4.RuntimeFault;
import com.vmware.vim.vi4.TaskFilterSpec;
import com.vmware.vim.vi4.VimFault;

import java.util.List;

import org.apache.axis.AxisFault;

public class VimTaskManager extends VimContentManagedObject {

	public VimTaskManager(IVimObjectFactory factory, ManagedObjectReference mor, String externalId) {
		super(factory, mor, externalId);
	}

	/**
	 * Unchecked cast: the property value is taken to be a list of task objects already.
	 */
	public List<VimTask> getRecentTask() {
		return (List<VimTask>) getProperty("recentTask");
	}

	/**
	 * The call result is cast to the collector type, which then pages through older tasks.
	 */
	public VimTaskHistoryCollector createCollectorForTasks(TaskFilterSpec filter) throws VimFault, RuntimeFault, AxisFault {
		return (VimTaskHistoryCollector) getFactory().invokeWebServiceOperation("createCollectorForTasks", true, this, filter);
	}
}
