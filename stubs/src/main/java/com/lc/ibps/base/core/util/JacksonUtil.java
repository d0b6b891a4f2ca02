// Stand-in for the framework library's JacksonUtil, on Jackson.
package com.lc.ibps.base.core.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lc.ibps.base.core.util.string.StringUtil;

public class JacksonUtil {
	private static final ObjectMapper MAPPER = new ObjectMapper();

	public static <T> T getDTO(String json, Class<T> type) throws Exception {
		return StringUtil.isBlank(json) ? null : MAPPER.readValue(json, type);
	}
}
