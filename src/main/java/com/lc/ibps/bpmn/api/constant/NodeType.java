/*
 * Maps BPMN element local names to node types. The definition reader picks each node's type from
 * its tag through fromKey.
 */
package com.lc.ibps.bpmn.api.constant;

/**
 * 节点类型，键为 BPMN 元素名
 */
public enum NodeType {
	START("startEvent"), END("endEvent"), USERTASK("userTask"), EXCLUSIVEGATEWAY("exclusiveGateway"),
	PARALLELGATEWAY("parallelGateway"), INCLUSIVEGATEWAY("inclusiveGateway"), SUBPROCESS("subProcess");

	private final String key;

	NodeType(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	/**
	 * Exact, case-sensitive scan; a null or unlisted key such as "serviceTask" yields null.
	 */
	public static NodeType fromKey(String key) {
		for (NodeType type : values()) {
			if (type.key.equals(key)) return type;
		}
		return null;
	}
}
