/*
 * An engine task seen only through its process instance id.
 */
package com.lc.ibps.bpmn.api.model.task;

/**
 * 引擎传入的任务
 */
public interface IBpmTask {
	String getProcInstId();
}
