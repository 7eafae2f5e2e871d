package com.valmera.arx.common.messages.std;

/**
 * ValidationMessage details
 * 
 */
public class ValidationDetail {
	/** detail types */
	public final static int MSGTTYPE_ERROR = 2;
    /**
     * Severity grows with the value; ValidationMessage.getStatus takes the maximum, so the order
     * error > warning > info must hold.
     */
    public final static int MSGTTYPE_WARNING = 1;
    public final static int MSGTTYPE_INFO = 0;

    private int     type = MSGTTYPE_INFO;
    private String  text = "";
    private String  messageCode = "";
    private String  messageDescription = "";
    
    /**
     * Build a detail
     */
    public ValidationDetail() {
    	super();
    }
    /**
     * Build a detail
     * @param type detail type @see MSGTTYPE
     * @param text details text
     */
    public ValidationDetail(int type, String text) {
        this();
        this.text = text;
        this.type = type;
    }
    /**
     * Build a detail
     * @param type detail type @see MSGTTYPE
     * @param messageCode error code
     * @param text details text
     * @param messageDescription details description
     */
    public ValidationDetail(int type, String messageCode, String text, String messageDescription) {
        this();
        this.text = text;
        this.type = type;
        this.messageCode = messageCode;
        this.messageDescription = messageDescription;
    }
    
    /**
     * get detail message text
     * @return detail message text
     */
    public String getText() {
        // Getters turn null into "", so callers comparing with "" or appending never see null; the
        // setters still store null as given.
        if( text == null ) return "";
        return this.text;
    }
    /**
     * set detail message text
     * @param text detail message text
     */
    public void setText(final String text) {
        this.text = text;
    }
    
    /**
     * get detail type
     * @return detail type @see MSGTTYPE
     */
    public int getType() {
        return this.type;
    }
    /**
     * set detail type
     * @param type detail type @see MSGTTYPE
     */
    public void setType(final int type) {
        this.type = type;
    }
    
    /**
     * evaluate detail error
     * @return true if type equals MSGTTYPE_ERROR
     */
    public boolean isError() {
        if( this.type == MSGTTYPE_ERROR )
            return true;
        return false;
    }
    /**
     * evaluate detail warning
     * @return true if type equals MSGTTYPE_WARNING
     */
    public boolean isWarning() {
        if( this.type == MSGTTYPE_WARNING )
            return true;
        return false;
    }
    /**
     * evaluate detail information
     * @return true if type equals MSGTTYPE_INFO
     */
    public boolean isInfo() {
        if( this.type == MSGTTYPE_INFO )
            return true;
        return false;
    }
    
    /**
     * get detail message code
     * @return detail message code
     */
    public String getMessageCode() {
        if( this.messageCode == null ) return "";
        return this.messageCode;
    }
    /**
     * set detail message code 
     * @param errorCode detail message code 
     */
    public void setMessageCode(final String errorCode) {
        this.messageCode = errorCode;
    }
    
    /**
     * get detail message text (same as getText())
     * @return detail message text
     */
    public String getMessageText() {
        return getText();
    }
    /**
     * set detail message text (same as setText())
     * @param messageText detail message text 
     */
    public void setMessageText(final String messageText) {
        setText(messageText);
    }
    
    /**
     * get detail type (same as getType())
     * @return detail type @see MSGTTYPE
     */
    public int getMessageType() {
        return getType();
    }
    /**
     * set detail type
     * @param messageType detail type @see MSGTTYPE
     */
    public void setMessageType( final int messageType ) {
        setType(messageType);
    }
    
    /**
     * get detail description
     * @return detail description
     */
    public String getMessageDescription() {
        if( this.messageDescription == null ) return "";
        return this.messageDescription;
    }
    /**
     * set detail description
     * @param messageDescription detail description
     */
    public void setMessageDescritpion(final String messageDescription) {
        // The method name is spelled "Descritpion"; callers must use that name.
        this.messageDescription = messageDescription;
    }
    
    public String toString() {
        StringBuffer msg = new StringBuffer();
        msg.append("[").append( this.type ).append("]");
        msg.append("[").append( this.getMessageCode() ).append("]");
        msg.append(" ").append( this.getMessageText() );
        msg.append(" - ").append(  this.getMessageDescription() );
        return (new String(msg));
    }
    
}
