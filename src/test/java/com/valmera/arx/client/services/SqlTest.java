/*
 * Runs ClientService's SQL calls against an H2 database file at <root>/db, so each test starts
 * with an empty database. openConnection returns a connection id, executeSQLStatement returns the
 * update count and selectStatement the row count, and the rows are read back through
 * getDataMessage().
 */
package com.valmera.arx.client.services;

import static org.junit.jupiter.api.Assertions.*;

import com.valmera.arx.common.misc.Labels;
import com.valmera.arx.common.sql.DataSet;

import java.sql.Types;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * SQL jobs through ClientService against the stand-in, which serves them with H2.
 */
class SqlTest extends StandInTest {

	private String url() {
		return "jdbc:h2:" + root.getAbsolutePath() + "/db";
	}

	@Test
	void openUpdateSelectAndClose() {
		Properties props = new Properties();
		// IGNORECASE=TRUE is passed to H2, which is what lets the query with 'ONE' below match the
		// stored 'one'.
		props.setProperty("IGNORECASE", "TRUE");
		String id = client.openConnection("org.h2.Driver", url(), "sa", "", props);
		assertNotNull(id);
		// Opening the same URL again returns the same id, even with null properties.
		assertEquals(id, client.openConnection("org.h2.Driver", url(), "sa", "", null));

		// A CREATE changes no rows, so its count is 0.
		assertEquals(0, client.executeSQLStatement("CREATE TABLE T (ID INT, NAME VARCHAR(20))"));
		assertEquals(1, client.executeSQLStatement("INSERT INTO T VALUES (1, 'one')"));
		assertEquals(2, client.executeSQLStatement("INSERT INTO T VALUES (2, NULL), (3, 'three')"));

		assertEquals(3, client.selectStatement("SELECT ID, NAME FROM T ORDER BY ID"));
		DataSet data = client.getDataMessage().getDataSet();
		assertEquals(2, data.getColumnCount());
		// Column indexes start at 0, so index 1 is NAME.
		assertEquals("NAME", data.getColumnName(1));
		assertEquals(Types.VARCHAR, data.getColumnType(1));
		assertEquals("one", data.getRows().getRow(0).getColumns()[1]);
		// Row 1 is ID 2, whose NAME was inserted as NULL, and getIsNull flags it.
		assertTrue(data.getRows().getRow(1).getIsNull()[1]);
		assertFalse(data.getRows().getRow(2).getIsNull()[1]);
		assertTrue(client.getDataMessage().getRawValue().contains("three"));
		assertEquals(1, client.selectStatement("SELECT ID FROM T WHERE NAME = 'ONE'"));

		assertEquals(1, client.selectPreparedStatement("SELECT ID FROM T WHERE NAME = ? AND ID = ?", new Object[] { "three", 3 }));
		// Values come back as strings, so the integer 3 is read as "3".
		assertEquals("3", client.getDataMessage().getDataSet().getRows().getRow(0).getColumns()[0]);

		assertTrue(client.closeConnection());
	}

	@Test
	void errorsAreReported() {
		// A select before any connection is opened returns -1 with the sql.connectionNotCreated
		// label.
		assertEquals(-1, client.selectStatement("SELECT 1"));
		assertTrue(client.getReturnMessage().toString().contains(Labels.resString("sql.connectionNotCreated")));

		// An unknown driver class gives a null id, and the return message names the class.
		assertNull(client.openConnection("com.example.NoDriver", url(), "sa", "", null));
		assertTrue(client.getReturnMessage().toString().contains("com.example.NoDriver"));

		client.openConnection("org.h2.Driver", url(), "sa", "", null);
		assertEquals(-1, client.executeSQLStatement("SELEKT nothing"));
		assertTrue(client.getReturnMessage().toString().contains("SELEKT"));
	}
}
