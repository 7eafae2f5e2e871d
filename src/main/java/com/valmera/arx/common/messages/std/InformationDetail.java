package com.valmera.arx.common.messages.std;

/**
 * One text line of an information message.
 */
public class InformationDetail {

	private String text;

	/**
	 * The text is set only here; the class has no setter.
	 */
	public InformationDetail(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
