/*
 * Extends the select request with positional parameters for a prepared statement. Parameters are
 * held as PreparedParameter objects in one list, filled either by the add methods or by reading
 * XML. The parent's hooks place a parameters element inside the select element when writing and
 * read it back from there. setStatementParameters binds each string or int parameter onto a JDBC
 * PreparedStatement, shifting the zero-based order to JDBC's one-based index.
 */
package com.valmera.arx.common.messages.sql;

import com.valmera.arx.common.misc.IConstants;
import com.valmera.arx.common.sql.PreparedParameter;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class SQLPreparedSelectCommandRequestMessage extends SQLSelectCommandRequestMessage {
	
	private static final String PARAMETERS_ITEM = "parameters";
	private static final String PARAMETER_ITEM = "parameter";
	private static final String ATTR_ORDER = "number";
	private static final String ATTR_VALUE = "value";
	private static final String ATTR_TYPE = "type";
	/** ArrayList d'objets PreparedParameter */
	private ArrayList preparedParameters = new ArrayList();
	public SQLPreparedSelectCommandRequestMessage() {
		super();
	}
	public SQLPreparedSelectCommandRequestMessage(String id, String command) {
		super(id, command);
	}
	/** 
	 * Rajout de la liste d'objet dans un
	 * tableau de PreparedParameter des objets de succeptible d'etre rajout
	 * par la suite à un abject preparedStatement.
	 * */
	public void addParamaters(Object parameters[]){
		// The order is the array index, starting at 0. Values that are neither String nor Integer,
		// including null, are skipped but still use up their index: {"a", 2L, 7} gives a string at
		// 0 and an int at 2, with nothing at 1.
		for(int i = 0; i<parameters.length; i++ ){
			Object o = parameters[i];
			if(o instanceof String){
				addStringParamater(i, (String) o);
			}			
			if(o instanceof Integer){
				addIntParamater(i, ((Integer)o).intValue());				
			}
		}
	}
	/**
	 * Rajout d'un param string 
	 * @param order ordre du parametre
	 * @param value 
	 * */
	public void addStringParamater(int order, String value){
		// Entries are appended as given, with no check for an order already in use.
		PreparedParameter p = new PreparedParameter(order, value);
		preparedParameters.add(p);
	}
	/**
	 * Rajout d'un param int
	 * @param order ordre du parametre
	 * @param value 
	 * */	
	public void addIntParamater(int order, int value){
		PreparedParameter p = new PreparedParameter(order, value);
		preparedParameters.add(p);
	}
	public String getMessageIdentifier() {
		return "SQLPreparedSelectCommandRequestMessage";
	}
	
	protected void additionalBodyPart(Element root, Element currentNode) {
		// The parent calls this with the select element as currentNode, so parameters is nested
		// inside select; it is written even when the list is empty.
		Element parameters = currentNode.addElement(SQLPreparedSelectCommandRequestMessage.PARAMETERS_ITEM);
		for(int i = 0; i< preparedParameters.size(); i++){
			PreparedParameter p = (PreparedParameter)preparedParameters.get(i);
			Element parameter = parameters.addElement(SQLPreparedSelectCommandRequestMessage.PARAMETER_ITEM);
			parameter.addAttribute(SQLPreparedSelectCommandRequestMessage.ATTR_ORDER, String.valueOf(p.getNumber()));
			parameter.addAttribute(SQLPreparedSelectCommandRequestMessage.ATTR_TYPE, p.getType());
			parameter.addAttribute(SQLPreparedSelectCommandRequestMessage.ATTR_VALUE, p.toStringValue());
		}
		}
	
	protected void additionalXmlToMessage(Element root, Element currentNode) {
		// dom4j's element returns null when the child is absent, so a select element without
		// parameters reads no entries.
		Element parameters = currentNode.element(SQLPreparedSelectCommandRequestMessage.PARAMETERS_ITEM);
		if(parameters != null){
			Iterator i = parameters.elementIterator(SQLPreparedSelectCommandRequestMessage.PARAMETER_ITEM);
			while(i.hasNext()){
				Element e = (Element)i.next();
				Attribute a = e.attribute(SQLPreparedSelectCommandRequestMessage.ATTR_ORDER);
				// The number attribute is parsed with new Integer, which throws
				// NumberFormatException on non-numeric text.
				int order = new Integer(a.getText()).intValue();
				a = e.attribute(SQLPreparedSelectCommandRequestMessage.ATTR_TYPE);
				String type = a.getText();
				a = e.attribute(SQLPreparedSelectCommandRequestMessage.ATTR_VALUE);
				String value = a.getText();
				PreparedParameter p = new PreparedParameter(order, type, value);
				// Read entries are appended to any parameters already held.
				preparedParameters.add(p);
			}
		}
	}

	public String getDTD() {
		return "./dtd/SQLSelectCommandRequestMessage.dtd";
	}

	@Override
	public String getActionIdentifier() {
		return "com.valmera.exec.config.rights.sqlSelection";
	}
	
	/**
	 * @return nombre de paramètres de la requète préparée
	 * */
	public int parameterCount(){
		return preparedParameters.size();
	}	
	/**
	 * @return preparedParameters
	 * */
	public ArrayList getParameters(){
		// Returns the live list, so changes made by the caller affect what is written and bound.
		return preparedParameters;
	}	
	public void setStatementParameters(PreparedStatement statement) throws SQLException{
		for(int i = 0; i<preparedParameters.size(); i++ ){
			PreparedParameter p =(PreparedParameter) preparedParameters.get(i);
			if(p.getType().equals(IConstants.PARAM_TYPESTRING)){
				// JDBC parameter indexes start at 1, so order 0 binds to index 1.
				statement.setString(p.getNumber() + 1, p.getStringValue());
			}else if(p.getType().equals(IConstants.PARAM_TYPEINT)){
				statement.setInt(p.getNumber() + 1, p.getIntValue());
			}
		}
	}	
}
