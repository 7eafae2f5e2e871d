package com.valmera.arx.common.messages;

import com.valmera.arx.common.misc.ExecException;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * The general purpose of an AbstractResponseMessageSecured is to provide a simple
 * API to inherited secured classes.
 * 
 */
public class AbstractResponseMessageSecured extends AbstractResponseMessage {

    public static final String ITEM_TRANSACTION = "transaction";

    public static final String ATTR_ID = "id";

    public static final String ATTR_DIR = "dir";

    public static final String ATTR_RESULT = "result";

    private String transactionId = "";

    private String backupDirectory = "";

    private boolean executionOk = false;

    /**
     * Adds the transaction element to the XML element.
     */
    @Override
	protected void buildBody(Element root) {
	// The transaction element is written before the parent body; xmlToMessage reads it first in
	// the same order.
	Element e = root.addElement(ITEM_TRANSACTION);
	e.addAttribute(ATTR_ID, getTransactionId());
	e.addAttribute(ATTR_DIR, getBackupDirectory());
	e.addAttribute(ATTR_RESULT, String.valueOf(isExecutionOk()));
	super.buildBody(root);
    }

    /**
     * Reads the transaction element of the message.
     * 
     * @param root
     */
    @Override
	public void xmlToMessage(Element root) throws ExecException {
	// The transaction element and its id, dir and result attributes are all required; a missing
	// one raises ExecException.
	Element e = getElement(root, ITEM_TRANSACTION);
	Attribute a = getAttribute(e, ATTR_ID);
	setTransactionId(a.getStringValue());
	a = getAttribute(e, ATTR_DIR);
	setBackupDirectory(a.getStringValue());
	a = getAttribute(e, ATTR_RESULT);
	// Any text other than "true", ignoring case, reads as false.
	setExecutionOk(Boolean.valueOf(a.getStringValue()).booleanValue());
	super.xmlToMessage(root);
    }

    /**
     * @return Returns the backupDirectory.
     */
    public String getBackupDirectory() {
	return backupDirectory;
    }

    /**
     * @param backupDirectory The backupDirectory to set.
     */
    public void setBackupDirectory(String backupDirectory) {
	this.backupDirectory = backupDirectory;
    }

    /**
     * @return Returns the executionOk.
     */
    public boolean isExecutionOk() {
	return executionOk;
    }

    /**
     * @param executionOk The executionOk to set.
     */
    public void setExecutionOk(boolean executionOk) {
	this.executionOk = executionOk;
    }

    /**
     * @return the id of the transaction.
     */
    public String getTransactionId() {
	return transactionId;
    }

    /**
     * @param transactionId Transaction identifier.
     */
    public void setTransactionId(String transactionId) {
	this.transactionId = transactionId;
    }
}
