/*
 * Read access to parsed process definitions by definition id; node ids are looked up within one
 * definition.
 */
package com.lc.ibps.bpmn.api.define;

import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;

/**
 * 流程定义读取
 */
public interface IBpmDefineReader {
	IBpmProcDefine<IBpmProcExtendDefine> getBpmProcDefine(String defId);

	/** 节点定义，含子流程内的节点 */
	IBpmNodeDefine getNode(String defId, String nodeId);

	/** 是否为主流程开始事件之后的节点 */
	Boolean isStartNode(String defId, String nodeId);
}
