/*
 * Requests reconnection of one orphan by carrying its agent id and service id as attributes of an
 * orphan element. Both buildBody and xmlToMessage run the superclass first, so the orphan element
 * follows the base content and is read after it.
 */
package com.valmera.arx.common.messages.adm.reconnection;

import com.valmera.arx.common.messages.cmd.AbstractCommandMessage;
import com.valmera.arx.common.misc.ExecException;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class RcntReconnectionRequestMessage extends AbstractCommandMessage
{
	private static final String ORPHAN = "orphan";
	
	private static final String AGENTID = "agentid";
	private static final String SERVICEID = "serviceid";
	
	/**
	 * Empty defaults, so a message built with the no-arg constructor writes empty attribute
	 * values.
	 */
	private String agentId = "";
	private String serviceId = "";
	
	public RcntReconnectionRequestMessage()
	{
		
	}
	
	/**
	 * Constructor with mandatory parameters.
	 * @param agentId id of the orphan in charge of the resource.
	 * @param serviceId id of the resource.
	 */
	public RcntReconnectionRequestMessage(String agentId,String serviceId)
	{
		this();
		this.agentId = agentId;
		this.serviceId = serviceId;
		
	}
	
	@Override
	public String getMessageIdentifier() 
	{
		return "RcntReconnectionRequestMessage";
	}

	
	@Override
	protected void buildBody( Element root )
	{
		super.buildBody(root);
		
		Element e = root.addElement(ORPHAN);
		e.addAttribute(AGENTID, agentId);
		e.addAttribute(SERVICEID, serviceId);
	}
	
	@Override
	public String getDTD() 
	{		
		return "./dtd/RcntReconnectionRequestMessage.dtd";
	}
	
	@Override
	public void xmlToMessage(Element root) throws ExecException
	{
		super.xmlToMessage(root);
		// Both attributes are fetched before either field changes, so a missing one leaves the
		// current values as they were.
		Element e = getElement(root,ORPHAN);
		Attribute aAgent = getAttribute(e,AGENTID);
		Attribute aService = getAttribute(e,SERVICEID);
		agentId = aAgent.getStringValue();
		serviceId = aService.getStringValue();
	}

	public String getAgentId()
	{
		return agentId;
	}

	public void setAgentId(String agentId)
	{
		this.agentId = agentId;
	}

	public String getServiceId()
	{
		return serviceId;
	}

	public void setServiceId(String serviceId)
	{
		this.serviceId = serviceId;
	}
}
