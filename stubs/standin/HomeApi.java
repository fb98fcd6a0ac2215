// Stand-in handlers for the home screen and the small screens around it: the search results page
// and a result's page, the favourites page (two hosts) and the instalment mall page that
// ShoppingGallery opens. Pages are the markup that XMLReader parses, built from these tables:
//   search_catalog [{id, type 1..9, city (id or "*"), title, subtitle, detail}]  what search finds
//   favorites      [{userid, item}]          a user's favourites (userid = the app's user.uuid)
package standin;

import static standin.PagesApi.alert;
import static standin.PagesApi.esc;
import static standin.PagesApi.page;
import static standin.PagesApi.text;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class HomeApi {
	/** The app's search types, in the order of MainActivity.searchType (type = index + 1). */
	static final String[] TYPES = { "分期商城", "积分乐园", "最新优惠", "特惠商户", "拉卡拉", "柜面通", "CDM", "网点查询", "还款方式" };

	private HomeApi() {
	}

	static void install(StandIn s) {
		Store store = s.store();
		s.route(r -> search(store, r), "app-server.example/pafgml/search/s.p");
		s.route(r -> item(store, r), "app-server.example/pafgml/search/item.p");
		s.route(r -> favorites(store, r), "app-server.example/pafgml/favorite/list.p", "service.example/app/favorite/list.p");
		s.route(r -> mall(store), "portal.example/pashop/stageMall11.xml");
	}

	/**
	 * Entries of the asked type (0 or none: every type) offered in the city bcity_ids, whose title,
	 * subtitle or detail holds the keyword comment; page and limit cut the list.
	 */
	static Response search(Store store, Request r) throws Exception {
		String city = r.param("bcity_ids", "");
		String keyword = r.param("comment", "").trim().toLowerCase();
		int type = number(r.param("type"), 0);
		int page = Math.max(1, number(r.param("page"), 1));
		int limit = Math.max(1, number(r.param("limit"), 10));
		List<JSONObject> found = new ArrayList<JSONObject>();
		synchronized (store) {
			JSONArray all = store.list("search_catalog");
			for (int i = 0; i < all.length(); i++) {
				JSONObject e = all.getJSONObject(i);
				String text = (e.optString("title") + " " + e.optString("subtitle") + " " + e.optString("detail")).toLowerCase();
				if ((type == 0 || e.optInt("type") == type)
						&& ("*".equals(e.optString("city")) || e.optString("city").equals(city))
						&& text.contains(keyword))
					found.add(e);
			}
		}
		String kind = type >= 1 && type <= TYPES.length ? TYPES[type - 1] : "全部";
		int from = Math.min(found.size(), (page - 1) * limit), to = Math.min(found.size(), from + limit);
		String said = found.isEmpty() ? "没有找到与“" + keyword + "”相关的" + kind + "内容"
				: kind + "：“" + keyword + "” 共" + found.size() + "条，第" + page + "页";
		return page("搜索结果", "<vbox>" + text(said) + "</vbox>" + list("results", found.subList(from, to)));
	}

	/** The page of one catalogue entry (id), or an alert when there is none. */
	static Response item(Store store, Request r) throws Exception {
		JSONObject e = entry(store, r.param("id", ""));
		if (e == null)
			return alert("提示", "内容不存在", null);
		return page(e.getString("title"), "<vbox>" + text(e.getString("title")) + text(e.optString("subtitle")) + text(e.optString("detail"))
				+ "</vbox>");
	}

	/** The favourites of userid as a list page; an alert when the user has none. */
	static Response favorites(Store store, Request r) throws Exception {
		String user = r.param("userid", "");
		List<JSONObject> items = new ArrayList<JSONObject>();
		synchronized (store) {
			JSONArray all = store.list("favorites");
			for (int i = 0; i < all.length(); i++) {
				JSONObject f = all.getJSONObject(i);
				JSONObject e = user.isEmpty() || !user.equals(f.optString("userid")) ? null : entry(store, f.optString("item"));
				if (e != null)
					items.add(e);
			}
		}
		if (items.isEmpty())
			return alert("提示", "您还没有收藏任何内容", null);
		return page("我的收藏", "<vbox>" + text("共收藏" + items.size() + "项") + "</vbox>" + list("favorites", items));
	}

	/** The instalment mall: every entry of type 1 (分期商城). */
	static Response mall(Store store) throws Exception {
		List<JSONObject> items = new ArrayList<JSONObject>();
		synchronized (store) {
			JSONArray all = store.list("search_catalog");
			for (int i = 0; i < all.length(); i++)
				if (all.getJSONObject(i).optInt("type") == 1)
					items.add(all.getJSONObject(i));
		}
		return page(TYPES[0], "<vbox>" + text("分期商城 共" + items.size() + "件商品") + "</vbox>" + list("mall", items));
	}

	private static JSONObject entry(Store store, String id) throws Exception {
		synchronized (store) {
			JSONArray all = store.list("search_catalog");
			for (int i = 0; i < all.length(); i++)
				if (id.equals(all.getJSONObject(i).optString("id")))
					return all.getJSONObject(i);
		}
		return null;
	}

	/** A plain list of title/subtitle rows (kind 2), each opening its entry's page; none when empty. */
	private static String list(String id, List<JSONObject> entries) throws Exception {
		if (entries.isEmpty())
			return "";
		JSONArray rows = new JSONArray();
		for (JSONObject e : entries)
			rows.put(new JSONObject().put("title", e.getString("title")).put("subtitle", e.optString("subtitle"))
					.put("type", "2").put("request", new JSONObject()
							.put("href", "http://app-server.example/pafgml/search/item.p?id=" + e.getString("id")).put("action", "")));
		return "<data id=\"" + id + "\" format=\"json\">" + esc(new JSONObject().put("list", rows).toString()) + "</data>"
				+ "<list datasource=\"" + id + "\" type=\"plain\"></list>";
	}

	private static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}
}
