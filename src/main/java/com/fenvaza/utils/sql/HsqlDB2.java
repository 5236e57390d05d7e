/*
 * Wraps a file-based HSQLDB database through one JDBC connection kept in a static field, which
 * every instance shares and reuses. Opening the connection is retried while the SQLException text
 * reports the lock file. Transactions switch auto-commit on that shared connection, and checkpoint
 * is skipped while auto-commit is off, so commit runs it afterwards. end and shutdown close the
 * connection and clear the static field, so the next getConnection reopens the file. backup copies
 * the database files under a timestamp prefix; restore shuts down, saves the current state, copies
 * the chosen backup back in place and marks the properties file modified.
 */
package com.fenvaza.utils.sql;

import com.fenvaza.utils.common.FileUtils;
import com.fenvaza.utils.common.FormattedDate;
import com.javaexchange.dbConnectionBroker.DbConnectionBroker;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * Questa classe serve a gestire un database di HSQL.
 *
 */
public class HsqlDB2 extends IDatabase2 implements IDatabase {
	/**
	 * Path prefix of the database files: the JDBC URL appends it after "jdbc:hsqldb:file:", and
	 * backup and restore append ".backup", ".script", ".properties" and ".data" to it.
	 */
	private String filename = null;
	private String username = "sa";
	private String password = "";

	protected Connection conn = null;
	protected Statement stmt = null;
	
	public HsqlDB2(String file) {
		filename = file;
	}
	
	public HsqlDB2(String file, String user, String pwd) {
		filename = file;
		username = user;
		password = pwd;
	}

    /* (non-Javadoc)
	 * @see com.fenvaza.utils.sql.DbManager#getDbType()
	 */
	@Override
	public int getDbType() {
		return 1;
	}
	
	/**
	 * Static, so it is shared by every HsqlDB2 instance. The first successful getConnection fixes
	 * which file it points at until end or shutdown sets it back to null.
	 */
	private static Connection hsqldbConn = null;
	
	/* (non-Javadoc)
	 * @see com.fenvaza.utils.sql.IDatabase#getConnection()
	 */
	@Override
    public Connection getConnection() throws IOException {
		// An existing connection is returned without checking whether it is still open; only end
		// and shutdown discard it.
		if (hsqldbConn != null) {
			return hsqldbConn;
		} else {
			return getConnection(filename);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.fenvaza.utils.sql.IDatabase#getBroker()
	 */
	@Override
	public DbConnectionBroker getBroker() throws IOException {
		return null;
	}

	/**
	 * Static count of consecutive lock retries, shared by all instances and reset to 0 after a
	 * successful connect.
	 */
	private static int looping = 0;
    
	public Connection getConnection(String filename) throws IOException {
		// The driver is loaded reflectively on each open. Reflection failures and non-lock
		// SQLExceptions are all wrapped in IOException.
		try {
			// Carico il driver
			Class.forName( "org.hsqldb.jdbcDriver" ).newInstance();
			// Ottengo una connection
			hsqldbConn = DriverManager.getConnection("jdbc:hsqldb:file:" + filename, username, password);
			looping = 0;
		} catch (SQLException sqle) {
			// Se il database è bloccato riprovo, al massimo 5 volte
			if (looping < 5 && sqle.toString().indexOf("lck, exists=true")>0) {
				// A retry happens only when the message contains the lock marker and looping is
				// below 5. For looping 0 to 4 the code sleeps 1.5 s and recurses, so there are at
				// most 5 retries, about 7.5 s of waiting, before a further lock error is rethrown.
				looping++;
				try {
					Thread.sleep(1500);
					// The recursive call's connection or exception becomes this call's result; a
					// success there resets looping.
					return getConnection(filename);
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
			} else {
				throw new IOException(sqle);
			}
		} catch (InstantiationException e) {
			throw new IOException(e);
		} catch (IllegalAccessException e) {
			throw new IOException(e);
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		}
		
		return hsqldbConn;
	}

	/* (non-Javadoc)
	 * @see com.fenvaza.utils.sql.IDatabase#freeConnection(java.sql.Connection)
	 */
	@Override
    public void freeConnection(Connection conn) {
    }
    
    /* (non-Javadoc)
     * @see com.fenvaza.utils.sql.IDatabase#end()
     */
	@Override
    public void end() throws Exception {
    	if (stmt != null) {
    		stmt.close();
    	}
    	// The checkpoint is issued on the same connection just before close, so it runs while the
    	// connection is still usable.
    	if (hsqldbConn != null && !hsqldbConn.isClosed()) {
	    	// Prima di chiudere eseguo anche il checkpoint
	    	// in modo da svuotare il file Logs
	    	executeNonQuery("checkpoint;", hsqldbConn);
	    	hsqldbConn.close();
    	}
    	// Cleared even when the connection was already closed, so the next getConnection opens the
    	// file again.
    	hsqldbConn = null;
    }
    
    /* (non-Javadoc)
     * @see com.fenvaza.utils.sql.IDatabase#shutdown()
     */
	@Override
    public void shutdown() throws Exception {
    	if (stmt != null) {
    		stmt.close();
    	}
    	// Unlike end, this sends SHUTDOWN rather than CHECKPOINT before closing; restore calls
    	// this before it overwrites the database files.
    	if (hsqldbConn != null && !hsqldbConn.isClosed()) {
	    	// Prima di chiudere eseguo anche lo shutdown 
	    	// in modo da svuotare il file .data
	    	executeNonQuery("shutdown;", hsqldbConn); 
	    	hsqldbConn.close();
    	}
    	// la connessione chiusa non va piu' data: la prossima riapre il database
    	hsqldbConn = null;
    }
    
    /* (non-Javadoc)
     * @see com.fenvaza.utils.sql.IDatabase#startTransaction()
     */
    public void startTransaction() throws Exception {
		// Precondition: a connection must already be open, through getConnection or a query,
		// because hsqldbConn is used here without a null check.
		hsqldbConn.setAutoCommit(false);
    }
    
    /* (non-Javadoc)
     * @see com.fenvaza.utils.sql.IDatabase#commit()
     */
    public void commit() throws Exception {
    	// Commit comes first and auto-commit is then turned back on, so the following checkpoint
    	// sees auto-commit true and actually runs.
    	hsqldbConn.commit();
		hsqldbConn.setAutoCommit(true);
		// il checkpoint saltato durante la transazione
		checkpoint();
    }
    
    /* (non-Javadoc)
     * @see com.fenvaza.utils.sql.IDatabase#rollback()
     */
    public void rollback() {
    	// Errors are printed and swallowed, so a caller already handling a failure never gets a
    	// second exception from here.
    	try {
			hsqldbConn.rollback();
			hsqldbConn.setAutoCommit(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /* (non-Javadoc)
     * @see com.fenvaza.utils.sql.IDatabase#checkpoint()
     */
    public void checkpoint() {
    	// Uses the shared connection; if a transaction is open, the overload returns without
    	// running anything.
    	checkpoint(hsqldbConn);
    }

    /* (non-Javadoc)
     * @see com.fenvaza.utils.sql.IDatabase#executeQuery(java.lang.String)
     */
    public ResultSet executeQuery(String sql) {
    	try {
    		// getConnection may open the database. If that throws, the error is printed and null
    		// is returned, so callers must check the ResultSet for null.
    		return executeQuery(sql, getConnection());
    	} catch (IOException e) {
    		e.printStackTrace();
    		return null;
    	}
    }

    /* (non-Javadoc)
     * @see com.fenvaza.utils.sql.IDatabase#executeNonQuery(java.lang.String)
     */
    public void executeNonQuery(String sql) {
    	try {
    		// A failure to connect is printed and dropped, and the statement is simply not run.
    		executeNonQuery(sql, getConnection());
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    }

    /* (non-Javadoc)
     * @see com.fenvaza.utils.sql.IDatabase#checkpoint(java.sql.Connection)
     */
	@Override
    public void checkpoint(Connection conn) {
    	// In HSQL il CHECKPOINT fa il commit della transazione aperta:
    	// dentro una transazione non si esegue, cosi' il rollback la annulla ancora.
    	try {
    		// Auto-commit false means a transaction is open. If getAutoCommit itself fails, the
    		// error is printed and the checkpoint still runs.
    		if (!conn.getAutoCommit()) {
    			return;
    		}
    	} catch (SQLException e) {
    		e.printStackTrace();
    	}
    	executeNonQuery("checkpoint;", conn);
    }
    
    /**
     * Esegue il Backup del Database creando tre File nella directory di backup
     * che sono una copia del .backup del .script e del .properties,
     * più un file .txt con il commento.
     */
	public void backup(String comment, String backupdir) throws IOException {
	    // Example: filename "data/mydb" with comment "x" creates "<stamp>_mydb_x.txt" plus
	    // "<stamp>_mydb.backup", ".script" and ".properties" in backupdir. The stamp uses the
	    // pattern yyyy-MM-dd-HH-mm-ss.
	    try {
	    	FormattedDate day = new FormattedDate();
			day.setFormat("yyyy-MM-dd-HH-mm-ss");
			
			// Rimuove la cartella DATA dal nome del file passato
			String fileDb = filename.replaceAll("data/","");
			
			// backupdir is concatenated as is, so it must end with a path separator. Only the
			// "data/" segment is stripped from the database name.
			FileUtils.createDir(backupdir);
			// The .txt file carries the comment only in its name.
			FileUtils.createFile(backupdir + day + "_" + fileDb + "_" + comment + ".txt", false);
			String fileBackup = backupdir + day + "_" + fileDb + ".backup";
			String fileScript = backupdir + day + "_" + fileDb + ".script";
			String fileProp   = backupdir + day + "_" + fileDb + ".properties";
			// Only .backup, .properties and .script are copied; the .data file is not part of the
			// backup.
			FileUtils.copy(filename + ".backup", fileBackup);
			FileUtils.copy(filename + ".properties", fileProp);
			FileUtils.copy(filename + ".script", fileScript);
		} catch (Exception e) {
			// senza la copia il ripristino non deve proseguire
			e.printStackTrace();
			throw e;
		}
    }

	/**
	 * Effettua un ripristino del Database dai dati presenti nella directory di backup.
	 * Prima del ripristino il database viene spento e ne viene fatto un backup.
	 * 
	 * @param name nome del backup, nella forma giorno_nome
	 * @param backupdir directory di backup
	 * @throws Exception se il nome del file non è nella forma attesa
	 */
	public void restore(String name, String backupdir) throws Exception {
		String fileDb = filename.replaceAll("data/", "");
		// name must split on "_" into exactly two tokens. A name built by backup, "<stamp>_mydb",
		// gives day "<stamp>" because the stamp uses "-". This only works when the database name
		// itself has no underscore.
		String[] tok = name.split("_");
		String day = "";
		if (tok.length == 2) {
			day = tok[0];
			// prima di fare il ripristino il database deve essere
			// spento e alla fine si fà un backup di come era prima.
			shutdown();
			// e alla fine si fà un backup di come era prima.
			backup("Restore_al_" + day, backupdir);
			// The safety backup just taken has a new stamp. These paths point at the older backup
			// selected by day plus the current database name.
			String fileBackup = backupdir + day + "_" + fileDb + ".backup";
			String fileScript = backupdir + day + "_" + fileDb + ".script";
			String fileProp   = backupdir + day + "_" + fileDb + ".properties";
			FileUtils.createFile(filename + ".backup",true);
			FileUtils.createFile(filename + ".properties",true);
			FileUtils.createFile(filename + ".data",true);
			FileUtils.copy(fileBackup, filename + ".backup");
			FileUtils.copy(fileProp, filename + ".properties");
			FileUtils.copy(fileScript, filename + ".script");
			FileUtils.createFile(filename + ".data",true);
			// completo l'operazione settando nel file di properties il modificato
		    Properties dbProps = new Properties();
		    FileInputStream in = new FileInputStream(filename + ".properties");
		    dbProps.load(in);
		    in.close();
		    // "modified" is set to "yes" in the restored properties. store then rewrites the whole
		    // file with "Modified" as its header comment.
		    dbProps.put("modified", "yes");
		    FileOutputStream out = new FileOutputStream(filename + ".properties");
		    dbProps.store(out, "Modified");
		    out.close();
		} else {
			// Any name that does not split into exactly two parts is rejected before anything is
			// shut down or copied.
			throw new Exception("Filename errato.");
		}
	}
	
	/**
	 * Returned by getIdentitySql as the statement that reads the last generated identity.
	 */
	private static final String IDENTITYSQL = "CALL IDENTITY()";
	
	/* (non-Javadoc)
	 * @see com.fenvaza.utils.sql.DbManager#getIdentitySql()
	 */
	@Override
	public String getIdentitySql() {
		return IDENTITYSQL;
	}
}
