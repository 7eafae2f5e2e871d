package com.valmera.arx.common.messages;

import com.valmera.arx.common.misc.ExecException;
import com.valmera.arx.common.misc.ILabels;
import com.valmera.arx.common.misc.Labels;

import java.io.FileWriter;
import java.io.IOException;

import org.apache.commons.io.IOUtils;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.XMLWriter;

/**
 * Base class of the XML messages exchanged by the agents.
 * <hr>
 * Note: all message classes are "mutable"&nbsp;; this is a major issue
 * regarding the way we parse, process and send the informations.
 * <hr>
 * 
 * @see IMessage
 * @see MessageManager
 */
public abstract class AbstractMessage implements IMessage {
	
	/**
	 * in xml file, this tag is associated with message body
	 */
    protected static final String ROOTNAME = "message";
    
    /**
	 * in xml file, this tag is associated with header message
	 */
    protected static final String HEADER = "header";
    
    /**
	 * in xml file, this attribute is associated with the id of the agent which
	 * we want to talk with
	 */
    protected static final String HDRATTR_TARGETID = "targetId";
    
    /**
   	 * in xml file, this attribute is associated with the id of the agent which
   	 * send this message
   	 */
    protected static final String HDRATTR_CONTEXTID = "contextId";
    
    /**
	 * id of the interface that has to answer the message
	 */
    protected static final String HDRATTR_INTERFACEID = "interfaceId";
    
    /**
	 * name of the command that has been sent
	 */
    protected static final String HDRATTR_CMDNAME = "commandName";
    
    /**
     * this string is inserted at an appropriate place in a XML stream, at the
     * end of the message, so we can identify the end of each message
     */
    public static final String END_OF_MESSAGE = "</" + ROOTNAME + ">";
    
    /**
     * path (relative to $ARCAD_HOME/exec_agent) of the main DTD associated to these
     * messages
     */
    private static final String DTD_MAIN = "dtd/Message.dtd";
    
    /**
     * attribute of the root element holding the identifier of the message
     */
    public static final String MESSAGE_ID = "identifier";

    /**
     * Holds either the document built by buildMessage or the one handed over by the parser through
     * setDocument.
     */
    private Document document;
    
    /**
     * header of the message
     */
    private MessageHeader header = new MessageHeader();

    /**
     * method that helps us to build the message to be sent in the cannal
     */
	private void buildMessage() {
		Element root;

		// Each call builds a fresh document, replacing any earlier or parsed one.
		document = DocumentHelper.createDocument();
		// The DOCTYPE carries the "${arcad.home}" placeholder, which MessageManager.toMessage
		// replaces when the XML is read back.
		document.addDocType(ROOTNAME, null, "${arcad.home}/exec_agent/" + getDTD());
		root = document.addElement(ROOTNAME);
		// The identifier attribute is what MessageManager uses to find the matching message bean.
		root.addAttribute(MESSAGE_ID, getMessageIdentifier());
		buildBody(root);
	}

    /**
     * Processes the XML element specified as argument.
     * 
     * @param root The message element.
     * @throws ExecException when the specified messages is malformed.
     */
    public void xmlToMessage(Element root) throws ExecException {
	}
    
	/**
	 * Gets the element with the specified name.
	 * 
	 * @param root
	 * @param elementName
	 * @throws ExecException
	 */
	protected Element getElement(Element root, String elementName)
			throws ExecException {
		// A missing child element raises ExecException instead of returning null.
		Element e = root.element(elementName);
		if (e == null)
			throw new ExecException(Labels.resString(ILabels.CFG_ERROR_ITEMNOTFOUND)
					+ "[" + elementName + "]");
		return e;
	}

	/**
	 * Gets the attribute with the specified name.
	 * 
	 * @param root
	 * @param attrName
	 * @throws ExecException
	 */
	protected Attribute getAttribute(Element root, String attrName)
			throws ExecException {
		// A missing attribute raises ExecException instead of returning null.
		Attribute e = root.attribute(attrName);
		if (e == null)
			throw new ExecException(Labels.resString(ILabels.CFG_ERROR_ATTNOTFOUND)
					+ "[" + attrName + "]");
		return e;
	}
    
	/**
	 * Writes the XML document of the message into the given file.
	 */
	public void saveToFile(String fileName) {
		XMLWriter writer;
		FileWriter out = null;
		try {
			// Writes whatever document is current; getRawValue must have run first, or setDocument
			// must have been called.
			out = new FileWriter(fileName);
			writer = new XMLWriter(out);
			writer.write(this.document);
			writer.close();
			writer = null;
			System.gc();
		} catch (IOException e) {
			e.printStackTrace();
	   	} finally {
			IOUtils.closeQuietly(out);
		}
	}
	
    /**
     * Gets a unique string to identify the class of the message (e.g "ACTION")
     */
    public abstract String getMessageIdentifier();

    /**
     * Builds the body of the XML message.
     * 
     * @param root The XML element of the body.
     */
    protected abstract void buildBody(Element root);

    /**
     * @return the DTD related with the message.
     */
    public String getDTD() {
	return DTD_MAIN;
    }

    /**
     * Builds the XML document of the message.
     * 
     * @return the message as an XML string.
     */
    public String getRawValue() {
    	// Rebuilds the document on every call, so the output reflects the current field values.
    	buildMessage();
    	return document.asXML();
    }
    
	/**
	 * This is here to initialize the *mutable* {@link IMessage} instance field
	 * document, which should be set by the parser.
	 * 
	 * @param document
	 */
	public void setDocument(Document document) {
		this.document = document;
	}
    
    /**
     * @return true if an AOF is needed for this message
     */
    public boolean needAcknowledgementOfDelivery() {
	return false;
    }
    
    public String toXML() {
    	// Unlike getRawValue, this does not rebuild; it fails when no document has been set or
    	// built yet.
    	return document.asXML();
    }
    
    public void clean() {
    	// Empties the document but keeps the reference.
    	if (document != null) document.clearContent();
    }
    
    public MessageHeader getMessageHeader() {
    	return this.header;
    }
    
    public void setMessageHeader(MessageHeader header) {
    	this.header = header;
    }
    
	/**
	 * @return an empty string.
	 */
	protected String print() {
		return "";
	}
}
