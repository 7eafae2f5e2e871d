package com.valmera.arx.common.messages.std;

/**
 * Acknolegement of delivery a ValidationMessage (result and possibly details with no message) 
 *  
 * <b>Add in ModelShell.Runtime.Base.Frame.xml:</b><br/>
 * <br/>
 * &lt;bundle id="com.valmera.messages"&gt;<br/> 
 *  &lt;package name="com.valmera.arx.common.messages.std"
 * dtd="./dtd/AcknowledgementOfDeliveryMessage.dtd" /&gt;<br/> 
 * &lt;message
 * name="AcknowledgementOfDeliveryMessage"
 * class="com.valmera.arx.common.messages.std.AcknowledgementOfDeliveryMessage" /&gt; 
 * &lt;/bundle&gt;
 */
public class AcknowledgementOfDeliveryMessage extends ValidationMessage {
	/**
	 * @return "AcknowledgementOfDeliveryMessage"
	 */
	public String getMessageIdentifier() {
		// Only the identifier differs from ValidationMessage; body format and DTD are inherited.
		return "AcknowledgementOfDeliveryMessage";
	}
}
