/*
 * End-to-end tests that deploy src/main/webapp in an embedded Jetty server and drive it with plain
 * HTTP requests, checking the HTML that comes back. One server and the shared DbManager2 database
 * serve every test method. Users made through the editor are recorded in created and deleted in
 * stop, after the server is stopped.
 */
package com.fenvaza.utils.http.servlet;

import static org.junit.Assert.*;

import com.fenvaza.utils.sql.DbManager2;
import com.fenvaza.utils.sql.IDatabase2;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The web application in Jetty, driven by HTTP requests (MariaDB database fenvaza). */
public class UserWebTest {
	private static Server server;
	private static WebAppContext app;
	private static String base;
	private static List<String> created = new ArrayList<String>();

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system choose a free port; the real one is read from the first
		// connector, so base is only known after start.
		server = new Server(0);
		app = new WebAppContext("src/main/webapp", "/");
		// Parent-first class loading makes the webapp use the test classpath's classes, so the
		// servlet and this test share one static DbManager2 instance, which
		// destroyShutsTheDatabaseDown depends on.
		app.setParentLoaderPriority(true);
		server.setHandler(app);
		server.start();
		// base ends in "/?", so a query such as "cmd=user&id=7" is appended as is.
		base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/?";
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
		IDatabase2 db = DbManager2.getStaticInstance();
		Connection c = db.getConnection();
		try (PreparedStatement ps = c.prepareStatement("DELETE FROM users WHERE id = ?")) {
			// Only the rows this class created are removed, reusing one prepared statement for
			// every id.
			for (String id : created) { ps.setString(1, id); ps.executeUpdate(); }
		}
		db.shutdown();
	}

	private static String send(String query, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + query).openConnection();
		// Writing a body makes HttpURLConnection send a POST; without one it sends a GET.
		if (body != null) {
			c.setDoOutput(true);
			try (OutputStream o = c.getOutputStream()) { o.write(body.getBytes("UTF-8")); }
		}
		// getInputStream throws on an error status, so every page read here, error pages included,
		// must come back as a success; the \A delimiter returns the whole body as one token.
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) { return s.useDelimiter("\\A").next(); }
	}

	private static String create() throws Exception {
		// exec=1 with no id creates a user, whose id is read from the "Utente N: Mario Rossi" text
		// of the returned page.
		String page = send("", "exec=1&nome=Mario&cognome=Rossi&datanascita=1980-05-06&level=2");
		Matcher m = Pattern.compile("Utente (\\d+): Mario Rossi").matcher(page);
		assertTrue(page, m.find());
		created.add(m.group(1));
		return m.group(1);
	}

	@Test
	public void noCmdShowsTheEmptyEditor() throws Exception {
		String page = send("", null);
		assertTrue(page.contains("name=\"exec\" value=\"1\""));
		assertFalse(page.contains("name=\"id\""));
	}

	@Test
	public void createdUserIsShownAndUpdated() throws Exception {
		String id = create();
		// the birth date goes through the context's dateTool
		assertTrue(send("cmd=user&id=" + id, null).contains("name=\"datanascita\" value=\"1980-05-06\""));
		// parz_edit=1: the parameters left out keep their values; without it they become null
		send("", "id=" + id + "&exec=1&parz_edit=1&nome=Luigi");
		assertTrue(send("id=" + id, null).contains("Utente " + id + ": Luigi Rossi"));
		send("", "id=" + id + "&exec=1&nome=Anna");
		// Without parz_edit the cognome left out becomes null and prints as nothing, hence "Anna
		// </p>".
		assertTrue(send("id=" + id, null).contains("Utente " + id + ": Anna </p>"));
	}

	@Test
	public void postIsServedLikeGet() throws Exception {
		String id = create();
		assertEquals(send("id=" + id, null), send("", "id=" + id));
	}

	@Test
	public void badOrMissingValuesComeBackAsParamError() throws Exception {
		assertTrue(send("", "exec=1&level=x").contains("Parametro errato: level"));
		// Unparsable level and id both come back as a page naming the parameter, not as an HTTP
		// error.
		assertTrue(send("", "id=x&exec=1").contains("Parametro errato: id"));
	}

	@Test
	public void unknownCmdRendersGeneralError() throws Exception {
		assertTrue(send("cmd=nessuno", null).contains("<h1>Errore</h1>"));
	}

	@Test
	public void destroyShutsTheDatabaseDown() throws Exception {
		IDatabase2 db = DbManager2.getStaticInstance();
		Connection c = db.getConnection();
		// The connection goes back to the pool first, so the servlet's destroy must close pooled
		// connections, not only those in use.
		db.freeConnection(c);
		app.getServletHandler().getServlet("users").getServlet().destroy();
		assertTrue(c.isClosed());
	}
}
