package com.valmera.arx.common.messages.std;

/**
 * Error Message : An error occurs (ValiadationMessage with a result).<br/>
 * This message allow to add only one error.<br/>
 * <b>Add in ModelShell.Runtime.Base.Frame.xml:</b><br/>
 * <br/>
 * &lt;bundle id="com.valmera.messages"&gt;<br/> 
 *  &lt;package name="com.valmera.arx.common.messages.std"
 * dtd="./dtd/ErrorMessage.dtd" /&gt;<br/> 
 * &lt;message
 * name="ErrorMessage" class="com.valmera.arx.common.messages.std.ErrorMessage"
 * /&gt; &lt;/bundle&gt;
 */
public class ErrorMessage extends ValidationMessage {
    
    /**
     * Build an error message
     */
    public ErrorMessage() {
        super();
        // The result is set to FAILED before any detail is added; the detail constructors chain
        // here so they all start failed.
        setResult(ValidationMessage.FAILED);
    }
    /**
     * Build an error message with messageText
     * @param messageText error description
     */
    public ErrorMessage( String messageText ) {
        this();
        // Adds a single error-type detail; callers may still add more through addDetail.
        addDetail( new ValidationDetail( ValidationDetail.MSGTTYPE_ERROR, messageText ) );
    }
    /**
     * Build an error message
     * @param messageCode error code
     * @param messageText error description
     * @param messageDescription details description
     */
    public ErrorMessage( String messageCode, String messageText, String messageDescription ) {
        this();
        addDetail( new ValidationDetail( ValidationDetail.MSGTTYPE_ERROR, messageCode, messageText, messageDescription ) );
    }
    
}
