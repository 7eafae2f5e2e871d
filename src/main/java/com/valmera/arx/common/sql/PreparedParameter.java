package com.valmera.arx.common.sql;

/**
 * The type is "string", "integer" or "" when unset; toStringValue returns null for an untyped
 * parameter.
 */
public class PreparedParameter {

	private int number = 0;
	private String stringValue = "";
	private int intValue = 0;
	private String type = "";

	public PreparedParameter () {}

	public PreparedParameter (int number, String type, String value) {
		this();
		this.number = number;
		// The type name is matched ignoring case but stored in lower case, since toStringValue
		// compares exactly.
		if (type.equalsIgnoreCase("string")) {
			stringValue = value;
			this.type = "string";
		}
		else if (type.equalsIgnoreCase("integer")) {
			// An unparsable value leaves the parameter untyped
			try {
				intValue = (new Integer(value)).intValue();
				this.type = "integer";
			} catch (NumberFormatException e) {
			}
		}
	}

	public PreparedParameter (int number, String value) {
		this();
		this.number = number;
		this.stringValue = value;
		this.type = "string";
	}

	public PreparedParameter (int number, int value) {
		this();
		this.number = number;
		this.intValue = value;
		this.type = "integer";
	}

	public String getType () {
		return type;
	}
	
	public int getIntValue() {
		return intValue;
	}

	public void setIntValue(int intValue) {
		this.intValue = intValue;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getStringValue() {
		return stringValue;
	}

	public void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}
	
	public String toStringValue () {
		if (type.equals("string")) {
			return stringValue;
		}
		else if (type.equals("integer")) {
			return String.valueOf(intValue);
		}
		return null;
	}
}
