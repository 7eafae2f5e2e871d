package com.valmera.arx.common.messages.file;

import com.valmera.arx.common.messages.MiscExtendedInfoMessage;
import com.valmera.arx.common.misc.ExecException;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * Message d'acquitement de la réception d'un paquet envoyé depuis
 * {@link FileSetterRequestMessage}.
 *
 */
public class FileSetterResponseMessage extends MiscExtendedInfoMessage {
	
	/* Entêtes d'éléments */
	public static final String ITEM_TRANSACTION = "transaction";
	
	/* Attributs ITEM_TRANSACTION */
	public static final String ATTR_ID = "id"; // Id de la transaction (cf FileSetterRequestMessage)
	public static final String ATTR_DIR = "dir"; // Répertoire des sauvegardes
	public static final String ATTR_RESULT = "result"; // Résultat de l'exécution

	/**
	 * Identifiant de transaction
	 */
	private String transactionId = ""; // NOSONAR cf getter & setter
	
	/**
	 * Répertoire des sauvegardes
	 */
	private String backupDirectory = ""; // NOSONAR cf getter & setter
	
	/**
	 * Résultat de l'exécution
	 */
	private boolean executionOk = false; // NOSONAR cf getter & setter
	
	public static final String ITEM_PENDING = "pending";
	
	public static final String ATTR_ISPENDING = "ispending"; // Mise en attente
	public static final String ATTR_PARTCOUNT = "partcount"; // Nombre de parties

	private boolean isPending = false;
	
	private int partCount = 0;

	/**
	 * @return the isPending
	 */
	public boolean isPending() {
		return isPending;
	}

	/**
	 * @param isPending the isPending to set
	 */
	public void setPending(boolean isPending) {
		this.isPending = isPending;
	}

	/**
	 * @return the partCount
	 */
	public int getPartCount() {
		return partCount;
	}

	/**
	 * @param partCount the partCount to set
	 */
	public void setPartCount(int partCount) {
		this.partCount = partCount;
	}

	@Override
	public String getMessageIdentifier() {
		return "FileSetterResponseMessage";
	}
	
	@Override
	protected void buildBody(Element root) {
		Element e = root.addElement(ITEM_TRANSACTION);
		// Attributs
		e.addAttribute(ATTR_ID, transactionId);
		e.addAttribute(ATTR_DIR, backupDirectory);
		// Written as "true" or "false", which xmlToMessage reads back with Boolean.valueOf.
		e.addAttribute(ATTR_RESULT, String.valueOf(executionOk));
		
		// The pending element always follows the transaction element, even when nothing is
		// pending.
		e = root.addElement(ITEM_PENDING);
		e.addAttribute(ATTR_ISPENDING, String.valueOf(this.isPending));
		e.addAttribute(ATTR_PARTCOUNT, String.valueOf(this.partCount));
		// This body is written before the parent's, matching the reading order in xmlToMessage.
		super.buildBody(root);
	}
	
	@Override
	public void xmlToMessage(Element root) throws ExecException {
		Element e = getElement(root, ITEM_TRANSACTION);
		// Lecture des attributs
		Attribute a = getAttribute(e, ATTR_ID);
		setTransactionId(a.getStringValue());
		a = getAttribute(e, ATTR_DIR);
		setBackupDirectory(a.getStringValue());
		a = getAttribute(e, ATTR_RESULT);
		// Any text other than "true", ignoring case, gives false, so an unexpected value reads as
		// a failed execution.
		setExecutionOk(Boolean.valueOf(a.getStringValue()).booleanValue());

		e = getElement(root, ITEM_PENDING);
		a = getAttribute(e, ATTR_ISPENDING);
		setPending(Boolean.valueOf(a.getStringValue()).booleanValue());

		a = getAttribute(e, ATTR_PARTCOUNT);
		// A non-numeric part count throws NumberFormatException rather than ExecException.
		setPartCount(Integer.valueOf(a.getStringValue()).intValue());
		
		super.xmlToMessage(root);
	}
	
	@Override
	public String getDTD() {
		return "./dtd/FileSetterResponseMessage.dtd";
	}
	

	/**
	 * @return the transactionId
	 */
	public String getTransactionId() {
		return transactionId;
	}
	
	/**
	 * @param transactionId the transactionId to set
	 */
	public void setTransactionId(String transactionId) {
		// Unlike in the request message, null is kept here, so buildBody may be given a null id.
		this.transactionId = transactionId;
	}
	
	/**
	 * @return the backupDirectory
	 */
	public String getBackupDirectory() {
		return backupDirectory;
	}

	/**
	 * @param backupDirectory the backupDirectory to set
	 */
	public void setBackupDirectory(String backupDirectory) {
		this.backupDirectory = backupDirectory;
	}
	
	/**
	 * @return the executionOk
	 */
	public boolean isExecutionOk() {
		return executionOk;
	}
	
	/**
	 * @param executionOk the executionOk to set
	 */
	public void setExecutionOk(boolean executionOk) {
		this.executionOk = executionOk;
	}
	
	
	@Override
	public String print() {
		StringBuffer sb= new StringBuffer(super.print());
		sb.append("\n");
		sb.append("Transaction Id    : ").append(this.transactionId).append("\n");
		sb.append("Backup Directory  : ").append(this.backupDirectory).append("\n");
		sb.append("Execution Result  : ").append(String.valueOf(this.executionOk)).append("\n");
		sb.append("Is Pending        : ").append(String.valueOf(this.isPending)).append("\n");
		sb.append("Part Count        : ").append(String.valueOf(this.partCount)).append("\n");
		return sb.toString();
	}
	
}
