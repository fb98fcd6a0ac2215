// Stand-in handlers for the app's start-up: ticker, cities, system info, the upgrade check and the
// download of the offered package (served straight from 127.0.0.1, since Apache's client skips the proxy).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

final class StartApi {
	private StartApi() {
	}

	static void install(StandIn s) {
		Store store = s.store();
		s.route(r -> ticker(store, r), "api.example/fgapi/items/query/q.json");
		s.route(r -> cities(store), "api.example/fgapi/cities.json", "app-server.example/cities.json");
		s.route(r -> sysinfo(store), "api.example/fgapi/sysinfo.json");
		s.route(r -> upgrade(store, r), "api.widgets.example/account.xml");
		s.route(r -> file(store, r), StandIn.LOOPBACK + "/files/");
	}

	/** {"results":{"items":[{"title"}]}}: the ticker items of the asked item_type (all if none is asked). */
	static Response ticker(Store store, Request r) throws Exception {
		String type = r.param("item_type");
		JSONArray items = new JSONArray();
		synchronized (store) {
			JSONArray all = store.list("ticker");
			for (int i = 0; i < all.length(); i++) {
				JSONObject t = all.getJSONObject(i);
				if (type == null || type.equals(t.optString("type")))
					items.put(new JSONObject().put("title", t.getString("title")));
			}
		}
		return Response.json(new JSONObject().put("results", new JSONObject().put("items", items)));
	}

	/** {"cities":[{"id","name"}]}. */
	static Response cities(Store store) throws Exception {
		JSONArray out = new JSONArray();
		synchronized (store) {
			JSONArray all = store.list("cities");
			for (int i = 0; i < all.length(); i++) {
				JSONObject c = all.getJSONObject(i);
				out.put(new JSONObject().put("id", c.getString("id")).put("name", c.getString("name")));
			}
		}
		return Response.json(new JSONObject().put("cities", out));
	}

	/** {"option":"0"} when the lottery is open, else "1". */
	static Response sysinfo(Store store) throws Exception {
		boolean open = store.object("system").optBoolean("lottery_open");
		return Response.json(new JSONObject().put("option", open ? "0" : "1"));
	}

	/**
	 * The version offer against the caller's version (_ver, which ConnManager adds to every request):
	 * upgrade when it is older than the offered version, force_upgrade when older than the minimum.
	 * Without a version nothing is offered.
	 */
	static Response upgrade(Store store, Request r) throws Exception {
		JSONObject v = store.object("system").getJSONObject("version");
		String mine = r.param("_ver", "");
		boolean known = !mine.isEmpty();
		return Response.json(new JSONObject()
				.put("force_upgrade", known && compare(mine, v.getString("minimum")) < 0)
				.put("upgrade", known && compare(mine, v.getString("name")) < 0)
				.put("version", v.getString("name"))
				.put("upgrade_url", r.server.base() + "/files/" + v.getString("file")));
	}

	/** A kept file by its name, e.g. /files/cmbmagus.apk. */
	static Response file(Store store, Request r) {
		String name = r.path.substring("/files/".length());
		byte[] b = store.file(name);
		if (b == null)
			return Response.notFound(r);
		String type = name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
		return new Response(200, type, b);
	}

	/** Compares dotted versions number by number ("1.10" > "1.9"). */
	static int compare(String a, String b) {
		String[] x = a.split("\\D+"), y = b.split("\\D+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
			long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
			if (p != q)
				return p < q ? -1 : 1;
		}
		return 0;
	}
}
