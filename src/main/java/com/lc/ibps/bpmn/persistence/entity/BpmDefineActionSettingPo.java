/*
 * One configured action of a node, found by setting type, definition id, node id and action name.
 */
package com.lc.ibps.bpmn.persistence.entity;

/**
 * 节点动作设置，表 bpm_define_action_setting
 */
public class BpmDefineActionSettingPo {
	private String id;
	private String procDefId;
	private String nodeId;
	/**
	 * The executor matches this case-insensitively.
	 */
	private String settingType;
	private String actionName;
	/**
	 * For the prevHandler or postHandler types, a bean name and a method name split at the last
	 * dot, e.g. "myHandler.run"; for any other type, Groovy source.
	 */
	private String content;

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

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getSettingType() {
		return settingType;
	}

	public void setSettingType(String settingType) {
		this.settingType = settingType;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
