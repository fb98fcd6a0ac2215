// Stand-in handlers for the number lotteries: the lot list with each lot's open term and
// closing time, and a lot's play rules (the ball screen's login is AccountApi's).
//
// Tables:
//   lots   [{lotid, lotname, money, moneymulti, betmore, rule, widgets[] | sublots[]}]   the lots
//          and their plays (a play is a lot without sublots; football plays carry betType)
//   terms  [{lotid, termid, issue, endtime "yyyy-MM-dd HH:mm:ss", winnumber?}]   the draws; the open
//          term of a lot is its earliest one closing after now, its winnumber the last one drawn
// system.lottery_open (StartApi's table) false refuses the lot list.
package standin;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

final class LotteryApi {
	private LotteryApi() {
	}

	static void install(StandIn s) {
		Store store = s.store();
		s.route(r -> lotList(store), "pay.widgets.example/palottery/lotteryType_findLotteryTypeList2.htm");
		s.route(r -> rule(store, r), "lottery.example/palottery/lotteryType_getOneLottoryType.htm");
	}

	static JSONObject status(String code, String msg) throws Exception {
		return new JSONObject().put("respCode", code).put("respMsg", msg);
	}

	/** {"status","lots":[lot with its term, widgets and sublots]}; refused while the lottery is closed. */
	static Response lotList(Store store) throws Exception {
		JSONArray out = new JSONArray();
		synchronized (store) {
			if (!store.object("system").optBoolean("lottery_open", true))
				return Response.json(new JSONObject().put("status", status("1001", "彩票暂停销售"))
						.put("lots", out));
			long now = System.currentTimeMillis();
			JSONArray lots = store.list("lots");
			for (int i = 0; i < lots.length(); i++) {
				JSONObject lot = lots.getJSONObject(i);
				JSONObject o = lotOut(store, lot, null, now);
				JSONArray subs = new JSONArray();
				JSONArray ls = lot.optJSONArray("sublots");
				for (int j = 0; ls != null && j < ls.length(); j++)
					subs.put(lotOut(store, ls.getJSONObject(j), lot, now));
				o.put("sublots", subs);
				out.put(o);
			}
		}
		return Response.json(new JSONObject().put("status", status("0000", "成功")).put("lots", out));
	}

	/** One lot as the list gives it: its own fields (a play falls back on its parent) and its term. */
	static JSONObject lotOut(Store store, JSONObject lot, JSONObject parent, long now) throws Exception {
		JSONObject o = new JSONObject();
		for (String k : new String[] { "lotid", "lotname", "money", "moneymulti", "betmore", "betType" }) {
			Object v = lot.opt(k);
			if (v == null && parent != null && !"betType".equals(k))
				v = parent.opt(k);
			if (v != null)
				o.put(k, v);
		}
		o.put("widgets", lot.has("widgets") ? lot.getJSONArray("widgets") : new JSONArray());
		JSONObject[] t = term(store, lot.getString("lotid"), now);
		if (t[0] == null && parent != null)
			t = term(store, parent.getString("lotid"), now);
		if (t[0] != null) {
			long end = time(t[0].getString("endtime"));
			o.put("termid", t[0].getString("termid")).put("issue", t[0].getString("issue"))
					.put("endtime", t[0].getString("endtime"))
					.put("remainingtime", String.valueOf(Math.max(0, end - now)));
		}
		if (t[1] != null)
			o.put("winnumber", t[1].getString("winnumber"));
		return o;
	}

	/**
	 * The lot's term on sale (the earliest closing after now, else its last, closed one) and its
	 * last drawn term; nulls when it has none.
	 */
	static JSONObject[] term(Store store, String lotid, long now) throws Exception {
		JSONObject open = null, last = null, drawn = null;
		JSONArray terms = store.list("terms");
		for (int i = 0; i < terms.length(); i++) {
			JSONObject t = terms.getJSONObject(i);
			if (!lotid.equals(t.getString("lotid")))
				continue;
			long end = time(t.getString("endtime"));
			if (end > now && (open == null || end < time(open.getString("endtime"))))
				open = t;
			if (end <= now && (last == null || end > time(last.getString("endtime")))) {
				last = t;
			}
			if (end <= now && t.has("winnumber")
					&& (drawn == null || end > time(drawn.getString("endtime"))))
				drawn = t;
		}
		return new JSONObject[] { open != null ? open : last, drawn };
	}

	static long time(String s) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime();
	}

	/** {"status","rule":{lotname, rule}} of a lot or a play, by lotid. */
	static Response rule(Store store, Request r) throws Exception {
		String lotid = r.param("lotid", "");
		synchronized (store) {
			JSONArray lots = store.list("lots");
			for (int i = 0; i < lots.length(); i++) {
				JSONObject lot = lots.getJSONObject(i);
				JSONArray subs = lot.optJSONArray("sublots");
				for (int j = -1; j < (subs == null ? 0 : subs.length()); j++) {
					JSONObject l = j < 0 ? lot : subs.getJSONObject(j);
					if (lotid.equals(l.getString("lotid")))
						return Response.json(new JSONObject().put("status", status("0000", "成功"))
								.put("rule", new JSONObject().put("lotname", l.getString("lotname"))
										.put("rule", l.optString("rule", lot.optString("rule")))));
				}
			}
		}
		return Response.json(new JSONObject().put("status", status("1002", "没有该彩种")));
	}
}
