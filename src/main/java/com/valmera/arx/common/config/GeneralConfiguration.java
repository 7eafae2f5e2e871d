package com.valmera.arx.common.config;

import java.io.File;
import java.nio.charset.Charset;

/**
 * General agent settings: port, authentication attempts, versions, locale, log level, charset and
 * server file separator.
 */
public class GeneralConfiguration {
    /**
     * Number connexion port where client can connect to Arx.
     */
    private int port;

    /**
     * Number of authentication attempts allowed.
     */
    private int authMaxNumberOfAttempt;

    /**
     * version value of Arx.
     */
    private String version = null;
    /**
     * version value of client.
     */
    private String clientVersion = null;

    /**
     * language code value for agent en is the default value
     */
    private String languageCode = "en";

    /**
     * country code US is the default value
     */
    private String countryCode = "US";

    /**
     * log level
     */
    private int logLevel = 3;
    /**
     * The converter is not built from this default; getConverter returns null until setCharsetname
     * is called with a non-null name.
     */
    private String charsetname = "UTF-8";
    public String getCharsetname() {
        return charsetname;
    }
    public void setCharsetname(String charsetname) {
        this.charsetname = charsetname;
        // Charset.forName throws for an unsupported or illegal name. Since the name is assigned
        // first, a failure leaves charsetname and converter out of step. A null name keeps the
        // earlier converter.
        if (charsetname!=null)
            converter = Charset.forName(charsetname);
    }
    public Charset getConverter() {
        return converter;
    }
    private Charset converter;
    /**
     * Server filesystem file separator.
     */
    private String serverFileSeparator = File.separator;

    public GeneralConfiguration() {
        // Port and authMaxNumberOfAttempt stay at 0 until set.
        super();
    }

    public GeneralConfiguration(int port) {
        this();
        this.port = port;
    }


    /**
     * getter
     * @return the file port
     */
    public int getPort() {
        return port;
    }

    /**
     * getter
     * @return the authMaxNumberOfAttempt value
     */
    public int getAuthMaxNumberOfAttempt() {
        return authMaxNumberOfAttempt;
    }

    /**
     * setter
     * @param authMaxNumberOfAttempt the authMaxNumberOfAttempt to set
     */
    public void setAuthMaxNumberOfAttempt(int authMaxNumberOfAttempt) {
        this.authMaxNumberOfAttempt = authMaxNumberOfAttempt;
    }

    /**
     * getter
     * @return the version value
     */
    public String getVersion() {
        return version;
    }
    /**
     * setter
     * @param version the version to set
     */
    public void setVersion(String version) {
        this.version = version;
    }
    /**
     * getter
     * @return the clientVersion value
     */
    public String getClientVersion() {
        return clientVersion;
    }
    /**
     * setter
     * @param clientVersion the clientVersion to set
     */
    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    /**
     * getter
     * @return the countryCode value
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * setter
     * @param countryCode the countryCode to set
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * getter
     * @return the languageCode value
     */
    public String getLanguageCode() {
        return languageCode;
    }

    /**
     * setter
     * @param languageCode the languageCode to set
     */
    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    /**
     * setter
     * @param port the port to set
     */
    public void setPort(int port) {
        this.port = port;
    }
    /**
     * @return the logLevel
     */
    public int getLogLevel() {
        return logLevel;
    }
    /**
     * @param logLevel the logLevel to set
     */
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    /**
     * getter
     * @return the server machine file separator
     */
    public String getServerFileSeparator() {
        return serverFileSeparator;
    }

    /**
     * setter
     * @param serverFileSeparator the serverFileSeparator to set
     */
    public void setServerFileSeparator(String serverFileSeparator) {
        this.serverFileSeparator = serverFileSeparator;
    }


}
