/*
 * An immutable node button built from a button element.
 */
package com.lc.ibps.bpmn.model.define;

import com.lc.ibps.bpmn.api.model.node.Button;

/**
 * 节点按钮
 */
public class DefaultButton implements Button {
	private final String code;
	private final String approveMode;
	/**
	 * 0 when the operationTimes attribute is empty or missing.
	 */
	private final int operationTimes;
	/**
	 * Kept as the raw attribute text, which is empty when the attribute is absent.
	 */
	private final String enableOperationTimes;

	public DefaultButton(String code, String approveMode, int operationTimes, String enableOperationTimes) {
		this.code = code;
		this.approveMode = approveMode;
		this.operationTimes = operationTimes;
		this.enableOperationTimes = enableOperationTimes;
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public String getApproveMode() {
		return approveMode;
	}

	@Override
	public int getOperationTimes() {
		return operationTimes;
	}

	@Override
	public String getEnableOperationTimes() {
		return enableOperationTimes;
	}
}
