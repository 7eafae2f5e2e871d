package com.valmera.arx.common.messages.adm.users;

import com.valmera.arx.common.messages.cmd.AbstractCommandMessage;

/**
 * Demande d'extraction de la liste des utilisateurs.
 * <p>Filtrages possibles:<br>
 * le nombre de tuples (non implÃ©mentÃ©).</p>
 */
public class UsrSelectionRequestMessage extends AbstractCommandMessage
{
	/**
	 * Constructeur vide.
	 */
	public UsrSelectionRequestMessage() {
		super();
	}
	
	@Override
	public String getMessageIdentifier()
	{
		return "UsrSelectionRequestMessage"; //$NON-NLS-1$
	}
}
