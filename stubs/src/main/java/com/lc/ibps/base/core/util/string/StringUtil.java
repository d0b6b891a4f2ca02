// Stand-in for the framework library's StringUtil.
package com.lc.ibps.base.core.util.string;

import java.util.Collection;

public class StringUtil {
	public static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}

	public static boolean isNotBlank(String s) {
		return !isBlank(s);
	}

	public static String build(Object... parts) {
		StringBuilder sb = new StringBuilder();
		for (Object part : parts) {
			sb.append(part == null ? "" : part);
		}
		return sb.toString();
	}

	public static String join(Collection<String> items, String separator) {
		return String.join(separator, items);
	}
}
