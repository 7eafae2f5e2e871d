/*
 * Represents one numbered statement parameter that holds either a string or an int, with type
 * recording which value is meant; toStringValue renders the active value as text.
 */
package com.valmera.arx.common.sql;

import com.valmera.arx.common.misc.IConstants;

public class PreparedParameter {

	private int number = 0;
	private String stringValue = "";
	private int intValue = 0;
	private String type = "";

	public PreparedParameter () {}

	public PreparedParameter (int number, String type, String value) {
		this();
		this.number = number;
		// The type name is matched ignoring case but stored as the constant itself, so the exact
		// equals checks in toStringValue succeed; an unknown type leaves type empty.
		if (type.equalsIgnoreCase(IConstants.PARAM_TYPESTRING)) {
			stringValue = value;
			this.type = IConstants.PARAM_TYPESTRING;
		}
		else if (type.equalsIgnoreCase(IConstants.PARAM_TYPEINT)) {
			// An unparsable value leaves the parameter untyped
			try {
				intValue = (new Integer(value)).intValue();
				this.type = IConstants.PARAM_TYPEINT;
			} catch (NumberFormatException e) {
			}
		}
	}

	public PreparedParameter (int number, String value) {
		this();
		this.number = number;
		this.stringValue = value;
		this.type = IConstants.PARAM_TYPESTRING;
	}

	public PreparedParameter (int number, int value) {
		this();
		this.number = number;
		this.intValue = value;
		this.type = IConstants.PARAM_TYPEINT;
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
	
	/**
	 * Returns null for an untyped parameter, such as one made by the no-argument constructor; the
	 * setters change values but never the type.
	 */
	public String toStringValue () {
		if (type.equals(IConstants.PARAM_TYPESTRING)) {
			return stringValue;
		}
		else if (type.equals(IConstants.PARAM_TYPEINT)) {
			return String.valueOf(intValue);
		}
		return null;
	}
}
