/*
 * Response message that can carry a break message: its code, text and comment, plus the list of
 * allowed responses, each with a value, a help text and a default flag. buildBody writes the
 * parent body first. Then, only when a break message is set, it adds a requestedResponse element
 * and a sibling reponses element under the root. xmlToMessage mirrors this and rebuilds the break
 * message only when requestedResponse is found.
 */
package com.valmera.arx.common.messages.ant;

import com.valmera.arx.common.ant.BreakMessage;
import com.valmera.arx.common.ant.BreakMessageResponse;
import com.valmera.arx.common.messages.MiscExtendedInfoMessage;
import com.valmera.arx.common.misc.ExecException;

import java.util.Iterator;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class AntAlreadyRespondedMessageResponseMessage extends MiscExtendedInfoMessage
{

	/**
	 * Null means no break message, in which case neither element is written.
	 */
	private BreakMessage requestedMessage = null; 

	@Override
	public String getMessageIdentifier()
	{
		return "AntAlreadyRespondedMessageResponseMessage"; //$NON-NLS-1$
	}

	public BreakMessage getRequestedMessage()
	{
		return requestedMessage;
	}

	public void setRequestedMessage(BreakMessage requestedMessage)
	{
		this.requestedMessage = requestedMessage;
	}

	@Override
	protected void buildBody(Element root)
	{
		super.buildBody(root);
		if(requestedMessage != null)
		{
			Element scriptElement = root.addElement("requestedResponse");
			scriptElement.addAttribute("code", requestedMessage.getCode());//$NON-NLS-1$
			scriptElement.addAttribute("text", requestedMessage.getText());//$NON-NLS-1$
			scriptElement.addAttribute("comment", requestedMessage.getComment());//$NON-NLS-1$
			// The list element name reponses must stay identical to the one read in xmlToMessage.
			// That method looks it up on the root, not inside requestedResponse.
			Element responseListElement = root.addElement("reponses");
			for(BreakMessageResponse rp : requestedMessage.getResponses())
				{
					Element responseElement = responseListElement.addElement("response");//$NON-NLS-1$
					responseElement.addAttribute("value", rp.getResponse());//$NON-NLS-1$
					responseElement.addAttribute("help", rp.getComment());//$NON-NLS-1$
					// The flag is written as lowercase true or false. Reading compares it
					// case-insensitively, so TRUE also counts as a default response.
					responseElement.addAttribute("default", rp.isDefaultResponse() ? "true" : "false");//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
				}
		}
	}

	@Override
	public void xmlToMessage(Element root) throws ExecException
	{
		Attribute aCode;
		Attribute aText;
		Attribute aComment;
		super.xmlToMessage(root);
		Element e = getElement(root,"requestedResponse");
		if (e != null)
		{
			// A new BreakMessage replaces any earlier one, and responses are appended to its own
			// list in document order.
			requestedMessage = new BreakMessage();
			aCode = getAttribute(e, "code");//$NON-NLS-1$
			aText = getAttribute(e, "text");//$NON-NLS-1$
			aComment = getAttribute(e, "comment");//$NON-NLS-1$
			
			requestedMessage.setCode(aCode.getStringValue());
			requestedMessage.setText(aText.getStringValue());
			requestedMessage.setComment(aComment.getStringValue());
			
			Element responseListElement = root.element("reponses");
			Iterator i = responseListElement.elementIterator("response");//$NON-NLS-1$
			Element e1;
			Attribute aResponse;
			Attribute aHelp;
			Attribute aDefault;
			while(i.hasNext())
			{
				e1 = (Element) i.next();
				aResponse = getAttribute(e1, "value");//$NON-NLS-1$
				aHelp = getAttribute(e1, "help");//$NON-NLS-1$
				aDefault = getAttribute(e1, "default");//$NON-NLS-1$
				BreakMessageResponse rp = new BreakMessageResponse(aResponse.getStringValue(), aHelp.getStringValue());
				rp.setDefaultResponse(aDefault.getStringValue().equalsIgnoreCase("true"));//$NON-NLS-1$
				requestedMessage.getResponses().add(rp);
			}
		}
	}
}
