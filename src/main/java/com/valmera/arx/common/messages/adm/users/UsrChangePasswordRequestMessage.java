package com.valmera.arx.common.messages.adm.users;

import com.valmera.arx.common.info.UserInfo;

/**
 * Demande de mise à jour du mot de passe d'un utilisateur.
 * <p>Filtrages possibles:<br>
 * Login et mot de passe de l'utilisateur.
 */
public class UsrChangePasswordRequestMessage extends AbstractUserRequestMessage
{
	/**
	 * Constructeur vide.
	 */
	public UsrChangePasswordRequestMessage()
	{
		super();
	}
	
	/**
	 * Constructeur par valeur.
	 * 
	 * @param user l'utilisateur à modifié.
	 */
	public UsrChangePasswordRequestMessage(UserInfo user)
	{
		super(user);
	}
	
	@Override
	public String getMessageIdentifier()
	{
		return "UsrChangePasswordRequestMessage"; //$NON-NLS-1$
	}
	
	@Override
	public String getActionIdentifier()
	{
		return "com.valmera.arx.rights.user.change.password"; //$NON-NLS-1$
	}
}
