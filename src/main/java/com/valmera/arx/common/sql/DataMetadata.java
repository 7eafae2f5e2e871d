/*
 * Copies per-column details from JDBC ResultSetMetaData into ColumnMetaData objects kept in result
 * order, and DataRow sizes its arrays from their count.
 */
package com.valmera.arx.common.sql;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

public class DataMetadata {

	private ArrayList list = new ArrayList();
	
	public void setResultSetMetaData (ResultSetMetaData metadata) throws SQLException {
		int i, columnCount;
		ColumnMetaData cmd;
		
		columnCount = metadata.getColumnCount();
		// JDBC numbers columns from 1, so the stored number is one more than the list index
		// getColumnMetaData uses: column 1 sits at index 0.
		for (i = 1; i <= columnCount; i++) {
			cmd = new ColumnMetaData();
			cmd.setNumber(i);
			cmd.setName(metadata.getColumnName(i));
			cmd.setType(metadata.getColumnType(i));
			cmd.setPrecision(metadata.getPrecision(i));
			cmd.setScale(metadata.getScale(i));
			cmd.setSchemaName(metadata.getSchemaName(i));
			cmd.setTableName(metadata.getTableName(i));
			cmd.setDisplaySize(metadata.getColumnDisplaySize(i));
			addColumnMetaData(cmd);
		}
		
	}
	
	public void addColumnMetaData (ColumnMetaData columnMetaData) {
		list.add(columnMetaData);
	}
	
	public ColumnMetaData getColumnMetaData (int i) {
		return (ColumnMetaData) list.get(i);
	}
	
	public int getColumnCount () {
		return list.size();
	}
}
