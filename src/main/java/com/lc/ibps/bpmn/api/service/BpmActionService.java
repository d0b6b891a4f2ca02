/*
 * Declares the call that runs a node's configured action settings, the updates to to-do task-list
 * rows by instance or task id, and two updates driven by parameter maps.
 */
package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.model.delegate.BpmVariable;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;

import java.util.List;
import java.util.Map;

/**
 * 节点动作设置的执行，待办任务数据与协同待办的维护
 */
public interface BpmActionService {
	/**
	 * The lookup arguments match BpmDefineActionSettingRepository.findByExecute, and cmd, nodeDef
	 * and delegateTask match BpmActionSettingStrategyExecutor.execute.
	 */
	boolean execute(ActionCmd cmd, String procDefId, String nodeId, String settingType, String actionName, IBpmNodeDefine nodeDef, BpmVariable delegateTask);

	void updateTaskDataOfInstStatus(String instId, String instStatus);

	void updateTaskDataOfTaskStatus(String taskId, String taskStatus);

	void updateTaskDataOfTaskLocked(String taskId, String currentUserId, String locked);

	void updateTasksDataOfTaskStatus(List<String> ids, String status);

	void updateBpmsInstData(Map<String, Object> params);

	void updateBpmsTaskDatas(Map<String, Object> params);
}
