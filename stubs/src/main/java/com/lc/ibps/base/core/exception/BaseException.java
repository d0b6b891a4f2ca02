// Stand-in for the framework library's BaseException: an unchecked exception with a state code.
package com.lc.ibps.base.core.exception;

public class BaseException extends RuntimeException {
	private final int code;

	public BaseException(int code, String message, Object... args) {
		super(message);
		this.code = code;
	}

	public BaseException(Throwable cause) {
		super(cause.getMessage(), cause);
		this.code = cause instanceof BaseException ? ((BaseException) cause).getCode() : 0;
	}

	public int getCode() {
		return code;
	}
}
