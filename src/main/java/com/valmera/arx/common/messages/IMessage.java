package com.valmera.arx.common.messages;

import com.valmera.arx.common.misc.ExecException;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * XML message exchanged by the agents.
 * <hr>
 * Note: all message classes are "mutable"; this is a major issue regarding the
 * way we parse, process and send the informations.
 * <hr>
 * 
 * @see AbstractMessage
 * @see MessageManager
 */
public interface IMessage {

    /**
     * Gets a unique string to identify the class of the message (e.g
     * "ACTION").
     */
    public String getMessageIdentifier();

    /**
     * Builds the XML representation of the message.
     * 
     * @return the message as an XML string.
     */
    public String getRawValue();

    /**
     * Converts an XML element to message Java object.
     * 
     * @param root The XML element to convert.
     */
    public void xmlToMessage(Element root) throws ExecException;

    /**
     * This is here to save a message in a file.
     */
    public void saveToFile(String fileName);
    
    /**
     * This is here to initialize the *mutable* {@link IMessage} instance field
     * document, which should be set by the parser.
     * 
     * @param document
     */
    public void setDocument(Document document);

    /**
     * @return true if an AOF is needed for this message
     */
    public boolean needAcknowledgementOfDelivery();
  
    /**
     * Header kept on the message object; it is not written into the XML body by the shown build
     * code.
     */
    public MessageHeader getMessageHeader();
    
    /**
     * @return the DTD associated with this message
     */
    public String getDTD();
    
    /**
     * Serializes the current document as-is, without building it again.
     */
    public String toXML();
}
