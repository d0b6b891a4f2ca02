/*
 * A process or subprocess definition with its extension settings and first nodes; the type
 * parameter fixes the extension type.
 */
package com.lc.ibps.bpmn.api.model.define;

import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;

import java.util.List;

/**
 * 流程（或子流程）定义
 */
public interface IBpmProcDefine<T extends IBpmProcExtendDefine> {
	T getBpmProcExtendDefine();

	/** 开始事件之后的节点 */
	List<IBpmNodeDefine> getStartNodes();
}
