/*
 * Serializes one numbered part of a list of orphan records. The part number is written and read
 * before the inherited list body. constructItem and xmlToItem map each OrphanInfo to and from the
 * attributes of one item element: agent and service ids, start date, user name, service type and
 * an active flag.
 */
package com.valmera.arx.common.messages.adm.reconnection;

import com.valmera.arx.common.info.OrphanInfo;
import com.valmera.arx.common.log.Logger;
import com.valmera.arx.common.messages.AbstractListResponseMessage;
import com.valmera.arx.common.misc.ExecException;
import com.valmera.arx.common.misc.IConstants;

import java.util.ArrayList;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class RcntOrphanSelectionPartResponseMessage extends AbstractListResponseMessage 
{

	private static final String NODE_PARTNUMBER = "partNumber";
	private static final String ATTR_VALUE = "value";

	private static final String AGENTID = "agent.id";
	private static final String SERVICEID = "service.id";
	private static final String STARTDATE = "startdate";
	private static final String USERNAME = "username";
	private static final String SERVICETYPE = "servicetype";
	private static final String ACTIVE = "active";
	     
	/**
	 * -1 until set or parsed.
	 */
	private int partNumber = -1;
	
	public RcntOrphanSelectionPartResponseMessage()
	{
		// Starts with an empty list that xmlToItem appends to.
		this.list = new ArrayList<>();
	}
	
	@Override
	public String getMessageIdentifier()
	{
		return "RcntOrphanSelectionPartResponseMessage";
	}
	
	@Override
	protected void buildBody(Element root)
	{
		Element e = root.addElement(NODE_PARTNUMBER);
		e.addAttribute(ATTR_VALUE, String.valueOf(partNumber));
		
		super.buildBody(root);
	}

	
	@Override
	public void xmlToMessage(Element root) throws ExecException 
	{
		Element e = getElement(root,NODE_PARTNUMBER);
		Attribute aNumber = getAttribute(e,ATTR_VALUE);
		
		// A non-numeric value throws NumberFormatException.
		partNumber = new Integer(aNumber.getStringValue()); 

		super.xmlToMessage(root);
	}
	
	@Override
	protected void constructItem(Element itemElement,int itemIndex)
	{
		Object o = list.get(itemIndex);
		// Entries that are not OrphanInfo produce an item element with no attributes.
		if (o instanceof OrphanInfo) {
			OrphanInfo f = (OrphanInfo)o;
			
			itemElement.addAttribute(AGENTID, f.getAgentId());
			itemElement.addAttribute(SERVICEID, f.getServiceId());
			itemElement.addAttribute(STARTDATE, f.getStartDate());
			itemElement.addAttribute(USERNAME, f.getUserName());
			itemElement.addAttribute(SERVICETYPE, f.getServiceType());
			// The flag is written as "true" or "false".
			itemElement.addAttribute(ACTIVE, String.valueOf(f.isActive()));
		} 		
	}

	@Override
	protected void xmlToItem(Element itemElement)
	{
		// A missing attribute ends this entry: the ExecException is logged at fatal level and no
		// OrphanInfo is added.
		try {
			OrphanInfo l = new OrphanInfo();
			
			Attribute aAgentId = getAttribute(itemElement, AGENTID);
			l.setAgentId(aAgentId.getStringValue());
			
			
			Attribute aServiceId = getAttribute(itemElement,SERVICEID);
			l.setServiceId(aServiceId.getStringValue());
			
			Attribute aStartDate = getAttribute(itemElement,STARTDATE);
			l.setStartDate(aStartDate.getStringValue());
			
			Attribute aUserName = getAttribute(itemElement,USERNAME);
			l.setUserName(aUserName.getStringValue());
			
			Attribute aServiceType = getAttribute(itemElement, SERVICETYPE);
			l.setServiceType(aServiceType.getStringValue());
			
			Attribute aActive = getAttribute(itemElement, ACTIVE);
			// Boolean(String) yields true only for "true" in any letter case, so any other value,
			// such as "yes", becomes false.
			l.setActive(new Boolean(aActive.getStringValue()));
			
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
		return "./dtd/RcntOrphanSelectionPartResponseMessage.dtd";
	}
}
