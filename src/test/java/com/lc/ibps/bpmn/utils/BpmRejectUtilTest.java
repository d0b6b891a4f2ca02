/*
 * Tests BpmRejectUtil's reject rules on the shared leave definition. It covers which targets
 * parallel blocks allow, who is assigned at the rejected-to node, which approval histories permit
 * another reject, and which node precedes another on the route. History goes straight into
 * bpm_approve and bpm_exec through the helpers, under a fresh instance id per case, because the
 * class shares one database. Refusals are checked by matching the BaseException code to a
 * StateEnum entry.
 */
package com.lc.ibps.bpmn.utils;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.example.BpmContextTest;
import com.lc.ibps.bpmn.model.DefaultBpmIdentity;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class BpmRejectUtilTest extends BpmContextTest {

	static IBpmNodeDefine node(String nodeId) {
		return context.getBean(IBpmDefineReader.class).getNode("leave", nodeId);
	}

	/** Approve records of an instance, oldest first: each "taskKey:status". */
	static void approves(String instId, String... records) {
		for (int i = 0; i < records.length; i++) {
			// Split on colons, so keys and statuses cannot contain one. The auditor is "auditor"
			// plus the index, so the first record's auditor is auditor0.
			String[] parts = records[i].split(":");
			jdbc.update("insert into bpm_approve (id, proc_inst_id, task_key, status, auditor) values (?, ?, ?, ?, ?)",
					instId + i, instId, parts[0], parts[1], "auditor" + i);
		}
	}

	/** Execution records of an instance, oldest first: each "nodeId:exerId:execStatus". */
	static void execs(String instId, String... records) {
		for (int i = 0; i < records.length; i++) {
			String[] parts = records[i].split(":");
			// node_type comes from the leave definition, so each node id must exist there. The
			// status is parsed as a short.
			jdbc.update("insert into bpm_exec (id, proc_def_id, proc_inst_id, parent_proc_inst_id, node_id, node_type, exer_id, exec_status)"
					+ " values (?, 'leave', ?, '0', ?, ?, ?, ?)", instId + i, instId, parts[0], node(parts[0]).getType().getKey(), parts[1], Short.valueOf(parts[2]));
		}
	}

	static void assertRefused(StateEnum state, Executable executable) {
		// Compares the thrown code with the enum's code; the message is not checked.
		assertEquals(state.getCode(), assertThrows(BaseException.class, executable).getCode());
	}

	static List<String> assignees(IbpsTaskFinishCmd cmd) {
		// Flattens the command's identities to "nodeId=id1,id2" strings.
		return cmd.getBpmIdentities().entrySet().stream()
				.map(e -> e.getKey() + "=" + e.getValue().stream().map(i -> i.getId()).collect(Collectors.joining(","))).collect(Collectors.toList());
	}

	@Test
	void rejectValidationGuardsParallelBlocks() {
		// Rejecting from audit to p1 must count as going into a block, and from p3 to apply as
		// going out of one.
		assertRefused(StateEnum.ERROR_BPMN_REJECT_INTO_PARALLEL_INCLUSIVE, () -> BpmRejectUtil.rejectValidation("leave", "audit", "p1"));
		assertRefused(StateEnum.ERROR_BPMN_REJECT_TO_OUT_OF_PARALLEL_INCLUSIVE, () -> BpmRejectUtil.rejectValidation("leave", "p3", "apply"));
		// Rejecting from p3 to p2 is refused with the target's name P2 in the message, while p3 to
		// p1 and t2 to apply pass.
		BaseException across = assertThrows(BaseException.class, () -> BpmRejectUtil.rejectValidation("leave", "p3", "p2"));
		assertEquals("Cannot reject to node P2", across.getMessage());
		assertDoesNotThrow(() -> BpmRejectUtil.rejectValidation("leave", "p3", "p1"));
		assertDoesNotThrow(() -> BpmRejectUtil.rejectValidation("leave", "t2", "apply"));
	}

	@Test
	void rejectApproveModePicksTheAssignee() {
		execs("r9", "apply:u1:1", "apply:u2:1");
		IbpsTaskFinishCmd cmd = new IbpsTaskFinishCmd();
		// The supplier yields the instance id. With two apply executions, rejectToPrevious is
		// expected to pick the older u1 and reject the newer u2.
		BpmRejectUtil.rejectApproveMode(node("audit"), "apply", cmd, "rejectToPrevious", () -> "r9");
		assertEquals(List.of("apply=u1"), assignees(cmd));
		BpmRejectUtil.rejectApproveMode(node("audit"), "apply", cmd, "reject", () -> "r9");
		// Only one entry remains, so the second call replaces apply's identities rather than
		// adding to them.
		assertEquals(List.of("apply=u2"), assignees(cmd));
		// A running task change on apply makes its owner the assignee instead of an executor.
		jdbc.update("insert into bpm_task_change (id, proc_inst_id, node_id, status, owner_id) values ('c1', 'r9', 'apply', 'running', 'owner')");
		BpmRejectUtil.rejectApproveMode(node("audit"), "apply", cmd, "reject", () -> "r9");
		assertEquals(List.of("apply=owner"), assignees(cmd));
	}

	@Test
	void rejectionTimesLimitsTheButton() {
		approves("r10", "audit:reject");
		// One earlier reject of audit still passes; two are refused.
		assertDoesNotThrow(() -> BpmRejectUtil.rejectionTimes(node("audit"), "r10", "reject"));
		approves("r10b", "audit:reject", "audit:reject");
		assertRefused(StateEnum.ERROR_BPMN_REJECT_NO_FALLBACK_NODES_CURRENTLY, () -> BpmRejectUtil.rejectionTimes(node("audit"), "r10b", "reject"));
	}

	@Test
	void continuousRejectRefusesARejectAfterAReject() {
		approves("r11", "p1:rejectToPrevious", "audit:pending");
		// The record before audit's pending one is a rejectToPrevious from p1, so audit may not
		// reject. Apply passes on the same history, and audit passes after an agree.
		assertRefused(StateEnum.ERROR_BPMN_REJECT_NO_FALLBACK_NODES_CURRENTLY, () -> BpmRejectUtil.continuousReject(node("audit"), "r11"));
		assertDoesNotThrow(() -> BpmRejectUtil.continuousReject(node("apply"), "r11"));
		approves("r11b", "apply:agree", "audit:pending");
		assertDoesNotThrow(() -> BpmRejectUtil.continuousReject(node("audit"), "r11b"));
	}

	@Test
	void rejectToRejectedNodeRuleRefusesStartNodesAndRejectedTargets() {
		// Both are refused before any history exists: the target start, and t2 with the target
		// sub.
		assertRefused(StateEnum.ERROR_BPMN_REJECT_NO_FALLBACK_NODES_CURRENTLY, () -> BpmRejectUtil.rejectToRejectedNodeRule(node("apply"), "leave", "r12", "start"));
		assertRefused(StateEnum.ERROR_BPMN_REJECT_NO_FALLBACK_NODES_CURRENTLY, () -> BpmRejectUtil.rejectToRejectedNodeRule(node("t2"), "leave", "r12", "sub"));
		approves("r12", "apply:agree", "audit:rejectToNode", "apply:agree", "p1:reject", "audit:pending");
		// p1 has a reject in this history, so rejecting to it is refused, while audit as the
		// target passes.
		assertRefused(StateEnum.ERROR_BPMN_REJECT_NO_FALLBACK_NODES_CURRENTLY, () -> BpmRejectUtil.rejectToRejectedNodeRule(node("audit"), "leave", "r12", "p1"));
		assertDoesNotThrow(() -> BpmRejectUtil.rejectToRejectedNodeRule(node("audit"), "leave", "r12", "audit"));
	}

	@Test
	void rejectToStarterAssignsTheStartAuditor() {
		approves("r13", "startNode:start");
		IbpsTaskFinishCmd cmd = new IbpsTaskFinishCmd();
		cmd.addBpmIdentity("p1", List.of(new DefaultBpmIdentity("u1", null, "employee")));
		BpmExecPo exec = new BpmExecPo();
		exec.setProcDefId("leave");
		exec.setProcInstId("r13");
		exec.setParentProcInstId("0");
		// The start record's auditor, auditor0, becomes apply's assignee, and the p1 identities
		// set beforehand are gone.
		BpmRejectUtil.rejectToStartOperatorOperation("apply", cmd, exec);
		assertEquals(List.of("apply=auditor0"), assignees(cmd));
	}

	@Test
	void continuousRejectToPreviousFindsTheNodeBeforeOnTheRoute() {
		execs("r14", "p1:u1:1", "audit:u1:2", "apply:u1:1", "audit:u2:1", "p1:u3:3", "p1:u3:0");
		// From audit, the route's previous node is apply. p3 is absent from the history and gives
		// an empty string, and apply is refused as not allowing rejection.
		assertEquals("apply", BpmRejectUtil.continuousRejectToPrevious(node("audit"), "r14"));
		assertEquals("", BpmRejectUtil.continuousRejectToPrevious(node("p3"), "r14"));
		assertRefused(StateEnum.ERROR_BPMN_REJECT_NODE_DOES_NOT_ALLOW_REJECTION, () -> BpmRejectUtil.continuousRejectToPrevious(node("apply"), "r14"));
	}
}
