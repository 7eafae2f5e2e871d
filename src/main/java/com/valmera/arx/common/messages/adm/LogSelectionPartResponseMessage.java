/*
 * Serializes one numbered part of a list of log entries. buildBody writes the part number before
 * the inherited list body, and xmlToMessage reads it before delegating. The overridden
 * constructItem and xmlToItem convert each LogInfo to and from an item element with date, time and
 * type attributes and text and detail CDATA children.
 */
package com.valmera.arx.common.messages.adm;

import com.valmera.ae.core.utils.Utils;
import com.valmera.arx.common.info.LogInfo;
import com.valmera.arx.common.log.Logger;
import com.valmera.arx.common.messages.AbstractListResponseMessage;
import com.valmera.arx.common.messages.IMessageConstants;
import com.valmera.arx.common.misc.ExecException;
import com.valmera.arx.common.misc.IConstants;

import java.util.ArrayList;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * One part of the log entries returned for a log selection request.
 */
public class LogSelectionPartResponseMessage extends AbstractListResponseMessage 
{

	private static final String NODE_PARTNUMBER = "partNumber";
	private static final String ATTR_VALUE = "value";

	private static final String DATE = "date";
	private static final String TIME = "time";
	private static final String TYPE = "type";
	private static final String TEXT = "text";
	private static final String DETAIL = "detail";
	
	/**
	 * -1 until set or parsed from the partNumber element.
	 */
	private int partNumber = -1;
	
	public LogSelectionPartResponseMessage()
	{
		// The inherited list starts empty so xmlToItem can append parsed entries.
		this.list = new ArrayList<>();
	}
	
	@Override
	public String getMessageIdentifier()
	{
		return "LogSelectionPartResponseMessage";
	}
	
	@Override
	protected void buildBody(Element root)
	{
		// The part number goes first so it precedes the inherited list content.
		Element e = root.addElement(NODE_PARTNUMBER);
		e.addAttribute(ATTR_VALUE, String.valueOf(partNumber));
		
		super.buildBody(root);
	}

	
	@Override
	public void xmlToMessage(Element root) throws ExecException 
	{
		Element e = getElement(root,NODE_PARTNUMBER);
		Attribute aNumber = getAttribute(e,ATTR_VALUE);
		
		// A non-numeric value throws NumberFormatException rather than ExecException.
		partNumber = new Integer(aNumber.getStringValue()); 

		super.xmlToMessage(root);
	}
	
	@Override
	protected void constructItem(Element itemElement,int itemIndex)
	{
		// Entries that are not LogInfo leave the item element empty.
		Object o = list.get(itemIndex);
		if (o instanceof LogInfo) {
			LogInfo f = (LogInfo)o;
			
			itemElement.addAttribute(DATE,f.getCreateDate());
			itemElement.addAttribute(TIME,f.getCreateTime());
			itemElement.addAttribute(TYPE,f.getInfoType());
			Element eText = itemElement.addElement(TEXT);
			
			// Masks embedded XML markers so the text cannot break the enclosing message.
			String t = Utils.substitute(f.getText(), IMessageConstants.XMLTAG, "<**?xml");
			t = Utils.substitute(t, END_OF_MESSAGE, "</message**>");
			eText.addCDATA(t);
			
			// Detail is masked the same way; xmlToItem stores text and detail exactly as read, so
			// the masked markers are not turned back.
			t = Utils.substitute(f.getDetail(),IMessageConstants.XMLTAG, "<**?xml");
			t = Utils.substitute(t, END_OF_MESSAGE, "</message**>");
			Element eDetail = itemElement.addElement(DETAIL);
			eDetail.addCDATA(t);
		} 		
	}

	@Override
	protected void xmlToItem(Element itemElement)
	{
		// If any attribute or child is missing, the ExecException is logged at fatal level and
		// this entry is not added to the list.
		try {
			LogInfo l = new LogInfo();
			
			Attribute aDate = getAttribute(itemElement,DATE);
			l.setCreateDate(aDate.getStringValue());
			
			Attribute aTime = getAttribute(itemElement,TIME);
			l.setCreateTime(aTime.getStringValue());
			
			Attribute aType = getAttribute(itemElement,TYPE);
			l.setInfoType(aType.getStringValue());
			
			Element eText = getElement(itemElement,TEXT);
			l.setText(eText.getText());
	
			Element eDetail = getElement(itemElement,DETAIL);
	
			l.setDetail(eDetail.getText());
			
			list.add(l);
		} catch (ExecException e) {
			Logger.logMessage("ARX",e,IConstants.LOGLVL_FATAL);
		}
	}

	/**
	 * @return the partNumber
	 */
	public int getPartNumber()
	{
		return partNumber;
	}

	/**
	 * @param partNumber the partNumber to set
	 */
	public void setPartNumber(int partNumber)
	{
		this.partNumber = partNumber;
	}
	
	@Override
	public String getDTD() {		
		return "./dtd/LogInfoListResponseMessage.dtd";
	}
}
