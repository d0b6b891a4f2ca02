// Stand-in for the framework library's StateEnum: the state codes and texts this module uses.
package com.lc.ibps.api.base.constants;

public enum StateEnum {
	ERROR_BPMS_REQUEST(6001, "The to-do sync service refused the request"),
	ERROR_BPMN_REJECT_INTO_PARALLEL_INCLUSIVE(6002, "Cannot reject into a parallel or inclusive gateway block"),
	ERROR_BPMN_REJECT_TO_OUT_OF_PARALLEL_INCLUSIVE(6003, "Cannot reject out of a parallel or inclusive gateway block"),
	ERROR_BPMN_REJECT_TO_NODE(6004, "Cannot reject to node %s"),
	ERROR_BPMN_REJECT_NO_FALLBACK_NODES_CURRENTLY(6005, "No node to reject to at present"),
	ERROR_BPMN_REJECT_NODE_DOES_NOT_ALLOW_REJECTION(6006, "This node does not allow rejection");

	private final int code;
	private final String text;

	StateEnum(int code, String text) {
		this.code = code;
		this.text = text;
	}

	public int getCode() {
		return code;
	}

	public String getText() {
		return text;
	}
}
