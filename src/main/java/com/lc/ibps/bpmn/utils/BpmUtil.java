/*
 * Walks a process definition upstream from a node to the splitting parallel or inclusive gateway
 * of its enclosing block, skipping nested blocks it passes on the way.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 流程工具类
 */
public class BpmUtil {

	/**
	 * 节点所在的并行或包含网关块的开始网关id，不在其中返回空串。
	 * 沿第一个来源节点向上游走：多个来源的网关是汇聚网关，越过其块；单个来源的网关是分支网关。
	 */
	public static String readBetweenParallelOrInclusiveGateway(String procDefId, String nodeId) {
		IBpmNodeDefine node = AppUtil.getBean(IBpmDefineReader.class).getNode(procDefId, nodeId);
		// Seeded with the start node so that a cycle ends the walk with an empty string instead of
		// looping forever.
		Set<String> readedSet = new HashSet<>();
		readedSet.add(nodeId);
		// Example: passing join J1 and then its split S1 takes this to 1 and back to 0, so the
		// next single-input gateway is returned.
		int joins = 0;
		while (true) {
			List<IBpmNodeDefine> incomeNodes = node.getIncomeNodeList();
			if (incomeNodes.isEmpty()) {
				return "";
			}
			node = incomeNodes.get(0);
			if (!readedSet.add(node.getNodeId())) {
				return "";
			}
			if (NodeType.PARALLELGATEWAY.equals(node.getType()) || NodeType.INCLUSIVEGATEWAY.equals(node.getType())) {
				if (node.getIncomeNodeList().size() > 1) {
					joins++;
				} else if (joins > 0) {
					joins--;
				} else {
					return node.getNodeId();
				}
			}
		}
	}
}
