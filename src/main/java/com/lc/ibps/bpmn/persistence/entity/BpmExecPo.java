/*
 * An execution-history row mapped from bpm_exec columns by property name; execStatus holds one of
 * the codes below.
 */
package com.lc.ibps.bpmn.persistence.entity;

/**
 * 执行历史，表 bpm_exec
 */
public class BpmExecPo {
	/**
	 * Boxed Short codes from 0 to 5. Compare them with equals, since execStatus is an object and
	 * may be null.
	 */
	public static final Short EXEC_STATUS_INIT = 0;
	public static final Short EXEC_STATUS_COMPLETE = 1;
	public static final Short EXEC_STATUS_REJECT = 2;
	public static final Short EXEC_STATUS_REJECT_PREVIOUS = 3;
	public static final Short EXEC_STATUS_REJECT_STARTER = 4;
	public static final Short EXEC_STATUS_REJECT_NODE = 5;

	private String id;
	private String procDefId;
	/**
	 * Both queries filter on proc_inst_id, which fills this field.
	 */
	private String procInstId;
	private String parentProcInstId;
	/**
	 * findBpmIdentityByIdNodeId filters on this together with procInstId.
	 */
	private String nodeId;
	private String nodeType;
	private String exerId;
	private Short execStatus;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProcDefId() {
		return procDefId;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	public String getProcInstId() {
		return procInstId;
	}

	public void setProcInstId(String procInstId) {
		this.procInstId = procInstId;
	}

	public String getParentProcInstId() {
		return parentProcInstId;
	}

	public void setParentProcInstId(String parentProcInstId) {
		this.parentProcInstId = parentProcInstId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	public String getExerId() {
		return exerId;
	}

	public void setExerId(String exerId) {
		this.exerId = exerId;
	}

	public Short getExecStatus() {
		return execStatus;
	}

	public void setExecStatus(Short execStatus) {
		this.execStatus = execStatus;
	}
}
