/*
 * Execution-history lookups by instance, or by instance and node.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;

import java.util.List;

/**
 * 执行历史仓库，列表按时间先后
 */
public interface BpmExecRepository {
	List<BpmExecPo> findByInst(String instId);

	List<BpmExecPo> findBpmIdentityByIdNodeId(String instId, String nodeId);
}
