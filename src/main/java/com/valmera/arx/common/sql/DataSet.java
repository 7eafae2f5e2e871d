/*
 * Loads a JDBC ResultSet into memory, metadata first and then every row as strings, and exposes
 * column details by zero-based index. Metadata and rows are created with the set, and each row
 * keeps a reference back to the set to size itself.
 */
package com.valmera.arx.common.sql;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DataSet {

	int ColumnCount = 0;
		
	DataMetadata metadata = new DataMetadata();
	DataRows rows = new DataRows(this);

	public void fromResultSet (ResultSet resultSet) throws SQLException {
		int i, columnCount;
		DataRow dataRow;
		String aValue;
		
		// Must run before the row loop, because each new DataRow takes its array length from this
		// metadata.
		metadata.setResultSetMetaData(resultSet.getMetaData());
		
		columnCount = resultSet.getMetaData().getColumnCount();
		
		while (resultSet.next()) {
			dataRow = rows.addRow();
			for (i = 0; i < columnCount; i++) {
				aValue = resultSet.getString(i + 1);
				// A SQL NULL is stored as an empty string with its flag set, so callers check
				// getIsNull to tell NULL from a real empty value.
				if (resultSet.wasNull()) {
					dataRow.getIsNull()[i] = true;
					dataRow.getColumns()[i] = "";
				}
				else {
					dataRow.getIsNull()[i] = false;
					dataRow.getColumns()[i] = aValue;
				}
			}
		}
	}
		
	/**
	 * Index is zero-based: JDBC column 1 is index 0.
	 */
	public int getColumnType(int columnIndex) {
		return metadata.getColumnMetaData( columnIndex ).getType();
	}
	public String getColumnName(int columnIndex) {
		return metadata.getColumnMetaData( columnIndex ).getName();
	}
	public int getColumnPrecision(int columnIndex) {
		return metadata.getColumnMetaData( columnIndex ).getPrecision();
	}
	public int getColumnScale(int columnIndex) {
		return metadata.getColumnMetaData( columnIndex ).getScale();
	}
	public String getColumnSchemaName(int columnIndex) {
		return metadata.getColumnMetaData( columnIndex ).getSchemaName();
	}
	public String getColumnTableName(int columnIndex) {
		return metadata.getColumnMetaData( columnIndex ).getTableName();
	}
	public int getColumnDisplaySize(int columnIndex) {
		return metadata.getColumnMetaData( columnIndex ).getDisplaySize();
	}
	
	public int getColumnCount() {
		if (metadata != null) {
			return metadata.getColumnCount();
		}
		else {
			return 0;
		}
	}
	
	public DataMetadata getMetadata() {
		return metadata;
	}
	
	public DataRows getRows() {
		return rows;
	}
	
}
