/*
 * A node of a parsed definition, linked into the graph through its incoming nodes, its enclosing
 * subprocess node and its own definition. In DefaultBpmNodeDefine the returned lists are the
 * node's own, so adding to them changes the node.
 */
package com.lc.ibps.bpmn.api.model.node;

import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.NodeAttributes;

import java.util.List;

/**
 * 节点定义
 */
public interface IBpmNodeDefine {
	String getNodeId();

	String getName();

	NodeType getType();

	List<IBpmNodeDefine> getIncomeNodeList();

	List<Button> getButtonList();

	NodeAttributes getLocalProperties();

	/** 所在的子流程节点，不在子流程中为 null */
	IBpmNodeDefine getParentBpmNodeDefine();

	/** 节点所在的（子）流程定义 */
	IBpmProcDefine<?> getBpmProcDefine();
}
