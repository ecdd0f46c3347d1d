/*
 * Stub backend: a small working replacement for the app's own servers, which can't be had here.
 * One HTTP server on 127.0.0.1 (port 80 by default) answers every host the app calls (stubs/hosts
 * maps them to this machine). API calls dispatch on the `c=Api...::method` parameter to the
 * handlers that the Api* classes beside this one register; each reply is computed from the state
 * kept in memory (Store). Static pages and uploaded images are served by path.
 * Standalone: mvn -q test-compile exec:java (see README); in-process: StubServer.start(port).
 */
package com.vellania.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
	/** One API method: computes the JSON reply for a request. */
	public interface Handler {
		JSONObject handle(Request request) throws Exception;
	}

	/** A page served by path: writes its whole reply. */
	public interface Page {
		void serve(HttpExchange exchange) throws Exception;
	}

	/** A request: query and multipart parameters, the caller's session and the raw body. */
	public static class Request {
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
		public final String path;
		public byte[] body = new byte[0];

		Request(String path) {
			this.path = path;
		}

		public String get(String name) {
			String value = params.get(name);
			if (value == null && parts.containsKey(name)) {
				value = new String(parts.get(name), StandardCharsets.UTF_8);
			}
			return value == null ? "" : value;
		}

		/** The signed-in user named by fd_id and fd_token, or null. */
		public Store.User user(Store store) {
			return store.session(get("fd_id"), get("fd_token"));
		}
	}

	private static StubServer running;

	public final Store store = new Store();
	public final ShareApi shares = new ShareApi(store);
	final Map<String, Handler> handlers = new HashMap<String, Handler>();
	/** The socket servers the config reply names (im, file, img, apns) and their ports. */
	final Map<String, Integer> sockets = new LinkedHashMap<String, Integer>();
	/** Files served by path (e.g. the update download), each read when asked for. */
	final Map<String, java.util.function.Supplier<byte[]>> files = new HashMap<String, java.util.function.Supplier<byte[]>>();
	private final HttpServer http;
	/** The im and apns socket servers. */
	public ImServer im;
	public ApnsServer apns;
	public NotifyApi notify;
	/** The file socket server (voice and image messages). */
	public FileServer file;
	public ImApi dialogs;

	private StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", this::serve);
		for (String socket : new String[] { "im", "file", "img", "apns" }) {
			sockets.put(socket, Integer.getInteger("stub." + socket + ".port", 0));
		}
		AccountApi.register(this);
		AppApi.register(this);
		MainApi.register(this);
		ShareApi.register(this);
		FriendApi.register(this);
		ProfileApi.register(this);
		ImgSocket.start(this);
		SharePostApi.register(this);
		apns = ApnsServer.register(this);
		im = ImServer.register(this, apns);
		notify = NotifyApi.register(this);
		file = FileServer.register(this, im);
		FunApi.register(this);
		dialogs = ImApi.register(this);
	}

	/** Starts the server once per JVM on the given port and returns it; later calls return it. */
	public static synchronized StubServer start(int port) throws IOException {
		if (running == null) {
			running = new StubServer(port);
			running.http.start();
			System.out.println("stub backend: http on 127.0.0.1:" + running.port());
			System.out.println("stub backend: sockets on 127.0.0.1 " + running.sockets);
		}
		return running;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Stops serving HTTP, as when the network goes down; requests are then refused. */
	public void stopHttp() {
		http.stop(0);
	}

	public void on(String method, Handler handler) {
		handlers.put(method, handler);
	}

	/** Serves the path (and below it) with the page. */
	public void page(String path, Page page) {
		http.createContext(path, exchange -> {
			try {
				page.serve(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		});
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			Request request = parse(exchange);
			String c = request.get("c");
			String path = request.path;
			if (c.length() > 0) {
				Handler handler = handlers.get(c);
				if (handler == null) {
					reply(exchange, 404, "text/plain", ("unknown " + c).getBytes(StandardCharsets.UTF_8));
					return;
				}
				JSONObject json;
				synchronized (store) {
					json = handler.handle(request);
				}
				reply(exchange, 200, "text/javascript", json.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/p/")) {
				byte[] image = store.images.get(path.split("/")[2]);
				if (image == null) {
					reply(exchange, 404, "text/plain", new byte[0]);
				} else {
					reply(exchange, 200, "image/jpeg", image);
				}
			} else if (path.endsWith(".html")) {
				String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 5);
				String html = "<html><head><title>" + name + "</title></head><body><h1>" + name
						+ "</h1><p>The " + name + " of this service.</p></body></html>";
				reply(exchange, 200, "text/html", html.getBytes(StandardCharsets.UTF_8));
			} else if (files.containsKey(path)) {
				reply(exchange, 200, "application/octet-stream", files.get(path).get());
			} else {
				reply(exchange, 404, "text/plain", new byte[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static Request parse(HttpExchange exchange) throws IOException {
		Request request = new Request(exchange.getRequestURI().getPath());
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					request.params.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
				}
			}
		}
		request.body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.contains("boundary=")) {
			Multipart.parse(request.body, type.substring(type.indexOf("boundary=") + 9).trim(), request.parts);
		}
		return request;
	}

	private static String decode(String value) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Replies {"flag": flag}. */
	public static JSONObject flag(String flag) throws Exception {
		return new JSONObject().put("flag", flag);
	}

	/** Replies {"flag": "success", "data": data}. */
	public static JSONObject success(JSONObject data) throws Exception {
		return flag("success").put("data", data);
	}

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
		Thread.currentThread().join();
	}
}
