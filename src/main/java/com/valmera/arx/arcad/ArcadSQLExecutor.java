/*
 * Runs SQL on a database reached through the remote client, using a driver class, URL, credentials
 * and optional properties read from the dbconnection element, plus an optional default query. The
 * first executeQuery opens the database connection, which connectionAlive then tracks. getResult
 * and getSize read the last result back from the client's data message. stop() reaches finalize(),
 * which closes the connection.
 */
package com.valmera.arx.arcad;

import com.valmera.arx.common.misc.ExecException;
import com.valmera.arx.common.misc.Labels;

import java.util.Iterator;
import java.util.Properties;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class ArcadSQLExecutor extends AbstractArcadClient {
	private static final String ITEM_CNT = "dbconnection";
	private static final String ITEM_CNT_DRIVERCLASS = "driver.class";
	private static final String ITEM_CNT_URL = "url";
	private static final String ITEM_CNT_USER = "username";
	private static final String ITEM_CNT_PWD = "password";
	
	private static final String PROPS_NODE = "properties";
	private static final String PROP_NODE = "property";
	private static final String PROP_NAME_ATTR = "name";
	private static final String PROP_VALUE_ATTR = "value";
	
	private static final String ITEM_QUERY = "query";

	private String driverClassName = "";
	private String url = "";
	/**
	 * These are the database credentials, separate from the remote server credentials the base
	 * class reads from the connection element.
	 */
	private String userName = "";
	private String password = "";
	private String sqlQuery = "";
	
	private Properties properties = new Properties();

	/**
	 * Set from the outcome of openConnection and cleared only when the client confirms the close;
	 * it keeps the connection from being opened twice.
	 */
	boolean connectionAlive = false;
	
	public ArcadSQLExecutor (String configurationMessage){
		super(configurationMessage);
	}
	
	private void getProperties(Element root) throws ExecException {
		try {
			Element eProperties = this.getElement(root, PROPS_NODE);
			Iterator i = eProperties.elementIterator();
			Attribute a;
			while (i.hasNext()){
				Element e = (Element)i.next();
				if (e.getName().equals(PROP_NODE)){
					a = getAttribute(e,PROP_NAME_ATTR);
					String name = a.getStringValue();
					a = getAttribute(e,PROP_VALUE_ATTR);
					String value = a.getStringValue();
					properties.put(name, value);
				}
			}
		} catch (ExecException e) {
			if (root.element(PROPS_NODE) != null) throw e;
			return;
		}
		// Do nothing, it's normal.
	}

	
	protected void analyseConfiguration(Element root) throws ExecException {
		Element eCnt = this.getElement(root, ITEM_CNT);
				
		Element eDriver = getElement(eCnt,ITEM_CNT_DRIVERCLASS);
		driverClassName = eDriver.getText();
		
		Element eUrl = getElement(eCnt,ITEM_CNT_URL);
		url = eUrl.getText();
		
		Element eUsername = getElement(eCnt,ITEM_CNT_USER);
		userName = eUsername.getText();
		
		Element ePassword = getElement(eCnt,ITEM_CNT_PWD);
		password = ePassword.getText();
		
		// The properties are looked up inside dbconnection, not at the root.
		getProperties(eCnt);
		try{
		// A missing query leaves sqlQuery empty, so executeQuery() without arguments then records
		// an invalid-command error and returns -1.
		Element eQuery = getElement(root,ITEM_QUERY);
		sqlQuery = eQuery.getText();
		} catch (ExecException e){
			// the query is optional
		}
	}

	protected void initialize() throws ExecException {

	}

	protected void openConnection() {
		if (connectionAlive) {
			return; //we are already connected
		}

		String connectionId = this.getClient().openConnection(driverClassName,
				url, userName, password, properties );
		// A null id means the open failed; the details of the client's return message are then
		// copied into this object's message.
		connectionAlive = (connectionId != null);
		if (!connectionAlive) {
			message.fillDetails(this.getClient().getReturnMessage());
		}

	}
	public void closeConnection() {
		if (this.getClient().closeConnection()) {
			connectionAlive = false;
		}
	}

	protected void finalize() throws ExecException{
		closeConnection();
	}

	/**
	 * Be careful, this method send the query string to your database.
	 * @param command SQL Query
	 * @return number of updates (if any), or -1 if something bad happened.
	 */
	public int executeQuery(String command) {
		openConnection();
		if (!connectionAlive) {
			return -1; // no access to database.
		}
		// The check runs before trimming, so a command made only of spaces passes it and goes to
		// executeSQLStatement.
		if ((command == null) || (command.equals(""))) {
			this.addErrorMessage(Labels.resString("sql.execution.invalidCommand"));
			return -1;
		}
		
		int res = -1;
		
		// Example: "  SELECT id FROM t" trims and lowercases to "select id from t", so it takes
		// the select path; an UPDATE goes to executeSQLStatement.
		if (command.trim().toLowerCase().startsWith("select")){
			res = this.getClient().selectStatement(command);
		}else{
			res = this.getClient().executeSQLStatement(command);
		}
		if (res == - 1){
			message.fillDetails(this.getClient().getReturnMessage(),false);
		}
		return res;
	}

	
	/**
	 * 
	 * @return number of updates (if any)
	 */
	public int executeQuery() {
		return executeQuery(sqlQuery);
	}

	/**
	 * 
	 * @param rowsetPartOnly true if you want to get only the data, and no meta data.
	 * @return data
	 */
	public String getResult(boolean rowsetPartOnly) {
		// Both branches read the client's current data message. When it is absent, an error is
		// recorded and an empty string is returned.
		if (rowsetPartOnly) {
			try {
				if (this.getClient().getDataMessage() == null){
					addErrorMessage(Labels.resString("sql.execution.NoAvailableData"));
					return "";
				}
				return this.getClient().getDataMessage().getRowsetPart();
			} catch (ExecException e) {
				addExeceptionToMessage(e);
				return "";
			}
		} else {
			if (this.getClient().getDataMessage() != null) {
				return this.getClient().getDataMessage().toXML();
			} else {
				addErrorMessage(Labels.resString("sql.execution.NoAvailableData"));
				return "";
			}
		}
	}
	
	
	/**
	 * 
	 * @return datasize
	 */
	public int getSize(){
		// Gives the character length of the rowset text, not a row count, and -1 when there is no
		// data or reading it fails.
		try {

		if (this.getClient().getDataMessage() != null) {
			return this.getClient().getDataMessage().getRowsetPart().length();
		} else {
			addErrorMessage(Labels.resString("sql.execution.NoAvailableData"));
		}
		} catch (ExecException e) {
			addExeceptionToMessage(e);
		}
		return -1;
	}

}
