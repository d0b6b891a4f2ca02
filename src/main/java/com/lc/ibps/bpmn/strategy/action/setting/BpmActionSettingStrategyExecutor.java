/*
 * Runs settings in list order. An exception from any setting ends the loop, so the settings after
 * it do not run, and handler failures reach the caller wrapped in IllegalStateException.
 */
package com.lc.ibps.bpmn.strategy.action.setting;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.model.delegate.BpmVariable;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineActionSettingPo;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

import java.util.List;

/**
 * 节点动作设置的策略执行器：前置/后置处理器调用 "beanName.methodName"，脚本类型以 Groovy 执行
 */
public class BpmActionSettingStrategyExecutor {

	public static void execute(ActionCmd cmd, List<BpmDefineActionSettingPo> settings, IBpmNodeDefine nodeDef, BpmVariable delegateTask) {
		for (BpmDefineActionSettingPo setting : settings) {
			String type = setting.getSettingType();
			// A case-insensitive match; a null type falls through to the script branch.
			if ("prevHandler".equalsIgnoreCase(type) || "postHandler".equalsIgnoreCase(type)) {
				invokeHandler(setting.getContent(), cmd);
			} else {
				// A fresh binding for each script exposes cmd, nodeDef and delegateTask under
				// those names.
				Binding binding = new Binding();
				binding.setVariable("cmd", cmd);
				binding.setVariable("nodeDef", nodeDef);
				binding.setVariable("delegateTask", delegateTask);
				new GroovyShell(binding).evaluate(setting.getContent());
			}
		}
	}

	private static void invokeHandler(String handler, ActionCmd cmd) {
		// Splits at the last dot: "a.b.run" gives the bean "a.b" and the method "run"; text
		// without a dot makes substring throw.
		int dot = handler.lastIndexOf('.');
		Object bean = AppUtil.getBean(handler.substring(0, dot));
		try {
			// Only a public method taking exactly one ActionCmd is found. An exception thrown
			// inside it arrives as an InvocationTargetException and is wrapped below.
			bean.getClass().getMethod(handler.substring(dot + 1), ActionCmd.class).invoke(bean, cmd);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot run handler " + handler, e);
		}
	}
}
