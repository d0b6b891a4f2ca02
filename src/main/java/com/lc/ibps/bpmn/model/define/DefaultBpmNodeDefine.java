/*
 * A node built by BpmDefineReader. Its scalar fields are fixed at construction, while the
 * incoming-node and button lists start empty and are filled in by the reader afterwards.
 */
package com.lc.ibps.bpmn.model.define;

import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.NodeAttributes;
import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * 节点定义
 */
public class DefaultBpmNodeDefine implements IBpmNodeDefine {
	private final String nodeId;
	private final String name;
	private final NodeType type;
	private final NodeAttributes localProperties;
	/**
	 * Null for nodes that sit directly in the main process.
	 */
	private final IBpmNodeDefine parentBpmNodeDefine;
	/**
	 * The definition whose element holds this node: for a subprocess's children, the subprocess's
	 * own definition rather than the main one.
	 */
	private final IBpmProcDefine<?> bpmProcDefine;
	private final List<IBpmNodeDefine> incomeNodeList = new ArrayList<>();
	private final List<Button> buttonList = new ArrayList<>();

	public DefaultBpmNodeDefine(String nodeId, String name, NodeType type, NodeAttributes localProperties,
			IBpmNodeDefine parentBpmNodeDefine, IBpmProcDefine<?> bpmProcDefine) {
		this.nodeId = nodeId;
		this.name = name;
		this.type = type;
		this.localProperties = localProperties;
		this.parentBpmNodeDefine = parentBpmNodeDefine;
		this.bpmProcDefine = bpmProcDefine;
	}

	@Override
	public String getNodeId() {
		return nodeId;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public NodeType getType() {
		return type;
	}

	@Override
	public List<IBpmNodeDefine> getIncomeNodeList() {
		// Returns the live list. The reader appends one source per incoming flow, so two flows
		// from the same node add that node twice.
		return incomeNodeList;
	}

	@Override
	public List<Button> getButtonList() {
		return buttonList;
	}

	@Override
	public NodeAttributes getLocalProperties() {
		return localProperties;
	}

	@Override
	public IBpmNodeDefine getParentBpmNodeDefine() {
		return parentBpmNodeDefine;
	}

	@Override
	public IBpmProcDefine<?> getBpmProcDefine() {
		return bpmProcDefine;
	}
}
