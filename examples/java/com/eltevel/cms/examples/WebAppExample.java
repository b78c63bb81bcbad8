/*
 * Starts an embedded Jetty server for examples/webapp, with Spring's ContextLoaderListener
 * building the web application context. It then does what the app's own code would do: queue a
 * file-writing task, look up a navigate template path and print login cookies for two users. The
 * Spring context exists only once server.start() returns. SpringUtil is therefore filled in after
 * that call, and every bean lookup comes later still.
 */
package com.eltevel.cms.examples;

import com.eltevel.cms.client.CmsTaskClient;
import com.eltevel.cms.client.center.AuthorizeFilter;
import com.eltevel.cms.client.center.FileProcessServlet;
import com.eltevel.cms.client.center.IndexAction;
import com.eltevel.cms.util.NavigateUtil;
import com.eltevel.cms.util.OperatorUtil;
import com.eltevel.cms.util.SpringUtil;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * The web app examples/webapp on embedded Jetty: Spring loads WEB-INF/applicationContext.xml (task
 * poller, navigate templates), AuthorizeFilter guards every path. Args: [port], 8080 by default.
 */
public class WebAppExample {
	public static void main(String[] args) throws Exception {
		// The port comes from the first argument, or 8080 when there is none; a non-numeric
		// argument throws NumberFormatException before anything starts.
		Server server = new Server(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		ServletContextHandler context = new ServletContextHandler();
		context.setResourceBase("examples/webapp");
		context.addEventListener(new ContextLoaderListener());
		// The filter is mapped for REQUEST dispatch only, so forwards and includes inside the app
		// are not filtered a second time.
		context.addFilter(AuthorizeFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		context.addServlet(FileProcessServlet.class, "/fileProcessServlet");
		// An anonymous servlet sends every GET of /index to IndexAction.toCenter, passing only the
		// response.
		context.addServlet(new ServletHolder(new HttpServlet() {
			protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
				new IndexAction().toCenter(response);
			}
		}), "/index");
		server.setHandler(context);
		server.start();
		// This must follow start(), because getRequiredWebApplicationContext throws
		// IllegalStateException until the listener has stored the context in the servlet context.
		SpringUtil.setApplicationContext(WebApplicationContextUtils.getRequiredWebApplicationContext(context.getServletContext()));

		// what the app's own code does: queue a task for the poller, ask for a navigate template
		Map<String, Object> content = new HashMap<String, Object>();
		// The task parameters are a content map holding the file name, data and charset, nested
		// under WWW_FILE_METHOD_CONTENT and queued under the name exampleFile.
		content.put(CmsTaskClient.WWW_FILE_CONTENT_FILE_NAME, "target/example-task.txt");
		content.put(CmsTaskClient.WWW_FILE_CONTENT_DATA, "written by the task poller\n");
		content.put(CmsTaskClient.WWW_FILE_CONTENT_CHARSET, "UTF-8");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(CmsTaskClient.WWW_FILE_METHOD_CONTENT, content);
		((CmsTaskClient) SpringUtil.getBean("cmsTaskClient")).addCmsTask("exampleFile", params);
		System.out.println("navigate template: " + ((NavigateUtil) SpringUtil.getBean("navigateUtil")).getVmPath("top"));
		for (String user : new String[] { "admin", "editor" }) {
			// Prints one cookie pair per user: the plain name in sc_username and
			// OperatorUtil.encrypt of that same name in sc_flag_i.
			System.out.println("login cookie of " + user + ": sc_username=" + user + "; sc_flag_i=" + OperatorUtil.encrypt(user));
		}
		// Blocks the main thread until the server stops, which keeps the process alive.
		server.join();
	}
}
