// Stand-in for the shop's server (which can't be had here): serves every host the app names on 127.0.0.1.
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** Port 80 and 8211 plain HTTP, 443 TLS with the key store named by -Dtest.server.keystore. */
public class ShopServer {
	private static ShopServer instance;
	public final Store store = new Store();
	private final List<HttpServer> servers = new ArrayList<>();
	private final List<ServerSocket> fronts = new ArrayList<>();
	private final List<Thread> accepting = new ArrayList<>();

	public static synchronized ShopServer start() {
		if (instance == null) {
			ShopServer s = new ShopServer();
			try {
				s.front(80, s.bind(0, false));
				s.bind(8211, false);
				s.bind(443, true);
			} catch (Exception e) {
				s.stop();
				throw new IllegalStateException("shop server: " + e, e);
			}
			instance = s;
		}
		return instance;
	}

	/** The running server's store, for tests. */
	public static Store store() {
		return start().store;
	}

	/** The last SMS code sent to a mobile number or e-mail address (null if none). */
	public static String lastSmsCode(String mobile) {
		return store().lastCode(mobile);
	}

	public synchronized void stop() {
		for (HttpServer s : servers) s.stop(0);
		servers.clear();
		for (ServerSocket f : fronts) {
			try {
				f.close();
			} catch (IOException ignored) {
			}
		}
		fronts.clear();
		// the port is let go only when the accepting thread has left accept()
		for (Thread t : accepting) {
			try {
				t.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		accepting.clear();
		synchronized (ShopServer.class) {
			if (instance == this) instance = null;
		}
	}

	public static void main(String[] args) {
		start();
		System.out.println("shop server on 127.0.0.1:80, 443, 8211");
	}

	private int bind(int port, boolean tls) throws Exception {
		InetSocketAddress at = new InetSocketAddress("127.0.0.1", port);
		HttpServer s;
		if (tls) {
			char[] pw = "changeit".toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			String file = System.getProperty("test.server.keystore");
			if (file == null) throw new IllegalStateException("-Dtest.server.keystore (PKCS12, password changeit) is not set");
			try (InputStream in = new FileInputStream(file)) {
				ks.load(in, pw);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pw);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer hs = HttpsServer.create(at, 50);
			hs.setHttpsConfigurator(new HttpsConfigurator(ssl));
			s = hs;
		} else {
			s = HttpServer.create(at, 50);
		}
		s.createContext("/", this::handle);
		s.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "shop-server-" + port);
			t.setDaemon(true);
			return t;
		}));
		s.start();
		servers.add(s);
		return s.getAddress().getPort();
	}

	/**
	 * Takes the connections of a port for the plain server behind it. The first request target's leading "//" becomes
	 * "/", as the handler collapses it: the JDK server reads "//appdownload.aspx" as an authority with an empty path,
	 * which no context takes.
	 */
	private void front(int port, int behind) throws IOException {
		ServerSocket ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		fronts.add(ss);
		accepting.add(daemon(() -> {
			while (!ss.isClosed()) {
				try {
					Socket in = ss.accept(), out = new Socket("127.0.0.1", behind);
					daemon(() -> relay(in, out));
				} catch (IOException ignored) {
				}
			}
		}));
	}

	private static void relay(Socket in, Socket out) {
		try (in; out) {
			InputStream from = in.getInputStream();
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			for (int c = from.read(); c != -1 && c != '\n'; c = from.read()) line.write(c);
			out.getOutputStream().write((line.toString(StandardCharsets.ISO_8859_1).replaceFirst(" //+", " /") + "\n").getBytes(StandardCharsets.ISO_8859_1));
			daemon(() -> {
				try {
					from.transferTo(out.getOutputStream());
					out.shutdownOutput();
				} catch (IOException ignored) {
				}
			});
			out.getInputStream().transferTo(in.getOutputStream());
		} catch (IOException ignored) {
		}
	}

	private static Thread daemon(Runnable r) {
		Thread t = new Thread(r, "shop-server-front");
		t.setDaemon(true);
		t.start();
		return t;
	}

	/** One request: lower-cased path with `//` collapsed, and all parameters (query and body), keys case-insensitive. */
	public static class Req {
		public String method, path, body = "", host;
		/** Whether it came over TLS (port 443). */
		public boolean tls;
		public final Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

		public String get(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		public int num(String k, int def) {
			try {
				return Integer.parseInt(get(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	private void handle(HttpExchange ex) {
		try {
			Req r = new Req();
			r.method = ex.getRequestMethod();
			// toString keeps the raw request target, so "//AppShop/..." is not read as an authority
			String uri = ex.getRequestURI().toString();
			int q = uri.indexOf('?');
			r.path = (q < 0 ? uri : uri.substring(0, q)).replaceAll("/{2,}", "/").toLowerCase();
			if (q >= 0) form(uri.substring(q + 1), r.p);
			ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k, v.get(0)));
			r.host = r.headers.getOrDefault("Host", "");
			byte[] body = readAll(ex.getRequestBody());
			String type = r.headers.getOrDefault("Content-Type", "");
			r.body = new String(body, StandardCharsets.UTF_8);
			if (type.startsWith("multipart/form-data")) multipart(r.body, type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), r.p);
			else if (type.startsWith("application/x-www-form-urlencoded")) form(r.body, r.p);
			r.tls = ex instanceof HttpsExchange;
			store.requests.add(r);
			if (store.failing(r)) {
				send(ex, store.failStatus, "text/plain", "failed".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Object reply;
			String ctype = "application/json; charset=utf-8";
			int status = 200;
			if (r.path.endsWith(".jpg") || r.path.endsWith(".png") || r.path.endsWith(".gif") || r.path.endsWith(".jpeg")) {
				send(ex, 200, "image/png", picture(r.path));
				return;
			} else if (r.path.endsWith("/appshophandler.ashx")) {
				reply = ShopActions.run(store, r);
			} else if (r.path.endsWith("/appshopinvoicehandler.ashx")) {
				reply = InvoiceActions.run(store, r);
			} else if (r.path.startsWith("/api/") || r.path.startsWith("/bjshoppush/")) {
				reply = ApiActions.run(store, r);
				if (reply == null) {
					status = 404;
					reply = Store.obj("code", 404, "message", "no such path: " + r.path);
				}
			} else if (r.path.endsWith(".json")) {
				reply = ShopActions.homeTopics(store);
			} else {
				reply = ApiActions.page(store, r);
				ctype = "text/html; charset=utf-8";
			}
			send(ex, status, ctype, String.valueOf(reply).getBytes(StandardCharsets.UTF_8));
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] out) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0; ) o.write(b, 0, n);
		return o.toByteArray();
	}

	static void form(String s, Map<String, String> into) {
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) continue;
			int e = kv.indexOf('=');
			into.put(decode(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : decode(kv.substring(e + 1)));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** Text parts of a multipart/form-data body. */
	private static void multipart(String body, String boundary, Map<String, String> into) {
		for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, h));
			if (!m.find()) continue;
			String v = part.substring(h + 4);
			into.put(m.group(1), v.endsWith("\r\n") ? v.substring(0, v.length() - 2) : v);
		}
	}

	/** A plain square picture whose colour follows the path, for any image URL. */
	private static byte[] picture(String path) throws Exception {
		// Each image path gets a generated 120 by 120 PNG of one flat colour, picked from the
		// path's hash. It is labelled image/png even when the path ends in .jpg, .jpeg or .gif. A
		// real shop server would send back the stored picture file instead.
		BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.35f, 0.95f));
		g.fillRect(0, 0, 120, 120);
		g.dispose();
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(img, "png", o);
		return o.toByteArray();
	}
}
