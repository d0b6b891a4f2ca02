/*
 * JDBC queries on bpm_approve that map rows to BpmApprovePo by column name.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class BpmApproveRepositoryImpl implements BpmApproveRepository {
	/**
	 * A shared row mapper; columns with no matching property are skipped.
	 */
	private static final BeanPropertyRowMapper<BpmApprovePo> MAPPER = new BeanPropertyRowMapper<>(BpmApprovePo.class);

	@Resource
	private JdbcTemplate jdbcTemplate;

	@Override
	public List<BpmApprovePo> getByInstId(String instId) {
		// create_time orders the rows and id breaks ties, so rows with equal times keep a stable
		// order.
		return jdbcTemplate.query("select * from bpm_approve where proc_inst_id = ? order by create_time, id", MAPPER, instId);
	}

	@Override
	public List<BpmApprovePo> findByInstNodeId(String instId, String nodeId, String status) {
		// task_key is matched against nodeId. A null status matches no row, since SQL equality
		// with NULL is never true.
		return jdbcTemplate.query("select * from bpm_approve where proc_inst_id = ? and task_key = ? and status = ? order by create_time, id",
				MAPPER, instId, nodeId, status);
	}
}
