package com.valmera.arx.common.messages.adm.users;

import com.valmera.arx.common.messages.cmd.AbstractCommandMessage;

/**
 * RÃ©ponse aux messages de gestion des utilisateurs.
 */
public class UsrResponseMessage extends AbstractCommandMessage
{
	/**
	 * Constructeur vide.
	 */
	public UsrResponseMessage()
	{
		super();
	}
	
	@Override
	public String getMessageIdentifier()
	{
		return "UsrResponseMessage"; //$NON-NLS-1$
	}
}
