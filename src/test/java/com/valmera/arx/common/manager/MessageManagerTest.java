package com.valmera.arx.common.manager;

import static org.junit.jupiter.api.Assertions.*;

import com.valmera.arx.common.ant.BreakMessage;
import com.valmera.arx.common.ant.BreakMessageResponse;
import com.valmera.arx.common.info.LogInfo;
import com.valmera.arx.common.messages.adm.LogSelectionPartResponseMessage;
import com.valmera.arx.common.messages.ant.AntRequestPendingResponseMessage;
import com.valmera.arx.common.messages.sql.SQLSelectCommandResponseMessage;
import com.valmera.arx.common.misc.ExecException;
import com.valmera.arx.common.sql.DataSet;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Types;

import org.junit.jupiter.api.Test;

/**
 * Messages survive getRawValue() then MessageManager.toMessage() through the message factory.
 */
class MessageManagerTest {

	@Test
	void selectResponseKeepsMetadataRowsAndNulls() throws Exception {
		SQLSelectCommandResponseMessage sent = new SQLSelectCommandResponseMessage();
		sent.setConnectionId("C1");
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:mm");
				Statement st = c.createStatement()) {
			st.execute("create table T (ID int, NAME varchar(20))");
			st.execute("insert into T values (1, 'one'), (2, null)");
			sent.getDataSet().fromResultSet(st.executeQuery("select ID, NAME from T order by ID"));
		}

		SQLSelectCommandResponseMessage got = (SQLSelectCommandResponseMessage) MessageManager.toMessage(sent.getRawValue());

		DataSet ds = got.getDataSet();
		assertEquals("C1", got.getConnectionId());
		assertEquals(2, ds.getColumnCount());
		assertEquals("NAME", ds.getColumnName(1));
		assertEquals(Types.VARCHAR, ds.getColumnType(1));
		assertEquals(2, got.getRowCount());
		assertEquals("one", ds.getRows().getRow(0).getColumns()[1]);
		assertFalse(ds.getRows().getRow(0).getIsNull()[1]);
		assertTrue(ds.getRows().getRow(1).getIsNull()[1]);
		assertEquals(0, got.getResult());
	}

	@Test
	void pendingResponseKeepsBreakMessage() throws Exception {
		BreakMessage bm = new BreakMessage("CPF0001", "Continue?", "reply Y or N");
		BreakMessageResponse yes = new BreakMessageResponse("Y", "go on");
		yes.setDefaultResponse(true);
		bm.getResponses().add(yes);
		bm.getResponses().add(new BreakMessageResponse("N", "stop"));
		AntRequestPendingResponseMessage sent = new AntRequestPendingResponseMessage();
		sent.setRequestedMessage(bm);

		AntRequestPendingResponseMessage got = (AntRequestPendingResponseMessage) MessageManager.toMessage(sent.getRawValue());

		BreakMessage r = got.getRequestedMessage();
		assertEquals("CPF0001", r.getCode());
		assertEquals("Continue?", r.getText());
		assertEquals("reply Y or N", r.getComment());
		assertEquals(2, r.getResponses().size());
		assertEquals("stop", r.getResponses().get(1).getComment());
		assertEquals("Y", r.getDefaultResponse());
	}

	@Test
	void logPartKeepsItemsAndMasksMessageMarkers() throws Exception {
		LogInfo info = new LogInfo();
		info.setCreateDate("20261212");
		info.setCreateTime("141500");
		info.setInfoType("3");
		info.setText("failed: <a></message>");
		info.setDetail("<?xml version=\"1.0\"?>");
		LogSelectionPartResponseMessage sent = new LogSelectionPartResponseMessage();
		sent.setPartNumber(2);
		sent.getList().add(info);

		LogSelectionPartResponseMessage got = (LogSelectionPartResponseMessage) MessageManager.toMessage(sent.getRawValue());

		assertEquals(2, got.getPartNumber());
		LogInfo l = (LogInfo) got.getList().get(0);
		assertEquals("20261212", l.getCreateDate());
		assertEquals("141500", l.getCreateTime());
		assertEquals("3", l.getInfoType());
		assertEquals("failed: <a></message**>", l.getText());
		assertEquals("<**?xml version=\"1.0\"?>", l.getDetail());
	}

	@Test
	void unknownIdentifierIsAnError() {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><message identifier=\"NoSuchMessage\"/>";
		ExecException e = assertThrows(ExecException.class, () -> MessageManager.toMessage(xml));
		assertTrue(e.getMessage().endsWith(" : NoSuchMessage"));
	}
}
