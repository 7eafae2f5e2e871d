package com.valmera.arx.common.messages.std;

import com.valmera.arx.common.messages.AbstractMessage;
import com.valmera.arx.common.misc.ExecException;

import java.util.ArrayList;
import java.util.Iterator;

import org.dom4j.Element;

/**
 * Used to persists misc informations undepend of the atomconfig xml file.
 * <p>
 * <b>Complete the ModelShell.Runtime.Base.Frame.xml by :</b><br/>
 * <br/>
 * &lt;bundle id="com.valmera.messages"&gt;<br/>
 * &lt;package name="com.valmera.arx.common.messages.std"
 * dtd="./dtd/InfoMessage.dtd" /&gt;<br/>
 * &lt;message name="InformationMessage"
 * class="com.valmera.arx.common.messages.std.InformationMessage" /&gt;<br/>
 * &lt;/bundle&gt;
 * 
 */
public class InformationMessage extends AbstractMessage {

	/**
	 * Package-visible list holding details in insertion order; buildBody writes them in this same
	 * order.
	 */
	ArrayList<InformationDetail> details = new ArrayList<InformationDetail>();

	/** codes erreurs */
	public final static int SUCCEED = 0;
	public final static int FAILED = 1;

	private final static String ITEM_INFO = "information";

	private final static String ITEM_DETAIL = "detail";


	public InformationMessage() {
	}

	public InformationMessage(String message) {
		this();
		addDetail(message);
	}

	/**
	 * Get Message Identifier.
	 * 
	 * @return "com.valmera.exec.messages.misc.MiscInfoMessage"
	 */
	public String getMessageIdentifier() {
		// The identifier differs from the class name; message routing goes by this string, so
		// changing it breaks matching with the other side.
		return "com.valmera.exec.messages.misc.MiscInfoMessage";
	}

	/**
	 * Build this message from an XML element
	 * 
	 * @param root
	 *            the DOM Element container for this message
	 */
	public void xmlToMessage(Element root) throws ExecException {
		super.xmlToMessage(root);
		// Only "detail" children, matched case-insensitively, are read; other children of
		// information are skipped. Details are appended to any already present.
		Element e = getElement(root, ITEM_INFO);
		
		Iterator i = e.elementIterator();
		while (i.hasNext()){
			Element element = (Element)i.next();
			if (element.getName().equalsIgnoreCase(ITEM_DETAIL)){
				String text = element.getText();
				addDetail(text);
			}
		}
	}

	/**
	 * Build the XML element containing this message.
	 * 
	 * @param root
	 *            XML element in which this message will be build.
	 */
	protected void buildBody(Element root) {
		// create <information> childs
		Element e = root.addElement(ITEM_INFO);

		// insert all infos
		for (int i = 0; i < details.size(); i++) {
			Element element = e.addElement(ITEM_DETAIL);
			// getDetail cannot return null here because i stays within the list size.
			element.setText(getDetail(i).getText());
		}

	}

	/**
	 * @return ./dtd/InfoMessage.dtd
	 */
	public String getDTD() {
		return "./dtd/InfoMessage.dtd";
	}

	/**
	 * Add one message detail.
	 * 
	 * @param detail
	 *            the InformationDetail to add
	 */
	public boolean addDetail(InformationDetail detail) {
		return details.add(detail);
	}

	/**
	 * Add one message detail.
	 * 
	 * @param text
	 *            the detail text
	 */
	public boolean addDetail(String text) {
		return addDetail(new InformationDetail(text));
	}


	/**
	 * Return the Detail associated to the specified index.
	 * @param index the detail index.
	 * @return the detail, or null if the index is out of range.
	 */
	public InformationDetail getDetail(int index) {
		// Out-of-range indexes, negative included, give null instead of an exception.
		if (index > -1 && index < details.size()) {
			return details.get(index);
		}
		return null;
	}

	public String toString(){
		StringBuffer sb = new StringBuffer();
		for (int i=0;i < details.size();i++){
			sb.append(getDetail(i).getText()).append('\n');
		}
		return sb.toString();
	}
	
}
