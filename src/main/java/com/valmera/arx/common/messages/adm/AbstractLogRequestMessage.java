/*
 * Builds and parses the XML body of a log request: an action code plus a filter made of level
 * names and min/max date, time and size bounds. buildBody writes an action element, then a filter
 * element holding a levels child with one level element per name and the five bounds as
 * attributes, and then lets the superclass add its body. xmlToMessage reads the same shape back.
 * The concrete subclasses set the action in their constructors.
 */
package com.valmera.arx.common.messages.adm;

import com.valmera.arx.common.messages.cmd.AbstractCommandMessage;
import com.valmera.arx.common.misc.ExecException;

import java.util.ArrayList;
import java.util.Iterator;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * Request to select (and to empty) the agent's log.
 * @see LogResponseMessage
 * <p> 
 */
public abstract class AbstractLogRequestMessage extends AbstractCommandMessage  
{
	
	/**
	 * Element and attribute names of the serialized body; they must match the shape that
	 * xmlToMessage expects.
	 */
	private static final String 						ITEM_ACTION = "action";
	private static final String 						ATTR_ACTION = "value";
	private static final String 						ITEM_FILTER = "filter";
	private static final String 						ITEM_LEVELS = "levels";
	private static final String 						LEVEL = "level";
	private static final String 						ATTR_LEVEL = "value";
	private static final String 						MINDATE = "minDate";
	private static final String 						MINTIME = "minTime";
	private static final String 						MAXDATE = "maxDate";
	private static final String 						MAXTIME = "maxTime";
	private static final String 						MAXSIZE = "maxSize";

	/**
	 * Action codes, serialized as decimal strings in the action attribute, so DELETE_ACTION
	 * becomes value="1".
	 */
	public static final int							SELECT_ACTION = 0;
	public static final int 						DELETE_ACTION = 1;

	private int 									action = SELECT_ACTION;
	
	/**
	 * Level names in insertion order; parsing appends to this list without clearing it.
	 */
	private ArrayList<String>						levels = new ArrayList<String>();
	/**
	 * -1 marks a bound that was not set, and buildBody still writes it as the string "-1".
	 */
	private int										minDate = -1;
	private int										maxDate = -1;
	private int										minTime = -1;
	private int										maxTime = -1;
	private int										maxSize = -1;
	
	@Override
	protected void buildBody( Element root )
	{
		Element e = root.addElement(ITEM_ACTION);
		e.addAttribute(ATTR_ACTION,String.valueOf(action));
		
		Element f = root.addElement(ITEM_FILTER);
		Element levelsElement = f.addElement(ITEM_LEVELS);
		
		// Levels ["ERROR","WARN"] yield two level elements, in list order, each with its name in
		// the value attribute.
		for (int i = 0; i<levels.size(); i++) {
			Element levelElement = levelsElement.addElement(LEVEL);
			levelElement.addAttribute(ATTR_LEVEL, levels.get(i));
		}
		
		f.addAttribute(MINDATE, String.valueOf(minDate));
		f.addAttribute(MINTIME, String.valueOf(minTime));
		f.addAttribute(MAXDATE, String.valueOf(maxDate));
		f.addAttribute(MAXTIME, String.valueOf(maxTime));
		f.addAttribute(MAXSIZE, String.valueOf(maxSize));
		
		// The superclass body is added after the action and filter elements.
		super.buildBody( root ); 
	}

	
	@Override
	public void xmlToMessage( Element root ) throws ExecException
	{
		// The action attribute is only checked for presence; subclasses fix the action.
		Element e = getElement(root, ITEM_ACTION);
		getAttribute( e , ATTR_ACTION);
		
		Element filter = getElement(root,ITEM_FILTER);
		// Scans every child of filter, but only children named levels (case-insensitive) are read,
		// and inside them only level children, so any other element is ignored.
		Iterator i = filter.elementIterator();
		while (i.hasNext()) {
			Element levelNode = (Element)i.next();
			if (levelNode.getName().equalsIgnoreCase(ITEM_LEVELS)) {
				Iterator j = levelNode.elementIterator();
				while (j.hasNext()) {
					Element levelItem = (Element)j.next();
					if (levelItem.getName().equalsIgnoreCase(LEVEL)) {
						Attribute aLevel = getAttribute(levelItem, ATTR_LEVEL);
						levels.add(aLevel.getStringValue());
					}
				}
			}
		}
		
		// Each bound attribute is fetched through getAttribute and parsed as an int; a value such
		// as "abc" makes the Integer constructor throw NumberFormatException, which is not an
		// ExecException.
		Attribute aMinDate = getAttribute(filter,MINDATE);
		minDate = new Integer(aMinDate.getStringValue());
		Attribute aMinTime = getAttribute(filter,MINTIME);
		minTime = new Integer(aMinTime.getStringValue());
		Attribute aMaxDate = getAttribute(filter,MAXDATE);
		maxDate = new Integer(aMaxDate.getStringValue());
		Attribute aMaxTime = getAttribute(filter,MAXTIME);
		maxTime = new Integer(aMaxTime.getStringValue());
		Attribute aMaxSize = getAttribute(filter,MAXSIZE);
		maxSize = new Integer(aMaxSize.getStringValue());
	}

	@Override
	public boolean needAcknowledgementOfDelivery()
	{
		// Log requests always ask for an acknowledgement of delivery.
		return true;
	}

	@Override
	public String getDTD() {		
		return "./dtd/LogRequestMessage.dtd";
	}
	
	/**
	 * @return the action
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

	/**
	 * @return the levels
	 */
	public String[] getLevels() {
		// Returns a copy as an array, so changes to it do not touch the stored list.
		String[] r = new String[levels.size()];
		for (int i = 0; i < r.length; i++) {
			r[i] = levels.get(i);
		}
		return r;
	}

	/**
	 * @param levels the levels to set
	 */
	public void setLevels(ArrayList<String> levels) {
		// Stores the given list itself, not a copy, so later changes by the caller or by
		// xmlToMessage are shared.
		this.levels = levels;
	}

	/**
	 * @return the maxDate
	 */
	public int getMaxDate() {
		return maxDate;
	}

	/**
	 * @param maxDate the maxDate to set
	 */
	public void setMaxDate(int maxDate) {
		this.maxDate = maxDate;
	}

	/**
	 * @return the maxSize
	 */
	public int getMaxSize() {
		return maxSize;
	}

	/**
	 * @param maxSize the maxSize to set
	 */
	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	/**
	 * @return the maxTime
	 */
	public int getMaxTime() {
		return maxTime;
	}

	/**
	 * @param maxTime the maxTime to set
	 */
	public void setMaxTime(int maxTime) {
		this.maxTime = maxTime;
	}

	/**
	 * @return the minDate
	 */
	public int getMinDate() {
		return minDate;
	}

	/**
	 * @param minDate the minDate to set
	 */
	public void setMinDate(int minDate) {
		this.minDate = minDate;
	}

	/**
	 * @return the minTime
	 */
	public int getMinTime() {
		return minTime;
	}

	/**
	 * @param minTime the minTime to set
	 */
	public void setMinTime(int minTime) {
		this.minTime = minTime;
	}
}
