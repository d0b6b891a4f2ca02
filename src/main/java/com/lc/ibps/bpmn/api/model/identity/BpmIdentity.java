/*
 * A process executor with an id, a display name and a user type source.
 */
package com.lc.ibps.bpmn.api.model.identity;

/**
 * 流程执行人
 */
public interface BpmIdentity {
	String getId();

	String getName();

	String getUserTypeSource();
}
