/*
 * Wraps a definition's extra attributes; it has one method, so a lambda can implement it.
 */
package com.lc.ibps.bpmn.api.model.define;

/**
 * 流程定义扩展
 */
public interface IBpmProcExtendDefine {
	BpmDefineAttributes getExtendAttributes();
}
