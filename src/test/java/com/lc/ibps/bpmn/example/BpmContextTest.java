package com.lc.ibps.bpmn.example;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import stub.bpms.BpmsSyncServer;

/**
 * The example's context for tests, with leave.bpmn stored as "leave" and, without syncToDo, as "quiet".
 */
public abstract class BpmContextTest {
	protected static BpmsSyncServer sync;
	protected static AnnotationConfigApplicationContext context;
	protected static JdbcTemplate jdbc;

	@BeforeAll
	static void start() throws Exception {
		// Port 0 takes a free port, and the server must start first because createContext reads
		// that port.
		sync = BpmsSyncServer.start(0);
		context = BpmActionExample.createContext(sync);
		jdbc = context.getBean(JdbcTemplate.class);
		String xml = Files.readString(Path.of("src/test/resources/leave.bpmn"));
		// Only the exact text syncToDo="true" is removed, so the quiet copy depends on that
		// spelling in leave.bpmn.
		jdbc.update("insert into bpm_define (id, def_xml) values ('leave', ?), ('quiet', ?)", xml, xml.replace("syncToDo=\"true\"", ""));
	}

	@AfterAll
	static void stop() {
		context.close();
		sync.stop();
	}
}
