/*
 * A to-do row. BpmTaskList.createBatch reads every property through the insert's named parameters,
 * so each property name must match one :name there.
 */
package com.lc.ibps.bpmn.persistence.entity;

/**
 * 待办任务数据，表 bpm_task_list
 */
public class BpmTaskListPo {
	/**
	 * createBatch sets this to a random UUID string, replacing any value set before.
	 */
	private String id;
	private String dataId;
	private String procDefId;
	private String procDefKey;
	private String procDefName;
	private String instId;
	private String instSubject;
	/**
	 * updateInstStatus changes this for every row of an instance.
	 */
	private String instStatus;
	private String taskId;
	/**
	 * Changed per task id by updateTaskStatus or updateTasksStatus.
	 */
	private String taskStatus;
	private String nodeId;
	private String nodeName;
	/**
	 * Stored as text; updateTaskLocked sets it only on the row whose assigner matches.
	 */
	private String locked;
	/**
	 * The user id compared in updateTaskLocked.
	 */
	private String assigner;
	private String assignType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public String getProcDefId() {
		return procDefId;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	public String getProcDefKey() {
		return procDefKey;
	}

	public void setProcDefKey(String procDefKey) {
		this.procDefKey = procDefKey;
	}

	public String getProcDefName() {
		return procDefName;
	}

	public void setProcDefName(String procDefName) {
		this.procDefName = procDefName;
	}

	public String getInstId() {
		return instId;
	}

	public void setInstId(String instId) {
		this.instId = instId;
	}

	public String getInstSubject() {
		return instSubject;
	}

	public void setInstSubject(String instSubject) {
		this.instSubject = instSubject;
	}

	public String getInstStatus() {
		return instStatus;
	}

	public void setInstStatus(String instStatus) {
		this.instStatus = instStatus;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(String taskStatus) {
		this.taskStatus = taskStatus;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getLocked() {
		return locked;
	}

	public void setLocked(String locked) {
		this.locked = locked;
	}

	public String getAssigner() {
		return assigner;
	}

	public void setAssigner(String assigner) {
		this.assigner = assigner;
	}

	public String getAssignType() {
		return assignType;
	}

	public void setAssignType(String assignType) {
		this.assignType = assignType;
	}
}
