package com.lc.ibps.bpmn.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.example.BpmActionExample;
import com.lc.ibps.bpmn.example.BpmActionExample.Task;
import com.lc.ibps.bpmn.example.BpmContextTest;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class BpmActionServiceImplTest extends BpmContextTest {
	private final BpmActionServiceImpl service = context.getBean(BpmActionServiceImpl.class);

	/**
	 * Bean named in a stored setting as auditHandler.before. It puts the current user in the
	 * "handled" variable so the test can see that it ran.
	 */
	public static class Handler {
		public void before(ActionCmd cmd) {
			((IbpsTaskFinishCmd) cmd).addVariable("handled", cmd.getCurUser());
		}
	}

	@Test
	void executeRunsStoredHandlersAndScripts() {
		context.getBeanFactory().registerSingleton("auditHandler", new Handler());
		// Positional insert, so the values follow the table's column order. One row is a
		// prevHandler setting naming a bean method, the other a createScript setting holding a
		// script over cmd, nodeDef and delegateTask.
		jdbc.update("insert into bpm_define_action_setting values ('1', 'leave', 'audit', 'prevHandler', 'agree', 'auditHandler.before'),"
				+ " ('2', 'leave', 'audit', 'createScript', 'agree', 'cmd.addVariable(\"script\", nodeDef.name + delegateTask.id)')");
		IbpsTaskFinishCmd cmd = BpmActionExample.newCmd("leave", "i1", "u1");
		Task task = new Task("t1", "Audit", "audit", "u1");
		var audit = context.getBean(IBpmDefineReader.class).getNode("leave", "audit");
		assertTrue(service.execute(cmd, "leave", "audit", "prevHandler", "agree", audit, task));
		assertTrue(service.execute(cmd, "leave", "audit", "createScript", "agree", audit, task));
		assertEquals("u1", cmd.getVariable("handled"));
		// The script joins nodeDef.name "Audit" and delegateTask.id "t1", which gives "Auditt1".
		assertEquals("Auditt1", cmd.getVariable("script"));
		// No setting of type unknown or endScript is stored for audit, so execute reports false.
		assertFalse(service.execute(cmd, "leave", "audit", "unknown", "agree", audit, task));
		assertFalse(service.execute(cmd, "leave", "audit", "endScript", "agree", audit, task));
	}

	private List<String> rows(String instId) {
		// Sorted by task and assigner so the expected list does not depend on insert order.
		return jdbc.queryForList("select concat_ws('/', task_id, assigner, inst_status, task_status, locked) from bpm_task_list"
				+ " where inst_id = ? order by task_id, assigner", String.class, instId);
	}

	@Test
	void createTaskDataAddsOneRowPerExecutor() {
		service.createTaskDataByBatch(new Task("t2", "Audit", "audit", "u1", "u2"), BpmActionExample.newCmd("leave", "i2", "u0"));
		// One row per executor, each starting as running, pedding and unlocked (N).
		assertEquals(List.of("t2/u1/running/pedding/N", "t2/u2/running/pedding/N"), rows("i2"));
	}

	@Test
	void updateTaskDataChangesStatusesAndLock() {
		IbpsTaskFinishCmd cmd = BpmActionExample.newCmd("leave", "i3", "u0");
		service.createTaskDataByBatch(new Task("t3a", "Audit", "audit", "u1", "u2"), cmd);
		service.createTaskDataByBatch(new Task("t3b", "P1", "p1", "u3"), cmd);
		service.createTaskDataByBatch(new Task("t3c", "P2", "p2", "u4"), cmd);
		// The instance status reaches all four rows, the task status both t3a rows, and the lock
		// only the t3a row of u2.
		service.updateTaskDataOfInstStatus("i3", "suspend");
		service.updateTaskDataOfTaskStatus("t3a", "done");
		service.updateTaskDataOfTaskLocked("t3a", "u2", "Y");
		service.updateTasksDataOfTaskStatus(List.of("t3b", "t3c"), "handled");
		assertEquals(List.of("t3a/u1/suspend/done/N", "t3a/u2/suspend/done/Y", "t3b/u3/suspend/handled/N", "t3c/u4/suspend/handled/N"), rows("i3"));
	}

	private List<String> records(String instId) {
		return sync.getRecords().stream().filter(r -> instId.equals(r.get("instId")))
				.map(r -> r.get("nodeId") + "/" + r.get("executorEmployeeId") + "/" + r.get("type")).collect(Collectors.toList());
	}

	private void syncTask(String defId, String instId, String nodeId, String... users) {
		// The task id is instId plus nodeId, so "i4" and "audit" give "i4audit". The current user
		// u0 becomes creatorEmployeeId.
		service.createBpmsTaskDataByBatch(new Task(instId + nodeId, nodeId, nodeId, users), BpmActionExample.newCmd(defId, instId, "u0"));
	}

	@Test
	void createBpmsTaskDataInsertsThenUpdatesTheInstance() {
		syncTask("leave", "i4", "apply", "u1");
		// The first sync inserts the instance with flowState 0. The second updates it to 1, with
		// the new current node and task.
		assertEquals(0, sync.getInstances().get("i4").get("flowState"));
		syncTask("leave", "i4", "audit", "u2", "u3");
		Map<String, Object> inst = sync.getInstances().get("i4");
		assertEquals(List.of(1, "audit", "i4audit", "u0"), List.of(inst.get("flowState"), inst.get("curNodeId"), inst.get("curTaskId"), inst.get("creatorEmployeeId")));
		assertEquals(List.of("apply/u1/0", "audit/u2/1", "audit/u3/1"), records("i4"));
		syncTask("quiet", "i4q", "audit", "u2");
		assertFalse(sync.getInstances().containsKey("i4q"));
		assertEquals(List.of(), records("i4q"));
	}

	@Test
	void updateBpmsTaskDatasMarksTheCurrentUsersTaskDone() {
		syncTask("leave", "i5", "audit", "u1", "u2");
		IbpsTaskFinishCmd cmd = BpmActionExample.newCmd("leave", "i5", "u1");
		service.updateBpmsTaskDatas(new Task("t5", "Audit", "audit"), cmd);
		// After the repeated call, the node's only record is still u1's, now of type 2.
		service.updateBpmsTaskDatas(new Task("t5", "Audit", "audit"), cmd);
		assertEquals(List.of("audit/u1/2"), records("i5"));
	}

	@Test
	void updateBpmsInstDataAbandonsTheInstance() {
		syncTask("leave", "i6", "audit", "u1");
		service.updateBpmsInstData(Map.of("defId", "leave", "instId", "i6"));
		// Abandoning sets flowState 3, clears curTaskId and removes the instance's records.
		assertEquals(3, sync.getInstances().get("i6").get("flowState"));
		assertEquals(null, sync.getInstances().get("i6").get("curTaskId"));
		assertEquals(List.of(), records("i6"));
	}

	@Test
	void updateBpmsTaskDatasRemovesTheNodesRunningRecords() {
		syncTask("leave", "i7", "apply", "u1");
		syncTask("leave", "i7", "audit", "u2");
		syncTask("leave", "i7", "p1", "u3");
		service.updateBpmsTaskDatas(Map.of("defId", "leave", "instId", "i7", "nodeId", "audit"));
		// Only audit's records are removed; those of apply and p1 stay.
		assertEquals(List.of("apply/u1/0", "p1/u3/1"), records("i7"));
	}

	@Test
	void aFailingRemoteAnswerEndsInBaseException() {
		assertThrows(BaseException.class, () -> service.updateBpmsInstData(Map.of("defId", "leave", "instId", "unknown")));
	}
}
