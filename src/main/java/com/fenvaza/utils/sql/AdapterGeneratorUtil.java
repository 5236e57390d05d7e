package com.fenvaza.utils.sql;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Classe test db manager.
 */
public class AdapterGeneratorUtil {

    /**
     * Standalone tool. It connects with the parameters below, prints the columns of every table in
     * schema "magazzini" and closes the connection in finally, even when reading fails.
     */
    public static void main(String args[]) {
        Connection conn = null;
        try {
            //  -------------------  PARAMETRI DB ---------------------------
            String userName = "root";
            String password = "<DB_PASSWORD>";
            String url = "jdbc:mysql://localhost/mysql";
        
            //	--------------------------------------------------------------
           
            Class.forName("com.mysql.jdbc.Driver").newInstance();
            conn = DriverManager.
                getConnection(url, userName, password);

            // Oggetto principe
            AdapterGeneratorUtil dbm = new AdapterGeneratorUtil(conn);
            
            // Per tutte le tabelle di uno schema
            dbm.readTableMetricsBySchema("magazzini");
            
        
        } catch(Exception e) {
            System.err.println("Error !");
            e.printStackTrace();
        } finally {
            if (conn != null) {
                try {
                    // Close errors are ignored so they cannot hide the outcome of the run.
                    conn.close ();
                    System.out.println("Database connection terminated");
                }
                catch (Exception e) { /* ignore close errors */ }
            } // if
        } // fine finally
    
    } // main

    private Connection conn = null;
    private ArrayList<String> tblNames;
    
    /**
     * Leaves conn and tblNames null; readTableMetricsBySchema needs the Connection constructor.
     */
    AdapterGeneratorUtil() {    }
    
    AdapterGeneratorUtil(Connection conn) { 
        this.conn = conn;
        this.tblNames = new ArrayList<String>();
       
    }

    /**
     * Returns the live list itself. It is never cleared, so each call to readTableMetricsBySchema
     * appends the names again.
     */
    public ArrayList<String> getTableNames() {
        return tblNames;
    }

    /**
     * Stampa nome, tipo e dimensione delle colonne di ogni tabella dello schema.
     * @param schema lo schema da leggere
     */
    public void readTableMetricsBySchema(String schema) {

        Statement stmt = null;

        try {
            // The same name serves as the connection catalog and as the schema pattern for
            // getTables and getColumns.
            conn.setCatalog(schema);
            String[] types = {"TABLE"};
            DatabaseMetaData dbmdt = conn.getMetaData();

            /*
             * In questo punto, dalle dbmdt ottengo la lista delle tabelle.
             */
            ResultSet rst = dbmdt.getTables(null, schema, "%", types ); 
            // All table names are collected before any column query is made.
            while(rst.next()) {
            	tblNames.add(rst.getString("TABLE_NAME"));
            } // fine while rs.next
            rst.close();
            
            // recupero e stampo i metadata.
            Iterator<String> tnms = tblNames.iterator();
            while ( tnms.hasNext()) {
            	String tableName = tnms.next();
                System.out.println ("TABLE_NAME = " + tableName);
                // recupero le colonne per ogni tabella
                ResultSet rsc = dbmdt.getColumns(null, schema, tableName, "%");

			    // One line per column: name, type and size separated by tabs.
			    while(rsc.next())
			    {
			        String cn = rsc.getString("COLUMN_NAME");
	                System.out.print ("COLUMN_NAME = " + cn);
			        String dt = rsc.getString("TYPE_NAME");
	                System.out.print ("\t\tTYPE_NAME = " + dt);
			        // getInt returns 0 when COLUMN_SIZE is SQL NULL.
			        int cs = rsc.getInt("COLUMN_SIZE");
	                System.out.print ("\t\tCOLUMN_SIZE = " + cs);
			       	System.out.println ();
			   } // fine while
			    rsc.close();

            }
			
        	
        }
			catch (SQLException sqle) { 
			// Only the message is printed. Table names collected before the failure stay in
			// tblNames.
			System.err.println( sqle.getMessage() );
		} finally {
		    if (stmt != null) {
		        try {
		            stmt.close ();
		        }
		        catch (Exception e) { /* ignore close errors */ }
		    } // if
		} // fine finally            

    } // end of function

}
