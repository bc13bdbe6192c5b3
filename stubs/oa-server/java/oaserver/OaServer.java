// Part of the office web service stand-in (stubs/oa-server): the real service can't be had.
package oaserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the office web service (the real one can't be had): SOAP 1.1 in and out,
 * namespace http://tempuri.org/, dispatched by the name of the method element whatever the
 * URL path. Each public method {@code String Name(Map<String, String> p)} of a class in
 * {@link #GROUPS} answers the web method of its name; {@code p} holds the call's parameters
 * plus "_host" (the Host header) and "_client" (the caller's address). State lives in
 * {@link Data}, seeded from data.xml. See README.md beside it.
 */
public class OaServer {

	public static final String NS = "http://tempuri.org/";

	/** Web method groups; each has a constructor taking the Data. */
	static final Class<?>[] GROUPS = { UserMethods.class, TodoMethods.class, MailMethods.class, SentPaperMethods.class, NoteListMethods.class };

	public final Data data;
	public final HttpServer http;
	private final Map<String, Object[]> methods = new HashMap<>();

	OaServer(Data data, int port) throws Exception {
		this.data = data;
		for (Class<?> group : GROUPS) {
			Object target = group.getConstructor(Data.class).newInstance(data);
			for (Method m : group.getDeclaredMethods()) {
				if (Modifier.isPublic(m.getModifiers()) && m.getReturnType() == String.class
						&& m.getParameterCount() == 1 && m.getParameterTypes()[0] == Map.class) {
					methods.put(m.getName(), new Object[] { target, m });
				}
			}
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.createContext("/files/", MailMethods.downloads(data));
		http.start();
	}

	/** Starts on the loopback port given (0: a free one), seeded from data.xml. */
	public static OaServer start(int port) throws Exception {
		return new OaServer(new Data(OaServer.class.getResourceAsStream("data.xml")), port);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Base address, e.g. http://127.0.0.1:8090/ */
	public String url() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	/** Runs alone: java oaserver.OaServer [port] (default 8090). */
	public static void main(String[] args) throws Exception {
		OaServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("office service stand-in at " + server.url());
	}

	private void handle(HttpExchange ex) throws IOException {
		String method = "";
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element envelope = f.newDocumentBuilder().parse(ex.getRequestBody()).getDocumentElement();
			Element call = firstChild(firstChild(envelope));
			method = call.getLocalName();
			Map<String, String> p = new HashMap<>();
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					p.put(n.getLocalName(), n.getTextContent());
				}
			}
			p.put("_host", ex.getRequestHeaders().getFirst("Host"));
			p.put("_client", ex.getRemoteAddress().getAddress().getHostAddress());
			Object[] target = methods.get(method);
			if (target == null) {
				throw new IllegalArgumentException("no web method " + method);
			}
			String result = (String) ((Method) target[1]).invoke(target[0], p);
			reply(ex, 200, "<" + method + "Response xmlns=\"" + NS + "\">"
					+ (result == null ? "" : "<" + method + "Result>" + esc(result) + "</" + method + "Result>")
					+ "</" + method + "Response>");
		} catch (Exception e) {
			Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
			reply(ex, 500, "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
					+ esc(method + ": " + cause) + "</faultstring></soap:Fault>");
		}
	}

	private static Element firstChild(Element e) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("empty " + e.getLocalName());
	}

	private static void reply(HttpExchange ex, int code, String body) throws IOException {
		byte[] b = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}

	/** XML text escape. */
	public static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** {@code <name>value</name>}, the value escaped. */
	public static String tag(String name, String value) {
		return "<" + name + ">" + esc(value) + "</" + name + ">";
	}

	/** {@link #tag} for each name, the values read from the row's fields of the same names. */
	public static String tags(Map<String, String> row, String... names) {
		StringBuilder b = new StringBuilder();
		for (String name : names) {
			b.append(tag(name, row.get(name)));
		}
		return b.toString();
	}
}
