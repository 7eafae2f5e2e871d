package com.valmera.arx.common.messages;

import com.valmera.arx.common.messages.std.ValidationDetail;
import com.valmera.arx.common.messages.std.ValidationMessage;

/**
 * Validation message that can take over the details and result code of another message, reported
 * under its own message identifier.
 */
public class MiscExtendedInfoMessage extends ValidationMessage
{
	/**
	 * Default constructor.
	 */
	public MiscExtendedInfoMessage()
	{
		super();
	}
	
	
	/**
	 * Builds a message from the given one (details and result code).
	 * 
	 * @param msg
	 */
	public MiscExtendedInfoMessage(ValidationMessage msg)
	{
		super();
		// Copies the details, replacing any already present, then takes the result code of msg; a
		// null msg leaves this message empty.
		assign(msg);
	}
	
	/**
	 * 
	 * <p> Remplace les details courants par ceux d'un message.
	 * Fonction non bloquante (si msg est null, pas d'action)..
	 * Le code resultat du message n'est pas modifie.
	 * 
	 * @param msg Message dont les details sont a recopier.
	 * 
	 */
	public void fillDetails(ValidationMessage msg) 
	{
		if (msg != null) {
			// The two-argument overload does not check for null, so this guard is what keeps a
			// null msg from failing.
			fillDetails(msg,true);
		}
	}


	
	
	/**
	 * 
	 * <p> Remplace les details courants par ceux d'un message
	 * et reprend son code resultat.
	 * Fonction non bloquante (si msg est null, pas d'action)..
	 * 
	 * @param msg Message a recopier.
	 * 
	 */
	public void assign(ValidationMessage msg) 
	{
		if (msg != null) {
			fillDetails(msg);
			setResult(msg.getResult());
		}
	}
	
	
	/*
	 * Copies all details of the specified message, optionally clearing
	 * the current details first.
	 */	 
	public void fillDetails(ValidationMessage msg, boolean cleanBeforeInserting)  {
		if (cleanBeforeInserting) {
			detailClear();
		}
		// Each detail is re-added field by field, so later changes to this message never touch the
		// detail list of msg.
		for (int i = 0; i < msg.detailCount(); i++) {
			ValidationDetail d = msg.getDetail(i);
			addDetail(d.getMessageType(),d.getMessageCode(),d.getMessageText(),d.getMessageDescription());
		}
	}


	
	
	@Override
	public String getMessageIdentifier() {
		return "com.valmera.exec.messages.misc.MiscExtendedInfoMessage";
	}
}
