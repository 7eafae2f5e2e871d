package com.valmera.arx.common.ant;

/**
 * One of the responses a break message expects: its value, its help text and whether it is the
 * default one.
 */
public class BreakMessageResponse {

	private String response;

	private String comment;

	/**
	 * False until setDefaultResponse; the constructor never marks a response as the default.
	 */
	private boolean defaultResponse = false;

	/**
	 * Child message the response refers to.
	 */
	private String target;

	/**
	 * Value and help text are fixed here; only the default flag and target change later.
	 */
	public BreakMessageResponse(String response, String comment) {
		this.response = response;
		this.comment = comment;
	}

	public String getResponse() {
		return response;
	}

	public String getComment() {
		return comment;
	}

	public boolean isDefaultResponse() {
		return defaultResponse;
	}

	public void setDefaultResponse(boolean defaultResponse) {
		this.defaultResponse = defaultResponse;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}
