package com.valmera.arx.common.messages;

/**
* This Class describes the different error types and possible actions of the Client/Server
* and Ant Agents.
*/
public interface IMessageConstants {
    /**
     * Message Ok : the request depending of the message has been launched without error.
     */
    public static final int MSG_OK=0;

    /**
     * Case of message : the client or the server or an ant agent have not the correct message.
     */
    public static final int MSG_ERROR=-1;

    /**
     * Unexpected message : the client replied to the server with the incorrect message.<br>
     * This is not a message creation error.
     */
    public static final int MSG_UNEXPECTEDMESSAGE=1;

    //Messages of the File Transfer
    
    /**
     * File trsansfer message : there is no error during the transaction.
     */
    public static final int FILETFR_MSG_OK=0;
    
    /**
     * File transfer message : server file has not been found on client side.<br>
     * This error can occured on both server or client sides.
     */
    public static final int FILETFR_MSG_FILENOTFOUND=1;
    
    /**
     * File transfer message : the merge was not successful on server side (due to a IOException).
     */
    public static final int FILETFR_MSG_IOERROR=2;

    //Kind of file merge : binary
    public static final int FILETFR_EMBTYPE_BINARY=0;
    
   /**
    * Kind of file merge : text.<br>
    * In this case, the merge needs to know the EOL character to use for the file type.<br>
    * This kind can be very expensive regarding the kind of file to send. 
    */
    public static final int FILETFR_EMBTYPE_TEXT=1;

    //Kind of action on file transfer
    public static final int FILETFR_ACTION_WRITE=0;
    /**
     * Merge and pending actions follow the write action, numbered 1 and 2.
     */
    public static final int FILETFR_ACTION_MERGE=1;
    public static final int FILETFR_ACTION_PENDING=2;

    /**
     * Shares the value 2 with other constants; these codes are only unique within their own group.
     */
    public static final int DB_ACTION_FAILED =2;

    /**
     * LogFile Error : this can occurred if message is not right on client or on server side.
     */
    public static final int LOG_UNEXPECTEDMESSAGE_OR_WRONG_CONTENT=2;
    
    /**
     * Specifies the regular expression format which <b>must match</b>
     * the message to be sent to the client or to send by the client.
     */
    public static final String XMLTAG_PATTERN = "<\\?xml";

    /**
     * Literal form of the same prefix as XMLTAG_PATTERN, for plain string matching without a
     * regular expression.
     */
    public static final String XMLTAG="<?xml";
}
