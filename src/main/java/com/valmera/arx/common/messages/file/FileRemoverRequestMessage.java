package com.valmera.arx.common.messages.file;

import com.valmera.arx.common.messages.cmd.AbstractCommandMessage;
import com.valmera.arx.common.misc.ExecException;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * Message contenant le nom d'une librairie de driver JDBC à supprimer dans le
 * répertoire des drivers de l'agent.
 */
public class FileRemoverRequestMessage extends AbstractCommandMessage {
	
	/**
	 * Entête d'élément
	 */
	private static final String ITEM_LIBRARY = "library";
	
	/* Entêtes d'attributs */
	/**
	 * par rapport à {@link #ITEM_LIBRARY}
	 */
	private static final String ATTR_FILEPATH = "filepath";
	
	/* ATTRIBUTS */
	/**
	 * Nom de la librairie à supprimer
	 */
	private String libraryToRemove = ""; // NOSONAR cf setter
	
	////////////////////////////////////////////////////////////////////////////
	////////////////////////// INTERFACE PUBLIQUE //////////////////////////////
	////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Constructeur par défaut
	 */
	public FileRemoverRequestMessage() {
		// Nothing to do
	}
	
	/**
	 * Constructeur paramétré
	 *
	 * @param libraryFullPathToRemove fichier à supprimer
	 */
	public FileRemoverRequestMessage(String libraryFullPathToRemove) {
		this();
		libraryToRemove = libraryFullPathToRemove;
	}
	
	////////////////////////////////////////////////////////////////////////////
	////////////////////////// IMPLEMENTATION CONTRACT /////////////////////////
	////////////////////////////////////////////////////////////////////////////
	
	/** {@inheritDoc} */
	@Override
	public String getMessageIdentifier() {
		// This string is the identifier the message travels under, so the receiving side must use
		// exactly the same text; renaming the class does not change it.
		return "FileRemoverRequestMessage";
	}
	
	/**
	 * Retourne le nom du fichier à supprimer
	 * 
	 * @return Le nom du fichier (avec chemin complet)
	 */
	public String getLibraryToRemove() {
		return libraryToRemove;
	}
	
	/**
	 * Définit le nom du fichier à supprimer
	 * 
	 * @param fileName Chemin complet du fichier à supprimer
	 */
	public void setLibraryToRemove(String fileName) {
		// Unlike the field's initial value, a null passed here is kept and later written out as
		// the filepath attribute.
		libraryToRemove = fileName;
	}
	
	/** {@inheritDoc} */
	@Override
	public String getActionIdentifier() {
		// Identifier of the right that the command carries; changing it changes which permission
		// the request is checked against.
		return "com.valmera.exec.config.rights.removeLibrary";
	}
	
	/** {@inheritDoc} */
	@Override
	protected void buildBody(Element root) {
		// Enfant library
		Element eLib = root.addElement(ITEM_LIBRARY);
		// attribut
		eLib.addAttribute(ATTR_FILEPATH, libraryToRemove);
	}
	
	/** {@inheritDoc} */
	@Override
	public void xmlToMessage(Element root) throws ExecException {
		// établit l'élément
		Element eltLib = getElement(root, ITEM_LIBRARY);
		
		////////////////////////////
		// établit les attributs
		// filepath
		Attribute attrFilePath = getAttribute(eltLib, ATTR_FILEPATH);
		// The path is taken as written, so an empty attribute yields an empty path rather than a
		// failure; a missing element or attribute is left to getElement and getAttribute.
		libraryToRemove = attrFilePath.getStringValue();
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean needAcknowledgementOfDelivery() {
		// Delivery of a removal request must be acknowledged, and the reply is a
		// FileRemoverResponseMessage.
		return true;
	}
	
	/** {@inheritDoc} */
	@Override
	public String getDTD() {
		return "./dtd/RemoveLibraryRequestMessage.dtd";
	}
}
