/*
 * Plain account holder filled through setters: id, name and password start as null, while the last
 * connection date starts empty and the admin flag starts at 0.
 */
package com.valmera.arx.common.info;

/**
 * An account of the agent: its id, name, password, last connection date and administrator flag.
 */
public class UserInfo {

	private Integer id;

	private String name;

	/**
	 * The password is stored exactly as given; AdmTest sets it to an empty string when only the
	 * name matters, as for a removal.
	 */
	private String password;

	private String lastConnectionDate = "";

	/**
	 * The admin flag is an Integer rather than a boolean, so 0 is the default for a non-admin and
	 * null can also be set.
	 */
	private Integer isAdmin = 0;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getLastConnectionDate() {
		return lastConnectionDate;
	}

	public void setLastConnectionDate(String lastConnectionDate) {
		this.lastConnectionDate = lastConnectionDate;
	}

	public Integer getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(Integer isAdmin) {
		this.isAdmin = isAdmin;
	}
}
