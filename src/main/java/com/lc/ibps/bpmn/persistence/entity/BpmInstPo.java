/*
 * A plain holder for a process instance's id, business key, definition id, key and name, and
 * subject, set through its setters.
 */
package com.lc.ibps.bpmn.persistence.entity;

/**
 * 流程实例，由引擎传入
 */
public class BpmInstPo {
	private String id;
	private String bizKey;
	private String procDefId;
	private String procDefKey;
	private String procDefName;
	private String subject;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBizKey() {
		return bizKey;
	}

	public void setBizKey(String bizKey) {
		this.bizKey = bizKey;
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

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
