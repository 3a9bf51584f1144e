package portalserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Stand-in for the app's servers (api.cloud / pay / rp / auth / wap .portal.example), which can't be had, and for the
 * two WeChat sign-in calls the app makes itself (api.weixin.qq.com, over https on port 443).
 * One JDK HttpServer on 127.0.0.1 serves every host (stubs/hosts maps the names here). State lives in memory,
 * seeded from the files in stubs/server/data/ (each holds some top-level keys); each API works it out from that state and the request.
 * Run alone: see README, "Start" ("Start the server replacement alone").
 */
public class PortalServer {

	/** One API call: the request in, a JSON object out. */
	public interface Api {
		Object call(Req req) throws Exception;
	}

	/** A request's form, query and multipart fields. */
	public static class Req {
		public final String path;
		public final Map<String, String> params = new HashMap<String, String>();
		/** The last file part of each name; fileList holds every part of a name that repeats. */
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();
		public final Map<String, java.util.List<byte[]>> fileLists = new HashMap<String, java.util.List<byte[]>>();

		public java.util.List<byte[]> fileList(String name) {
			java.util.List<byte[]> l = fileLists.get(name);
			return l == null ? new java.util.ArrayList<byte[]>() : l;
		}

		Req(String path) {
			this.path = path;
		}

		public String get(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		public int getInt(String name, int def) {
			try {
				return Integer.parseInt(get(name).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	/** Each area's calls live in portalserver.<Area>Apis with a static register(PortalServer). */
	static final String[] AREAS = { "Start", "Home", "Account", "Shop", "Order", "GroupBuy", "Wallet", "Local", "Tailor", "PhotoWash", "Weixin" };

	public static final int PORT = Integer.getInteger("portal.port", 80);
	public static final int HTTPS_PORT = Integer.getInteger("portal.https.port", 443);
	private static final char[] KEYSTORE_PASSWORD = "portal-stub".toCharArray();
	private static PortalServer running;

	private final Map<String, Api> apis = new HashMap<String, Api>();
	private final Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<String, byte[]>();
	/** The whole state, seeded from stubs/server/data/*.json; APIs read and change it under this object's lock. */
	public JSONObject data;

	public static synchronized PortalServer start() throws IOException {
		// A test host may load this class again in another class loader: the one listener serves the loader that
		// started last.
		if (running == null || System.getProperties().get("portal.owner") != running) {
			PortalServer s = new PortalServer();
			s.reset();
			s.listen("portal.http", PORT, false);
			s.listen("portal.https", HTTPS_PORT, true);
			System.getProperties().put("portal.owner", s);
			running = s;
		}
		return running;
	}

	/**
	 * The listener kept under key (made on first use), now serving this server. The https one answers for
	 * api.weixin.qq.com with the self-signed certificate in weixin.p12, which the test JVM and the start trust.
	 */
	private void listen(String key, int port, boolean tls) throws IOException {
		Object listening = System.getProperties().get(key);
		HttpServer server;
		if (listening instanceof HttpServer) {
			server = (HttpServer) listening;
			server.removeContext("/");
		} else {
			InetSocketAddress at = new InetSocketAddress(System.getProperty("portal.host", "127.0.0.1"), port);
			server = tls ? HttpsServer.create(at, 50) : HttpServer.create(at, 50);
			if (tls) {
				((HttpsServer) server).setHttpsConfigurator(new HttpsConfigurator(weixinTls()));
			}
			server.setExecutor(Executors.newFixedThreadPool(4));
			server.start();
			System.getProperties().put(key, server);
		}
		server.createContext("/", this::handle);
	}

	private static SSLContext weixinTls() throws IOException {
		try (InputStream in = new java.io.FileInputStream(dataFile("weixin.p12"))) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, KEYSTORE_PASSWORD);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, KEYSTORE_PASSWORD);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
			return tls;
		} catch (java.security.GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("portal server on 127.0.0.1:" + PORT + " and https on " + HTTPS_PORT);
	}

	/** Reloads the seed data, dropping what requests changed. */
	public synchronized void reset() throws IOException {
		data = new JSONObject();
		File[] files = dataFile("data").listFiles();
		java.util.Arrays.sort(files);
		for (File f : files) {
			data.putAll(JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
		}
		apis.clear();
		for (String area : AREAS) {
			try {
				Class.forName("portalserver." + area + "Apis").getDeclaredMethod("register", PortalServer.class).invoke(null, this);
			} catch (ClassNotFoundException e) {
				// an area without its class adds no calls
			} catch (ReflectiveOperationException e) {
				throw new IOException(e);
			}
		}
	}

	static File dataFile(String name) {
		return new File(System.getProperty("portal.data", "stubs/server"), name);
	}

	/** The user a request's userid names, or null. */
	public JSONObject user(Req req) {
		for (Object o : data.getJSONArray("users")) {
			if (((JSONObject) o).getString("userid").equals(req.get("userid"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** The next id for a list of records (one more than the largest idKey in it). */
	public static int nextId(com.alibaba.fastjson.JSONArray list, String idKey) {
		int max = 0;
		for (Object o : list) {
			max = Math.max(max, ((JSONObject) o).getIntValue(idKey));
		}
		return max + 1;
	}

	/** Keeps an uploaded picture and gives the URL it is served at. */
	public String upload(byte[] picture) {
		String name = "up" + (uploads.size() + 1) + ".png";
		uploads.put(name, picture);
		return "http://wap.portal.example/img/" + name;
	}

	public void add(String name, Api api) {
		apis.put(name, api);
	}

	/** The API name is the last part of the path; images are served from stubs/server/img. */
	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		try {
			if (path.startsWith("/img/")) {
				File f = dataFile("img/" + name);
				if (uploads.containsKey(name)) {
					send(ex, "image/png", uploads.get(name), 200);
					return;
				}
				send(ex, f.isFile() ? "image/png" : "text/plain", f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0], f.isFile() ? 200 : 404);
				return;
			}
			Req req = new Req(path);
			parseForm(ex.getRequestURI().getRawQuery(), req);
			readBody(ex, req);
			Api api = apis.get(name);
			Object out;
			if (api == null) {
				out = error(404, "no such api: " + name);
			} else {
				synchronized (this) {
					out = api.call(req);
				}
			}
			send(ex, "application/json;charset=UTF-8", JSON.toJSONString(out).getBytes(StandardCharsets.UTF_8), 200);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, "application/json;charset=UTF-8", JSON.toJSONString(error(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8), 200);
		}
	}

	public static JSONObject error(int code, String message) {
		JSONObject o = new JSONObject();
		o.put("code", code);
		o.put("message", message);
		return o;
	}

	private static void send(HttpExchange ex, String type, byte[] body, int status) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private static void readBody(HttpExchange ex, Req req) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			// httpmime's MultipartEntity puts "; charset=..." after the boundary.
			parseMultipart(buf.toByteArray(), type.substring(type.indexOf("boundary=") + 9).split(";")[0], req);
		} else {
			parseForm(new String(buf.toByteArray(), StandardCharsets.ISO_8859_1), req);
		}
	}

	private static void parseForm(String s, Req req) throws IOException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			req.params.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Req req) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String sep = "--" + boundary.replace("\"", "");
		for (String part : text.split(sep)) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
			int n = headers.indexOf("name=\"");
			if (n < 0) {
				continue;
			}
			String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
			byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
			if (headers.contains("filename=\"")) {
				req.files.put(name, bytes);
				req.fileLists.computeIfAbsent(name, k -> new java.util.ArrayList<byte[]>()).add(bytes);
			} else {
				req.params.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}
}
