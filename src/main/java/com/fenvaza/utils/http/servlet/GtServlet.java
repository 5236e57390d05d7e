package com.fenvaza.utils.http.servlet;

import com.fenvaza.utils.common.ConfigManager;
import com.fenvaza.utils.common.UserException;
import com.fenvaza.utils.http.IAdapterException;
import com.fenvaza.utils.http.VelocityCommand;
import com.fenvaza.utils.sql.DbManager2;
import com.fenvaza.utils.sql.IDatabase2;
import com.fenvaza.utils.user2.User;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.velocity.Template;
import org.apache.velocity.context.Context;
import org.apache.velocity.servlet.VelocityServlet;
import org.apache.velocity.tools.generic.DateTool;

/**
 * Classe principale che adapta una servlet con template shuttle ad uno esterno utilizzando i <b>command </b>.
 * Ogni comando deve essere registrato con addCommand ed eseguito in handleRequest.
 */
public class GtServlet extends VelocityServlet {

	/**
	 * Holds prototypes keyed by the cmd parameter. getCommand clones an entry for each request, so
	 * these instances are never executed directly. Adding an existing name replaces the earlier
	 * command.
	 */
	protected HashMap<String,VelocityCommand> commandMap = new HashMap<String,VelocityCommand>();

	protected static final String VOID_TEMPLATE = "void.vm";
	protected static final String GENERALERROR_TEMPLATE = "generalerror.vm";
	private static final String LOGGED_USER = "loggeduser";
	protected static boolean DEBUGGING = false;
	
	
	/******************** INIT DEL SERVLET *******************/
    @Override
    public void init() throws ServletException {
    	
        super.init();
        ConfigManager.setWebappRoot(getServletContext().getRealPath("/"));
        
        // Only the value "true", in any case, turns on the debug path in error().
        DEBUGGING = ConfigManager.getProperty("DEBUG").equalsIgnoreCase("true");
    }

	/**
	 * Load the properties of this <code>Servlet</code>.
	 */
	@Override
	protected Properties loadConfiguration(ServletConfig config)
			throws IOException, FileNotFoundException
		{
		Properties p = super.loadConfiguration(config);

		String loader = p.getProperty("resource.loader");
		// The path key depends on the loader name; for example, loader "file" reads
		// "file.resource.loader.path".
		String path   = p.getProperty(loader + ".resource.loader.path");
		// mettiamo davanti al path il root dell'applicazione
		p.setProperty(loader + ".resource.loader.path", ConfigManager.getWebappRoot() + path);
		// config logger file
		path   = p.getProperty("runtime.log");
		// The resource path and the log file are both prefixed with the webapp root, so their
		// configured values are relative to the application directory.
		p.setProperty("runtime.log", ConfigManager.getWebappRoot() + path);
		
		return p;
		}
    /******************** CHIUDE IL SERVLET *******************/
	public void destroy() {
		try {
			// Shuts down the shared DbManager2 instance. Failures are only printed, so destroy
			// still completes.
			getDatabase().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Recupera il database.
	 */
	public final IDatabase2 getDatabase() {
		return  DbManager2.getStaticInstance();
	}
	
	
	/******************** DOGET PRINCIPALE *******************/
	
	// Handler generico ; esegue il comando richiesto col parametro cmd
	// e restituisce il suo template
	protected Template handleRequest(HttpServletRequest request,
                                     HttpServletResponse response, 
                                     Context ctx) throws Exception {
		
		// A missing cmd becomes "", so requests without cmd use the command registered under the
		// empty name.
		String cmd = (request.getParameter("cmd") != null ? request.getParameter("cmd") : "");
		
		VelocityCommand c = getCommand( cmd, request, response);
		VelocityCommand lastCmd =null;
		// Il tool per processare le date
		ctx.put("dateTool", new DateTool());
		
		// Esegue la catena dei comandi successivi: lastCmd e' l'ultimo eseguito; dopo un errore c
		// e' il comando on-error, di cui si rende il template.
		try {
			while (c != null) {
				lastCmd = c;
				c.exec(request, response, ctx);
				c = c.getNextCommand();
			}
		}
		catch (IAdapterException e) {
			// Adapter errors reach the template as "param_error" and user errors as "err". Any
			// other exception propagates out of handleRequest.
			ctx.put("param_error", e);
			e.printStackTrace();
			c = c.getOnErrorCommand();
		} // fine cath
		// gestione eccezioni generiche
		catch (UserException e2) {
			ctx.put(VelocityCommand.ContextKeys.ERROR, e2);
			c = c.getOnErrorCommand();
		}

		// il template e' quello dell'ultimo comando eseguito, o del comando on-error
		String template = (c != null ? c : lastCmd).getTemplateName();
		// A command with no template name renders void.vm.
		if (template == null) {
			// default
			template = VOID_TEMPLATE;
		}
		
		return getTemplate(template);
	} // fine handlerequest
 
	/**
	 * Si appoggia su doGet.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)   
			throws ServletException, IOException {
		// POST is handled exactly like GET.
		doGet(request, response);
	}
 
	
	/**
	 * Handler per gli errori di sistema / eccezioni non  gestite.
	 */
	@Override
    protected void error(HttpServletRequest request, 
                         HttpServletResponse response, 
                         Exception cause) throws ServletException, IOException {
	    // In debug mode Velocity's default error page is used and the trace goes to stdout.
	    // Otherwise generalerror.vm is rendered and the trace goes to the servlet log. If that
	    // fails, the default page is shown for the new exception.
	    if (DEBUGGING) {
	        // Userebbe il sistema di Velocity (per cui e' meglio averlo escluso dai logging)
	        super.error(request, response, cause);
	        cause.printStackTrace();
	    } else { 
	    	 // Usa il log del servlet
		    try
		    {
			    Context ctx = createContext(request, response);
			    mergeTemplate(getTemplate(GENERALERROR_TEMPLATE), ctx, response);
			    log("----------------------------------------");
			    log("ERROR : " + cause.getMessage());
			    log((new Date()).toString());
			    StackTraceElement[] trace = cause.getStackTrace();
			    for (int i = 0; i < trace.length; i++)
			    {
			    	log(trace[i].toString());
			    }
		    } catch (Exception e)
		    {
		        super.error(request, response, e);
		    }

	    }
	}
	
	/*******************  GESTIONE UTENTE  *********************/
	   /**
	    * Setta nell'oggetto di Sessione l'utente loggato, con una chiave
	    * prefissata dalla proprieta' session.seed.
	    * 
	    */
	    public void setLoggedUser(User u, HttpServletRequest req)
	    {
	        // The key is the session.seed value followed by "loggeduser"; for example, seed
	        // "app1_" gives "app1_loggeduser". Applications with different seeds use separate
	        // keys.
	        req.getSession().setAttribute(ConfigManager.getProperty(ConfigManager.PROPERTIES.SESSION_SEED)  +
	                                      LOGGED_USER, u);
	    }
	    
	    /**
	     * Recupera l'utente settato con setLoggedUser.
	     */
	    public User getLoggedUser(HttpServletRequest req)
	    {
	    	if (req.getSession() == null) return null;
	        // Returns null when no user is stored under the current seed key.
	        return (User) (req.getSession().getAttribute(ConfigManager.getProperty(ConfigManager.PROPERTIES.SESSION_SEED)  + 
	                					LOGGED_USER));
	    }


		protected void addCommand(String name, VelocityCommand c) {
			
			commandMap.put(name, c);
		}
		

		public VelocityCommand getCommand(String cmd, 
								HttpServletRequest request, HttpServletResponse response) {
			
			// Each request gets its own clone, so the state set by setReqResp and exec is not
			// shared through the map between concurrent requests.
			VelocityCommand c = commandMap.get(cmd).clone();
			c.setReqResp(request, response);
			return c;
		}
	
}
