/*
 * Approval lookups by instance, optionally narrowed to one node and status.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;

import java.util.List;

/**
 * 审批记录仓库，列表按时间先后
 */
public interface BpmApproveRepository {
	List<BpmApprovePo> getByInstId(String instId);

	List<BpmApprovePo> findByInstNodeId(String instId, String nodeId, String status);
}
