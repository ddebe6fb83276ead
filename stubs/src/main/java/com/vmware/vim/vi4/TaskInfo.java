// Stand-in for the inventory server SDK's task information.
package com.vmware.vim.vi4;

/**
 * Keeps a subset of the SDK class's fields; it lacks descriptionId, entityName, progress,
 * cancelled and cancelable among others, and has no equals or hashCode.
 */
public class TaskInfo implements java.io.Serializable {
	private String key;
	private ManagedObjectReference task;
	private String name;
	private ManagedObjectReference entity;
	private TaskInfoState state;
	private LocalizedMethodFault error;
	private Object result;
	private java.util.Calendar queueTime;
	private java.util.Calendar startTime;
	private java.util.Calendar completeTime;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public ManagedObjectReference getTask() {
		return task;
	}

	public void setTask(ManagedObjectReference task) {
		this.task = task;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ManagedObjectReference getEntity() {
		return entity;
	}

	public void setEntity(ManagedObjectReference entity) {
		this.entity = entity;
	}

	public TaskInfoState getState() {
		return state;
	}

	public void setState(TaskInfoState state) {
		this.state = state;
	}

	public LocalizedMethodFault getError() {
		return error;
	}

	public void setError(LocalizedMethodFault error) {
		this.error = error;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	public java.util.Calendar getQueueTime() {
		return queueTime;
	}

	public void setQueueTime(java.util.Calendar queueTime) {
		this.queueTime = queueTime;
	}

	public java.util.Calendar getStartTime() {
		return startTime;
	}

	public void setStartTime(java.util.Calendar startTime) {
		this.startTime = startTime;
	}

	public java.util.Calendar getCompleteTime() {
		return completeTime;
	}

	public void setCompleteTime(java.util.Calendar completeTime) {
		this.completeTime = completeTime;
	}
}
