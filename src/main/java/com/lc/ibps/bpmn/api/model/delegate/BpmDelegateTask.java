/*
 * A task handed in by the engine, exposing its id, name, definition key and executor list on top
 * of its variable scope.
 */
package com.lc.ibps.bpmn.api.model.delegate;

import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;

import java.util.List;

/**
 * 引擎传入的任务
 */
public interface BpmDelegateTask extends BpmVariable {
	String getId();

	String getName();

	String getTaskDefinitionKey();

	List<BpmIdentity> getExecutors();
}
