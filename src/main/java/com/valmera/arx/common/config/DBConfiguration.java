package com.valmera.arx.common.config;

import com.valmera.ae.core.hsqldb.IHSQLDBConfiguration;
import com.valmera.ae.core.utils.Utils;

/**
 * Configuration for the file database used by the ARX module, with support for an ARCAD home
 * placeholder in its location.
 */
public class DBConfiguration implements IHSQLDBConfiguration {
    /**
     * login for file data base access.
     */
    private String userName = null;
    /**
     * password for file data base access.
     */
    private String password = null;
    /**
     * path of file data base.
     */
    private String dblocation = null;
    /**
     * expected date format for filtering on the transaction log.
     */
    private String dbFilterDateFormat = null;
    /**
     * maximum value of error code indicating that engine returning the code had encountered
     * a fatal error. 30000 by default.
     */
    private int fatalErrorCodeLimit = 30000;
    /**
     * pattern to replace with giving arcadHome.
     */
    StringBuffer toReplace = new StringBuffer();
    /**
     * Arcad Home
     */
    String arcadHome;

    public int getFatalErrorCodeLimit() {
        return fatalErrorCodeLimit;
    }

    public void setFatalErrorCodeLimit(int fatalErrorCodeLimit) {
        this.fatalErrorCodeLimit = fatalErrorCodeLimit;
    }

    public DBConfiguration() {
        // Builds the literal placeholder ${arcad.path.home}, replaced with the home directory when
        // the location is read.
        toReplace.append("${").append("arcad.path.home").append("}");
        // The home directory is read once at construction; later changes are not seen.
        arcadHome = Utils.getHomeDirectory();
    }

    /**
     * getter
     * @return the dbFilterDateFormat
     */
    public String getDbFilterDateFormat() {
        return dbFilterDateFormat;
    }
    /**
     * setter
     * @param dbDateFormat the dbFilterDateFormat to set
     */
    public void setDbFilterDateFormat(String dbDateFormat) {
        this.dbFilterDateFormat = dbDateFormat;
    }
    /**
     * getter
     * @return the dblocation
     */
    public String getDblocation() {
        // Substitutes the placeholder and stores the result back, so after the first read the
        // field no longer holds the placeholder.
        dblocation = Utils.substitute(dblocation, toReplace.toString(), arcadHome);
        return dblocation;
    }

    /**
     * setter
     * @param dblocation the dblocation to set
     */
    public void setDblocation(String dblocation) {
        this.dblocation = dblocation;
    }

    /**
     * getter
     * @return the password
     */
    public String getPassword() {
        return password;
    }
    /**
     * setter
     * @param password the password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }
    /**
     * getter
     * @return the userName
     */
    public String getUserName() {
        return userName;
    }
    /**
     * setter
     * @param userName the userName to set
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

//  start of implementation of IHSQLDBConfiguration

    public String getModuleName() {
        // Fixed module name reported through IHSQLDBConfiguration.
        return "ARX";
    }
//  end of implementation of IHSQLDBConfiguration

}
