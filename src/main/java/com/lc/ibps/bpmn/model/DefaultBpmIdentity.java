/*
 * An immutable BpmIdentity holding an id, a name and a type; getUserTypeSource returns the type
 * passed third to the constructor.
 */
package com.lc.ibps.bpmn.model;

import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;

public class DefaultBpmIdentity implements BpmIdentity {
	private final String id;
	private final String name;
	private final String type;

	public DefaultBpmIdentity(String id, String name, String type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getUserTypeSource() {
		return type;
	}
}
