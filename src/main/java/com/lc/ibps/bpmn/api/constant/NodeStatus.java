/*
 * Approval status values. Each constant's string is its key, which differs from its name, e.g.
 * REJECT_TO_NODE has the key "rejectToNode", so compare against getKey() rather than name().
 */
package com.lc.ibps.bpmn.api.constant;

/**
 * 节点审批状态，即 bpm_approve.status 的取值
 */
public enum NodeStatus {
	PENDING("pending"), START("start"), REJECT("reject"), REJECT_TO_NODE("rejectToNode"),
	REJECT_TO_START("rejectToStart"), REJECT_TO_PREVIOUS("rejectToPrevious");

	private final String key;

	NodeStatus(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
