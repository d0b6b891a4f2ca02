/*
 * A single JDBC lookup of action settings. Rows come back ordered by id, which is the order a
 * caller looping over the list sees.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.bpmn.persistence.entity.BpmDefineActionSettingPo;
import com.lc.ibps.bpmn.repository.BpmDefineActionSettingRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class BpmDefineActionSettingRepositoryImpl implements BpmDefineActionSettingRepository {
	private static final BeanPropertyRowMapper<BpmDefineActionSettingPo> MAPPER = new BeanPropertyRowMapper<>(BpmDefineActionSettingPo.class);

	@Resource
	private JdbcTemplate jdbcTemplate;

	@Override
	public List<BpmDefineActionSettingPo> findByExecute(String settingType, String procDefId, String nodeId, String actionName) {
		// All four filters use equality, so a null argument matches no row.
		return jdbcTemplate.query("select * from bpm_define_action_setting where setting_type = ? and proc_def_id = ? and node_id = ? and action_name = ? order by id",
				MAPPER, settingType, procDefId, nodeId, actionName);
	}
}
