package com.valmera.arx.common.manager;

import com.valmera.ae.core.utils.Utils;
import com.valmera.arx.common.factory.EAMessageFactory;
import com.valmera.arx.common.log.Logger;
import com.valmera.arx.common.messages.AbstractMessage;
import com.valmera.arx.common.messages.IMessage;
import com.valmera.arx.common.messages.IMessageConstants;
import com.valmera.arx.common.messages.std.ValidationMessage;
import com.valmera.arx.common.misc.ExecException;
import com.valmera.arx.common.misc.IConstants;
import com.valmera.arx.common.misc.ILabels;
import com.valmera.arx.common.misc.Labels;

import java.io.StringReader;
import java.util.Iterator;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 *         The general purpose of an MessageManager is to provide the different
 *         methods to control IMessage instances.
 * 
 * @see IMessage
 */
public class MessageManager {

	/**
	 * Created eagerly so the constructor fills the static placeholder and home-directory fields
	 * before toMessage runs.
	 */
	private static MessageManager instance = new MessageManager();
	
	// the string we have to replace in the XML stream
	private static StringBuffer toReplace;
	// the home directory (location from which we have to replace this string)
	private static String arcadHome;
	
	private MessageManager() {		
		// The static fields are set from the instance constructor, so they are ready only once
		// this singleton exists.
		toReplace = new StringBuffer();
		// Builds the literal "${arcad.home}" that toMessage replaces in incoming XML.
		toReplace.append("${").append("arcad.home").append("}");
		
		arcadHome = Utils.getHomeDirectory();
		// Falls back to the ARCAD_HOME system property when no home directory is found; the result
		// can still be null.
		if (arcadHome == null || arcadHome.equals("")) {
			arcadHome = System.getProperty("ARCAD_HOME");
		}
	}

	/**
	 * @param root root element of the message.
	 * 
	 * @return MessageId which is the identifier of the message
	 */
	private static String getMessageId(Element root) {
		String messageId = null;
		// Scans the attributes for "identifier" and returns the first match, or null when there is
		// none.
		for (Iterator i = root.attributeIterator(); i.hasNext();) {
			Attribute attribute = (Attribute) i.next();
			if (attribute.getName().equals(AbstractMessage.MESSAGE_ID)) {
				messageId = attribute.getValue();
				break;
			}
		}
		return messageId;
	}

	/**
	 * 
	 * Purpose of this method is to return the message associated with the
	 * given Id in the ApplicationContext
	 * 
	 * @return the IMessage instance
	 */
	public static IMessage getMessageFromId(String id) {
		// Beans are looked up by the identifier plus the suffix ".id", so "ValidationMessage" maps
		// to the bean "ValidationMessage.id".
		return (IMessage) EAMessageFactory.getInstance().getBean(id + ".id");
	}

	/**
	 * Validate the document string.
	 * 
	 * @param value XML document.
	 * 
	 * @throws ExecException if XML doesn't match the DTD 
	 */
	private static void validateDocument(String value) throws ExecException {
		SAXReader reader = createReader();
		// On demande la validation !
		reader.setValidation(true);
		try {
			reader.read(new StringReader(value));
		} catch (DocumentException docEx) {
			throw new ExecException(Labels.resString(ILabels.ERR_DOCUMENT_VALIDATION) + "[" + value + "]", docEx);
		}

	}

	/**
	 * @return a reader that does not resolve external entities.
	 * @throws ExecException if the parser cannot be configured
	 */
	private static SAXReader createReader() throws ExecException {
		SAXReader reader = new SAXReader();
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			throw new ExecException(Labels.resString(ILabels.ERR_PARSE_DOCUMENT), e);
		}
		return reader;
	}
	
	/**
	 * Parse the XML String and return the associated instance.
	 * 
	 * @param value XML of the message.
	 * 
	 * @return message.
	 * @throws ExecException
	 */
	public static IMessage toMessage(String value) throws ExecException {

		String messageId = null;
		try {
			Document doc;
			IMessage message;
			Element root;

			// first we have to replace the ${arcad.home} by the true value at
			// the beginning of the file
			value = Utils.substitute(value, toReplace.toString(), "file:" + arcadHome);
			
			doc = createReader().read(new StringReader(value));
			root = doc.getRootElement();

			messageId = getMessageId(root);
			// XML without an identifier attribute yields null rather than an exception.
			if (messageId == null) {
				return null;
			}

			// retreive the message which is associated with the corresponding id
			message = getMessageFromId(messageId);
			// An identifier with no matching bean is a hard error.
			if (message == null) {
				throw new ExecException(Labels.resString(ILabels.ERR_NULL_MESSAGE) + " : " + messageId);
			}

			// xml analyse
			try {
				message.xmlToMessage(root);
				message.setDocument(doc);
			} catch (ExecException ex) {
				Logger
						.logMessage(
								EAMessageFactory.MODULE_NAME,
										Labels.resString(ILabels.ERR_CONVERT_XML)
										+ "\n" + Utils.stackTrace(ex),
										IConstants.LOGLVL_FATAL);
				if (message instanceof ValidationMessage) {
					((ValidationMessage) message).addDetail(
							IMessageConstants.LOG_UNEXPECTEDMESSAGE_OR_WRONG_CONTENT,
							Utils.stackTrace(ex));
				}
			}
			return message;

		} catch (DocumentException e) {
			Logger.logMessage(EAMessageFactory.MODULE_NAME, e, IConstants.LOGLVL_FATAL);
			throw new ExecException(Labels.resString(ILabels.ERR_PARSE_DOCUMENT) + "[" + value + "]", e);
		}
	}

	/**
	 * 
	 * @return always null
	 */
	public static String toString(IMessage message)
			throws ExecException {

		return null;
	}
}
