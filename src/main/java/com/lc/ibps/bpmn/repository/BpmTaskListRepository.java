package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmTaskList;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskListPo;

/**
 * 流程任务数据仓库接口
 */
public interface BpmTaskListRepository extends IRepository<String, BpmTaskListPo, BpmTaskList> {
}
