/*
 * Picks the database implementation from the DBTYPE setting in ConfigManager and keeps one shared
 * instance, which getInstance builds on its first call.
 */
package com.fenvaza.utils.sql;

import com.fenvaza.utils.common.ConfigManager;

/**
 * Recupera e restituisce il corretto oggetto da interrogare.
 * 
 */
public abstract class DbManager {

    private static IDatabase onlyDatabase = null;
    
    private static String dbFileName = null;

    /**
     * Joins DBSUBDIR and DBFILENAME with no separator between them, and caches the result after
     * the first call.
     */
    protected static String getDbFileName() {
        if (dbFileName == null) {
            dbFileName = ConfigManager.getProperty(PROPERTIES.DBSUBDIR) +
            			 ConfigManager.getProperty(PROPERTIES.DBFILENAME);
        }
        return dbFileName;
    }

    /**
     * If getNewDatabase returns null, the field stays null and the next call tries again.
     */
    public synchronized static IDatabase getInstance() {
        if (onlyDatabase == null) {
            // Setta il database
            onlyDatabase = getNewDatabase();
        }
        
        return onlyDatabase;
    }
    
    public static IDatabase getNewDatabase() {
    	    // Only the exact, case-sensitive value HSQL yields a database; any other or absent
    	    // value gives null.
    	    if ("HSQL".equals(ConfigManager.getProperty(PROPERTIES.DBTYPE))) {
    	        return new HsqlDB2(getDbFileName());
        } else {
            // finire di implementare o cominciare....
        	return null;
        }
    } 
    
    public static interface PROPERTIES {
    	 public static final String DBTYPE 		= "DBTYPE";
    	 public static final String DBFILENAME 	= "DBFILENAME";
    	 public static final String DBSUBDIR 	= "DBSUBDIR";
    	 
    	 public static interface MYSQL { 
    		 public static final String PREFIX 		= "mysql.";
        	 public static final String HOST 		= "mysql.host";
        	 public static final String DBNAME 		= "mysql.dbname";
        	 public static final String USER 		= "mysql.user";
        	 public static final String PWD 		= "mysql.pwd";
    	 }
    }   	 

}
