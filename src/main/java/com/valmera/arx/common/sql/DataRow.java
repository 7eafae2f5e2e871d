/*
 * Holds one result row as parallel arrays: each column's text and whether it was SQL NULL.
 */
package com.valmera.arx.common.sql;

public class DataRow {

	private DataSet dataSet = null;
	
	private String[] columns;
	
	private boolean[] isNull;
	
	public DataRow (int columnCount) {
		columns = new String[columnCount];
		isNull = new boolean[columnCount];
	}

	/**
	 * Sized from the metadata column count, which must be loaded first.
	 */
	public DataRow (DataSet dataSet) {
		this(dataSet.getMetadata().getColumnCount());
		
		this.dataSet = dataSet;
	}
	
	public DataSet getDataSet() {
		return dataSet;
	}

	public String[] getColumns() {
		return columns;
	}

	public boolean[] getIsNull() {
		return isNull;
	}
	
}
