package com.valmera.arx.common.messages.file;

import com.valmera.arx.common.messages.IMessageConstants;
import com.valmera.arx.common.messages.cmd.AbstractCommandMessage;
import com.valmera.arx.common.misc.ExecException;

import org.apache.xerces.impl.dv.util.Base64;
import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * Message servant à transmettre des fichiers. Le message comporte toutes les
 * informations nécessaires à sa bonne réception ainsi que les données du
 * fichier elles-même.
 */
public class FileSetterRequestMessage extends AbstractCommandMessage {
	
	/**
	 * Prefix for compressed content; nothing in this class adds or strips it.
	 */
	public static final String COMPRESS_PREFIX = "arcad.zip:";
	
	/* Entêtes d'éléments */
	public static final String ITEM_FILE = "file";
	public static final String ITEM_DATA = "data";
	/* Entêtes d'attributs ITEM_FILE */
	public static final String ATTR_NAME = "name";
	public static final String ATTR_PATH = "path";
	public static final String ATTR_PARTNUMBER = "part.number";
	public static final String ATTR_NBOFPART = "nb.of.part";
	public static final String ATTR_EMBTYPE = "embedded.type";
	public static final String ATTR_ID = "file.id";
	public static final String ATTR_ACTION = "action";
	/* Élément secure et ses attributs */
	public static final String ATTR_SECURE = "secure";
	public static final String ATTR_SECUREDACTION = "secured_action";
	public static final String ATTR_BACKUPDIR = "back_dir";
	public static final String ATTR_TID = "transaction_id";
	
	/* ATTRIBUTS */
	/** Nom du fichier final */
	private String fileName = null;
	
	/** Chemin relatif où le fichier sera stocké */
	private String filePath = null;
	
	/** Nombre de paquets qui vont arriver pour ce fichier (info) */
	private int numberOfPart = 0;
	
	/** Numéro de paquets actuel (info) */
	private int partNumber = 0;
	
	/** Données du fichier. Si on ne les a pas précisées au moment de la construction
	 * (si on avait un attendu de construction), il faudra utiliser {@link #setData(String)}
	 * ou {@link #setData(byte[])} pour les attribuer. */
	private String data = null; // NOSONAR cf setter
	
	/** Type des données : 1 = texte, 0 = binaire encodé en Base64. */
	private int embeddedType = IMessageConstants.FILETFR_EMBTYPE_TEXT;
	
	/**
	 * Identifiant unique du fichier. Tous les paquets d'un même fichier ont le même
	 * identifiant.
	 */
	private String fileId = null;
	
	/**
	 * Action à effectuer sur le fichier
	 */
	private int action = IMessageConstants.FILETFR_ACTION_WRITE;
	
	/**
	 * Action sécurisée
	 */
	private boolean securedAction = false;
	
	/**
	 * Répertoire des sauvegardes
	 */
	private String backupDirectory = ""; // NOSONAR cf getter & setter
	
	/**
	 * Identifiant de transaction (attr secure)
	 */
	private String transactionId = ""; // NOSONAR cf getter & setter
	
	/**
	 * Identifiant de mise en attente
	 */
	private String pendingId = ""; // NOSONAR cf getter & setter
	
	/**
	 * Nombre total de parties
	 */
	private int partCount = 0; // NOSONAR cf getter & setter
	
	
	/**
	 * @return the pendingId
	 */
	public String getPendingId() {
		return pendingId;
	}
	
	/**
	 * @param pendingId the pendingId to set
	 */
	public void setPendingId(String pendingId) {
		this.pendingId = pendingId;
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
	
	/**
	 * Constructeur par défaut
	 */
	public FileSetterRequestMessage() { /* Nothing to do */ }
	
	@Override
	public String getDTD() {
		return "./dtd/FileTransferMessage.dtd";
	}
	
	/**
	 * Shared by the public constructors; they differ only in how data and embeddedType are then
	 * set.
	 */
	private FileSetterRequestMessage(String name, String path, int numberOfPart, int partNumber, String fileId) {
		this();
		this.fileName = name;
		this.filePath = path;
		this.partNumber = partNumber;
		this.numberOfPart = numberOfPart;
		this.fileId = fileId;
		this.action = IMessageConstants.FILETFR_ACTION_WRITE;
	}
	
	/**
	 * Constructeur paramétré.
	 * 
	 * @param name nom du fichier
	 * @param path chemin relatif
	 * @param numberOfPart nombre de parties pour le fichier
	 * @param partNumber numéro de paquet courant
	 * @param fileId identifiant du fichier
	 * @param action action à effectuer sur le fichier
	 */
	public FileSetterRequestMessage(String name, String path, int numberOfPart, int partNumber, String fileId, int action) {
		this(name, path, numberOfPart, partNumber, fileId);
		// Sets data to an empty text body, so embeddedType becomes 1 and buildBody never writes a
		// null text.
		setData("");
		this.action = action;
	}
	
	/**
	 * Constructeur paramétré.
	 * 
	 * @param name nom du fichier
	 * @param path chemin relatif
	 * @param numberOfPart nombre de parties pour le fichier
	 * @param partNumber numéro de paquet courant
	 * @param data données à stocker
	 * @param fileId identifiant du fichier
	 */
	public FileSetterRequestMessage(String name, String path, int numberOfPart, int partNumber, String data, String fileId) {
		this(name, path, numberOfPart, partNumber, fileId);
		// Goes through setData so embeddedType is reset to 1 for text content.
		setData(data);
	}
	
	/**
	 * Constructeur paramétré.
	 * 
	 * @param name nom du fichier
	 * @param path chemin relatif
	 * @param numberOfPart nombre de parties pour le fichier
	 * @param partNumber numéro de paquet courant
	 * @param data données à stocker
	 * @param fileId identifiant du fichier
	 */
	public FileSetterRequestMessage(String name, String path, int numberOfPart, int partNumber, byte[] data, String fileId) {
		this(name, path, numberOfPart, partNumber, fileId);
		// The bytes are stored as Base64 text with embeddedType 0, so a 3-byte array becomes 4
		// characters in the message.
		setData(data);
	}
	
	@Override
	protected void buildBody(Element root) {
		final Element e = root.addElement(ITEM_FILE);
		// Attributs
		e.addAttribute(ATTR_NAME, fileName);
		e.addAttribute(ATTR_PATH, filePath);
		e.addAttribute(ATTR_PARTNUMBER, String.valueOf(partNumber));
		e.addAttribute(ATTR_NBOFPART, String.valueOf(numberOfPart));
		e.addAttribute(ATTR_EMBTYPE, String.valueOf(embeddedType));
		e.addAttribute(ATTR_ID, fileId);
		e.addAttribute(ATTR_ACTION, String.valueOf(action));
		// Written last on the file element; data is text or Base64 as given by embeddedType, and
		// the receiver reads it back with getText.
		e.setText(data);
		// Options "sécurisées"
		final Element eSecure = root.addElement(ATTR_SECURE);
		// Attributs
		eSecure.addAttribute(ATTR_SECUREDACTION, String.valueOf(securedAction));
		eSecure.addAttribute(ATTR_BACKUPDIR, backupDirectory);
		eSecure.addAttribute(ATTR_TID, transactionId);
		
		// The subclass body is written before the parent's, and xmlToMessage reads it back in the
		// same order.
		super.buildBody(root);
	}
	
	@Override
	public void xmlToMessage(Element root) throws ExecException {
		final Element e = getElement(root, ITEM_FILE);
		// Lecture des attributs
		final Attribute aFile = getAttribute(e, ATTR_NAME);
		final Attribute aPath = getAttribute(e, ATTR_PATH);
		final Attribute aPartNumber = getAttribute(e, ATTR_PARTNUMBER);
		final Attribute aTotalPart = getAttribute(e, ATTR_NBOFPART);
		final Attribute aEmbeddedType = getAttribute(e, ATTR_EMBTYPE);
		final Attribute aFileId = getAttribute(e, ATTR_ID);
		final Attribute anAction = getAttribute(e, ATTR_ACTION);
		// Options "sécurisées"
		final Element eSecure = getElement(root, ATTR_SECURE);
		final Attribute aSecuredAction = getAttribute(eSecure, ATTR_SECUREDACTION);
		final Attribute aBackupDirectory = getAttribute(eSecure, ATTR_BACKUPDIR);
		final Attribute aTransactionId = getAttribute(eSecure, ATTR_TID);
		
		// Application des attributs
		setFileName(aFile.getStringValue());
		setFilePath(aPath.getStringValue());
		// Integer.valueOf throws NumberFormatException on a non-numeric attribute, which the
		// ExecException clause does not cover.
		setPartNumber(Integer.valueOf(aPartNumber.getStringValue()).intValue());
		setNumberOfPart(Integer.valueOf(aTotalPart.getStringValue()).intValue());
		setEmbeddedType(Integer.valueOf(aEmbeddedType.getStringValue()).intValue());
		setFileId(aFileId.getStringValue());
		setAction(Integer.valueOf(anAction.getStringValue()).intValue());
		// Boolean.valueOf yields false for any text other than "true", ignoring case, so a bad
		// value silently turns the secured action off.
		setSecuredAction(Boolean.valueOf(aSecuredAction.getStringValue()).booleanValue());
		setBackupDirectory(aBackupDirectory.getStringValue());
		setTransactionId(aTransactionId.getStringValue());
		
		// Assigned directly, not through setData, so the embeddedType just read from the message
		// is kept.
		this.data = e.getText();
		super.xmlToMessage(root);
	}
	
	////////////////////////// Accessors ///////////////////////////////////////
	
	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}
	
	/**
	 * @param fileName the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	/**
	 * @return the filePath
	 */
	public String getFilePath() {
		return filePath;
	}
	
	/**
	 * @param filePath the filePath to set
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	/**
	 * @return the numberOfPart
	 */
	public int getNumberOfPart() {
		return numberOfPart;
	}
	
	/**
	 * @param numberOfPart the numberOfPart to set
	 */
	public void setNumberOfPart(int numberOfPart) {
		this.numberOfPart = numberOfPart;
	}
	
	/**
	 * @return the partNumber
	 */
	public int getPartNumber() {
		return partNumber;
	}
	
	/**
	 * @param partNumber the partNumber to set
	 */
	public void setPartNumber(int partNumber) {
		this.partNumber = partNumber;
	}
	
	/**
	 * @return the data
	 */
	public String getData() { // NOSONAR	
		return data;
	}
	
	/**
	 * @param data the data to set
	 */
	public void setData(String data) { // NOSONAR
		this.data = data;
		// Any text set here is taken to be plain, so binary content must go through
		// setData(byte[]) to be marked 0.
		this.embeddedType = IMessageConstants.FILETFR_EMBTYPE_TEXT;
	}
	
	private boolean useCompression() {
		return true; // NOSONAR
	}
	
	/**
	 * @param data the data to set
	 */
	public void setData(byte[] data) {
		this.data =  Base64.encode(data);
		// 0 tells the receiver to decode the text from Base64.
		this.embeddedType = IMessageConstants.FILETFR_EMBTYPE_BINARY;	
	}
	
	@Override
	public String getMessageIdentifier() {
		return "FileSetterRequestMessage";
	}

	/**
	 * @return the embeddedType
	 */
	public int getEmbeddedType() {
		return embeddedType;
	}

	/**
	 * @param embeddedType the embeddedType to set
	 */
	public void setEmbeddedType(int embeddedType) {
		this.embeddedType = embeddedType;
	}

	/**
	 * @return the fileId
	 */
	public String getFileId() {
		return fileId;
	}

	/**
	 * @param fileId the fileId to set
	 */
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	/**
	 * @return the action to perform on the file.
	 */
	public int getAction() {
		return action;
	}

	/**
	 * @param action the action to set
	 */
	public void setAction(int action) {
		this.action = action;
	}
	
	@Override
	public boolean needAcknowledgementOfDelivery() {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.valmera.arx.common.messages.cmd.AbstractCommandMessage#getActionIdentifier()
	 */
	@Override
	public String getActionIdentifier() {
		return "com.valmera.exec.config.rights.putFile";
	}

	@Override
	public void clean() {
		// Data is dropped as well, because it can hold a whole file part.
		super.clean();
		// Libère aussi les données du fichier
		this.data = null;
	}
	
	/**
	 * Répertoire de sauvegarde pour les paquets secure
	 *
	 * @return the backupDirectory
	 */
	public String getBackupDirectory() {
		return backupDirectory;
	}
	
	/**
	 * Répertoire de sauvegarde pour les paquets secure
	 *
	 * @param backupDirectory the backupDirectory to set
	 */
	public void setBackupDirectory(String backupDirectory) {
		if (backupDirectory == null) {
			// The null is turned into an empty string so buildBody never writes a null attribute.
			backupDirectory = ""; // NOSONAR
		}
		this.backupDirectory = backupDirectory;
	}
	
	/**
	 * @return the securedAction
	 */
	public boolean isSecuredAction() {
		return securedAction;
	}
	
	/**
	 * @param securedAction the securedAction to set
	 */
	public void setSecuredAction(boolean securedAction) {
		this.securedAction = securedAction;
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
		if (transactionId == null) {
			// Same rule as for the backup directory: a null becomes an empty string.
			transactionId = ""; // NOSONAR
		}
		this.transactionId = transactionId;
	}

}
