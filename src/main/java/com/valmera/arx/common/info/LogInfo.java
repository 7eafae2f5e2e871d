/*
 * Plain holder for one log entry: the caller fills it through the setters and reads it back
 * through the getters, and every field stays null until its setter runs.
 */
package com.valmera.arx.common.info;

/**
 * An entry of the agent's log: creation date and time, type, text and detail.
 */
public class LogInfo {

	/**
	 * Date and time are kept as two separate strings, with no parsing or format check, so they
	 * hold whatever text the sender put there.
	 */
	private String createDate;

	private String createTime;

	private String infoType;

	private String text;

	private String detail;

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getInfoType() {
		return infoType;
	}

	public void setInfoType(String infoType) {
		this.infoType = infoType;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
