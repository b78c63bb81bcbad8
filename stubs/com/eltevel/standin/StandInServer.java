/*
 * A plain stand-in for the servers the library calls and that cannot be had here: the CMS
 * services, the conf host, the image upload, MogileFS interface, index search, S3 search and
 * mail gateway servers. It is not a rebuild of them: it serves the files and the replies a
 * data folder holds and logs every request, answering direct and proxied (absolute URI) requests.
 * Usage: java com.eltevel.standin.StandInServer PORT DATA_DIR (port 0 = any free port).
 */
package com.eltevel.standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.io.FilenameUtils;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer implements HttpHandler
{
	private static final ObjectMapper MAPPER = new ObjectMapper();
	private final HttpServer server;
	private final File dataDir;

	public StandInServer(int port, File dataDir) throws IOException
	{
		this.dataDir = dataDir;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
	}

	public static StandInServer start(int port, File dataDir) throws IOException
	{
		return new StandInServer(port, dataDir);
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	public static void main(String[] args) throws IOException
	{
		System.out.println("stand-in listening on port " + start(Integer.parseInt(args[0]), new File(args[1])).getPort());
	}

	public synchronized void handle(HttpExchange ex) throws IOException
	{
		try
		{
			URI uri = ex.getRequestURI();
			String host = uri.getHost();
			if(host == null)
			{
				String h = ex.getRequestHeaders().getFirst("Host");
				host = h == null ? "" : h.replaceFirst(":\\d+$", "");
			}
			host = host.toLowerCase();
			String path = uri.getPath() == null ? "/" : uri.getPath();
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			String cs = charsetOf(ct);
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, Object> params = new LinkedHashMap<String, Object>();
			ArrayNode files = MAPPER.createArrayNode();
			JsonNode json = null;
			if(uri.getRawQuery() != null)
				parseForm(uri.getRawQuery().getBytes(ISO_8859_1), cs, params);
			String lct = ct == null ? "" : ct.toLowerCase();
			if(lct.contains("json") || new String(body, ISO_8859_1).trim().startsWith("{"))
			{
				try
				{
					json = MAPPER.readTree(decode(body, cs));
				}
				catch(IOException e)
				{
					System.err.println("stand-in: body is no JSON: " + e.getMessage());
				}
			}
			else if(lct.startsWith("multipart/form-data"))
				parseMultipart(body, ct, cs, params, files);
			else if(body.length > 0)
				parseForm(body, cs, params);
			Map<String, Object> match = new LinkedHashMap<String, Object>(params);
			if(json != null && json.isObject())
				for(Map.Entry<String, JsonNode> e : json.properties())
					match.put(e.getKey(), text(e.getValue()));

			String user = null;
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			if(auth != null && auth.regionMatches(true, 0, "Basic ", 0, 6))
				user = new String(Base64.getDecoder().decode(auth.substring(6).trim()), UTF_8).split(":", 2)[0];
			ObjectNode line = MAPPER.createObjectNode();
			line.put("method", ex.getRequestMethod());
			line.put("host", host);
			line.put("path", path);
			line.set("params", MAPPER.valueToTree(params));
			line.set("files", files);
			line.set("json", json);
			line.put("auth", user);
			try(OutputStream log = new FileOutputStream(new File(dataDir, "requests.log"), true))
			{
				log.write((MAPPER.writeValueAsString(line) + "\n").getBytes(UTF_8));
			}

			File f = new File(dataDir, "files/" + host + path);
			JsonNode reply;
			if(f.isFile())
			{
				String type = URLConnection.guessContentTypeFromName(f.getName());
				send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
			}
			else if((reply = findReply(host, path, match)) == null)
				send(ex, 404, null, new byte[0]);
			else if(reply.isTextual())
				send(ex, 200, "text/plain; charset=UTF-8", reply.asText().getBytes(UTF_8));
			else
				send(ex, 200, "application/json; charset=UTF-8", MAPPER.writeValueAsBytes(reply));
		}
		catch(Exception e)
		{
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(UTF_8));
		}
		finally
		{
			ex.close();
		}
	}

	private JsonNode findReply(String host, String path, Map<String, Object> match) throws IOException
	{
		File rf = new File(dataDir, "replies.json");
		if(!rf.isFile())
			return null;
		for(JsonNode e : MAPPER.readTree(rf))
		{
			if(e.hasNonNull("host") && !e.get("host").asText().equalsIgnoreCase(host) || !path.endsWith(e.path("path").asText()))
				continue;
			boolean ok = true;
			for(Map.Entry<String, JsonNode> p : e.path("params").properties())
			{
				Object v = match.get(p.getKey());
				String want = text(p.getValue());
				ok &= v instanceof List ? ((List<?>) v).contains(want) : want.equals(v);
			}
			if(ok)
				return e.get("reply");
		}
		return null;
	}

	private void parseMultipart(final byte[] body, final String ct, final String cs, Map<String, Object> params,
			ArrayNode files) throws Exception
	{
		RequestContext rc = new RequestContext()
		{
			public String getCharacterEncoding()
			{
				return cs;
			}

			public String getContentType()
			{
				return ct;
			}

			public int getContentLength()
			{
				return body.length;
			}

			public InputStream getInputStream()
			{
				return new ByteArrayInputStream(body);
			}
		};
		File dir = new File(dataDir, "uploads");
		dir.mkdirs();
		for(FileItem item : new FileUpload(new DiskFileItemFactory()).parseRequest(rc))
		{
			String pcs = charsetOf(item.getContentType());
			if(item.isFormField())
			{
				add(params, item.getFieldName(), decode(item.get(), pcs != null ? pcs : cs));
				continue;
			}
			File saved = new File(dir, (dir.list().length + 1) + "-" + FilenameUtils.getName(item.getName()));
			item.write(saved);
			ObjectNode f = files.addObject();
			f.put("field", item.getFieldName());
			f.put("name", item.getName());
			f.put("size", saved.length());
			f.put("savedAs", saved.getAbsolutePath());
		}
	}

	private static void parseForm(byte[] raw, String cs, Map<String, Object> params)
	{
		for(String pair : new String(raw, ISO_8859_1).split("&"))
		{
			if(pair.isEmpty())
				continue;
			int i = pair.indexOf('=');
			add(params, decode(unescape(i < 0 ? pair : pair.substring(0, i)), cs),
					i < 0 ? "" : decode(unescape(pair.substring(i + 1)), cs));
		}
	}

	private static byte[] unescape(String s)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for(int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if(c == '+')
				out.write(' ');
			else if(c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
					&& Character.digit(s.charAt(i + 2), 16) >= 0)
			{
				out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			}
			else
				out.write(c);
		}
		return out.toByteArray();
	}

	/** The named charset, else UTF-8 when the bytes are valid UTF-8, else GBK. */
	private static String decode(byte[] b, String cs)
	{
		if(cs != null)
			return new String(b, Charset.forName(cs));
		try
		{
			return UTF_8.newDecoder().decode(ByteBuffer.wrap(b)).toString();
		}
		catch(CharacterCodingException e)
		{
			return new String(b, Charset.forName("GBK"));
		}
	}

	private static String charsetOf(String ct)
	{
		if(ct != null)
			for(String p : ct.split(";"))
				if(p.trim().toLowerCase().startsWith("charset="))
					return p.trim().substring(8).replace("\"", "").trim();
		return null;
	}

	private static String text(JsonNode n)
	{
		return n.isValueNode() ? n.asText() : n.toString();
	}

	@SuppressWarnings("unchecked")
	private static void add(Map<String, Object> m, String k, String v)
	{
		Object old = m.get(k);
		if(old == null)
			m.put(k, v);
		else if(old instanceof List)
			((List<String>) old).add(v);
		else
			m.put(k, new ArrayList<String>(Arrays.asList((String) old, v)));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException
	{
		if(type != null)
			ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		if(b.length > 0)
			ex.getResponseBody().write(b);
	}
}
