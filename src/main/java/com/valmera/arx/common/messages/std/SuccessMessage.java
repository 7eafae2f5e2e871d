package com.valmera.arx.common.messages.std;

/**
 * No Error occur (ValiadationMessage with a result).<br/>
 * This message allow to add only one information.<br/>
 * <b>Add in ModelShell.Runtime.Base.Frame.xml:</b><br/>
 * <br/>
 * &lt;bundle id="com.valmera.messages"&gt;<br/> 
 * &lt;package name="com.valmera.arx.common.messages.std"
 * dtd="./dtd/SuccessMessage.dtd" /&gt;<br/> 
 * &lt;message name="SuccessMessage" class="com.valmera.arx.common.messages.std.SuccessMessage"
 * /&gt; &lt;/bundle&gt;
 */
public class SuccessMessage extends ValidationMessage {
    /**
     * Build a success message
     */
    public SuccessMessage() {
        super();
        // SUCCEED is set first, so the detail-adding constructors start from a successful result.
        setResult(ValidationMessage.SUCCEED);
    }
    /**
     * Build a success message with messageText
     * @param messageText details description
     */
    public SuccessMessage(String messageText) {
        this();
        // The detail is info-type, so getStatus stays at MSGTTYPE_INFO unless more severe details
        // are added later.
        addDetail(new ValidationDetail(ValidationDetail.MSGTTYPE_INFO, messageText));
    }
    /**
     * Build a success message 
     * @param messageCode details code
     * @param messageText error description
     * @param messageDescription details description
     */
    public SuccessMessage(String messageCode, String messageText, String messageDescription) {
        this();
        addDetail(new ValidationDetail(ValidationDetail.MSGTTYPE_INFO, messageCode, messageText, messageDescription));
    }
}
