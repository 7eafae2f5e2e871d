/*
 * Asks for a JDBC connection to be opened from a driver class name, URL, user name, password and
 * an optional set of extra properties. buildBody nests these under a connection.info element, with
 * the four fixed values as text children and each property as a property element with name and
 * value attributes. It then calls the base class, so the connection id element follows.
 * xmlToMessage finds connection.info among root's children, reads the four texts and rebuilds the
 * properties into a fresh Properties object before delegating to the base class.
 */
package com.valmera.arx.common.messages.sql;

import com.valmera.arx.common.misc.ExecException;

import java.util.Iterator;
import java.util.Properties;

import org.dom4j.Element;

/**
 * Cette classe represente le message qui ouvre une connexion jdbc
 * 
 */
public class SQLCreateConnectionRequestMessage extends AbstractSQLMessage {

	private static final String ITEM_CNT = "connection.info";
	private static final String ITEM_CNT_DRIVERCLASS = "driver.class";
	private static final String ITEM_CNT_URL = "url";
	private static final String ITEM_CNT_USER = "username";
	private static final String ITEM_CNT_PASSWORD = "password";
	private static final String ITEM_PROP = "property";
	private static final String ATTR_PROP_NAME = "name";
	private static final String ATTR_PROP_VALUE = "value";
	
	private String driverClassName = "";
	private String url = "";
	private String userName = "";
	private String password = "";
	/**
	 * Starts as an empty set, so buildBody has something to iterate when no properties were
	 * supplied.
	 */
	private Properties properties = new Properties();

	public SQLCreateConnectionRequestMessage() {
		super();
	}

	public String getDTD() {
		return "./dtd/SQLConnectionCreationRequestMessage.dtd";
	}

	public String getMessageIdentifier() {
		return "SQLCreateConnectionRequestMessage";
	}

	/**
	 * Le constructeur complet
	 * 
	 * @param driverClassName
	 * @param url
	 * @param userName
	 * @param password
	 */
	public SQLCreateConnectionRequestMessage(String driverClassName,
			String url, String userName, String password, Properties props) {
		super();
		this.driverClassName = driverClassName;
		this.url = url;
		this.userName = userName;
		this.password = password;
		// A null props argument keeps the empty default; a non-null one is stored by reference, so
		// the caller's later changes show up in the message.
		if(props != null){
			this.properties = props;
		}
	}

	/**
	 * Les paramètres communs de la requete. 
	 * 
	 * @param driverClassName
	 * @param url
	 * @param userName
	 * @param password
	 */
	public SQLCreateConnectionRequestMessage(String driverClassName,
			String url, String userName, String password) {
		// Delegates with null properties, which leaves the empty default set in place.
		this(driverClassName, url, userName, password, null);
	}

	public String getDriverClassName() {
		return driverClassName;
	}

	public void setDriverClassName(String driverClassName) {
		this.driverClassName = driverClassName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return Properties
	 */
	public Properties getProperties() {
		return properties;
	}

	/**
	 * Replaces the set by reference; buildBody iterates whatever is stored here.
	 */
	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * The properties are written as property elements of the connection info.
	 */
	protected void buildBody(Element root) {
		// Children are written as driver.class, url, username and password, followed by one
		// property element per entry.
		Element e = root.addElement(SQLCreateConnectionRequestMessage.ITEM_CNT);

		Element eClass = e
				.addElement(SQLCreateConnectionRequestMessage.ITEM_CNT_DRIVERCLASS);
		eClass.setText(driverClassName);

		Element eHost = e.addElement(SQLCreateConnectionRequestMessage.ITEM_CNT_URL);
		eHost.setText(url);

		Element eUser = e
				.addElement(SQLCreateConnectionRequestMessage.ITEM_CNT_USER);
		eUser.setText(userName);

		Element ePasswd = e
		.addElement(SQLCreateConnectionRequestMessage.ITEM_CNT_PASSWORD);
		ePasswd.setText(password);

		// Properties is a Hashtable, so the order of the property elements is not defined.
		for (Iterator i = properties.keySet().iterator(); i.hasNext();) {
			Object name = i.next();
			Element eProp = e.addElement(SQLCreateConnectionRequestMessage.ITEM_PROP);
			eProp.addAttribute(SQLCreateConnectionRequestMessage.ATTR_PROP_NAME, String.valueOf(name));
			// properties.get rather than getProperty, together with String.valueOf, means
			// non-String values are also written; an Integer 5 becomes "5".
			eProp.addAttribute(SQLCreateConnectionRequestMessage.ATTR_PROP_VALUE, String.valueOf(properties.get(name)));
		}

		// The base part is written last, so the connection element follows connection.info.
		super.buildBody(root);
	}

	/**
	 * Scans every child of root for the connection info element, matching its name
	 * case-insensitively; with no match the fields keep their previous values.
	 */
	public void xmlToMessage(Element root) throws ExecException {
		Iterator i = root.elementIterator();

		while (i.hasNext()) {
			Element element = (Element) i.next();
			// A name such as "Connection.Info" also matches; if several children match, each is
			// read in turn and the last one's values remain.
			if (element.getName().equalsIgnoreCase(
					SQLCreateConnectionRequestMessage.ITEM_CNT)) {
				Element eClass = getElement(element,
				SQLCreateConnectionRequestMessage.ITEM_CNT_DRIVERCLASS);
				Element eUrl = getElement(element,
						SQLCreateConnectionRequestMessage.ITEM_CNT_URL);
				Element eUser = getElement(element,
						SQLCreateConnectionRequestMessage.ITEM_CNT_USER);
				Element ePass = getElement(element,
						SQLCreateConnectionRequestMessage.ITEM_CNT_PASSWORD);
				this.setDriverClassName(eClass.getText());
				this.setUrl(eUrl.getText());
				this.setUserName(eUser.getText());
				this.setPassword(ePass.getText());
				// The fresh object replaces any earlier properties wholesale instead of merging
				// with them.
				Properties props = new Properties();
				for (Iterator p = element.elementIterator(SQLCreateConnectionRequestMessage.ITEM_PROP); p.hasNext();) {
					Element eProp = (Element) p.next();
					// If two property elements share a name, the later value overwrites the
					// earlier one.
					props.put(getAttribute(eProp, SQLCreateConnectionRequestMessage.ATTR_PROP_NAME).getValue(),
							getAttribute(eProp, SQLCreateConnectionRequestMessage.ATTR_PROP_VALUE).getValue());
				}
				this.setProperties(props);
			}
		}
		
		// The connection id is read after the connection info has been read.
		super.xmlToMessage(root);
	}

	@Override
	public String getActionIdentifier() {
		return "com.valmera.exec.config.rights.public";
	}
}
