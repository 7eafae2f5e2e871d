/*
 * Round-trips messages through getRawValue() and MessageManager.toMessage(), checking what
 * survives the XML and what is changed, and that an unknown message identifier is refused with an
 * ExecException.
 */
package com.valmera.arx.common.manager;

import static org.junit.jupiter.api.Assertions.*;

import com.valmera.arx.common.info.LogInfo;
import com.valmera.arx.common.messages.adm.LogSelectionPartResponseMessage;
import com.valmera.arx.common.misc.ExecException;

import org.junit.jupiter.api.Test;

/**
 * Messages survive getRawValue() then MessageManager.toMessage() through the message factory.
 */
class MessageManagerTest {

	@Test
	void logPartKeepsItemsAndMasksMessageMarkers() throws Exception {
		LogInfo info = new LogInfo();
		info.setCreateDate("20261212");
		info.setCreateTime("141500");
		info.setInfoType("3");
		// The text and detail hold the XML markers </message and <?, which the round trip changes.
		info.setText("failed: <a></message>");
		info.setDetail("<?xml version=\"1.0\"?>");
		LogSelectionPartResponseMessage sent = new LogSelectionPartResponseMessage();
		sent.setPartNumber(2);
		sent.getList().add(info);

		// The parsed message comes back as the base type, so it must be cast to the part class.
		LogSelectionPartResponseMessage got = (LogSelectionPartResponseMessage) MessageManager.toMessage(sent.getRawValue());

		assertEquals(2, got.getPartNumber());
		LogInfo l = (LogInfo) got.getList().get(0);
		assertEquals("20261212", l.getCreateDate());
		assertEquals("141500", l.getCreateTime());
		assertEquals("3", l.getInfoType());
		// On the way back, ** is inserted after </message, and in the detail after the < of <?.
		// The other fields and the part number 2 come back unchanged.
		assertEquals("failed: <a></message**>", l.getText());
		assertEquals("<**?xml version=\"1.0\"?>", l.getDetail());
	}

	@Test
	void unknownIdentifierIsAnError() {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><message identifier=\"NoSuchMessage\"/>";
		ExecException e = assertThrows(ExecException.class, () -> MessageManager.toMessage(xml));
		// The exception message ends with " : " followed by the unknown identifier.
		assertTrue(e.getMessage().endsWith(" : NoSuchMessage"));
	}
}
