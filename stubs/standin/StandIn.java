// The stand-in server: one small HTTP server on 127.0.0.1 that answers for every *.example host the
// app calls. It takes proxy-form requests (GET http://host/path), origin-form requests sent straight
// to it (GET /path with a Host header, e.g. Apache DefaultHttpClient on a loopback URL), and https
// through CONNECT, speaking TLS with the key in target/standin.jks (made by keytool in the build).
// Handlers are routed by host (port ignored) and path and compute their answers from the Store.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class StandIn {
	/** Computes the answer to one request. */
	public interface Handler {
		Response handle(Request r) throws Exception;
	}

	public static final String LOOPBACK = "127.0.0.1";
	public static final String KEYSTORE_PASSWORD = "standin";

	private final Store store;
	private final ServerSocket server;
	private final Map<String, Handler> routes = new ConcurrentHashMap<>();
	private final Set<Socket> open = ConcurrentHashMap.newKeySet();
	private SSLSocketFactory tls;
	/** Print each request and its status to System.out. */
	public volatile boolean log;

	private StandIn(int port, Store store) throws IOException {
		this.store = store;
		this.server = new ServerSocket(port, 50, InetAddress.getByName(LOOPBACK));
		StartApi.install(this);
		HomeApi.install(this);
		AccountApi.install(this);
		LotteryApi.install(this);
		FootApi.install(this);
		PagesApi.install(this);
		Thread t = new Thread(this::accept, "standin-accept");
		t.setDaemon(true);
		t.start();
	}

	/** Starts on port (0 = a free port) with the data in stubs/data. */
	public static StandIn start(int port) throws IOException {
		return start(port, Store.load(Store.defaultDir()));
	}

	public static StandIn start(int port, Store store) throws IOException {
		return new StandIn(port, store);
	}

	public int port() {
		return server.getLocalPort();
	}

	/** http://127.0.0.1:PORT, for URLs the app fetches without the proxy. */
	public String base() {
		return "http://" + LOOPBACK + ":" + port();
	}

	public Store store() {
		return store;
	}

	public void stop() {
		try {
			server.close();
		} catch (IOException e) {
		}
		for (Socket s : open)
			try {
				s.close();
			} catch (IOException e) {
			}
	}

	/**
	 * Adds a handler for each "host/path" given (host without port; 127.0.0.1 for requests sent
	 * straight to the server). A key that ends in "/" takes every path below it.
	 */
	public void route(Handler h, String... hostPaths) {
		for (String k : hostPaths)
			routes.put(k, h);
	}

	/**
	 * Points this JVM at the server: http and https proxy (loopback stays direct) and trust in the
	 * server's certificate. Call before the first https use.
	 */
	public void useAsProxy() {
		for (String p : new String[] { "http", "https" }) {
			System.setProperty(p + ".proxyHost", LOOPBACK);
			System.setProperty(p + ".proxyPort", String.valueOf(port()));
		}
		System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
		System.setProperty("javax.net.ssl.trustStore", keystore().getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", KEYSTORE_PASSWORD);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
	}

	/** target/standin.jks, or the file that the system property standin.keystore names. */
	public static File keystore() {
		String f = System.getProperty("standin.keystore");
		if (f != null)
			return new File(f);
		File base = new File(System.getProperty("basedir", System.getProperty("user.dir")));
		return new File(base, "target/standin.jks");
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				open.add(s);
				Thread t = new Thread(() -> serve(s), "standin-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void serve(Socket s) {
		try {
			String[] head = readHead(s.getInputStream());
			if (head == null)
				return;
			String[] line = head[0].split(" ");
			if (line.length >= 2 && "CONNECT".equals(line[0])) {
				OutputStream out = s.getOutputStream();
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
				String host = line[1].contains(":") ? line[1].substring(0, line[1].lastIndexOf(':')) : line[1];
				SSLSocket t = (SSLSocket) tls().createSocket(s, host, s.getPort(), true);
				t.setUseClientMode(false);
				open.add(t);
				try {
					String[] inner = readHead(t.getInputStream());
					if (inner != null)
						answer(inner, t);
				} finally {
					open.remove(t);
					t.close();
				}
			} else {
				answer(head, s);
			}
		} catch (Exception | Error e) {
			if (!server.isClosed())
				System.out.println("standin: connection failed: " + e);
		} finally {
			open.remove(s);
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	/** Reads the request line and headers byte by byte (so nothing after them is taken). */
	private static String[] readHead(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1) {
			b.write(c);
			if (c == '\n') {
				byte[] a = b.toByteArray();
				int n = a.length;
				if ((n >= 2 && a[n - 2] == '\n') || (n >= 3 && a[n - 2] == '\r' && a[n - 3] == '\n'))
					break;
			}
		}
		String text = b.toString(StandardCharsets.UTF_8).trim();
		return text.isEmpty() ? null : text.split("\r?\n");
	}

	private void answer(String[] head, Socket s) throws IOException {
		String[] line = head[0].split(" ");
		Map<String, String> headers = new LinkedHashMap<>();
		for (int i = 1; i < head.length; i++) {
			int colon = head[i].indexOf(':');
			if (colon > 0)
				headers.put(head[i].substring(0, colon).trim().toLowerCase(), head[i].substring(colon + 1).trim());
		}
		InputStream in = s.getInputStream();
		int length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
		byte[] body = in.readNBytes(length);

		String target = line.length > 1 ? line[1] : "/";
		String host = headers.getOrDefault("host", LOOPBACK);
		int scheme = target.indexOf("://");
		if (scheme > 0) {
			String rest = target.substring(scheme + 3);
			int slash = rest.indexOf('/');
			host = slash < 0 ? rest : rest.substring(0, slash);
			target = slash < 0 ? "/" : rest.substring(slash);
		}
		if (host.contains(":"))
			host = host.substring(0, host.lastIndexOf(':'));
		host = host.toLowerCase();
		if (host.equals("localhost"))
			host = LOOPBACK;
		int q = target.indexOf('?');
		String path = q < 0 ? target : target.substring(0, q);
		String query = q < 0 ? "" : target.substring(q + 1);
		int hash = query.indexOf('#');
		if (hash >= 0)
			query = query.substring(0, hash);

		Request r = new Request(this, line[0], host, path, query, headers, body);
		Response res;
		try {
			Handler h = find(host + path);
			res = h == null ? Response.notFound(r) : h.handle(r);
		} catch (Exception e) {
			e.printStackTrace(System.out);
			res = Response.text(500, "text/plain; charset=utf-8", "stand-in failed: " + e + "\n");
		}
		if (log)
			System.out.println("standin: " + r + " -> " + res.status);
		OutputStream out = s.getOutputStream();
		String reason = res.status == 200 ? "OK" : res.status == 404 ? "Not Found" : "Error";
		out.write(("HTTP/1.1 " + res.status + " " + reason + "\r\nContent-Type: " + res.type
				+ "\r\nContent-Length: " + res.body.length + "\r\nConnection: close\r\n\r\n")
				.getBytes(StandardCharsets.ISO_8859_1));
		out.write(res.body);
		out.flush();
	}

	private Handler find(String key) {
		Handler h = routes.get(key);
		String best = null;
		if (h == null)
			for (String k : routes.keySet())
				if (k.endsWith("/") && key.startsWith(k) && (best == null || k.length() > best.length()))
					best = k;
		return best == null ? h : routes.get(best);
	}

	private synchronized SSLSocketFactory tls() throws Exception {
		if (tls == null) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(keystore())) {
				ks.load(in, KEYSTORE_PASSWORD.toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
			// the first provider: SunJSSE on a plain JVM, Conscrypt under Robolectric (SunJSSE fails there)
			SSLContext c = SSLContext.getInstance("TLS");
			c.init(kmf.getKeyManagers(), null, null);
			tls = c.getSocketFactory();
		}
		return tls;
	}

	/** Runs the server alone: java standin.StandIn [port]. */
	public static void main(String[] args) throws Exception {
		StandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		s.log = true;
		System.out.println("stand-in on " + s.base() + " (data " + Store.defaultDir() + ")");
		Thread.currentThread().join();
	}
}
