// One HTTP request as the stand-in server sees it: method, host (without port), path, and the
// parameters from the query and from a form-encoded body (a later value of a name wins in param()).
package standin;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Request {
	public final StandIn server;
	public final String method;
	public final String host;
	public final String path;
	public final String query;
	public final Map<String, String> headers;
	public final byte[] body;
	private final Map<String, List<String>> params = new LinkedHashMap<>();

	Request(StandIn server, String method, String host, String path, String query,
			Map<String, String> headers, byte[] body) {
		this.server = server;
		this.method = method;
		this.host = host;
		this.path = path;
		this.query = query == null ? "" : query;
		this.headers = headers;
		this.body = body;
		addParams(this.query);
		String type = headers.getOrDefault("content-type", "");
		if (body.length > 0 && (type.isEmpty() || type.startsWith("application/x-www-form-urlencoded")))
			addParams(new String(body, java.nio.charset.StandardCharsets.UTF_8));
	}

	private void addParams(String s) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String name = decode(eq < 0 ? pair : pair.substring(0, eq));
			String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
			params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
		}
	}

	/** Percent-decodes as UTF-8; text that is not valid escaping is kept as it came. */
	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IllegalArgumentException | UnsupportedEncodingException e) {
			return s;
		}
	}

	/** The last value sent for name, or null. */
	public String param(String name) {
		List<String> v = params.get(name);
		return v == null ? null : v.get(v.size() - 1);
	}

	public String param(String name, String otherwise) {
		String v = param(name);
		return v == null ? otherwise : v;
	}

	public List<String> params(String name) {
		return params.getOrDefault(name, new ArrayList<>());
	}

	@Override
	public String toString() {
		return method + " " + host + path + (query.isEmpty() ? "" : "?" + query);
	}
}
