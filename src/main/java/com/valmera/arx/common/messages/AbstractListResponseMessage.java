package com.valmera.arx.common.messages;

import com.valmera.arx.common.misc.ExecException;

import java.util.ArrayList;
import java.util.Iterator;

import org.dom4j.Element;

/**
 * The general purpose of an AbstractListmessage is to provide a list of items
 * in all classes that are intented to store different kinds of objects.
 * 
 * @see IMessage
 * @see AbstractMessage
 * 
 */
public abstract class AbstractListResponseMessage
	extends AbstractResponseMessage {

    protected static final String ITEM = "item";
    
    protected static final String LIST = "list";

    protected ArrayList list = null;

    /**
     * Allows to construct an item in the list in the XML output.
     * 
     * @param item Item of this message within an XML node.
     * @param i index of the item within the message
     */
    protected abstract void constructItem(Element item, int i);

    /**
     * Adds the list of items to the XML element.
     */
    @Override
	protected void buildBody(Element root) {
	// The parent part of the body is written before the list.
	super.buildBody(root);
	Element listElement = root.addElement(LIST);
	// The list must be non-null here; only setList swaps null for an empty list.
	for (int i = 0; i < list.size(); i++) {
	    // Each item gets a child element, and constructItem receives its index so the subclass can
	    // read list.get(i).
	    Element itemElement = listElement.addElement(ITEM);
	    constructItem(itemElement, i);
	}
    }

    /**
     * Allows to process the content items.
     * 
     * @param item
     */
    protected abstract void xmlToItem(Element item);

    /**
     * Converts an XML element to message Java object.
     * 
     * @param root The XML element to convert.
     */
    @Override
	public void xmlToMessage(Element root) throws ExecException {
	super.xmlToMessage(root);
	// Existing contents are cleared first, so list must not be null; xmlToItem is expected to
	// refill it.
	list.clear();
	for (Iterator i = root.elementIterator(); i.hasNext();) {
	    Element e = (Element) i.next();
	    // Element names are compared ignoring case; children other than list and item are skipped.
	    if (e.getName().equalsIgnoreCase(LIST)) {
		for (Iterator j = e.elementIterator(); j.hasNext();) {
		    Element elt = (Element) j.next();
		    if (elt.getName().equalsIgnoreCase(ITEM)) {
			xmlToItem(elt);
		    }
		}
	    }
	}
    }

    /**
     * @return the list
     */
    public ArrayList getList() {
	return list;
    }

    /**
     * @param list the list to set
     */
    public void setList(ArrayList list) {
    // A null argument is replaced by a new empty list, so list is never null after this call.
    if (list == null) {
    	list = new ArrayList();
    }
	this.list = list;
    }
}
