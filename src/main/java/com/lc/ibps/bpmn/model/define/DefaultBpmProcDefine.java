/*
 * The definition of a process or subprocess: its extension settings, the nodes directly after its
 * start event, and a node map it shares with its nested definitions.
 */
package com.lc.ibps.bpmn.model.define;

import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 流程（或子流程）定义
 */
public class DefaultBpmProcDefine implements IBpmProcDefine<IBpmProcExtendDefine> {
	private final IBpmProcExtendDefine bpmProcExtendDefine;
	private final List<IBpmNodeDefine> startNodes = new ArrayList<>();
	// 整个定义的全部节点（含子流程内的），按节点id
	private final Map<String, IBpmNodeDefine> nodes;

	public DefaultBpmProcDefine(IBpmProcExtendDefine bpmProcExtendDefine, Map<String, IBpmNodeDefine> nodes) {
		this.bpmProcExtendDefine = bpmProcExtendDefine;
		this.nodes = nodes;
	}

	@Override
	public IBpmProcExtendDefine getBpmProcExtendDefine() {
		return bpmProcExtendDefine;
	}

	@Override
	public List<IBpmNodeDefine> getStartNodes() {
		// A live list, filled by the reader as flows leaving a start event are linked.
		return startNodes;
	}

	/**
	 * Not part of the interface; BpmDefineReader.getNode reaches it through the concrete type.
	 */
	public Map<String, IBpmNodeDefine> getNodes() {
		return nodes;
	}
}
