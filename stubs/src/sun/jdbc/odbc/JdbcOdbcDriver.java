/*
 * Stand-in for the JDBC-ODBC bridge driver, which left the JDK after Java 7 and needs Windows'
 * ODBC driver. It accepts jdbc:odbc: URLs naming a Microsoft Access file with DBQ=<file> and
 * hands that file, the user and the password on to UCanAccess, which reads and writes Access
 * files in pure Java. An empty user, the ODBC form for a file without a login, is not handed on:
 * UCanAccess refuses an empty user name but opens the file when none is given.
 */
package sun.jdbc.odbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class JdbcOdbcDriver implements Driver {

	static {
		try {
			DriverManager.registerDriver(new JdbcOdbcDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public boolean acceptsURL(String url) {
		// Unlike the JDK bridge, which accepts any jdbc:odbc: URL, including one naming only a
		// data source, this stub also requires DBQ=, so data-source-only URLs are refused.
		return url != null && url.startsWith("jdbc:odbc:") && url.contains("DBQ=");
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) return null;
		String file = url.substring(url.indexOf("DBQ=") + 4).split(";")[0];
		if (info != null && "".equals(info.getProperty("user"))) {
			info = new Properties();
		}
		return DriverManager.getConnection("jdbc:ucanaccess://" + file, info);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
