package com.lc.ibps.bpmn.example;

import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.model.DefaultBpmIdentity;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.service.impl.BpmActionServiceImpl;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabaseBuilder;
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabaseType;

import stub.bpms.BpmsSyncServer;

/**
 * Does the BPM engine's part for a new task: builds the module's Spring context on H2, starts the
 * to-do sync stand-in, and creates the task's to-do rows and synced records.
 * Arguments: a BPMN definition file, a node id of it, and one or more executor user ids.
 */
public class BpmActionExample {

	public static void main(String[] args) throws Exception {
		BpmsSyncServer sync = BpmsSyncServer.start(0);
		try (AnnotationConfigApplicationContext context = createContext(sync)) {
			run(context, sync, args);
		} finally {
			sync.stop();
		}
	}

	private static void run(AnnotationConfigApplicationContext context, BpmsSyncServer sync, String[] args) throws Exception {
		JdbcTemplate jdbcTemplate = context.getBean(JdbcTemplate.class);
		jdbcTemplate.update("insert into bpm_define (id, def_xml) values (?, ?)", "example", Files.readString(Path.of(args[0])));
		String nodeName = context.getBean(IBpmDefineReader.class).getNode("example", args[1]).getName();
		Task task = new Task("task-1", nodeName, args[1], Arrays.copyOfRange(args, 2, args.length));
		BpmActionServiceImpl service = context.getBean(BpmActionServiceImpl.class);
		IbpsTaskFinishCmd cmd = newCmd("example", "inst-1", args[2]);
		service.createTaskDataByBatch(task, cmd);
		service.createBpmsTaskDataByBatch(task, cmd);
		jdbcTemplate.queryForList("select * from bpm_task_list").forEach(row -> System.out.println("to-do row: " + row));
		sync.getInstances().values().forEach(inst -> System.out.println("synced instance: " + inst));
		sync.getRecords().forEach(record -> System.out.println("synced record: " + record));
	}

	/** The module's context: component scan of com.lc.ibps on H2 from schema.sql, synced to the given stand-in. */
	public static AnnotationConfigApplicationContext createContext(BpmsSyncServer sync) {
		System.setProperty("bpms.sync.ipAddress", "http://localhost:" + sync.getPort());
		AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
		context.registerBean(JdbcTemplate.class, () -> new JdbcTemplate(
				new EmbeddedDatabaseBuilder().setType(EmbeddedDatabaseType.H2).generateUniqueName(true).addScript("schema.sql").build()));
		context.scan("com.lc.ibps");
		context.refresh();
		return context;
	}

	/** A task-finish command whose "processInstance" variable is a new instance of the definition. */
	public static IbpsTaskFinishCmd newCmd(String defId, String instId, String curUser) {
		BpmInstPo inst = new BpmInstPo();
		inst.setId(instId);
		inst.setBizKey("biz-" + instId);
		inst.setProcDefId(defId);
		inst.setProcDefKey(defId);
		inst.setProcDefName(defId);
		inst.setSubject("Instance " + instId);
		IbpsTaskFinishCmd cmd = new IbpsTaskFinishCmd();
		cmd.addVariable("processInstance", inst);
		cmd.setCurUser(curUser);
		cmd.setCurUserName(curUser);
		return cmd;
	}

	/** The engine's task on a node, with the given users as executors. */
	public static class Task implements BpmDelegateTask {
		private final String id;
		private final String name;
		private final String nodeId;
		private final List<BpmIdentity> executors = new ArrayList<>();

		public Task(String id, String name, String nodeId, String... users) {
			this.id = id;
			this.name = name;
			this.nodeId = nodeId;
			for (String user : users) {
				executors.add(new DefaultBpmIdentity(user, user, "employee"));
			}
		}

		@Override
		public String getId() {
			return id;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public String getTaskDefinitionKey() {
			return nodeId;
		}

		@Override
		public List<BpmIdentity> getExecutors() {
			return executors;
		}
	}
}
