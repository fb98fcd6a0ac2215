// One HTTP answer of the stand-in server: status, content type and body bytes.
package standin;

import java.nio.charset.StandardCharsets;

public final class Response {
	public final int status;
	public final String type;
	public final byte[] body;

	public Response(int status, String type, byte[] body) {
		this.status = status;
		this.type = type;
		this.body = body;
	}

	public static Response json(Object json) {
		return text(200, "application/json; charset=utf-8", json.toString());
	}

	public static Response xml(String xml) {
		return text(200, "text/xml; charset=utf-8", xml);
	}

	public static Response html(String html) {
		return text(200, "text/html; charset=utf-8", html);
	}

	public static Response text(int status, String type, String text) {
		return new Response(status, type, text.getBytes(StandardCharsets.UTF_8));
	}

	public static Response notFound(Request r) {
		return text(404, "text/plain; charset=utf-8", "no such page: " + r.host + r.path + "\n");
	}
}
