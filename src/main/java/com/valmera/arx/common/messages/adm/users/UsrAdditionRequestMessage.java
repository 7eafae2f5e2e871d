package com.valmera.arx.common.messages.adm.users;

import com.valmera.arx.common.info.UserInfo;

/**
 * Demande d'ajout d'un nouvel utilisateur.
 * <p>Filtrages possibles:<br>
 * Login et mot de passe de l'utilisateur.
 */
public class UsrAdditionRequestMessage extends AbstractUserRequestMessage
{
	/**
	 * Constructeur vide.
	 */
	public UsrAdditionRequestMessage()
	{
		super();
	}

	/**
	 * Constructeur par valeur.
	 * 
	 * @param user l'utilisateur à faire persister.
	 */
	public UsrAdditionRequestMessage(UserInfo user)
	{
		super(user);
	}
	
	@Override
	public String getMessageIdentifier()
	{
		return "UsrAdditionRequestMessage"; //$NON-NLS-1$
	}
	
	@Override
	public String getActionIdentifier()
	{
		return "com.valmera.arx.rights.user.add"; //$NON-NLS-1$
	}
}
