/*
 * Builds and keeps one shared IDatabase2 chosen from the DBTYPE setting in ConfigManager.
 * getStaticInstance creates it through getNewDatabase on its first call, and each setting is
 * looked up by a key from PROPERTIES. Only the MySQL branch produces a database.
 */
package com.fenvaza.utils.sql;

import com.fenvaza.utils.common.ConfigManager;
import com.javaexchange.dbConnectionBroker.DbConnectionBroker;

/**
 * Recupera e restituisce il corretto oggetto da interrogare.
 * prevede solo Mysql !
 * possibile solo l'utilizzo di un Singleton
 * 
 */
public abstract class DbManager2 {

   protected DbConnectionBroker myBroker;
    
    private static String dbFileName = null;

    private static IDatabase2 singleDatabase = null;
    /**
     * The instance is created on the first call, and a null result is not cached, so later calls
     * retry.
     */
    public static IDatabase2 getStaticInstance() {
        if (singleDatabase == null) {
        	singleDatabase = getNewDatabase();
        }
        return singleDatabase;
    }
    
    /**
     * Cached concatenation of DBSUBDIR and DBFILENAME, with no separator added.
     */
    protected static String getDbFileName() {
        if (dbFileName == null) {
            dbFileName = ConfigManager.getProperty(PROPERTIES.DBSUBDIR) +
            			 ConfigManager.getProperty(PROPERTIES.DBFILENAME);
        }
        return dbFileName;
    }
    
    private static final IDatabase2 getNewDatabase() {
    	    // DBTYPE HSQL prints a message and yields null; any other value builds a MySqlDB,
    	    // including an absent one, because equals on the literal handles null.
    	    if ("HSQL".equals(ConfigManager.getProperty(PROPERTIES.DBTYPE))) {
    	    	System.out.println("Not yet implemented");
    	    	return null;
        } else {
        	// The connection bounds are passed as the raw property strings from mysql.minConn and
        	// mysql.maxConn.
        	return new MySqlDB(
        			 ConfigManager.getProperty(PROPERTIES.MYSQL.HOST), 
        			 ConfigManager.getProperty(PROPERTIES.MYSQL.DBNAME),
        			 ConfigManager.getProperty(PROPERTIES.MYSQL.USER),
        			 ConfigManager.getProperty(PROPERTIES.MYSQL.PWD),
        			 ConfigManager.getProperty(PROPERTIES.MYSQL.MINCONN),
        			 ConfigManager.getProperty(PROPERTIES.MYSQL.MAXCONN));
        	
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
        	 public static final String MINCONN 	= "mysql.minConn";
        	 public static final String MAXCONN 	= "mysql.maxConn";
    	 }
    }   	 

}
