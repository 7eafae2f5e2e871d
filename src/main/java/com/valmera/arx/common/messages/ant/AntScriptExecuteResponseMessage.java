/*
 * Carries the answer to an Ant script run: a set of return.property name/value pairs written
 * directly under the message root, followed by the inherited context element. xmlToMessage reads
 * the pairs first and the context second, creating the Properties on demand. A message with no
 * pairs set writes no pairs.
 */
package com.valmera.arx.common.messages.ant;

import com.valmera.arx.common.ant.ExecutionContext;
import com.valmera.arx.common.messages.cmd.AbstractExecutionMessage;
import com.valmera.arx.common.misc.ExecException;

import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class AntScriptExecuteResponseMessage extends
		AbstractExecutionMessage {

    private static String ITEM_RETPROP = "return.property";

    private static String ATTR_RETPROP_NAME = "name";

    private static String ATTR_RETPROP_VALUE = "value";

    private Properties returnProperties = null;
    
    public AntScriptExecuteResponseMessage() {
	super();
    }

    public AntScriptExecuteResponseMessage(ExecutionContext context) {
	super(context);
    }

    public String getMessageIdentifier() {
	return "AntScriptExecuteResponseMessage";
    }

    /**
     * pour le format XML:
     * 
     * <return.property name='name' value='value' />
     * 
     **/
    protected void buildBody(Element root) {
    	// A null map, the initial state, writes no return.property elements at all; the context is
    	// still added after this block.
    	if (returnProperties != null) {
		    Set propertyNames = returnProperties.keySet();
		    String propertyName, propertyValue;
		    for (Iterator iter = propertyNames.iterator(); iter.hasNext();) {
				propertyName = (String) iter.next();
				propertyValue = (String) returnProperties.get(propertyName);
				if (propertyValue == null)
				    continue;
				Element prop = root.addElement(ITEM_RETPROP);
				prop.addAttribute(ATTR_RETPROP_NAME, propertyName);
				prop.addAttribute(ATTR_RETPROP_VALUE, propertyValue);
		    }
    	}
		super.buildBody(root);
    }

    public String getDTD() {
	return "./dtd/ExecAntScriptExecuteResponseMessage.dtd";
    }

    /**
     * Replaces the contents of returnProperties with every return.property child of root, and a
     * repeated name keeps the last value.
     */
    private void getProperties(Element root) {
		try {
			if (returnProperties == null)
		    	returnProperties = new Properties();
			returnProperties.clear();
				Element e1;
			Iterator i = root.elementIterator(ITEM_RETPROP);
		
			while (i.hasNext()) {
			    e1 = (Element) i.next();
			    // If reading an attribute throws ExecException, the loop stops and the exception
			    // is swallowed. Pairs read before the faulty element stay, and later ones are
			    // lost.
			    Attribute aName = getAttribute(e1, ATTR_RETPROP_NAME);
			    Attribute aValue = getAttribute(e1, ATTR_RETPROP_VALUE);
			    returnProperties.put(aName.getStringValue(), aValue.getStringValue());
			}
		} catch (ExecException e) {
			//Aucune return propriété à récupérer
		}
	}

/**
 * @see com.valmera.arx.common.messages.cmd.AbstractExecutionMessage#xmlToMessage(org.dom4j.Element)
 */
    public void xmlToMessage(Element root) throws ExecException {
    	// The properties are filled before the context is read, so if the context part fails the
    	// pairs are already updated.
    	getProperties(root);
    	super.xmlToMessage(root);
    }
    

	/**
	 * @return Returns the returnProperties.
	 */
	public Properties getReturnProperties() {
	    return returnProperties;
	}

	/**
	 * @param returnProperties The returnProperties to set.
	 */
	public void setReturnProperties(Properties returnProperties) {
	    this.returnProperties = returnProperties;
	}

}
