// Stand-in for the framework library's JacksonUtil, on Jackson.
package com.lc.ibps.base.core.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lc.ibps.base.core.util.string.StringUtil;

import java.io.IOException;
import java.io.UncheckedIOException;

public class JacksonUtil {
	private static final ObjectMapper MAPPER = new ObjectMapper();

	public static <T> T getDTO(String json, Class<T> type) {
		try {
			return StringUtil.isBlank(json) ? null : MAPPER.readValue(json, type);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
