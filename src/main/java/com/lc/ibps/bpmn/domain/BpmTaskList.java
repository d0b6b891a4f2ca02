/*
 * Writes to-do rows. createBatch inserts new rows with fresh ids, and the update methods change
 * instance status, task status or the lock flag in place.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.bpmn.persistence.entity.BpmTaskListPo;

import java.util.List;
import java.util.UUID;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSourceUtils;
import org.springframework.stereotype.Component;

/**
 * 待办任务数据领域对象，表 bpm_task_list
 */
@Component
public class BpmTaskList {
	/**
	 * Each named parameter is filled from the BpmTaskListPo bean property of the same name, so
	 * renaming a property breaks the insert.
	 */
	private static final String INSERT = "insert into bpm_task_list (id, data_id, proc_def_id, proc_def_key, proc_def_name, inst_id,"
			+ " inst_subject, inst_status, task_id, task_status, node_id, node_name, locked, assigner, assign_type) values (:id, :dataId,"
			+ " :procDefId, :procDefKey, :procDefName, :instId, :instSubject, :instStatus, :taskId, :taskStatus, :nodeId, :nodeName,"
			+ " :locked, :assigner, :assignType)";

	@Resource
	private JdbcTemplate jdbcTemplate;

	public void createBatch(List<BpmTaskListPo> pos) {
		for (BpmTaskListPo po : pos) {
			// Overwrites any id the caller set, on the caller's own objects, so after the call
			// they carry the stored ids.
			po.setId(UUID.randomUUID().toString());
		}
		new NamedParameterJdbcTemplate(jdbcTemplate).batchUpdate(INSERT, SqlParameterSourceUtils.createBatch(pos));
	}

	public void updateInstStatus(String instId, String instStatus) {
		jdbcTemplate.update("update bpm_task_list set inst_status = ? where inst_id = ?", instStatus, instId);
	}

	public void updateTaskStatus(String taskId, String taskStatus) {
		jdbcTemplate.update("update bpm_task_list set task_status = ? where task_id = ?", taskStatus, taskId);
	}

	public void updateTaskLocked(String taskId, String userId, String locked) {
		// Changes only the row of the given assigner; the task's other rows keep their lock value.
		jdbcTemplate.update("update bpm_task_list set locked = ? where task_id = ? and assigner = ?", locked, taskId, userId);
	}

	public void updateTasksStatus(List<String> taskIds, String taskStatus) {
		// Runs one update per id rather than a batch; an empty list runs nothing.
		for (String taskId : taskIds) {
			updateTaskStatus(taskId, taskStatus);
		}
	}
}
