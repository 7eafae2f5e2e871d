/*
 * Reports how many rows a statement affected, written as decimal text in an affected.rowCount
 * element ahead of the inherited connection element. On reading, the base part is read first and
 * then the text is parsed back to an int.
 */
package com.valmera.arx.common.messages.sql;

import com.valmera.arx.common.misc.ExecException;

import org.dom4j.Element;

public class SQLExecuteCommandResponseMessage extends AbstractSQLMessage {
	
	private static final String NBROWS_ITEM = "affected.rowCount";
	/**
	 * le nombres de lignes touchées par la requete (UPDATE, DELETE, CREATE, ...) 
	 */
	private int affectedRowCount = 0;
	
	public String getDTD() {
		return "./dtd/SQLExecuteCommandResponseMessage.dtd";
	}
	public String getMessageIdentifier() {
		return "SQLExecuteCommandResponseMessage";
	}
	protected void buildBody(Element root) {
		Element e = root.addElement(SQLExecuteCommandResponseMessage.NBROWS_ITEM);
		e.setText(String.valueOf(getAffectedRowCount()));
		super.buildBody(root);
	}
	public void xmlToMessage(Element root) throws ExecException {
		super.xmlToMessage(root);
		Element e = getElement(root, SQLExecuteCommandResponseMessage.NBROWS_ITEM);
		// The text must be a plain integer: "12" gives 12, while "" or " 12" makes new Integer
		// throw NumberFormatException.
		setAffectedRowCount(new Integer(e.getText()).intValue());
	}
	public int getAffectedRowCount() {
		return affectedRowCount;
	}
	public void setAffectedRowCount(int i) {
		affectedRowCount = i;
	}
}
