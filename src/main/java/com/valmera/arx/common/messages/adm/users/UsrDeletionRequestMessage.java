package com.valmera.arx.common.messages.adm.users;

import com.valmera.arx.common.info.UserInfo;

/**
 * Demande de suppression d'un utilisateur.
 * <p>Filtrages possibles:<br>
 * Login et mot de passe de l'utilisateur.
 */
public class UsrDeletionRequestMessage extends AbstractUserRequestMessage
{
	/**
	 * Constructeur vide.
	 */
	public UsrDeletionRequestMessage() {
		super();
	}
	
	/**
	 * Constructeur par valeur.
	 * 
	 * @param user l'utilisateur à destruire.
	 */
	public UsrDeletionRequestMessage(UserInfo user) {
		super(user);
	}
	
	@Override
	public String getMessageIdentifier()
	{
		return "UsrDeletionRequestMessage"; //$NON-NLS-1$
	}
	
	@Override
	public String getActionIdentifier()
	{
		return "com.valmera.arx.rights.user.remove"; //$NON-NLS-1$
	}
}
