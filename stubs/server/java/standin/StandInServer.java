// Stand-in for the app's server: a local HTTP server answering the app's calls from data.json.
package standin;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Receives "/<original host>/<path>?<query>" (see Config.url) and hands the call to the API of that host.
 * An API answers a JSON string, or null when it has no such path (HTTP 404).
 */
public class StandInServer {

	interface Api {
		String answer(String path, Map<String, String> params);
	}

	private static boolean started;

	/** The one picture served for every image the data names: a 16x16 orange square. */
	private static final byte[] IMAGE = image();

	/** What the app sent, by kind ("users", "comments", "favorites", ...). */
	private static final Map<String, JsonArray> received = new HashMap<String, JsonArray>();

	public static synchronized void ensureStarted() {
		if (started) {
			return;
		}
		URI base = URI.create(System.getProperty("cc.server", "http://127.0.0.1:18931"));
		try {
			start(base);
		} catch (BindException e) {
			// another instance already listens on this port
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		started = true;
	}

	public static void main(String[] args) throws IOException {
		ensureStarted();
	}

	private static void start(URI base) throws IOException {
		String file = System.getProperty("cc.server.data", "stubs/server/data.json");
		// media in the data is served here too: its host becomes the first path segment, as in Config.url
		String text = new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8)
				.replace("http://img.example/", base + "/img.example/")
				.replace("http://video.example/", base + "/video.example/");
		JsonObject data = JsonParser.parseString(text).getAsJsonObject();

		final Map<String, Api> hosts = new HashMap<String, Api>();
		StoreApi store = new StoreApi(data);
		serve(hosts, store, "uc.videoapp.example", "203.0.113.10:8000", "cc.example", "192.168.3.109:8090");
		VideoApi video = new VideoApi(data);
		serve(hosts, video, "zy.videoapp.example", "m.videoapp.example");
		serve(hosts, new BrowseApi(data, video), "m.videoapp.example", "cc.example");
		serve(hosts, new UserApi(data), "uc.videoapp.example", "m.videoapp.example");
		serve(hosts, new LogApi(), "log.example", "stat.example", "update.example", "uba.example");
		serve(hosts, new DiggApi(data), "sns.example");
		serve(hosts, new AlbumApi(data), "zy.videoapp.example", "cc.example", "youtube.example", "pay.example");

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", base.getPort()), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				if (ex.getRequestURI().getPath().startsWith("/img.example/")) {
					ex.sendResponseHeaders(200, IMAGE.length);
					ex.getResponseBody().write(IMAGE);
					ex.close();
					return;
				}
				if (ex.getRequestURI().getPath().startsWith("/video.example/")) {
					MediaApi.serve(ex);
					return;
				}
				String body;
				try {
					body = answer(hosts, ex);
				} catch (RuntimeException e) {
					e.printStackTrace();
					reply(ex, 500, "{}");
					return;
				}
				reply(ex, body == null ? 404 : 200, body == null ? "{}" : body);
			}
		});
		server.start();
	}

	/** Adds an API to hosts; where a host has one already, the earlier one answers first. */
	private static void serve(Map<String, Api> hosts, final Api api, String... names) {
		for (String name : names) {
			final Api before = hosts.get(name);
			hosts.put(name, before == null ? api : new Api() {
				public String answer(String path, Map<String, String> params) {
					String body = before.answer(path, params);
					return body != null ? body : api.answer(path, params);
				}
			});
		}
	}

	private static String answer(Map<String, Api> hosts, HttpExchange ex) throws IOException {
		String rawPath = ex.getRequestURI().getRawPath();
		Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if ("POST".equals(ex.getRequestMethod()) && type != null && type.startsWith("multipart/")) {
			// a multipart body (a file upload) goes to the API whole, one char per byte
			params.put("Content-Type", type);
			params.put("body", new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1));
		} else if ("POST".equals(ex.getRequestMethod())) {
			params.putAll(parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
		}
		String[] parts = rawPath.substring(1).split("/", 2);
		String path = parts.length > 1 ? decode(parts[1]) : "";
		if (path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		if (parts[0].equals("_standin") && path.equals("received")) {
			return received(params.get("kind")).toString();
		}
		Api api = hosts.get(parts[0]);
		return api == null ? null : api.answer(path, params);
	}

	private static byte[] image() {
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.ORANGE);
		g.fillRect(0, 0, 16, 16);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return out.toByteArray();
	}

	static synchronized void record(String kind, JsonObject what) {
		received(kind).add(what);
	}

	private static synchronized JsonArray received(String kind) {
		JsonArray list = received.get(kind);
		if (list == null) {
			list = new JsonArray();
			received.put(kind, list);
		}
		return list;
	}

	static String error(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("errorcode", code);
		o.addProperty("errormsg", msg);
		return o.toString();
	}

	static String result() {
		JsonObject o = new JsonObject();
		o.addProperty("result", true);
		return o.toString();
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static int intParam(Map<String, String> params, String key, int def) {
		try {
			return Integer.parseInt(params.get(key));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The items of one page (page counts from 1). */
	static JsonArray page(JsonArray all, int page, int size) {
		JsonArray out = new JsonArray();
		for (int i = Math.max(page - 1, 0) * size; i < all.size() && out.size() < size; i++) {
			out.add(all.get(i));
		}
		return out;
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (query == null || query.isEmpty()) {
			return params;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0) {
				params.put(decode(pair), "");
			} else {
				params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
			}
		}
		return params;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void reply(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
