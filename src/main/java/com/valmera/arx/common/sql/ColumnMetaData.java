/*
 * Plain holder for the description of one result-set column, filled through setters and read
 * through getters, with no logic of its own.
 */
package com.valmera.arx.common.sql;

/**
 * Description of a column of a result set; the number is the 1-based JDBC index.
 */
public class ColumnMetaData {

	/**
	 * Every int field starts at 0 until its setter runs, so an unset number of 0 can never be a
	 * valid 1-based index.
	 */
	private int number;

	private String name;

	private int type;

	/**
	 * Precision and scale are stored as given, with no check that scale fits within precision.
	 */
	private int precision;

	private int scale;

	/**
	 * The schema and table names stay null unless they are set.
	 */
	private String schemaName;

	private String tableName;

	private int displaySize;

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public int getDisplaySize() {
		return displaySize;
	}

	public void setDisplaySize(int displaySize) {
		this.displaySize = displaySize;
	}
}
