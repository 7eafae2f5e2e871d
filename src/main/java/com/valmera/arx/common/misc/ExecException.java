/*
 * Checked exception whose getCause returns its own stored cause; the one-argument constructor
 * wraps the same message in a new Exception and uses that as the cause, so getCause is not null.
 */
package com.valmera.arx.common.misc;

public class ExecException extends Exception {

	private static final long serialVersionUID = 1L;
	private Exception cause;
	
	public ExecException(String message) {
		this(message, new Exception(message));
	}
	
	public ExecException(String message, Exception cause) {
		super(message);
		this.cause = cause;
	}
	
	@Override
	public Throwable getCause() {
		return cause;
	}
}
