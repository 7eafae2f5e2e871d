/*
 * Keeps the rows of one DataSet in insertion order, along with a cursor index that callers set and
 * read.
 */
package com.valmera.arx.common.sql;

import java.util.ArrayList;

public class DataRows {

	ArrayList list = new ArrayList();
	private DataSet dataSet = null;
	
	int currentIndex = -1;
	
	public DataRows (DataSet dataSet) {
		this.dataSet = dataSet;
	}
	
	/**
	 * Returns null, adding nothing, when built without a DataSet.
	 */
	public DataRow addRow () {
		DataRow dataRow;
		
		if (dataSet != null) {
			dataRow = new DataRow(dataSet);
			list.add(dataRow);
			return dataRow;
		}
		else {
			return null;
		}
	}
	
	/**
	 * Any index outside 0..size-1, including the initial cursor of -1, yields null instead of an
	 * exception.
	 */
	public DataRow getRow (int index) {
		if ((index > -1) && (index < list.size())) {
			return (DataRow) list.get(index);
		}
		else {
			return null;
		}
	}
	
	public DataRow getCurrentRow () {
		return getRow(currentIndex);
	}

	public DataSet getDataSet() {
		return dataSet;
	}
	
	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public int getRowCount () {
		return list.size();
	}
	
}
