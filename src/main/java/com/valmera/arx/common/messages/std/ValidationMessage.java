/*
 * Carries a result code and an ordered list of ValidationDetail entries, and maps them to and from
 * XML. buildBody writes a result element whose value attribute is 0 or 1 and nests one information
 * element per detail inside that result element. xmlToMessage runs the superclass first, then
 * reads the result and every information child back. getStatus reduces the details to their
 * highest type, and isError, isWarning and isInfo compare against that, independent of the result
 * code.
 */
package com.valmera.arx.common.messages.std;

import com.valmera.arx.common.messages.AbstractMessage;
import com.valmera.arx.common.misc.ExecException;

import java.util.ArrayList;
import java.util.Iterator;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * <b>Add in ModelShell.Runtime.Base.Frame.xml:</b><br/>
 * <br/>
 * &lt;bundle id="com.valmera.messages"&gt;<br/> 
 *  &lt;package name="com.valmera.arx.common.messages.std"
 * dtd="./dtd/ValidationMessage.dtd" /&gt;<br/> 
 * &lt;message name="ValidationMessage"
 * class="com.valmera.arx.common.messages.std.ValidationMessage" /&gt;<br/> 
 * &lt;/bundle&gt;
 */
public class ValidationMessage extends AbstractMessage {
	
	/**
	 * getDetails returns this same list, so changes a caller makes to it alter the message
	 * directly.
	 */
	ArrayList<ValidationDetail> details = new ArrayList<ValidationDetail>();
	
	/**
	 * Any int can be stored, but buildBody writes only 0 or 1: a result of 5 is written as "1" and
	 * reads back as FAILED.
	 */
	private int result = 0;
	
    /** codes erreurs */
    public final static int SUCCEED = 0;
    public final static int FAILED     = 1;

    private final static String ITEM_RESULT = "result";
    /**
     * ATTR_RESULT and ATTR_TYPE share the attribute name "value" but apply to different elements.
     */
    private final static String ATTR_RESULT = "value";
    private final static String ITEM_INFO = "information";
    private final static String ITEM_INFO_TYPE = "type";
    private final static String ATTR_TYPE = "value";
    private final static String ITEM_INFO_CODE = "code";
    private final static String ITEM_INFO_TEXT = "text";
    private final static String ITEM_INFO_DESCRIPION = "description";
    
    /**
     * Same per-detail lines as toString but without the Result header; a detail of type 2, code
     * "E1", text "bad" and no description gives "[2] E1 - bad".
     */
    public String print() {
        StringBuffer sb = new StringBuffer();
        for (int i=0; i<this.detailCount(); i++) {
            ValidationDetail vd = this.getDetail( i );
            sb.append("[").append( vd.getMessageType() ).append("]").append(" ").append( vd.getMessageCode() ).append(" - ").append( vd.getMessageText() );
            // The getter maps a null description to "", so this check also skips null
            // descriptions.
            if( !vd.getMessageDescription().equals("") )
                sb.append("(").append( vd.getMessageDescription() ).append(")");
            sb.append( "\n" );
        }
        return sb.toString();
    }
    
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Any result other than SUCCEED prints as FAILED, matching how buildBody serializes it.
        sb.append("Result: ").append((result==SUCCEED)?"SUCCEED":"FAILED").append("\n");
        for (int i=0; i<this.detailCount(); i++) {
            ValidationDetail vd = this.getDetail( i );
            sb.append("[").append( vd.getMessageType() ).append("]").append(" ").append( vd.getMessageCode() ).append(" - ").append( vd.getMessageText() );
            if( !vd.getMessageDescription().equals("") )
                sb.append("(").append( vd.getMessageDescription() ).append(")");
            sb.append( "\n" );
        }
        return sb.toString();
    }
    
    /**
     * Create the XML element containing this message.<br/>
     * Used by AbstractMessage.
     * 
     * @param root The XML element in which this message will be build.
     */
    protected void buildBody(Element root) {
        //result element
        Element e = root.addElement(ITEM_RESULT);
        if (result == SUCCEED) 
            e.addAttribute(ATTR_RESULT, "0"); 
        else 
            e.addAttribute(ATTR_RESULT, "1"); 
        
        // Information elements sit inside the result element, not beside it, which is where
        // xmlToMessage looks for them.
        for (int i=0;i<details.size();i++) {
            ValidationDetail d = details.get(i);
           
            Element newe = e.addElement(ITEM_INFO);
            
            Element eType = newe.addElement(ITEM_INFO_TYPE);
            eType.addAttribute(ATTR_TYPE, String.valueOf(d.getType()));
            
            Element eCode = newe.addElement(ITEM_INFO_CODE); 
            // The getters return "" instead of null, so every child element gets text even when a
            // field was never set.
            eCode.setText(String.valueOf(d.getMessageCode()));
            
            Element eText = newe.addElement(ITEM_INFO_TEXT);
            eText.setText(d.getMessageText());
            
            Element eDescription = newe.addElement(ITEM_INFO_DESCRIPION);
            eDescription.setText(d.getMessageDescription());
         } 
   	}
    
    //-------------------------------------------------------------------------------------------------------
    /**
     * Create message from an XML element
     * @param root XML Element containing the message
    */
    public void xmlToMessage(Element root) throws ExecException{
        // The superclass runs first, before any result or detail of this class is read.
        super.xmlToMessage(root);
        
        Element e = getElement(root, ITEM_RESULT);
        Attribute a = getAttribute(e, ATTR_RESULT); 
        // Integer.valueOf throws NumberFormatException if the attribute is not a decimal integer.
        this.setResult(Integer.valueOf(a.getStringValue()).intValue());
        
        Iterator i = e.elementIterator();
        while (i.hasNext()) {
            Element element = (Element) i.next();
            // The element name is matched ignoring case, and other children of result are skipped.
            if (element.getName().equalsIgnoreCase(ITEM_INFO)) {
                
                Element eType = getElement(element, ITEM_INFO_TYPE);
                Element eCode = getElement(element, ITEM_INFO_CODE); 
                Element eText = getElement(element, ITEM_INFO_TEXT);
                Element eDescription = getElement(element, ITEM_INFO_DESCRIPION);
                
                Attribute attrType = getAttribute(eType, ATTR_TYPE);
                int type = Integer.valueOf(attrType.getText()).intValue();
                String code = eCode.getText();
                String text = eText.getText();
                String description = eDescription.getText();
        
                // Details are appended to the existing list, so parsing into a message that
                // already has details keeps the old ones; the result, by contrast, is overwritten.
                this.addDetail( type, code, text, description);
            }
        }
        
    }
    //-------------------------------------------------------------------------------------------------------
    /**
     * Add one message detail.
     * @param detail ValidationDetail to add
     */
    public boolean addDetail( ValidationDetail detail ) {
        return details.add( detail );
    }
    
    /**
     * Add one message detail.
     * @param type detail type 
     * @param text detail message text 
     */
    public boolean addDetail( int type, String text ) {
        return this.addDetail( new ValidationDetail(type, text) );
    }
    
    /**
     * Add one message detail.
     * @param type detail type 
     * @param messageCode detail message code 
     * @param text detail message text 
     * @param messageDescription detail description 
     */
    public boolean addDetail( int type, String messageCode, String text, String messageDescription  ) {
        return this.addDetail( new ValidationDetail(type, messageCode, text, messageDescription) );
    }
    
    /**
     * Returns null for an out-of-range index rather than throwing.
     */
    public ValidationDetail getDetail( int index ) {
        if (index>-1 && index < details.size())
            return details.get(index);
        else
            return null;
    }
   
    public int getResult(){
        return this.result;
    }
    
    public void setResult(int result){
        this.result = result;
    }

	/**
	 * @return ./dtd/ValidationMessage.dtd
	 */
	public String getDTD() {
		return "./dtd/ValidationMessage.dtd";
	}
    
    /**
     * Starts at 0, so a message with no details, or only negative types, reports 0
     * (MSGTTYPE_INFO). Types [0, 2, 1] give 2, so isError is true; a type of 3 makes all three
     * is-checks false.
     */
    public int getStatus() {
        int j = 0;
        for (int i=0;i<details.size();i++) {
            if ( getDetail(i).getType() > j) 
                j = getDetail(i).getType(); 
        } 
        return j;
    }
        
    public boolean isError() {
        if( this.getStatus() == ValidationDetail.MSGTTYPE_ERROR )
            return true;
        return false;
    }
    public boolean isWarning() {
        if( this.getStatus() == ValidationDetail.MSGTTYPE_WARNING )
            return true;
        return false;
    }
    public boolean isInfo() {
        if( this.getStatus() == ValidationDetail.MSGTTYPE_INFO )
            return true;
        return false;
    }
    
    public int detailCount()
    {
        return details.size();
    }
    
    /**
     * Empties the detail list only and leaves the result unchanged.
     */
    public void detailClear()
    {
        details.clear();
    }
    
    public ArrayList<ValidationDetail> getDetails(){
        return this.details;
    }
    
    
    /**
     * @return "ValidationMessage"
     */
	public String getMessageIdentifier() {
		return "ValidationMessage";
	}
}
