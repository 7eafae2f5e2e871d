/*
 * Carries a user's name, password and application name as three attributes of one "user" element.
 * buildBody writes them when sending. xmlToMessage first lets the parent read its own part of the
 * root, then reads the same three attributes back through the setters, and finally calls the
 * fillProperties hook, which subclasses may override. The Properties object is held apart from the
 * XML, and buildBody does not write it.
 */
package com.valmera.arx.common.messages.connection;

import com.valmera.arx.common.messages.AbstractMessage;
import com.valmera.arx.common.misc.ExecException;

import java.util.Properties;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class AuthentificationRequestMessage extends AbstractMessage {

	private static final String ITEM_USER= "user";
	private static final String ATTR_APP = "application";
	private static final String ATTR_NAME = "name";
	private static final String ATTR_PWD = "password";
	private String application = "";
	private String userName = "";
	private String password= "";
	/**
	 * Starts null, and only setProperties assigns it in this class.
	 */
	private Properties properties = null;
	
	public String getMessageIdentifier() {
		return "AuthentificationRequestMessage";
	}
	
	/**
	 * Looks up attributes by the same constants buildBody writes, so renaming a constant changes
	 * both the XML that is sent and the XML that is expected.
	 */
	public void xmlToMessage(Element root) throws ExecException {
		super.xmlToMessage(root);
		Element e = getElement(root, ITEM_USER);
		Attribute aUser = getAttribute(e, ATTR_NAME);
		setUserName(aUser.getStringValue());
		Attribute aPwd = getAttribute(e, ATTR_PWD);
		setPassword(aPwd.getStringValue());
		Attribute aApp = getAttribute(e, ATTR_APP);
		setApplication(aApp.getStringValue());
		// Called last, so an overriding subclass sees the user name, password and application
		// already set.
		fillProperties();
	}

	protected void buildBody(Element root) {
		Element e = root.addElement(ITEM_USER);
		e.addAttribute(ATTR_APP, application);
		e.addAttribute(ATTR_NAME, userName);
		e.addAttribute(ATTR_PWD, password);
	}
	
	public String getPassword() {
		return password;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}


	public String getDTD() {
		return "./dtd/AuthRequiredDataMessage.dtd";
	}
	
	protected void fillProperties() {
		
	}
	
	public Properties getProperties() {
		return properties;
	}
	
	public void setProperties(Properties p) {
		properties = p;
	}
	
	public String getApplication() {
		return application;
	}
	
	public void setApplication(String application) {
		this.application = application;
	}


}
