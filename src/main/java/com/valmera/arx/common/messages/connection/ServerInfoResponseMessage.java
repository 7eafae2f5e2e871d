/*
 * Reports server settings: a version plus six paths and a file separator, held in a
 * PathConfiguration and a GeneralConfiguration. buildBody nests each value as a child of a single
 * "path" element under "server", with the value stored in a "value" attribute. xmlToMessage walks
 * the same structure in the same order and pushes each value into the two configuration objects.
 * toString, and print through it, give a readable dump of the same fields.
 */
package com.valmera.arx.common.messages.connection;

import com.valmera.arx.common.config.GeneralConfiguration;
import com.valmera.arx.common.config.PathConfiguration;
import com.valmera.arx.common.messages.AbstractMessage;
import com.valmera.arx.common.misc.ExecException;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class ServerInfoResponseMessage extends AbstractMessage {

	/**
	 * Both configuration objects are created with each message, so xmlToMessage fills fresh
	 * instances unless setPathConfiguration has replaced the path one. The server one has no
	 * setter and changes only through the object its getter returns.
	 */
	GeneralConfiguration serverConfiguration = new GeneralConfiguration();
	PathConfiguration pathConfiguration = new PathConfiguration();

	private static final String ITEM_SERVER = "server";
	private static final String ATTR_VERSION = "version";
	private static final String SRV_PATH_ITEM = "path";
	private static final String SRV_PATH_INST_ITEM = "install.path";
	private static final String SRV_PATH_ANT_ITEM = "antlib.path";
	private static final String SRV_PATH_JDBC_ITEM = "jdbclib.path";
	private static final String SRV_PATH_TMP_ITEM = "temp.path";
	private static final String SRV_PATH_HOME_ITEM = "home.path";
	private static final String SRV_PATH_STORAGE_ITEM = "storage.path";
	private static final String SRV_PATH_ATTR = "value";

	/**
	 * The separator element sits inside the "path" element even though its value belongs to
	 * serverConfiguration, so the reading side looks for it there as well.
	 */
	private static final String SRV_CFG_SEPARATOR_ITEM = "separator";

	private String version = "";

	public String getMessageIdentifier() {
		return "ServerInfoResponseMessage";
	}
	
	/**
	 * Returns exactly the same text as toString.
	 */
	public String print() {
		return toString();
	}
	
	/**
	 * Builds one "label :value" line per field, separated by newlines, with no newline after the
	 * storage path. A null value appears as the text "null" through StringBuffer.append.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Version       :").append(version).append("\n");
		sb.append("Install Path  :").append(pathConfiguration.getInstallPath()).append("\n");
		sb.append("AntLib Path   :").append(pathConfiguration.getAntlibPath()).append("\n");
		sb.append("JDBC Path     :").append(pathConfiguration.getJdbcPath()).append("\n");
		sb.append("TEMP Path     :").append(pathConfiguration.getTemporaryPath()).append("\n");
		sb.append("FileSeparator :").append(serverConfiguration.getServerFileSeparator()).append("\n");
		sb.append("Home Path     :").append(pathConfiguration.getHomePath()).append("\n");
		sb.append("Storage Path  :").append(pathConfiguration.getStoragePath());
		return sb.toString();
	}

	protected void buildBody(Element root) {
		Element e = root.addElement(ITEM_SERVER);
		e.addAttribute(ATTR_VERSION, version);

		// Every value element hangs off this one "path" child rather than directly off "server".
		Element e_path = e.addElement(SRV_PATH_ITEM);
		
		Element e_ip = e_path.addElement(SRV_PATH_INST_ITEM);
		e_ip.addAttribute(SRV_PATH_ATTR, pathConfiguration.getInstallPath());
		
		Element e_ap = e_path.addElement(SRV_PATH_ANT_ITEM);
		e_ap.addAttribute(SRV_PATH_ATTR, pathConfiguration.getAntlibPath());

		Element e_jp = e_path.addElement(SRV_PATH_JDBC_ITEM);
		e_jp.addAttribute(SRV_PATH_ATTR, pathConfiguration.getJdbcPath());

		Element e_tp = e_path.addElement(SRV_PATH_TMP_ITEM);
		e_tp.addAttribute(SRV_PATH_ATTR, pathConfiguration.getTemporaryPath());
		
		Element e_separator = e_path.addElement(SRV_CFG_SEPARATOR_ITEM);
		e_separator.addAttribute(SRV_PATH_ATTR, serverConfiguration.getServerFileSeparator());
		
		Element e_hp = e_path.addElement(SRV_PATH_HOME_ITEM);
		e_hp.addAttribute(SRV_PATH_ATTR, pathConfiguration.getHomePath());
		
		Element e_sp = e_path.addElement(SRV_PATH_STORAGE_ITEM);
		e_sp.addAttribute(SRV_PATH_ATTR, pathConfiguration.getStoragePath());
	}

	/**
	 * The parent parses its portion first. The version is read next, then each child of "path" in
	 * turn, each from its "value" attribute.
	 */
	public void xmlToMessage(Element root) throws ExecException {
		super.xmlToMessage(root);
		Element e = getElement(root, ITEM_SERVER);
		Attribute attr = getAttribute(e, ATTR_VERSION);
		setVersion(attr.getStringValue());

		// One attr variable is reused for all seven lookups. Each value goes to its setter before
		// the variable is reassigned.
		Element e_path = getElement(e, SRV_PATH_ITEM);
		
		Element e_ip = getElement(e_path, SRV_PATH_INST_ITEM);
		attr = getAttribute(e_ip, SRV_PATH_ATTR);
		pathConfiguration.setInstallPath(attr.getStringValue());

		Element e_ap = getElement(e_path, SRV_PATH_ANT_ITEM);
		attr = getAttribute(e_ap, SRV_PATH_ATTR);
		pathConfiguration.setAntlibPath(attr.getStringValue());

		Element e_jp = getElement(e_path, SRV_PATH_JDBC_ITEM);
		attr = getAttribute(e_jp, SRV_PATH_ATTR);
		pathConfiguration.setJdbcPath(attr.getStringValue());

		Element e_tp = getElement(e_path, SRV_PATH_TMP_ITEM);
		attr = getAttribute(e_tp, SRV_PATH_ATTR);
		pathConfiguration.setTemporaryPath(attr.getStringValue());

		Element e_separator = getElement(e_path, SRV_CFG_SEPARATOR_ITEM);
		attr = getAttribute(e_separator, SRV_PATH_ATTR);
		serverConfiguration.setServerFileSeparator(attr.getStringValue());
		
		Element e_hp = getElement(e_path, SRV_PATH_HOME_ITEM);
		attr = getAttribute(e_hp, SRV_PATH_ATTR);
		pathConfiguration.setHomePath(attr.getStringValue());

		Element e_sp = getElement(e_path, SRV_PATH_STORAGE_ITEM);
		attr = getAttribute(e_sp, SRV_PATH_ATTR);
		pathConfiguration.setStoragePath(attr.getStringValue());
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDTD() {
		return "./dtd/serverInfoMessage.dtd";
	}

	public PathConfiguration getPathConfiguration() {
		return pathConfiguration;
	}
	
	/**
	 * Replacing this object changes what buildBody and toString report, because both read the
	 * field at call time.
	 */
	public void setPathConfiguration(PathConfiguration pathConfiguration) {
		this.pathConfiguration = pathConfiguration;
	}
	
	/**
	 * Has no matching setter. Changes to the returned object are changes to this message's field,
	 * because the same reference is returned.
	 */
	public GeneralConfiguration getServerConfiguration() {
		return serverConfiguration;
	}
}
