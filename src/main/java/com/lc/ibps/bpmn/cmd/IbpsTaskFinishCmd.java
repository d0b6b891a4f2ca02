/*
 * A mutable command object. Callers fill in the variables, transit variables, current user and
 * per-node identity lists, then pass it on as an ActionCmd. The two variable maps are separate, so
 * a name set with addVariable cannot be read through getTransitVars.
 */
package com.lc.ibps.bpmn.cmd;

import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务办结命令
 */
public class IbpsTaskFinishCmd implements ActionCmd {
	private final Map<String, Object> variables = new HashMap<>();
	private final Map<String, Object> transitVars = new HashMap<>();
	/**
	 * Executor lists keyed by node id.
	 */
	private final Map<String, List<BpmIdentity>> bpmIdentities = new HashMap<>();
	private String curUser;
	private String curUserName;

	@Override
	public Object getVariable(String name) {
		return variables.get(name);
	}

	public void addVariable(String name, Object value) {
		variables.put(name, value);
	}

	@Override
	public Object getTransitVars(String name) {
		return transitVars.get(name);
	}

	public void addTransitVars(String name, Object value) {
		transitVars.put(name, value);
	}

	@Override
	public String getCurUser() {
		return curUser;
	}

	public void setCurUser(String curUser) {
		this.curUser = curUser;
	}

	@Override
	public String getCurUserName() {
		return curUserName;
	}

	public void setCurUserName(String curUserName) {
		this.curUserName = curUserName;
	}

	/**
	 * Replaces any list already stored for this node id. HashMap also accepts a null id.
	 */
	public void addBpmIdentity(String nodeId, List<BpmIdentity> identities) {
		bpmIdentities.put(nodeId, identities);
	}

	public void clearBpmIdentities() {
		bpmIdentities.clear();
	}

	/**
	 * Returns the live map, so changes a caller makes also change this command.
	 */
	public Map<String, List<BpmIdentity>> getBpmIdentities() {
		return bpmIdentities;
	}
}
