/*
 * Carries a request to run an Ant build file: the build file, base directory, target and three
 * property sets are written as one ant.script element after the inherited context element, and are
 * read back into the same fields. buildBody and xmlToMessage mirror each other. A property of type
 * "0" is an Ant property, one of type "1" is a system property, and return.property children name
 * the values the caller wants back. The three Properties objects are shared with callers through
 * the getters and setters, so parsing into a message empties and refills whatever objects were
 * last set.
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

public class AntScriptExecuteRequestMessage extends
		AbstractExecutionMessage {

	private static String ITEM_ANT = "ant.script";
	private static String ATTR_ANT_BUILDFILE = "build.file";
	private static String ATTR_ANT_BASEDIR = "basedir";
	private static String ATTR_ANT_TARGET = "target";

	private static String ITEM_PROP = "property";
	private static String ATTR_PROP_NAME = "name";
	private static String ATTR_PROP_VALUE = "value";
	private static String ATTR_PROP_TYPE = "type";

	private static String ITEM_RETVAL = "return.property";

	/**
	 * Empty strings by default, so a fresh message writes build.file='' basedir='' target=''.
	 */
	private String buildFile = "";
	private String baseDir = "";
	private String target = "";
	private Properties properties = new Properties();
	private Properties sysProperties = new Properties();
	private Properties returnProperties = new Properties();

	public AntScriptExecuteRequestMessage() {
		super();
	}

	public AntScriptExecuteRequestMessage(ExecutionContext context) {
		super(context);
	}

	public String getMessageIdentifier() {
		return "AntScriptExecuteRequestMessage";
	}

	/**
	 * pour le format XML:
	 * 
	 * <message>
		...
		<ant.script build.file='filename' basedir='basedir' target='target' >
			<property name='ant.property' value='value' type='0' />
			<property name='system.property' value='value' type='1' />
			<return.property name='new_version' value='' />
		</ant.script>
		...
	 * </message>
	 * 
	 */
	protected void buildBody(Element root) {
		// The inherited part runs first, so the context element comes before ant.script in the
		// document.
		super.buildBody(root);
		Set propertyNames;
		String propertyName, propertyValue;
		
		Element scriptElement = root.addElement(ITEM_ANT);
		scriptElement.addAttribute(ATTR_ANT_BUILDFILE, this.buildFile);
		scriptElement.addAttribute(ATTR_ANT_BASEDIR, this.baseDir);
		scriptElement.addAttribute(ATTR_ANT_TARGET, this.target);
		
		//Ajout des proprietes ANT
		propertyNames = this.properties.keySet();
		// Keys come out in the Hashtable's hash order, not insertion order, and the casts assume
		// every key and value is a String.
		for (Iterator iter = propertyNames.iterator(); iter.hasNext();) {
			propertyName = (String) iter.next();
			propertyValue = (String) this.properties.get(propertyName);
			if (propertyValue == null)
				continue;
			Element prop = scriptElement.addElement(ITEM_PROP);
			prop.addAttribute(ATTR_PROP_NAME, propertyName);
			prop.addAttribute(ATTR_PROP_VALUE, propertyValue);
			// Type "0" is what xmlToMessage reads back into the Ant property set.
			prop.addAttribute(ATTR_PROP_TYPE, "0");
		}

		//Ajout des proprietes systeme
		propertyNames = this.sysProperties.keySet();
		for (Iterator iter = propertyNames.iterator(); iter.hasNext();) {
			propertyName = (String) iter.next();
			propertyValue = (String) this.sysProperties.get(propertyName);
			if (propertyValue == null)
				continue;
			Element prop = scriptElement.addElement(ITEM_PROP);
			prop.addAttribute(ATTR_PROP_NAME, propertyName);
			prop.addAttribute(ATTR_PROP_VALUE, propertyValue);
			// Type "1" sends the entry to the system property set on parsing; xmlToMessage treats
			// any type other than "0" this way.
			prop.addAttribute(ATTR_PROP_TYPE, "1");
		}

		//Ajout des proprietes de retour (vecteur de proprietes)
		propertyNames = this.returnProperties.keySet();
		for (Iterator iter = propertyNames.iterator(); iter.hasNext();) {
			propertyName = (String) iter.next();
			propertyValue = (String) this.returnProperties.get(propertyName);
			if (propertyValue == null)
				continue;
			// Return properties use their own element name and carry no type attribute. The value
			// is written as held, which after a parse is always the empty string.
			Element prop = scriptElement.addElement(ITEM_RETVAL);
			prop.addAttribute(ATTR_PROP_NAME, propertyName);
			prop.addAttribute(ATTR_PROP_VALUE, propertyValue);
		}
	}

	public void xmlToMessage(Element root) throws ExecException {
		// The context is read before the Ant part, in the same order that buildBody writes them.
		super.xmlToMessage(root);
		Element e, e1;
		Iterator i;

		// The properties of an earlier parse or setter are cleared first.
		this.properties.clear();
		this.sysProperties.clear();
		this.returnProperties.clear();
		
		e = getElement(root, ITEM_ANT);
		Attribute aBuild = getAttribute(e, ATTR_ANT_BUILDFILE);
		Attribute aBaseDir = getAttribute(e, ATTR_ANT_BASEDIR);
		Attribute aTarget = getAttribute(e, ATTR_ANT_TARGET);

		this.buildFile = aBuild.getStringValue();
		this.baseDir = aBaseDir.getStringValue();
		this.target = aTarget.getStringValue();

		i = e.elementIterator();
		while (i.hasNext()) {

			e1 = (Element) i.next();

			// Child names are compared ignoring case, so <Property> is also taken; children with
			// any other name are skipped silently.
			if (e1.getName().equalsIgnoreCase(ITEM_PROP)) {

				Attribute aName = getAttribute(e1, ATTR_PROP_NAME);
				Attribute aValue = getAttribute(e1, ATTR_PROP_VALUE);
				Attribute aType = getAttribute(e1, ATTR_PROP_TYPE);
				// Only the exact string "0" selects an Ant property; "1", "2" or "00" all end up
				// in the system set. A repeated name overwrites the earlier value.
				if (aType.getStringValue().equals("0")) {
					this.properties.put(aName.getStringValue(), aValue.getStringValue());
				} else
					this.sysProperties.put(aName.getStringValue(), aValue.getStringValue());

			} else if (e1.getName().equalsIgnoreCase(ITEM_RETVAL)) {

				Attribute aName = getAttribute(e1, ATTR_PROP_NAME);
				// Only the name is kept and the value is set to "", so <return.property
				// name='new_version' value='x'/> is stored as new_version -> "".
				this.returnProperties.put(aName.getStringValue(), "");

			}

		}
	}

	public String getBaseDir() {
		return baseDir;
	}

	public void setBaseDir(String baseDir) {
		this.baseDir = baseDir;
	}

	public String getBuildFile() {
		return buildFile;
	}

	public void setBuildFile(String buildFile) {
		this.buildFile = buildFile;
	}

	public Properties getProperties() {
		return properties;
	}

	/**
	 * Stores the caller's object itself, so a later xmlToMessage clears and refills it, and
	 * changes the caller makes show up in buildBody.
	 */
	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	public Properties getSystemProperties() {
		return sysProperties;
	}

	public void setSystemProperties(Properties properties) {
		this.sysProperties = properties;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getDTD() {
		return "./dtd/ExecAntScriptExecuteMessage.dtd";
	}

	/**
	 * An empty action identifier replaces the fixed one inherited from AbstractCommandMessage.
	 */
	public String getActionIdentifier() {
		return "";
	}

	public Properties getReturnProperties() {
		return returnProperties;
	}

	public void setReturnProperties(Properties returnProperties) {
		this.returnProperties = returnProperties;
	}

}
