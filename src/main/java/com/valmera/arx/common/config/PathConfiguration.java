package com.valmera.arx.common.config;

import com.valmera.ae.core.utils.Utils;

/**
 *
 * All path that need to be configured are grouped in this class.
 * There a path "Home","Extension","Jdbc","Antlib", "Installation","Execution", "Temporary".
 *
 */
public class PathConfiguration {

	/**
	 * Temporary path.
	 */
    private String temporaryPath = null;

    /**
	 * Execution path.
	 */
    private String executionPath = null;

    /**
	 * Ant extensions path (all jar files that need to be added to Ant classpath).
	 */
    private String antlibPath = null;

    /**
	 * Server installation path.
	 */
    private String installPath = System.getProperty("user.dir");

    /**
     * JDBC driver path to search for JDBC client driver (that are JAR files).
     */
    private String jdbcPath = null;
    
    /**
     * Extensions path to seach for JAR files containing agent Extensions.
     */    
    private String extensionPath = null;
    
    /**
     * Agent Home path.
     */
    private String homePath = null;
    
    /**
     * Storage repository path.
     */
    private String storagePath = null;

	/**
	 * pattern to replace with giving arcadHome
	 */
    StringBuffer toReplace;
    
	/**
	 * Arcad Home
	 */
    String arcadHome;   
    
    /**
     * Prepares the ${arcad.path.home} placeholder and reads the home directory once; getters that
     * substitute use these values.
     */
    public PathConfiguration() {
        toReplace = new StringBuffer();
        toReplace.append("${").append("arcad.path.home").append("}");
        arcadHome = Utils.getHomeDirectory();
    }

    /**
     * Copy constructor. Reading through getters copies paths with the placeholder already
     * substituted, and also rewrites the source's fields. homePath is not copied, so the copy
     * resolves it again from the environment.
     */
    public PathConfiguration(PathConfiguration cfg) {
        this();
        temporaryPath = cfg.getTemporaryPath();
        executionPath = cfg.getExecutionPath();
        antlibPath = cfg.getAntlibPath();
        installPath = cfg.getInstallPath();
        jdbcPath = cfg.getJdbcPath();
        extensionPath = cfg.getExtensionPath();
        storagePath = cfg.getStoragePath();
    }
    
    /**
     * getter
     * @return the antlibPath
     */
    public String getAntlibPath() {
        // Substitution is written back to the field, so the placeholder is lost after the first
        // read, as in the other substituting getters.
        antlibPath = Utils.substitute(antlibPath, toReplace.toString(), arcadHome);
        return antlibPath;
    }
    /**
     * setter
     * @param antlibPath the antlibPath to set
     */
    public void setAntlibPath(String antlibPath) {
        this.antlibPath = antlibPath;
    }
    /**
     * getter
     * @return the executionPath
     */
    public String getExecutionPath() {
        executionPath = Utils.substitute(executionPath, toReplace.toString(), arcadHome);
        return executionPath;
    }
    /**
     * setter
     * @param executionPath the executionPath to set
     */
    public void setExecutionPath(String executionPath) {
        this.executionPath = executionPath;
    }
    /**
     * getter
     * @return the temporaryPath
     */
    public String getTemporaryPath() {
        temporaryPath = Utils.substitute(temporaryPath, toReplace.toString(), arcadHome);
        return temporaryPath;
    }
    /**
     * setter
     * @param temporaryPath the temporaryPath to set
     */
    public void setTemporaryPath(String temporaryPath) {
        this.temporaryPath = temporaryPath;
    }
    /**
     * getter
     * @return the installPath
     */
    public String getInstallPath() {
        // No placeholder substitution is applied here, unlike most other paths.
        return installPath;
    }
    /**
     * setter
     * @param installPath the installPath to set
     * @return the new installPath
     */
		public String setInstallPath(String installPath) {
        // Returns the value just assigned, allowing chained use.
        return this.installPath = installPath;
    }
		
		/**
		 * getter
		 * @return the jdbcPath (JDBC ressources path)
		 */
		public String getJdbcPath() {
			jdbcPath = Utils.substitute(jdbcPath, toReplace.toString(), arcadHome);
			return jdbcPath;
		}
		
		/**
		 * setter
		 * @param jdbcPath the jdbcPath to set
		 */
		public void setJdbcPath(String jdbcPath) {
			this.jdbcPath = jdbcPath;
		}

		/**
		 * getter
		 * @return the extensionPath
		 */
		public String getExtensionPath() {
			extensionPath = Utils.substitute(extensionPath, toReplace.toString(), arcadHome);
			return extensionPath;
		}

		/**
		 * setter
		 * @param extensionPath the extensionPath to set
		 */
		public void setExtensionPath(String extensionPath) {
			this.extensionPath = extensionPath;
		}

		/**
		 * getter
		 * @return the homePath
		 */
		public String getHomePath() {
			// Resolved lazily and cached. The order is the DROPS_HOME environment variable, then
			// the DROPS_HOME system property, then the install path.
			if (homePath == null){
				// by default is the installation path... Or the directory given by the environment.
				homePath = System.getenv("DROPS_HOME");
				if (homePath == null){
					homePath = System.getProperty("DROPS_HOME");
					if (homePath == null) homePath = installPath;
				}
			}
			return homePath;
		}

		/**
		 * setter
		 * @param homePath the homePath to set
		 */
		public void setHomePath(String homePath) {
			this.homePath = homePath;
		}
		
		/**
		 * getter
		 * @return the storagePath
		 */
		public String getStoragePath() {
			// Resolved lazily and cached. The order is the DROPS_REPOSITORY environment variable,
			// then the system property, then the home path, which may itself resolve now.
			if (storagePath == null){
				// by default is the home path directory... Or the directory given by the environment.
				storagePath = System.getenv("DROPS_REPOSITORY");
				if (storagePath == null) {
					storagePath = System.getProperty("DROPS_REPOSITORY");
					if (storagePath == null) storagePath = getHomePath();
				}
			}
			return storagePath;
		}

		/**
		 * setter
		 * @param storagePath the storagePath to set
		 */
		public void setStoragePath(String storagePath) {
			this.storagePath = storagePath;
		}
}
