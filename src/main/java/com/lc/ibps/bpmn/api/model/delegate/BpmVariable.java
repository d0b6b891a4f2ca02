package com.lc.ibps.bpmn.api.model.delegate;

/**
 * 流程变量作用域，由引擎传入
 */
public interface BpmVariable {
}
