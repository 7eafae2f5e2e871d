/*
 * Carries an execution result plus a set of returned name/value properties, writing them to and
 * reading them from XML through the inherited message build and parse hooks. When a message is
 * built, buildBody writes one return.property element per property after the parent's body.
 * xmlToMessage lets the parent parse first and then rebuilds the property set from those same
 * elements, so the two directions mirror each other.
 */
package com.valmera.arx.arcad.messages;

import com.valmera.arx.common.messages.MiscExtendedInfoMessage;
import com.valmera.arx.common.messages.std.ValidationMessage;
import com.valmera.arx.common.misc.ExecException;

import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class ExecResultMessage extends MiscExtendedInfoMessage {

	private static String ITEM_PROP = "return.property";
	private static String ATTR_PROP_NAME = "name";
	private static String ATTR_PROP_VALUE = "value";

	private Properties returnProperties;

	public ExecResultMessage() {
		super();
	}

	public ExecResultMessage(ValidationMessage msg) {
		super(msg);
	}

	/**
	 * Reuses the existing Properties object and clears it, so a parsed message holds only the
	 * properties from the last XML read. If getAttribute throws ExecException, the loop ends
	 * silently and the entries read up to that point remain.
	 */
	private void getProperties(Element root) {
		try {
			if (returnProperties == null)
				returnProperties = new Properties();
			returnProperties.clear();

			Iterator i = root.elementIterator(ExecResultMessage.ITEM_PROP);
			while (i.hasNext()) {
				Element e1 = (Element) i.next();
				Attribute aName = getAttribute(e1, ExecResultMessage.ATTR_PROP_NAME);
				Attribute aValue = getAttribute(e1, ExecResultMessage.ATTR_PROP_VALUE);
				returnProperties.put(aName.getStringValue(), aValue.getStringValue());
			}
			return;
		} catch (ExecException e) {
		}
	}

	protected void buildBody(Element root) {
		super.buildBody(root);

		if (returnProperties == null || returnProperties.size() <= 0)
			return;

		Set propertyNames = returnProperties.keySet();
		Iterator iter = propertyNames.iterator();
		while (iter.hasNext()) {
			String propertyName = (String) iter.next();
			String propertyValue = (String) returnProperties.get(propertyName);
			if (propertyValue == null)
				continue;
			Element prop = root.addElement(ITEM_PROP);
			prop.addAttribute(ATTR_PROP_NAME, propertyName);
			prop.addAttribute(ATTR_PROP_VALUE, propertyValue);
		}

	}

	public void xmlToMessage(Element root) throws ExecException {
		super.xmlToMessage(root);
		getProperties(root);
	}

	public Properties getReturnProperties() {
		return returnProperties;
	}

	public void setReturnProperties(Properties returnProperties) {
		this.returnProperties = returnProperties;
	}

}
