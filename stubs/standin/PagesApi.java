// Stand-in pages: the server-described pages that Main shows (XMLReader's markup), rendered
// from the data on each request, on the portal hosts the app's links name (portal, www.portal,
// app-server) and the lottery host, whose sign-in page the number-lottery basket opens. The eight
// carousel pages, an entry's page, the sign-in page, the cart, a page of
// lottery rows and the placeholder images the pages name.
//
// Tables: catalog [{id, section, title, subtitle, image, subimage, price, phone, rating, intro,
// seats, group, points, city}] (the entries of each carousel page); portal {topup:{amounts}, regions,
// news, settings:{notices, themes}}; users (AccountApi's table: uid, clientId, mobile, userType,
// password = upper-case MD5, ukey) read for the sign-in; lots and terms (LotteryApi's) read for the
// lottery page; written here: cart [{id, count}],
// topups [{mobile, amount, uid}], choices {<uid or "guest">: {notice, theme, city, stars}},
// tickets [{film, seats, uid}], shop_orders [{orderId, uid, productId, amount, transSeq, paid}]; users
// get bound (bank binding). Users' paykey signs the shop order form (HMAC-MD5).
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

final class PagesApi {
	private PagesApi() {
	}

	static final String[] HOSTS = { "portal.example", "www.portal.example", "app-server.example", "lottery.example" };

	static void install(StandIn s) {
		Store st = s.store();
		on(s, r -> list(st, r, "jifen", "积分乐园", "6"), "/pashop/jifen/active_activesList.htm");
		on(s, r -> list(st, r, "shop", "商城", "5"), "/pashop/price/active_activesList.htm");
		on(s, r -> films(st, r), "/pamovie/m/gm.p");
		on(s, r -> topup(st, r), "/pafgml/rechage/r.p");
		on(s, r -> topupOrder(st, r), "/pafgml/rechage/order.p");
		on(s, r -> list(st, r, "merchants", "商户", "3"), "/pafgml/shanghu/list.p");
		on(s, r -> settings(st, r), "/pafgml/system/s.p");
		on(s, r -> saveSettings(st, r), "/pafgml/system/save.p");
		on(s, r -> version(st, r), "/pafgml/system/version.p");
		on(s, r -> orders(st, r), "/pashop/price/orders_ordersList.htm");
		on(s, r -> "cart".equals(r.param("service")) ? cart(st, r) : list(st, r, "services", "服务", "2"), "/pafgml/server/s.p");
		on(s, r -> cartChange(st, r), "/pafgml/server/cart.p");
		on(s, r -> item(st, r), "/pafgml/item.p");
		on(s, r -> seats(st, r), "/pafgml/ticket/buy.p");
		on(s, r -> account(st, r), "/pafgml/system/account.p", "/system/account.p");
		on(s, r -> lotteryRows(st, r), "/pafgml/lottery/rows.p");
		on(s, r -> bindKey(st, r), "/pafgml/pay/bindkey.p");
		on(s, r -> bindBank(st, r), "/pafgml/pay/bindbank.p");
		on(s, r -> orderKey(st, r), "/pafgml/pay/orderkey.p");
		on(s, r -> paid(st, r), "/pafgml/pay/paid.p");
		on(s, r -> gateway(st, r), "/pafgml/pay/gateway.html");
		s.route(r -> paOrder(st, r), StandIn.LOOPBACK + "/pafgml/pay/paorder.p");
		on(s, r -> image(r), "/img/");
	}

	private static void on(StandIn s, StandIn.Handler h, String... paths) {
		for (String host : HOSTS)
			for (String p : paths)
				s.route(h, host + p);
	}

	static String esc(String t) {
		return t == null ? "" : t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String text(String label) {
		return "<text label=\"" + esc(label) + "\"/>";
	}

	static Response page(String title, String body) {
		return Response.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<page title=\"" + esc(title) + "\">" + body + "</page>");
	}

	/**
	 * An answer that is only an alert (StreamLoaderThread shows it on the page that asked: "<alert" in
	 * the first 50 bytes, and takes a <request> and <script> anywhere in it): inner goes in the alert.
	 */
	static Response alert(String caption, String text, String inner) {
		return Response.xml("<page><alert caption=\"" + esc(caption) + "\" text=\"" + esc(text) + "\" ok=\"确定\">"
				+ (inner == null ? "" : inner) + "</alert></page>");
	}

	static String base(Request r) {
		return "http://" + r.host;
	}

	static String img(Request r, String name) {
		return base(r) + "/img/" + name + ".png";
	}

	static String header(String text) {
		return "<header><text class=\"text_title\" label=\"" + esc(text) + "\"/></header>";
	}

	static JSONObject user(Store st, Request r) throws Exception {
		synchronized (st) {
			return AccountApi.find(st, "uid", r.param("_uid"));
		}
	}

	/** The city that a list page asks for (the pages name it three ways), "" for none. */
	static String city(Request r) {
		return r.param("bcity_ids", r.param("citycode", r.param("city_ids", "")));
	}

	/** The section's entries; those with a city only when it is the city asked for. */
	static JSONArray section(Store st, String section, String city) throws Exception {
		JSONArray out = new JSONArray();
		synchronized (st) {
			JSONArray all = st.list("catalog");
			for (int i = 0; i < all.length(); i++)
				if (section.equals(all.getJSONObject(i).optString("section"))
						&& (city.isEmpty() || city.equals(all.getJSONObject(i).optString("city", city))))
					out.put(all.getJSONObject(i));
		}
		return out;
	}

	static JSONObject entry(Store st, String id) throws Exception {
		synchronized (st) {
			JSONArray all = st.list("catalog");
			for (int i = 0; i < all.length(); i++)
				if (all.getJSONObject(i).optString("id").equals(id))
					return all.getJSONObject(i);
		}
		return null;
	}

	/** The json of a <data> for a list: rows of the given item type, paged by page/limit. */
	static String listData(Request r, JSONArray rows, String type, String group) throws Exception {
		int limit = Integer.parseInt(r.param("limit", "10")), page = Integer.parseInt(r.param("page", "1"));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * limit; i < Math.min(rows.length(), page * limit); i++) {
			JSONObject e = rows.getJSONObject(i);
			if (group != null && !group.equals(e.optString("group")))
				continue;
			JSONObject o = new JSONObject().put("title", e.getString("title")).put("subtitle", e.optString("subtitle"))
					.put("image", img(r, e.optString("image"))).put("type", type)
					.put("request", new JSONObject().put("href", base(r) + "/pafgml/item.p?id=" + e.getString("id")).put("action", "next"));
			if (e.has("subimage"))
				o.put("subimage", img(r, e.getString("subimage")));
			list.put(o);
		}
		return new JSONObject().put("list", list).toString();
	}

	/** A carousel page listing one section (merchants: one list group per kind, under a tab of kinds). */
	static Response list(Store st, Request r, String section, String title, String type) throws Exception {
		JSONArray rows = section(st, section, city(r));
		if (r.param("q") != null)
			for (int i = rows.length() - 1; i >= 0; i--)
				if (!rows.getJSONObject(i).getString("title").contains(r.param("q")))
					rows.remove(i);
		if (r.param("q") != null)
			type = "4"; // search results show subtitle and picture
		if ("rating".equals(r.param("sort"))) {
			java.util.List<JSONObject> sorted = new java.util.ArrayList<>();
			for (int i = 0; i < rows.length(); i++)
				sorted.add(rows.getJSONObject(i));
			sorted.sort((a, c) -> Integer.parseInt(c.optString("rating", "0")) - Integer.parseInt(a.optString("rating", "0")));
			rows = new JSONArray(sorted);
		}
		StringBuilder b = new StringBuilder(header(title + "（" + rows.length() + "）"));
		if (rows.length() == 0) {
			b.append("<alertlay caption=\"提示\" text=\"" + esc(r.param("q") == null ? "本城市没有" + title : "没有找到“" + r.param("q") + "”")
					+ "\" ok=\"返回\"><request href=\"nav:back\"/></alertlay>");
		} else if ("merchants".equals(section)) {
			String group = r.param("group", rows.length() > 0 ? rows.getJSONObject(0).optString("group") : "");
			b.append("<menu><rightmenu><dropdown id=\"sort\" title=\"排序\" label=\"" + ("rating".equals(r.param("sort")) ? "评分" : "默认")
					+ "\" value=\"" + r.param("sort", "0") + "\"><item label=\"默认\" value=\"0\"/><item label=\"评分\" value=\"rating\"/><request href=\""
					+ esc(base(r) + "/pafgml/shanghu/list.p?group=" + group + "&bcity_ids=" + city(r) + "&sort=#{sort}") + "\" action=\"reload\"/></dropdown></rightmenu></menu>");
			b.append("<vbox><tab>");
			java.util.Set<String> groups = new java.util.LinkedHashSet<>();
			for (int i = 0; i < rows.length(); i++)
				groups.add(rows.getJSONObject(i).optString("group"));
			for (String g : groups)
				b.append("<tabitem label=\"" + esc(g) + "\" class=\"tab_big\"><request href=\"" + esc(base(r)
						+ "/pafgml/shanghu/list.p?group=" + g + "&bcity_ids=" + city(r)) + "\" action=\"reload\"/></tabitem>");
			b.append("</tab></vbox>");
			b.append("<data id=\"rows\" format=\"json\">" + esc(listData(r, rows, type, group)) + "</data>");
			b.append("<list datasource=\"rows\" type=\"group\"><listheader><text label=\"" + esc(group) + "\"/></listheader></list>");
		} else {
			// view: the look the page's menu offers (titles only, or a cover flow), else the section's own
			String view = r.param("view", "");
			b.append("<menu><rightmenu><dropdown id=\"view\" title=\"显示\" label=\"" + ("1".equals(view) ? "简洁" : "cover2".equals(view) ? "大图" : "列表")
					+ "\" value=\"" + esc(view) + "\"><item label=\"列表\" value=\"\"/><item label=\"简洁\" value=\"1\"/><item label=\"大图\" value=\"cover2\"/><request href=\""
					+ esc(base(r) + r.path + "?bcity_ids=" + city(r) + "&view=#{view}") + "\" action=\"reload\"/></dropdown></rightmenu></menu>");
			b.append("<data id=\"rows\" format=\"json\">" + esc(listData(r, rows, "1".equals(view) ? view : type, null)) + "</data>");
			if ("cover2".equals(view))
				b.append("<list datasource=\"rows\" type=\"cover2\"/>");
			else
				b.append("<list datasource=\"rows\" type=\"plain\"><listfooter><text label=\"共" + rows.length() + "项\"/></listfooter></list>");
		}
		b.append("<footer><hbox><button label=\"首页\" class=\"home_style\"><request href=\"nav:back\" action=\"home\"/></button></hbox></footer>");
		return page(title, b.toString());
	}

	/** Films: a cover flow, the slider of films and today's news ticker. */
	static Response films(Store st, Request r) throws Exception {
		JSONArray rows = section(st, "films", city(r));
		StringBuilder b = new StringBuilder("<vbox><tab type=\"slider\" selected=\"1\">");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject f = rows.getJSONObject(i);
			b.append("<tabitem label=\"" + esc(f.getString("title")) + "\"><request href=\"" + esc(base(r)
					+ "/pafgml/item.p?id=" + f.getString("id")) + "\" action=\"next\"/></tabitem>");
		}
		b.append("</tab><hbox class=\"ticker_hbox\"><ticker>");
		JSONArray news = st.object("portal").optJSONArray("news");
		for (int i = 0; news != null && i < news.length(); i++)
			b.append("<item label=\"" + esc(news.getString(i)) + "\"/><request href=\"" + esc(base(r) + "/pashop/jifen/active_activesList.htm")
					+ "\" action=\"next\"/>");
		b.append("</ticker></hbox></vbox>");
		b.append("<data id=\"films\" format=\"json\">" + esc(listData(r, rows, "1", null)) + "</data>");
		b.append("<list datasource=\"films\" type=\"cover\"/>");
		return page("电影", b.toString());
	}

	/** An entry's page: picture, text, rating, calls, messages, the cart, its gallery and prices. */
	static Response item(Store st, Request r) throws Exception {
		JSONObject e = entry(st, r.param("id", ""));
		if (e == null)
			return alert("提示", "没有这一项", null);
		String id = e.getString("id"), title = e.getString("title");
		StringBuilder b = new StringBuilder(header(title));
		b.append("<menu><leftmenu><button label=\"返回\"><request href=\"nav:back\"/></button></leftmenu>"
				+ "<rightmenu><button label=\"首页\"><request href=\"nav:back\" action=\"home\"/></button></rightmenu></menu>");
		b.append("<vbox>");
		b.append("<image src=\"fshanghu\"/>");
		b.append("<image src=\"" + img(r, e.optString("image")) + "\" zoomsrc=\"" + img(r, e.optString("image") + "_big") + "\"/>");
		b.append("<text class=\"text_bold\" label=\"" + esc(title) + "\"/>");
		b.append("<text>" + esc(e.optString("subtitle")) + "&lt;br/&gt;价格：" + esc(e.optString("price")) + "元</text>");
		b.append("<line width=\"90%\" size=\"1\" align=\"center\"/>");
		if (e.has("intro"))
			b.append("<richtext><![CDATA[" + e.getString("intro") + "]]></richtext>");
		if (e.has("rating"))
			b.append("<rateit id=\"stars\" value=\"" + e.getString("rating") + "\" maxrating=\"10\" enabled=\"true\" class=\"text_normal\"/>");
		b.append("<hbox>");
		if (e.has("phone"))
			b.append("<button label=\"电话\" class=\"phone_style\"><request href=\"tel:" + esc(e.getString("phone")) + "\"/></button>");
		if (e.has("trailer"))
			b.append("<button label=\"预告片\" class=\"all_button_style\"><request href=\"" + esc(r.server.base() + "/files/" + e.getString("trailer"))
					+ "\" action=\"trailor\"/></button>");
		b.append("<button label=\"分享\" class=\"all_button_style\"><request href=\"sms:10086?body=" + esc(title) + "\"/></button>");
		b.append("<button label=\"加入购物车\" class=\"buy_now_button\"><request href=\"" + esc(base(r) + "/pafgml/server/cart.p?op=add&id=" + id)
				+ "\"><confirm caption=\"提示\" text=\"" + esc("把" + title + "加入购物车？") + "\" ok=\"好\" cancel=\"不\"/></request></button>");
		if ("shop".equals(e.optString("section")))
			b.append("<button label=\"立即购买\" class=\"buy_now_button\"><request id=\"paorder\" href=\"" + esc(base(r) + "/pafgml/pay/orderkey.p?id=" + id)
					+ "\" redirect=\"" + esc(base(r) + "/pafgml/pay/paid.p?transSeq=") + "\"/></button>");
		b.append("</hbox>");
		b.append("<gallery image=\"" + img(r, e.optString("image")) + "\"><image src=\"" + img(r, e.optString("image")) + "\"/><image src=\""
				+ img(r, e.optString("image") + "_2") + "\"/></gallery>");
		b.append("<table><row><rowitem value=\"价格\"/><rowitem value=\"" + esc(e.optString("price")) + "元\"/></row>");
		if (e.has("points"))
			b.append("<row><rowitem value=\"积分\"/><rowitem value=\"" + e.get("points") + "\"/></row>");
		b.append("</table>");
		if (e.has("seats"))
			b.append("<form><seatmap id=\"seat\" content=\"" + esc(e.getString("seats")) + "\"/>"
					+ "<submit label=\"选好了\"><request href=\"" + esc(base(r) + "/pafgml/ticket/buy.p?film=" + id + "&seats=#{seat}") + "\"/></submit>"
					+ "<button label=\"重选\" class=\"all_button_style\"><request href=\"x\" redirect=\"seat\"/></button></form>");
		b.append("<grid><text label=\"" + esc(e.optString("section")) + "\"/></grid>");
		b.append("<gbox><text label=\"编号 " + esc(id) + "\"/></gbox>");
		b.append("<header><text label=\"" + esc(e.optString("subtitle")) + "\"/></header>");
		b.append("<layer type=\"push\" label=\"筛选\"><text label=\"附近\"/></layer>");
		b.append("<text label=\"看完了\"/>");
		b.append("<footer><button id=\"1\" label=\"刷新\" class=\"home_style\"><request href=\"" + esc(base(r) + "/pafgml/item.p?id=" + id)
				+ "\" action=\"reload\"/></button></footer>");
		b.append("</vbox>");
		b.append("<footer><hbox><button label=\"购物车\" class=\"all_button_style\"><request href=\"" + esc(base(r) + "/pafgml/server/s.p?service=cart")
				+ "\" action=\"show|refresh\" redirect=\"cart\"/></button></hbox></footer>");
		b.append("<layer type=\"full\" label=\"购物车\" refresh=\"true\" openicon=\"shoppingopenicon\" closeicon=\"shoppingcloseicon\"><text label=\"购物车\"/></layer>");
		return page(title, b.toString());
	}

	/** Seats bought for a film: each must be free in the film's map. */
	static Response seats(Store st, Request r) throws Exception {
		JSONObject f = entry(st, r.param("film", ""));
		String seats = r.param("seats", "");
		if (f == null || seats.isEmpty())
			return alert("提示", "请选择座位", null);
		String[] rows = f.getString("seats").split("S");
		for (String s : seats.split("\\|")) {
			String[] rc = s.split(":");
			int row = Integer.parseInt(rc[0]) - 1, col = Integer.parseInt(rc[1]) - 1; // 1-based, as SeatMap tags them
			if (row < 0 || col < 0 || row >= rows.length || col >= rows[row].length() || rows[row].charAt(col) != '0')
				return alert("提示", "座位" + s + "不可选", null);
		}
		JSONObject u = user(st, r);
		synchronized (st) {
			st.list("tickets").put(new JSONObject().put("film", f.getString("id")).put("seats", seats).put("uid", u == null ? "" : u.getString("uid")));
		}
		return alert("提示", "已选座位 " + seats, null);
	}

	/** Phone top-up: the mobile (the signed-in user's by default) and an amount. */
	static Response topup(Store st, Request r) throws Exception {
		JSONObject u = user(st, r);
		JSONArray amounts = st.object("portal").getJSONObject("topup").getJSONArray("amounts");
		StringBuilder b = new StringBuilder(header("手机充值"));
		b.append("<vbox><form><text label=\"手机号\"/><input id=\"mobile\" name=\"mobile\" type=\"phone\" maxlength=\"11\" required=\"true\" value=\""
				+ (u == null ? "" : "#DB['user.mobile']") + "\" placeholder=\"请输入手机号\"/>");
		b.append("<dropdown id=\"amount\" name=\"amount\" title=\"充值金额\" label=\"" + esc(amounts.getJSONObject(0).getString("label"))
				+ "\" value=\"" + esc(amounts.getJSONObject(0).getString("value")) + "\" class=\"dropdown_bg\">");
		for (int i = 0; i < amounts.length(); i++)
			b.append("<item label=\"" + esc(amounts.getJSONObject(i).getString("label")) + "\" value=\""
					+ esc(amounts.getJSONObject(i).getString("value")) + "\"/>");
		b.append("</dropdown><text label=\"#{amount}\"/>");
		b.append("<checkbox id=\"agree\" value=\"yes\" checked=\"false\">同意充值协议</checkbox>");
		b.append("<button label=\"充值\" class=\"all_button_style\"><request href=\"" + esc(base(r)
				+ "/pafgml/rechage/order.p?mobile=#{mobile}&amount=#{amount}&agree=#{agree}") + "\"/></button></form></vbox>");
		return page("手机充值", b.toString());
	}

	static Response topupOrder(Store st, Request r) throws Exception {
		String mobile = r.param("mobile", ""), amount = r.param("amount", "");
		if (!mobile.matches("\\d{11}"))
			return alert("提示", "手机号码格式不正确", null);
		if (!"yes".equals(r.param("agree")))
			return alert("提示", "请先同意充值协议", null);
		JSONArray amounts = st.object("portal").getJSONObject("topup").getJSONArray("amounts");
		boolean known = false;
		for (int i = 0; i < amounts.length(); i++)
			known |= amounts.getJSONObject(i).getString("value").equals(amount);
		if (!known)
			return alert("提示", "没有这个金额", null);
		JSONObject u = user(st, r);
		synchronized (st) {
			st.list("topups").put(new JSONObject().put("mobile", mobile).put("amount", amount).put("uid", u == null ? "" : u.getString("uid")));
		}
		return alert("提示", "已为" + mobile + "下单充值" + amount + "元，待支付", null);
	}

	/** Settings: notices (checkboxes), theme (radio), region (province, then its city), a search box. */
	static Response settings(Store st, Request r) throws Exception {
		JSONObject portal = st.object("portal");
		JSONObject mine = choices(st, r);
		StringBuilder b = new StringBuilder(header("设置"));
		b.append("<vbox><form>");
		JSONArray notices = portal.getJSONObject("settings").getJSONArray("notices");
		String on = "|" + mine.optString("notice") + "|";
		for (int i = 0; i < notices.length(); i++) {
			JSONObject n = notices.getJSONObject(i);
			b.append("<checkbox id=\"notice\" value=\"" + esc(n.getString("value")) + "\" label=\"" + esc(n.getString("label"))
					+ "\" checked=\"" + on.contains("|" + n.getString("value") + "|") + "\"/>");
		}
		b.append("<radiogroup id=\"theme\" class=\"1\">");
		JSONArray themes = portal.getJSONObject("settings").getJSONArray("themes");
		for (int i = 0; i < themes.length(); i++) {
			JSONObject t = themes.getJSONObject(i);
			b.append("<radiobox label=\"" + esc(t.getString("label")) + "\" value=\"" + esc(t.getString("value")) + "\" checked=\""
					+ t.getString("value").equals(mine.optString("theme", themes.getJSONObject(0).getString("value"))) + "\"/>");
		}
		b.append("</radiogroup>");
		JSONArray regions = portal.getJSONArray("regions");
		JSONObject first = regions.getJSONObject(0);
		b.append("<dropdown id=\"province\" title=\"省份\" label=\"" + esc(first.getString("province")) + "\" value=\"" + esc(first.getString("value")) + "\">");
		for (int i = 0; i < regions.length(); i++)
			b.append("<item label=\"" + esc(regions.getJSONObject(i).getString("province")) + "\" value=\"" + esc(regions.getJSONObject(i).getString("value")) + "\"/>");
		b.append("</dropdown><dropdown id=\"city\" title=\"城市\" parent=\"province\">");
		for (int i = 0; i < regions.length(); i++) {
			JSONObject g = regions.getJSONObject(i);
			b.append("<itemgroup label=\"" + esc(g.getString("province")) + "\" value=\"" + esc(g.getString("value")) + "\">");
			JSONArray cities = g.getJSONArray("cities");
			for (int k = 0; k < cities.length(); k++)
				b.append("<item label=\"" + esc(cities.getJSONObject(k).getString("name")) + "\" value=\"" + esc(cities.getJSONObject(k).getString("code")) + "\"/>");
			b.append("</itemgroup>");
		}
		b.append("</dropdown>");
		b.append("<submit label=\"保存\"><request href=\"" + esc(base(r)
				+ "/pafgml/system/save.p?notice=#{notice}&theme=#{theme}&city=#{city}") + "\"/></submit>");
		b.append("<input id=\"q\" placeholder=\"搜索帮助\"><request href=\"" + esc(base(r) + "/pafgml/server/s.p?q=#{q}") + "\" action=\"next\"/></input>");
		b.append("<button label=\"检查更新\" class=\"all_button_style\"><request href=\"" + esc(base(r) + "/pafgml/system/version.p") + "\"/></button>");
		b.append("<button label=\"退出\" class=\"all_button_style\"><request href=\"nav:exit\"/></button>");
		b.append("</form><web href=\"" + esc(base(r) + "/help.html") + "\" script=\"no\"/></vbox>");
		return page("设置", b.toString());
	}

	static JSONObject choices(Store st, Request r) throws Exception {
		JSONObject u = user(st, r);
		String who = u == null ? "guest" : u.getString("uid");
		synchronized (st) {
			JSONObject all = st.object("choices");
			if (!all.has(who))
				all.put(who, new JSONObject());
			return all.getJSONObject(who);
		}
	}

	static Response saveSettings(Store st, Request r) throws Exception {
		JSONObject mine = choices(st, r);
		synchronized (st) {
			mine.put("notice", r.param("notice", "")).put("theme", r.param("theme", "")).put("city", r.param("city", ""));
		}
		return alert("提示", "已保存", null);
	}

	/** The version check of the settings page: an alert offering the package when the caller's _ver is older. */
	static Response version(Store st, Request r) throws Exception {
		JSONObject v = st.object("system").getJSONObject("version");
		if (StartApi.compare(r.param("_ver", ""), v.getString("name")) >= 0)
			return alert("提示", "已是最新版本", null);
		return Response.xml("<page><alert caption=\"发现新版本\" text=\"" + esc("新版本 " + v.getString("name")) + "\" ok=\"下载\"><request href=\""
				+ esc(r.server.base() + "/files/" + v.getString("file")) + "\" action=\"download_apk\"/></alert></page>");
	}

	/** Orders: the signed-in user's tickets and top-ups as a table. */
	static Response orders(Store st, Request r) throws Exception {
		JSONObject u = user(st, r);
		if (u == null)
			return alert("提示", "请先登录", null);
		StringBuilder b = new StringBuilder(header("我的订单"));
		b.append("<vbox><table><row><rowitem value=\"订单\"/><rowitem value=\"内容\"/></row>");
		int n = 0;
		synchronized (st) {
			JSONArray t = st.list("tickets");
			for (int i = 0; i < t.length(); i++)
				if (u.getString("uid").equals(t.getJSONObject(i).optString("uid")))
					b.append("<row><rowitem value=\"" + (++n) + "\"/><rowitem value=\"" + esc(entry(st, t.getJSONObject(i).getString("film")).getString("title")
							+ " " + t.getJSONObject(i).getString("seats")) + "\"/></row>");
			JSONArray p = st.list("topups");
			for (int i = 0; i < p.length(); i++)
				if (u.getString("uid").equals(p.getJSONObject(i).optString("uid")))
					b.append("<row><rowitem value=\"" + (++n) + "\"/><rowitem value=\"" + esc("充值 " + p.getJSONObject(i).getString("mobile")
							+ " " + p.getJSONObject(i).getString("amount") + "元") + "\"/></row>");
		}
		b.append("</table></vbox>");
		if (n == 0)
			b.append("<alert caption=\"提示\" text=\"还没有订单\" ok=\"去充值\"><request href=\"" + esc(base(r)
					+ "/pafgml/rechage/r.p?mobileNo=" + u.getString("mobile")) + "\" action=\"next\"/></alert>");
		return page("我的订单", b.toString());
	}

	/** The cart as a page for the panel: a row per entry, the amount and a close button. */
	static Response cart(Store st, Request r) throws Exception {
		StringBuilder b = new StringBuilder("<vbox>");
		double amount = 0;
		synchronized (st) {
			JSONArray c = st.list("cart");
			for (int i = 0; i < c.length(); i++) {
				JSONObject e = entry(st, c.getJSONObject(i).getString("id"));
				int count = c.getJSONObject(i).getInt("count");
				amount += count * Double.parseDouble(e.optString("price", "0"));
				b.append("<hbox><text label=\"" + esc(e.getString("title")) + " x" + count + "\"/><button label=\"删除\" class=\"delete_button\"><request href=\""
						+ esc(base(r) + "/pafgml/server/cart.p?op=remove&id=" + e.getString("id")) + "\"/></button></hbox>");
			}
			if (c.length() == 0)
				b.append("<text label=\"购物车是空的\"/>");
		}
		b.append("<text label=\"" + String.format("合计：%.2f元", amount) + "\"/>");
		b.append("<button label=\"收起\" class=\"all_button_style\"><request href=\"x\" action=\"hide\" redirect=\"cart\"/></button></vbox>");
		return Response.xml("<page>" + b + "</page>"); // no title: it goes into the page's cart panel
	}

	static Response cartChange(Store st, Request r) throws Exception {
		JSONObject e = entry(st, r.param("id", ""));
		if (e == null)
			return alert("提示", "没有这一项", null);
		synchronized (st) {
			JSONArray c = st.list("cart");
			int at = -1;
			for (int i = 0; i < c.length(); i++)
				if (c.getJSONObject(i).getString("id").equals(e.getString("id")))
					at = i;
			if ("remove".equals(r.param("op"))) {
				if (at >= 0)
					c.remove(at);
				return alert("提示", "已从购物车删除" + e.getString("title"), null);
			}
			if (at < 0)
				c.put(new JSONObject().put("id", e.getString("id")).put("count", 1));
			else
				c.getJSONObject(at).put("count", c.getJSONObject(at).getInt("count") + 1);
		}
		return alert("提示", "已把" + e.getString("title") + "加入购物车", null);
	}

	/**
	 * The account page: signed in, the user's mobile and a sign-out; else the sign-in form, which
	 * posts to this same page. With action=login it checks mobile and password against users and
	 * answers an alert whose script stores the user's keys and whose OK reloads the page signed in.
	 */
	static Response account(Store st, Request r) throws Exception {
		if ("login".equals(r.param("action"))) {
			JSONObject u;
			synchronized (st) {
				u = AccountApi.find(st, "mobile", r.param("mobile"));
			}
			if (u == null || !AccountApi.passwordOk(u, md5(r.param("password", ""))))
				return alert("提示", "手机号或密码错误", null);
			return alert("提示", "登录成功", "<request href=\"" + esc(base(r) + r.path) + "\" action=\"reload\"/><script>" + esc("#DB['user.mobile']='"
					+ u.getString("mobile") + "';#DB['user.uid']='" + u.getString("uid") + "';#DB['user.clientId']='" + u.getString("clientId")
					+ "';#DB['user.userType']='" + u.getString("userType") + "';#DB['user.ukey']='" + u.getString("ukey") + "'") + "</script>");
		}
		JSONObject u = user(st, r);
		StringBuilder b = new StringBuilder(header("我的账户"));
		if (u != null) {
			b.append("<vbox><text label=\"" + esc("已登录：" + u.getString("mobile")) + "\"/><button label=\"我的订单\" class=\"all_button_style\"><request href=\""
					+ esc(base(r) + "/pashop/price/orders_ordersList.htm") + "\"/></button>"
					+ (u.optBoolean("bound") ? "<text label=\"已绑定银行卡\"/>" : "<button label=\"绑定银行卡\" class=\"all_button_style\"><request href=\""
							+ esc(base(r) + "/pafgml/pay/bindkey.p") + "\" redirect=\"" + esc(base(r) + "/pafgml/pay/bindbank.p") + "\"/></button>")
					+ "</vbox>");
		} else {
			b.append("<vbox><form><input id=\"mobile\" name=\"mobile\" type=\"phone\" placeholder=\"手机号\" required=\"true\"/>"
					+ "<input id=\"password\" name=\"password\" type=\"password\" placeholder=\"密码\" required=\"true\"/>"
					+ "<submit label=\"登录\"><request href=\"" + esc(base(r) + r.path + "?action=login&mobile=#{mobile}&password=#{password}")
					+ "\" action=\"close\"/></submit></form></vbox>");
		}
		return page("我的账户", b.toString());
	}

	/**
	 * The lottery page: a row per lot of the lots table with ball groups (LotteryApi's lots and terms).
	 * A number game's href: widgets=lotname,lotid,termid,moneymulti,betmore|<groups>&issue=..&endtime=..
	 * &remainingtime=<ms>&<money>&<url>, a group name:minimum:maximum:picks:most, groups joined by '|'.
	 * A lot with plays gives that per play, and its issue, endtime and money, joined by '^'.
	 */
	static Response lotteryRows(Store st, Request r) throws Exception {
		JSONArray lots = st.list("lots");
		long now = System.currentTimeMillis();
		StringBuilder b = new StringBuilder("<vbox>");
		for (int i = 0; i < lots.length(); i++) {
			JSONObject lot = lots.getJSONObject(i), o = LotteryApi.lotOut(st, lot, null, now);
			JSONArray subs = lot.optJSONArray("sublots");
			String[] f = { "", "", "", "" };
			for (int j = 0; j < (subs == null ? 1 : subs.length()); j++) {
				JSONObject p = subs == null ? o : LotteryApi.lotOut(st, subs.getJSONObject(j), lot, now);
				JSONArray w = p.getJSONArray("widgets");
				if (w.length() == 0 || !p.has("issue"))
					break;
				String sep = j > 0 ? "^" : "";
				f[0] += sep + p.getString("lotname") + "," + p.get("lotid") + "," + p.getString("termid") + ","
						+ p.get("moneymulti") + "," + p.get("betmore") + "|";
				for (int k = 0; k < w.length(); k++) {
					JSONObject g = w.getJSONObject(k);
					f[0] += (k > 0 ? "|" : "") + g.getString("title") + ":" + g.getString("minimum") + ":" + g.getString("maximum") + ":"
							+ g.getString("pickmin") + ":" + g.getString("pickmax");
				}
				f[1] += sep + p.getString("issue");
				f[2] += sep + p.getString("endtime");
				f[3] += sep + p.get("money");
			}
			if (f[1].isEmpty() || !o.has("issue"))
				continue;
			b.append("<hbox class=\"lottery_special\"><image src=\"" + esc(img(r, "lot" + lot.get("lotid"))) + "\"/><text label=\""
					+ esc(lot.getString("lotname")) + "\"/><text label=\"" + esc(lot.get("money") + "元") + "\"/><text label=\""
					+ esc("第" + o.getString("issue") + "期") + "\"/>");
			b.append("<request href=\"" + esc("widgets=" + f[0] + "&issue=" + f[1] + "&endtime=" + f[2] + "&remainingtime="
					+ o.getString("remainingtime") + "&" + f[3] + "&" + base(r) + "/pafgml/lottery/rows.p") + "\"/></hbox>");
		}
		b.append("</vbox>");
		return page("彩票", b.toString());
	}

	/** Bank binding, step 1: the signed-in user's signing key, client id and a binding code. */
	static Response bindKey(Store st, Request r) throws Exception {
		JSONObject u = user(st, r);
		if (u == null)
			return Response.xml("<result><messageId>01</messageId><messageInfo>请先登录</messageInfo></result>");
		return Response.xml("<result><messageId>00</messageId><key>" + esc(u.getString("paykey")) + "</key><clientId>" + esc(u.getString("clientId"))
				+ "</clientId><cerKey>" + md5(u.getString("uid") + u.getString("paykey")).substring(0, 8) + "</cerKey></result>");
	}

	/** Bank binding, step 2: the code and key of step 1 bind the user. */
	static Response bindBank(Store st, Request r) throws Exception {
		JSONObject u = user(st, r);
		if (u == null || !u.getString("paykey").equals(r.param("pak"))
				|| !md5(u.getString("uid") + u.getString("paykey")).substring(0, 8).equals(r.param("bank_bind_code")))
			return alert("提示", "绑定失败", null);
		synchronized (st) {
			u.put("bound", true);
		}
		return alert("提示", "绑定成功", null);
	}

	/** Order payment, step 1: the user's ukey, the order form address (straight to this server) and a trade number. */
	static Response orderKey(Store st, Request r) throws Exception {
		JSONObject u = user(st, r), e = entry(st, r.param("id", ""));
		if (u == null || e == null)
			return alert("提示", "请先登录", null);
		String seq = "T" + System.nanoTime();
		return Response.xml("<result><user.ukey>" + esc(u.getString("ukey")) + "</user.ukey><transSeq>" + seq + "</transSeq><paurl>"
				+ esc(r.server.base() + "/pafgml/pay/paorder.p?productId=" + e.getString("id") + "&amount=" + e.getString("price") + "&clientId="
						+ u.getString("clientId") + "&transSeq=" + seq) + "</paurl></result>");
	}

	/** Order payment, step 2: the form signed with HMAC-MD5 under the user's key makes an unpaid order. */
	static Response paOrder(Store st, Request r) throws Exception {
		StringBuilder signed = new StringBuilder();
		for (String n : new String[] { "productId", "amount", "clientId", "transSeq" })
			signed.append(signed.length() == 0 ? "" : "&").append(n).append('=').append(r.param(n, ""));
		synchronized (st) {
			JSONArray users = st.list("users");
			for (int i = 0; i < users.length(); i++) {
				JSONObject u = users.getJSONObject(i);
				if (!u.optString("clientId").equals(r.param("clientId")))
					continue;
				if (!AccountApi.hmacMd5(signed.toString(), u.getString("paykey")).equals(r.param("md5")))
					break;
				JSONArray orders = st.list("shop_orders");
				String id = "SO" + (orders.length() + 1);
				orders.put(new JSONObject().put("orderId", id).put("uid", u.getString("uid")).put("productId", r.param("productId"))
						.put("amount", r.param("amount")).put("transSeq", r.param("transSeq")).put("paid", false));
				return Response.xml("<result><messageId>00</messageId><orderId>" + id + "</orderId><subOrderList><subOrderId>" + id
						+ "-1</subOrderId><productId>" + esc(r.param("productId")) + "</productId><size>-</size><color>-</color></subOrderList></result>");
			}
		}
		return Response.xml("<result><messageId>02</messageId><messageInfo>签名不对</messageInfo></result>");
	}

	/** Order payment, step 3: the order's page; a payment stays unpaid unless a test sets the order paid. */
	static Response paid(Store st, Request r) throws Exception {
		synchronized (st) {
			JSONArray orders = st.list("shop_orders");
			for (int i = 0; i < orders.length(); i++) {
				JSONObject o = orders.getJSONObject(i);
				if (o.getString("orderId").equals(r.param("orderId")) && o.getString("transSeq").equals(r.param("transSeq"))) {
					JSONObject e = entry(st, o.getString("productId"));
					return page("订单", "<vbox><text label=\"" + esc("订单 " + o.getString("orderId") + "：" + e.getString("title") + " "
							+ o.getString("amount") + "元 " + (o.getBoolean("paid") ? "已支付" : "待支付")) + "\"/><web href=\""
							+ esc(base(r) + "/pafgml/pay/gateway.html?orderId=" + o.getString("orderId") + "&transSeq=" + o.getString("transSeq"))
							+ "\"/></vbox>");
				}
			}
		}
		return alert("提示", "订单不存在", null);
	}

	/** The pay gateway page shown in the order page's web element; its link back goes through app://request. */
	static Response gateway(Store st, Request r) throws Exception {
		synchronized (st) {
			JSONArray orders = st.list("shop_orders");
			for (int i = 0; i < orders.length(); i++) {
				JSONObject o = orders.getJSONObject(i);
				if (o.getString("orderId").equals(r.param("orderId")))
					return Response.html("<html><body><p>" + esc("订单 " + o.getString("orderId") + " 应付 " + o.getString("amount") + "元")
							+ "</p><p>" + (o.getBoolean("paid") ? "已支付" : "请选择银行付款") + "</p><a href=\"app://request?href=" + esc(base(r)
							+ "/pafgml/pay/paid.p?transSeq=" + o.getString("transSeq") + "&orderId=" + o.getString("orderId")) + "\">返回订单</a></body></html>");
			}
		}
		return Response.html("<html><body>订单不存在</body></html>");
	}

	static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		return String.format("%032X", new BigInteger(1, d));
	}

	/** A plain placeholder picture, its colour taken from the name. */
	static Response image(Request r) throws Exception {
		String name = r.path.substring(r.path.lastIndexOf('/') + 1);
		BufferedImage im = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		int rgb = name.hashCode() & 0xFFFFFF;
		for (int y = 0; y < 30; y++)
			for (int x = 0; x < 40; x++)
				im.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(im, "png", out);
		return new Response(200, "image/png", out.toByteArray());
	}
}
