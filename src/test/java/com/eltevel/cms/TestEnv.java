/*
 * Holds static state that every test class shares: one temporary directory, the StandInServer
 * started on it, and JVM proxy properties that point HTTP traffic at that server. Tests reach the
 * server only through files in DATA: reply appends to replies.json, file drops served content
 * under files/, and requests and calls read requests.log, one JSON object per line. Replies, the
 * log and memcached outlive any one test, so each test must call clear before relying on counts.
 */
package com.eltevel.cms;

import com.eltevel.standin.StandInServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

/**
 * What the tests share: the stand-in server in-process, reached for every fixed host name through
 * the JVM's proxy settings, a conf file naming a real memcached (port from -Dtest.memcached.port,
 * 11211 by default), and helpers to set replies and read what the library sent.
 */
public final class TestEnv {
	public static final ObjectMapper JSON = new ObjectMapper();
	/**
	 * Read once at class init; memcached must already be listening, because clear connects to it
	 * during static init and any failure there stops TestEnv from loading.
	 */
	public static final int MEMCACHED_PORT = Integer.getInteger("test.memcached.port", 11211);
	/** The conf URL that every client of the tests is built from. */
	public static final String CONF_URL = "http://conf.example/cmssrv/cms_client.properties";
	public static final File DATA;
	public static final StandInServer SERVER;

	static {
		try {
			// A fresh directory per JVM, so replies or logged requests from an earlier run never
			// show up here.
			DATA = Files.createTempDirectory("standin").toFile();
			SERVER = StandInServer.start(0, DATA);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// Set only after the server is up, because the proxy port is read back from the started
		// server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(SERVER.getPort()));
		System.setProperty("s3.search.url", "http://s3.example/s3/search");
		String mc = "127.0.0.1:" + MEMCACHED_PORT;
		// Written at the path CONF_URL names; both memcached entries point at one instance, so the
		// single flush_all in clear empties whatever any client cached.
		file("conf.example/cmssrv/cms_client.properties", "server=http://cms.example/cms/\nmemcached.cms=" + mc
				+ "\nmemcached.category=" + mc + "\n");
		clear();
	}

	private TestEnv() {
	}

	/** Writes a file that the stand-in serves as it is, at http://HOST/PATH for "HOST/PATH". */
	public static void file(String hostAndPath, String content) {
		try {
			FileUtils.writeStringToFile(new File(DATA, "files/" + hostAndPath), content, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Empties replies and the request log, and flushes memcached. */
	public static void clear() {
		try {
			// An empty JSON array rather than a deleted file, because reply reads this file and
			// casts its root to ArrayNode.
			FileUtils.writeStringToFile(new File(DATA, "replies.json"), "[]", StandardCharsets.UTF_8);
			FileUtils.deleteQuietly(new File(DATA, "requests.log"));
			try (Socket s = new Socket("127.0.0.1", MEMCACHED_PORT)) {
				OutputStream out = s.getOutputStream();
				out.write("flush_all\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
				// Blocks until memcached answers the flush, so the next test cannot read keys set
				// before it; only the first bytes are read and they are not checked.
				s.getInputStream().read(new byte[16]);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Adds a reply for requests whose path ends with pathSuffix and whose parameters hold params
	 * (names and values alternating). reply is sent as it is when a String, else as JSON.
	 */
	public static void reply(String pathSuffix, Object reply, Object... params) {
		try {
			File f = new File(DATA, "replies.json");
			// Read-modify-write of the whole file: each call appends one entry after those already
			// present.
			ArrayNode replies = (ArrayNode) JSON.readTree(f);
			ObjectNode entry = replies.addObject();
			entry.put("path", pathSuffix);
			ObjectNode p = entry.putObject("params");
			// params must alternate name and value; an odd count throws
			// ArrayIndexOutOfBoundsException. Values are stored as text, so reply(S, x, "id", 42)
			// records "42".
			for (int i = 0; i < params.length; i += 2) {
				p.put(String.valueOf(params[i]), String.valueOf(params[i + 1]));
			}
			// valueToTree turns a String into a JSON text node and a map or list into a JSON
			// object or array, which keeps raw and JSON replies apart in the file.
			entry.set("reply", JSON.valueToTree(reply));
			JSON.writeValue(f, replies);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The requests logged since the last clear, oldest first. */
	public static List<JsonNode> requests() {
		List<JsonNode> list = new ArrayList<JsonNode>();
		try {
			File f = new File(DATA, "requests.log");
			// After clear the log is absent, which gives an empty list rather than an error.
			if (f.exists()) {
				for (String line : FileUtils.readLines(f, StandardCharsets.UTF_8)) {
					list.add(JSON.readTree(line));
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return list;
	}

	/** The requests whose "method" parameter is method. */
	public static List<JsonNode> calls(String method) {
		List<JsonNode> list = new ArrayList<JsonNode>();
		for (JsonNode r : requests()) {
			// path never returns null: a request with no params or no method parameter yields an
			// empty string, which matches no real method name.
			if (method.equals(r.path("params").path("method").asText())) {
				list.add(r);
			}
		}
		return list;
	}

	public static String json(Object value) {
		try {
			return JSON.writeValueAsString(value);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Map<String, Object> map(Object... kv) {
		// LinkedHashMap keeps argument order, so json(map("a", 1, "b", 2)) gives {"a":1,"b":2}; an
		// odd argument count throws.
		Map<String, Object> m = new java.util.LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(String.valueOf(kv[i]), kv[i + 1]);
		}
		return m;
	}
}
