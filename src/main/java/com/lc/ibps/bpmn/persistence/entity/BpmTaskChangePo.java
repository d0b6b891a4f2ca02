/*
 * A task-change row that BeanPropertyRowMapper fills from bpm_task_change columns.
 */
package com.lc.ibps.bpmn.persistence.entity;

/**
 * 任务转办记录，表 bpm_task_change
 */
public class BpmTaskChangePo {
	private String id;
	private String procInstId;
	private String nodeId;
	/**
	 * The optional filter in findByInstNode; passing null returns rows of every status.
	 */
	private String status;
	private String ownerId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProcInstId() {
		return procInstId;
	}

	public void setProcInstId(String procInstId) {
		this.procInstId = procInstId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}
}
