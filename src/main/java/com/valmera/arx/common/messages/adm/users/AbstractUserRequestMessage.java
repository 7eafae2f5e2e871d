/*
 * Carries one user account inside a command message. buildBody writes the user's name, password,
 * last connection date and admin flag as attributes of a single user element, and xmlToMessage
 * rebuilds a fresh UserInfo from that element. The user must be set, through the value constructor
 * or setUser, before the message is built, because buildBody reads every field from it. The
 * addition, password change and deletion requests share this body and differ only by their message
 * and action identifiers.
 */
package com.valmera.arx.common.messages.adm.users;

import com.valmera.arx.common.info.UserInfo;
import com.valmera.arx.common.messages.cmd.AbstractCommandMessage;
import com.valmera.arx.common.misc.ExecException;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * Classe de base des messages de gestion des utilisateurs.
 */
public class AbstractUserRequestMessage extends AbstractCommandMessage
{
	private static final String ITEM_USER = "user";
	private static final String ATTR_NAME = "name";
	private static final String ATTR_PWD = "pwd";
	private static final String ATTR_DATE = "date";
	private static final String ATTR_ISADM = "admin";
	
	protected UserInfo user;
	
	/**
	 * Constructeur vide.
	 */
	public AbstractUserRequestMessage()
	{
		super();
	}

	/**
	 * Constructeur par valeur.
	 */
	public AbstractUserRequestMessage(UserInfo user)
	{
		this();
		this.user = user;
	}
	
	@Override
	protected void buildBody(Element root)
	{
		Element e = root.addElement(ITEM_USER);
		e.addAttribute(ATTR_NAME, user.getName());
		e.addAttribute(ATTR_PWD, user.getPassword());
		e.addAttribute(ATTR_DATE, user.getLastConnectionDate());
		e.addAttribute(ATTR_ISADM, String.valueOf(user.getIsAdmin()));
		super.buildBody(root);
	}

	@Override
	public void xmlToMessage(Element root) throws ExecException
	{
		Attribute a;
		super.xmlToMessage(root);
		
		// A new UserInfo replaces any user set earlier, so the object passed to the constructor is
		// not modified by reading a message.
		user = new UserInfo();
		Element e = getElement(root, ITEM_USER);
		a = getAttribute(e, ATTR_NAME);
		user.setName(a.getStringValue());
		a = getAttribute(e, ATTR_PWD);
		user.setPassword(a.getStringValue());
		a = getAttribute(e, ATTR_DATE);
		user.setLastConnectionDate(a.getStringValue());
		a = getAttribute(e, ATTR_ISADM);
		// The admin attribute is read back as an integer, so "1" gives 1. Text that is not a
		// decimal integer makes new Integer throw NumberFormatException, which is not an
		// ExecException.
		user.setIsAdmin(new Integer(a.getStringValue()));
	}

	@Override
	public String getDTD()
	{
		return  "./dtd/UsrRequestMessage.dtd"; //$NON-NLS-1$
	}

	/**
	 * Renvoie l'utilisateurs concernés par la requête.
	 *
	 * @return l'utilisateur concerné.
	 */
	public UserInfo getUser()
	{
		return user;
	}

	/**
	 * Affecte l'utilisateur concerné par la requête.
	 *
	 * @param user l'utilisateur concerné.
	 */
	public void setUser(UserInfo user)
	{
		this.user = user;
	}
}
