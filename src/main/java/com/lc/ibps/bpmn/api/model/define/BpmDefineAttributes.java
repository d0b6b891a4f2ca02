/*
 * A single flag read from a definition; its one method lets a lambda implement it.
 */
package com.lc.ibps.bpmn.api.model.define;

/**
 * 流程定义属性
 */
public interface BpmDefineAttributes {
	boolean isSyncToDo();
}
