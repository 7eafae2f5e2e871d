package com.valmera.arx.common.messages;

/**
* This interface is a dictionary for all the message identifiers.
*
* It will avoid any spelling mistakes type.
*/
public interface IMessageIdentifiers {
    /**
     * SOCKET AGENT
     */

    /**
     * Identifier of the validation message ! Associated to the AbstractValidationMessage class
     * in the client.
     */
    public static final String VALIDATION_MESSAGE = "ValidationMessage";

    /**
     * Identifier of the acknowledgement's message of delivery message.
     */
    public static final String MISC_AOFDELIVERY = "AcknowledgementOfDeliveryMessage";

    /**
     * Identifier of the ConnectRequestMessage ! Associated to the ConnectRequestmessage
     * class in the client. This allows the server to find an instance of this class
     * and to use the appropriate methods to process the content.
     */
    public static final String CONNECT_REQUEST_MESSAGEID = "ConnectRequestMessage";
    
    /**
     * Identifier of the DisconnectRequestMessage ! Associated to the DisconnectRequestmessage
     * class in the client. This allows the server to find an instance of this class
     * and to use the appropriate methods to process the content.
     */
    public static final String DISCONNECT_REQUEST_MESSAGE = "DisconnectRequestMessage";

    /**
     * Identifier of the AuthentificationRequestMessage.
     */
    public static final String AUTHENTIFICATION_REQUEST_MESSAGEID="AuthentificationRequestMessage";
    
    /**
     * Identifier of the ServerInfoResponseMessage ! Associated to the ServerInfoResponseMessage
     * class in the client. This allows the server to find an instance of this class
     * and to to use the appropriate methods to process the content.
     */
    public static final String SERVER_INFO_RESPONSE_MESSAGE = "ServerInfoResponseMessage";

    /**
     * AGENT FILE TRANSFER
     */

    /**
     * Identifier of the setter-file-message.
     */
    public static final String FILE_SETTER_REQUEST_MESSAGE = "FileSetterRequestMessage";

    /**
     * Identifier of the Response-message of a setter-file.
     */
    public static final String FILE_SETTER_RESPONSE_MESSAGE = "FileSetterResponseMessage";

    /**
     * Identifier of the Response-message of a setter-file.<br>
     * This identifier has to be used when the setter-file-message
     * is sent after a merge process.
     */
    public static final String FILE_SETTER_MERGE_RESPONSE_MESSAGE = "FileSetterMergeResponseMessage";

    /**
     * Identifier of the getter-file-message.
     */
    public static final String FILE_GETTER_REQUEST_MESSAGE = "FileGetterRequestMessage";

    /**
     * Identifier of the Response-message of a getter-file return.<br>
     * This identifier has to be used when the getter-file-message is built with a file
     * that has to be sent in parts to the client (due to a too big byte array).
     */
    public static final String FILE_GETTER_FILEPART_RESPONSE_MESSAGE = "FileGetterFilePartResponseMessage";
    
    /**
     * Identifier of the Response-message of a getter-file return.
     */
    public static final String FILE_GETTER_RESPONSE_MESSAGE = "FileGetterResponseMessage";
    
    /**
     * Identifier of the File remover message.
     */
    public static final String FILE_REMOVER_REQUEST_MESSAGE = "FileRemoverRequestMessage";

    /**
     * Identifier of the Response-message of a remover-file.
     */
    public static final String FILE_REMOVER_RESPONSE_MESSAGE = "FileRemoverResponseMessage";
    
    /**
     * Identifier of the File deletion File-message.
     */
    public static final String FILE_DELETION_REQUEST_MESSAGE = "FileDeletionRequestMessage";

    /**
     * Identifier of the Response-message of a deletion-file.
     */
    public static final String FILE_DELETION_RESPONSE_MESSAGE = "FileDeletionResponseMessage";

    /**
     * Identifier of the File copy File-message.
     */
    public static final String FILE_COPY_REQUEST_MESSAGE = "FileCopyRequestMessage";

    /**
     * Identifier of the Response-message of a copy-file.
     */
    public static final String FILE_COPY_RESPONSE_MESSAGE = "FileCopyResponseMessage";

    /**
     * AGENT Backup transactions
     */

    /**
     * Identifier of the rollback process.
     */
    public static final String ROLLBACK_REQUEST_MESSAGE = "RollbackRequestMessage";

    /**
     * Identifier of the rollback process.
     */
    public static final String ROLLBACK_RESPONSE_MESSAGE = "RollbackResponseMessage";

    /**
     * AGENT : ANT
     */

    /**
     * Identifier of the message responsible of the script execution.
     */
    public static final String ANT_SCRIPTEXECUTE_REQUEST_MESSAGE = "AntScriptExecuteRequestMessage";

    /**
     * Identifier of the Response-message of the message responsible of the scripts execution.
     */
    public static final String ANT_SCRIPTEXECUTE_RESPONSE_MESSAGE = "AntScriptExecuteResponseMessage";

    /**
     * Identifier of the message responsible for the creation of an environment context
     * for script execution.
     */
    public static final String ANT_CREATECONTEXT_REQUEST_MESSAGE = "AntCreateContextRequestMessage";

    /**
     * Identifier of the Response-message of the message responsible for the creation of an environment.
     */
    public static final String ANT_CREATECONTEXT_RESPONSE_MESSAGE = "AntCreateContextResponseMessage";
    
    /**
     * Identifier of the message responsible for the closing of an environment.
     */
    public static final String ANT_CLOSECONTEXT_REQUEST_MESSAGE = "AntCloseContextRequestMessage";
    
    /**
     * Identifier of the Response-message of the Close message
     */
    public static final String ANT_CLOSECONTEXT_RESPONSE_MESSAGE = "AntCloseContextResponseMessage";

    /**
     * Identifier of the Response-message of the message sent by an ant Agent when a script has terminated.
     * This message will contain all the informations produced by the script execution.
     */
    public static final String ANT_EXCINFO_RESPONSE_MESSAGE = "AntExecInfoResponseMessage";
    
    /**
     * Identifier of the message sent by an ant agent when a script is currently
     * running.
     */
    public static final String ANT_INPROGRESS_REQUEST_MESSAGE = "AntInProgressRequestMessage";
    
    /**
     * Identifier of the message sent by the server in response to the InProgress Message of an ant agent.
     */
    public static final String ANT_INPROGRESS_RESPONSE_MESSAGE = "AntInProgressResponseMessage";

    /**
     * Identifier of the message sent by agent when a timeOut is detected
     */
    public static final String TIMEOUT_MESSAGE = "TimeOutMessage";

    /**
     * Identifier of the request message "Is it possible to send me the MessageID ? message" !
     */
    public static final String ANT_REQUESTPENDING_REQUEST_MESSAGE = "AntRequestPendingRequestMessage";

    /**
     * Identifier of the Response-message of the message "Is it possible to send me the Message ID ??" message.
     */
    public static final String ANT_REQUESTPENDING_RESPONSE_MESSAGE = "AntRequestPendingResponseMessage";
    
    /**
     * Identifier of the request message "Could you send me this MessageId ?"
     */
    public static final String ANT_SENDRESPONSE_REQUEST_MESSAGE = "AntSendResponseRequestMessage";
    
    /**
     * Identifier of the Response-message of the message "Could you send me this messageId"
     */
    public static final String ANT_SENDRESPONSE_RESPONSE_MESSAGE = "AntSendResponseResponseMessage";

    /**
     * Identifier of the message : "Have you already sended the MessageId ??"
     */
    public static final String ANT_ALREADY_RESPONDEDMSG_REQUEST_MESSAGE = "AntAlreadyRespondedMessageRequestMessage";

    /**
     * Identifier of the Response-message of the message "Have you already sent me the MessageId ??"
     */
    public static final String ANT_ALREADY_RESPONDEDMSG_RESPONSE_MESSAGE = "AntAlreadyRespondedMessageResponseMessage";
    
    /**
     * Info message on file
     */
    public static final String INFO_FILELIST_RESPONSE_MESSAGE = "InfoFileListResponseMessage";
    
    /**
     * Info message on AntLib List
     */
    public static final String INFO_ANTLIBLIST_REQUEST_MESSAGE = "InfoAntLibListRequestMessage";
    
    /**
     * Info message on Jdbc Lib list
     */
    public static final String INFO_JDBCLIBLIST_REQUEST_MESSAGE = "InfoJdbcLibListRequestMessage";
    
    /**
     * Identifier of the SQL Close Connection request Message.
     */
    public static final String SQL_CLOSECONNECTION_REQUEST_MESSAGE = "SQLCloseConnectionRequestMessage";
    
    /**
     * Identifier of the SQL Close Connection response Message.
     */
    public static final String SQL_CLOSECONNECTION_RESPONSE_MESSAGE = "SQLCloseConnectionResponseMessage";
    
    /**
     * Identifier of the SQL Create Connection request Message.
     */
    public static final String SQL_CREATECONNECTION_REQUEST_MESSAGE = "SQLCreateConnectionRequestMessage";
    
    /**
     * Identifier of the SQL Create Connection response Message.
     */
    public static final String SQL_CREATECONNECTION_RESPONSE_MESSAGE = "SQLCreateConnectionResponseMessage";
    
    /**
     * Identifier of the SQL Execute Connection request Message.
     */
    public static final String SQL_EXECUTECOMMAND_REQUEST_MESSAGE = "SQLExecuteCommandRequestMessage";
    
    /**
     * Identifier of the SQL Execute Connection response Message.
     */
    public static final String SQL_EXECUTECOMMAND_RESPONSE_MESSAGE = "SQLExecuteCommandResponseMessage";
    
    /**
     * Identifier of the SQL Select Connection request Message.
     */
    public static final String SQL_SELECTCOMMAND_REQUEST_MESSAGE = "SQLSelectCommandRequestMessage";
    
    /**
     * Identifier of the SQL Select Connection request Message.
     */
    public static final String SQL_PREPAREDSELECTCOMMAND_REQUEST_MESSAGE = "SQLPreparedSelectCommandRequestMessage";
    
    /**
     * Identifier of the SQL Select Connection response Message.
     */
    public static final String SQL_SELECTCOMMAND_RESPONSE_MESSAGE = "SQLSelectCommandResponseMessage";
    
    /**
     * Log messages: selection and deletion requests, a partial selection response and a general
     * response.
     */
    public static final String LOG_SELECTION_REQUEST_MESSAGE = "LogSelectionRequestMessage";
    
    public static final String LOG_DELETION_REQUEST_MESSAGE = "LogDeletionRequestMessage";
    
    public static final String LOG_SELECTION_PART_RESPONSE_MESSAGE = "LogSelectionPartResponseMessage";
    
    public static final String LOG_RESPONSE_MESSAGE = "LogResponseMessage";
    
    /**
     * User messages: addition, deletion, password change and selection requests, with partial and
     * general responses.
     */
    public static final String USR_ADDITION_REQUEST_MESSAGE = "UsrAdditionRequestMessage";
    
    public static final String USR_DELETION_REQUEST_MESSAGE = "UsrDeletionRequestMessage";
    
    public static final String USR_CHANGEPASSWORD_REQUEST_MESSAGE = "UsrChangePasswordRequestMessage";
    
    public static final String USR_SELECTION_REQUEST_MESSAGE = "UsrSelectionRequestMessage";
    
    public static final String USR_SELECTION_PART_RESPONSE_MESSAGE = "UsrSelectionPartResponseMessage";
    
    public static final String USR_RESPONSE_MESSAGE = "UsrResponseMessage";
    
    /**
     * Reconnection messages: orphan selection and reconnection requests, with partial and general
     * responses.
     */
    public static final String RCNT_ORPHAN_SELECTION_REQUEST_MESSAGE = "RcntOrphanSelectionRequestMessage";
    
    public static final String RCNT_RECONNECTION_REQUEST_MESSAGE = "RcntReconnectionRequestMessage";
    
    public static final String RCNT_ORPHAN_SELECTION_PART_RESPONSE_MESSAGE = "RcntOrphanSelectionPartResponseMessage";
    
    public static final String RCNT_RESPONSE_MESSAGE = "RcntResponseMessage";
    
    
    /**
     * Message MISC - extended info message
     */
    public static final String MISC_EXINFO_MESSAGE = "com.valmera.exec.messages.misc.MiscExtendedInfoMessage";
    
    /**
     * Message MISC - info message
     */
    public static final String MISC_INFO_MESSAGE = "com.valmera.exec.messages.misc.MiscInfoMessage";
    
    //IBMi messages.
    
    /**
     * Message IBMi - command request 
     */
    public static final String IBMI_COMMAND_REQUEST_MESSAGE = "IBMiExecuteCommandRequestMessage";
    
    /**
     * Message IBMi - command response 
     */
    public static final String IBMI_COMMAND_RESPONSE_MESSAGE = "IBMiExecuteCommandResponseMessage";

}
