/*
 * An approval row filled by BeanPropertyRowMapper, which matches snake_case columns such as
 * proc_inst_id to these properties.
 */
package com.lc.ibps.bpmn.persistence.entity;

/**
 * 审批记录，表 bpm_approve
 */
public class BpmApprovePo {
	private String id;
	private String procInstId;
	/**
	 * Holds a node id: findByInstNodeId compares task_key with its nodeId argument.
	 */
	private String taskKey;
	/**
	 * Compared for equality in findByInstNodeId.
	 */
	private String status;
	private String auditor;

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

	public String getTaskKey() {
		return taskKey;
	}

	public void setTaskKey(String taskKey) {
		this.taskKey = taskKey;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAuditor() {
		return auditor;
	}

	public void setAuditor(String auditor) {
		this.auditor = auditor;
	}
}
