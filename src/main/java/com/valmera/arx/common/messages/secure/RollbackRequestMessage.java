/*
 * Asks for one transaction to be rolled back, identified by a transaction id and a backup
 * directory, both strings that default to empty. buildBody writes a single rollback element
 * carrying the two as attributes, and xmlToMessage reads them back from that element. Neither
 * override delegates to the base class, so the body carries only the rollback element. The request
 * answers true to needAcknowledgementOfDelivery.
 */
package com.valmera.arx.common.messages.secure;

import com.valmera.arx.common.messages.cmd.AbstractCommandMessage;
import com.valmera.arx.common.misc.ExecException;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * Une requete de retour arrière pour une transaction donnee
 */
public class RollbackRequestMessage extends AbstractCommandMessage {
	
	private static final String ITEM_ROLLBACK = "rollback";
	/**
	 * The attribute name contains a dot, so both the writer and the reader must use this exact
	 * spelling.
	 */
	private static final String ATTR_TRANSACTION_ID = "transaction.id";
	private static final String ATTR_BACKUPDIR = "backupDir";
	
	/**
	 * Empty defaults keep buildBody from writing null values unless a setter or the constructor
	 * passes null.
	 */
	private String backupDirectory = "";
	private String transactionId = "";
	
	public RollbackRequestMessage() {
		super();
	}
	
	
	public RollbackRequestMessage(String backupDirectory, String transactionId) {
		// Chaining to this() runs the base-class construction before the two fields are set.
		this();
		this.backupDirectory = backupDirectory;
		this.transactionId = transactionId;
	}

	@Override
	public String getMessageIdentifier() {
		return "RollbackRequestMessage";
	}
	
	@Override
	public String getActionIdentifier() {
		return "com.valmera.exec.config.rights.executeRollback";
	}

	/**
	 * Construction du corps du message
	 * @see com.valmera.arx.common.messages.cmd.AbstractCommandMessage#buildBody(org.dom4j.Element)
	 */
	@Override
	protected void buildBody(Element root) {
		Element eFile = root.addElement(RollbackRequestMessage.ITEM_ROLLBACK);
		eFile.addAttribute(RollbackRequestMessage.ATTR_BACKUPDIR, backupDirectory);
		eFile.addAttribute(RollbackRequestMessage.ATTR_TRANSACTION_ID, transactionId);
	}

	/**
	 * Traitement du corps du message
	 * @see com.valmera.arx.common.messages.cmd.AbstractCommandMessage#xmlToMessage(org.dom4j.Element)
	 */
	@Override
	public void xmlToMessage(Element root) throws ExecException {
		Element eltLib = getElement(root, RollbackRequestMessage.ITEM_ROLLBACK);
		Attribute attr = getAttribute(eltLib, RollbackRequestMessage.ATTR_BACKUPDIR);
		// The read values replace the empty defaults; both attributes are read through
		// getAttribute.
		this.backupDirectory = attr.getStringValue();
		attr = getAttribute(eltLib, RollbackRequestMessage.ATTR_TRANSACTION_ID);
		this.transactionId = attr.getStringValue();
	}

	@Override
	public boolean needAcknowledgementOfDelivery() {
		return true;
	}
	
	@Override
	public String getDTD() {
		return "./dtd/RollbackRequestMessage.dtd";
	}

	public String getBackupDirectory() {
		return backupDirectory;
	}

	public void setBackupDirectory(String backupDirectory) {
		this.backupDirectory = backupDirectory;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
	
}
