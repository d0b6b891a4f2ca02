/*
 * JDBC queries on bpm_exec that return rows in creation order, with id as the tie-break.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import com.lc.ibps.bpmn.repository.BpmExecRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class BpmExecRepositoryImpl implements BpmExecRepository {
	private static final BeanPropertyRowMapper<BpmExecPo> MAPPER = new BeanPropertyRowMapper<>(BpmExecPo.class);

	@Resource
	private JdbcTemplate jdbcTemplate;

	@Override
	public List<BpmExecPo> findByInst(String instId) {
		// Returns every node's rows for the instance, oldest first; an unknown id gives an empty
		// list.
		return jdbcTemplate.query("select * from bpm_exec where proc_inst_id = ? order by create_time, id", MAPPER, instId);
	}

	@Override
	public List<BpmExecPo> findBpmIdentityByIdNodeId(String instId, String nodeId) {
		// Returns full exec rows for one node of an instance, oldest first.
		return jdbcTemplate.query("select * from bpm_exec where proc_inst_id = ? and node_id = ? order by create_time, id", MAPPER, instId, nodeId);
	}
}
