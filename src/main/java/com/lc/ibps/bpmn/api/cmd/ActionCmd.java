/*
 * Lets action code read named variables, transit variables and the acting user's id and name.
 */
package com.lc.ibps.bpmn.api.cmd;

/**
 * 流程动作命令
 */
public interface ActionCmd {
	Object getVariable(String name);

	Object getTransitVars(String name);

	String getCurUser();

	String getCurUserName();
}
