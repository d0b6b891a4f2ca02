/*
 * Process instance status; its only constant has the key "running".
 */
package com.lc.ibps.bpmn.api.constant;

/**
 * 流程实例状态
 */
public enum ProcInstStatus {
	STATUS_RUNNING("running");

	private final String key;

	ProcInstStatus(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
