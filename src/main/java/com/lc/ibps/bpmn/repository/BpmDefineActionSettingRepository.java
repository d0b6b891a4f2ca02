/*
 * Finds the action settings configured for one setting type, definition, node and action name.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.bpmn.persistence.entity.BpmDefineActionSettingPo;

import java.util.List;

/**
 * 节点动作设置仓库
 */
public interface BpmDefineActionSettingRepository {
	List<BpmDefineActionSettingPo> findByExecute(String settingType, String procDefId, String nodeId, String actionName);
}
