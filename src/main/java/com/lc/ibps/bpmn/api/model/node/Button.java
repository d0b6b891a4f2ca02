/*
 * Button settings on a node: code, approve mode and operation-count settings.
 */
package com.lc.ibps.bpmn.api.model.node;

/**
 * 节点按钮
 */
public interface Button {
	String getCode();

	String getApproveMode();

	int getOperationTimes();

	String getEnableOperationTimes();
}
