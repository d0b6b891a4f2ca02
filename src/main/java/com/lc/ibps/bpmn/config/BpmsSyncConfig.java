/*
 * A Spring bean holding settings loaded from bpms-sync.properties on the classpath. It has six
 * string settings and four integer codes, each injected by @Value and exposed read-only through
 * getters.
 */
package com.lc.ibps.bpmn.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Component;

/**
 * 协同待办同步服务的配置
 */
@Component
@PropertySource("classpath:bpms-sync.properties")
public class BpmsSyncConfig {
	/**
	 * Fields are injected after construction, so they are still null or 0 while a constructor
	 * runs.
	 */
	@Value("${bpms.sync.ipAddress}")
	private String ipAddress;
	@Value("${bpms.sync.instQuery}")
	private String instQuery;
	@Value("${bpms.sync.instInsert}")
	private String instInsert;
	@Value("${bpms.sync.instUpdate}")
	private String instUpdate;
	@Value("${bpms.sync.recordInsert}")
	private String recordInsert;
	@Value("${bpms.sync.recordDelete}")
	private String recordDelete;
	/**
	 * The four int fields are converted from property text at injection time. Each must therefore
	 * hold an integer, or creating the bean fails.
	 */
	@Value("${bpms.sync.syncInstNotProcessed}")
	private int syncInstNotProcessed;
	@Value("${bpms.sync.syncInstRunning}")
	private int syncInstRunning;
	@Value("${bpms.sync.syncInstEnd}")
	private int syncInstEnd;
	@Value("${bpms.sync.syncInstAbandoned}")
	private int syncInstAbandoned;

	public String getIpAddress() {
		return ipAddress;
	}

	public String getInstQuery() {
		return instQuery;
	}

	public String getInstInsert() {
		return instInsert;
	}

	public String getInstUpdate() {
		return instUpdate;
	}

	public String getRecordInsert() {
		return recordInsert;
	}

	public String getRecordDelete() {
		return recordDelete;
	}

	public int getSyncInstNotProcessed() {
		return syncInstNotProcessed;
	}

	public int getSyncInstRunning() {
		return syncInstRunning;
	}

	public int getSyncInstEnd() {
		return syncInstEnd;
	}

	public int getSyncInstAbandoned() {
		return syncInstAbandoned;
	}
}
