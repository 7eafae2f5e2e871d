/*
 * Carries one part of a paged list of users. The part number travels in its own element, and each
 * list entry that is a UserInfo becomes an item carrying its id, name and last connection date.
 * Both writing and reading handle the part number before the parent's list body. Password and
 * admin flag are not part of an item, so they stay unset on read.
 */
package com.valmera.arx.common.messages.adm.users;

import com.valmera.arx.common.info.UserInfo;
import com.valmera.arx.common.log.Logger;
import com.valmera.arx.common.messages.AbstractListResponseMessage;
import com.valmera.arx.common.misc.ExecException;
import com.valmera.arx.common.misc.IConstants;

import java.util.ArrayList;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * RÃ©ponse Ã  une requÃªte de sÃ©lection de la liste des utilisateurs.
 * <p>Cette classe a pour ancÃªtre: {@link AbstractListResponseMessage}.</p>
 */
public class UsrSelectionPartResponseMessage extends AbstractListResponseMessage
{
	private static final String NODE_PARTNUMBER = "partNumber"; //$NON-NLS-1$
	
	private static final String ATTR_VALUE = "value"; //$NON-NLS-1$
	private static final String ID = "id"; //$NON-NLS-1$
	private static final String NAME = "name"; //$NON-NLS-1$
	private static final String DATE = "date"; //$NON-NLS-1$

	/**
	 * Stays -1 until it is set or read, and in that case it is written as "-1".
	 */
	private int partNumber = -1; 

	/**
	 * Constructeur vide.
	 */
	public UsrSelectionPartResponseMessage()
	{
		super();
		// Starts from an empty list so that entries can be appended, both by callers and by
		// xmlToItem during reading.
		list = new ArrayList<>();
	}

	@Override
	public String getMessageIdentifier()
	{
		return "UsrSelectionPartResponseMessage"; //$NON-NLS-1$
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
		Element e = getElement(root, NODE_PARTNUMBER);
		Attribute aNumber = getAttribute(e, ATTR_VALUE);
		// The value must be decimal text, so "2" gives 2. Anything else throws
		// NumberFormatException out of this method.
		partNumber = new Integer(aNumber.getStringValue());
		super.xmlToMessage(root);
	}


	@Override
	protected void constructItem(Element itemElement, int itemIndex)
	{
		Object o = list.get(itemIndex);
		// Entries of any other type leave the item element without attributes.
		if (o instanceof UserInfo)
		{
			UserInfo f = (UserInfo) o;
			itemElement.addAttribute(ID, String.valueOf(f.getId()));
			itemElement.addAttribute(NAME, f.getName());
			itemElement.addAttribute(DATE, f.getLastConnectionDate());
		}
		
	}

	@Override
	protected void xmlToItem(Element itemElement)
	{
		// A missing attribute raises ExecException, which is logged as fatal, and the item is
		// dropped because list.add is skipped. The exception does not leave this method. A
		// non-numeric id is not caught here.
		try
		{
			UserInfo l = new UserInfo();
			Attribute aId = getAttribute(itemElement, ID);
			l.setId(new Integer(aId.getStringValue()));
			Attribute aName = getAttribute(itemElement, NAME);
			l.setName(aName.getStringValue());
			Attribute aDate = getAttribute(itemElement, DATE);
			l.setLastConnectionDate(aDate.getStringValue());
			list.add(l);
		}
		catch(ExecException e)
		{
			Logger.logMessage("ARX",e,IConstants.LOGLVL_FATAL); //$NON-NLS-1$
		}
	}

	/**
	 * Renvoie le numÃ©ro de page.
	 *
	 * @return le numÃ©ro de page.
	 */
	public int getPartNumber()
	{
		return partNumber;
	}

	/**
	 * Affecte le numÃ©ro de page.
	 *
	 * @param partNumber le numÃ©ro de page.
	 */
	public void setPartNumber(int partNumber)
	{
		this.partNumber = partNumber;
	}

	@Override
	public String getDTD()
	{
		return  "./dtd/UserInfoListResponseMessage.dtd"; //$NON-NLS-1$
	}
}
