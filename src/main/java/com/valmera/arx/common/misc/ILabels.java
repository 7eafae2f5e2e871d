/*
 * Dotted label strings, grouped by prefix, that name configuration, server, XML, network, database
 * and file-message events and errors.
 */
package com.valmera.arx.common.misc;

public interface ILabels {
	/**
	 * Configuration labels: the configuration was not loaded, a requested item or attribute was
	 * not found, or the load succeeded.
	 */
	public static final String	CFG_ERROR_NOTLOADED  	="cfg.error.configurationNotLoaded";
	public static final String	CFG_ERROR_ITEMNOTFOUND  ="cfg.error.itemnotfound";
	public static final String	CFG_ERROR_ATTNOTFOUND   ="cfg.error.attrnotfound";
	public static final String	CFG_OK					="cfg.successfully.loaded";
	public static final String	INF_SERVERINFO			="info.serverinfo";
	public static final String	INF_SERVERSTOP			="info.serverstop";
	public static final String	COM_CHARCONVERSION_ERROR="com.error.characterConversion";
	/**
	 * XML handling labels: loading a DTD, validating or parsing a document, converting to XML, and
	 * a null message.
	 */
	public static final String  ERR_LOAD_DTD			="error.loadDtd";
	public static final String  ERR_DOCUMENT_VALIDATION ="error.documentValidation";
	public static final String	ERR_PARSE_DOCUMENT		="error.parseDocument";
	public static final String	ERR_CONVERT_XML			="error.convertXML";
	public static final String	ERR_NULL_MESSAGE		="error.nullMessage";

	/**
	 * Network labels cover socket and selector creation, reading and writing messages, an
	 * unprocessed selection key, a client disconnect and an incoming request.
	 */
	public static final String	NET_ERROR_SOCKETCREATION		="net.error.SocketCreation";
	public static final String	NET_ERROR_READING_MESSAGE		="net.error.MessageReading";
	public static final String	NET_ERROR_WRITING_MESSAGE		="net.error.MessageWriting";
	public static final String	NET_ERROR_SELECTOR_CREATION 	="net.error.SelectorCreation";
	public static final String	NET_ERROR_SELECTIONKEY_NOT_PROCEED = "net.error.SelkeyNotProceed";
	public static final String 	NET_ERROR_CLIENTDISCONNECTED = "net.error.ClientDisconnected";
	public static final String 	NET_ERROR_INCOMING_REQUEST = "net.error.incomingRequest";

	/**
	 * Database driver and connection failures, followed by file-message load errors and null data.
	 */
	public static final String	DB_DRIVERCLASS_NOTFOUND ="db.error.drivernotfound";
	public static final String	DB_CONNECTION_FAILED 	="db.error.connectionfailed";
	public static final String	FILEMSG_LOADERROR       ="filemsg.error.loaderror";
	public static final String	FILEMSG_NULLDATA        ="filemsg.error.nullData" ;
	
	public static final String LISTEN_ON_PORT="listen.on.port";
	
	public static final String ARCAD_EXECUTION_AGENT_STARTED = "arcad.execution.agent.server.started";
}
