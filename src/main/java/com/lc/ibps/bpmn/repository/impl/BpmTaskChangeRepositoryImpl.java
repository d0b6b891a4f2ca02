/*
 * A JDBC query on bpm_task_change with an optional status filter.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;
import com.lc.ibps.bpmn.repository.BpmTaskChangeRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class BpmTaskChangeRepositoryImpl implements BpmTaskChangeRepository {
	private static final BeanPropertyRowMapper<BpmTaskChangePo> MAPPER = new BeanPropertyRowMapper<>(BpmTaskChangePo.class);

	@Resource
	private JdbcTemplate jdbcTemplate;

	@Override
	public List<BpmTaskChangePo> findByInstNode(String instId, String nodeId, String status) {
		// status is bound twice. When it is null, "? is null" holds and every status matches;
		// otherwise only rows equal to it are returned.
		return jdbcTemplate.query("select * from bpm_task_change where proc_inst_id = ? and node_id = ? and (? is null or status = ?) order by create_time, id",
				MAPPER, instId, nodeId, status, status);
	}
}
