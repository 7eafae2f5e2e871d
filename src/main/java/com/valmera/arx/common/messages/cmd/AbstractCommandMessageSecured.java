/*
 * Adds a secure element to command messages, holding a secured flag, a backup directory and a
 * transaction id. The class only supplies the write helper and the read helper. The subclass that
 * calls them decides where in the body the element sits and must call the read helper on the same
 * root that the write helper filled.
 */
package com.valmera.arx.common.messages.cmd;

import com.valmera.arx.common.misc.ExecException;

import org.dom4j.Attribute;
import org.dom4j.Element;

public abstract class AbstractCommandMessageSecured extends AbstractCommandMessage {

	public static final String ELT_SECURE = "secure";
	public static final String ATTR_SECUREDACTION = "secured_action";
	public static final String ATTR_BACKUPDIR = "back_dir";
	public static final String ATTR_TID = "transaction_id";
	
	protected boolean securedAction = false;
	protected String backupDirectory = "";
	protected String transactionId = "";
	
	public String getBackupDirectory() {
		return backupDirectory;
	}
	public void setBackupDirectory(String backupDirectory) {
		this.backupDirectory = backupDirectory;
	}
	public boolean isSecuredAction() {
		return securedAction;
	}
	public void setSecuredAction(boolean securedAction) {
		this.securedAction = securedAction;
	}
	public String getTransactionId() {
		return transactionId;
	}
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
	
	/**
	 * Returns the root it was given, not the new secure element, so callers keep adding to the
	 * root.
	 */
	protected Element buildBodySecurePart(Element root) {
		Element eSecure = root.addElement(ELT_SECURE);
		
		eSecure.addAttribute(ATTR_SECUREDACTION, String.valueOf(securedAction));
		eSecure.addAttribute(ATTR_BACKUPDIR, backupDirectory);
		eSecure.addAttribute(ATTR_TID, transactionId);
		
		return root;
	}
	
	protected void xmlToMessageSecurePart(Element root) throws ExecException {
		Element eSecure = getElement(root, ELT_SECURE);
		
		Attribute aSecuredAction = getAttribute(eSecure, ATTR_SECUREDACTION);
		Attribute aBackupDirectory = getAttribute(eSecure, ATTR_BACKUPDIR);
		Attribute aTransactionId = getAttribute(eSecure, ATTR_TID);
		
		// Boolean.valueOf yields true only for "true" in any letter case, so "TRUE" gives true
		// while "yes" or "1" gives false. The values go through the setters, so any subclass
		// override of them also applies.
		setSecuredAction(Boolean.valueOf(aSecuredAction.getStringValue()));
		setBackupDirectory(aBackupDirectory.getStringValue());
		setTransactionId(aTransactionId.getStringValue());
		
	}
	
}
