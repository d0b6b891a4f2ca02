package com.lc.ibps.bpmn.repository;

import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;

import java.util.List;

/**
 * 任务转办记录仓库，列表按时间先后
 */
public interface BpmTaskChangeRepository {
	/** status 为 null 时不限状态 */
	List<BpmTaskChangePo> findByInstNode(String instId, String nodeId, String status);
}
