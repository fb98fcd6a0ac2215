// Stand-in handlers for the football lot 竞彩足球: the match list of one play, as
// LotteryMain.encapsualFootBallBean reads it, and the page of one day's results.
//
// Tables:
//   matches   [{day, stage, time "HH:mm", league, home_team, visiting_team, letPoint, vs{v3,v1,v0},
//             score{vXY}, goal{vN}, half{vHF}, single[lotid], result?}]   the matches and their odds;
//             day counts from today, a match with a result is played (off sale, on the results page)
// The plays of the football lot are the sublots of 竞彩足球 (lotid 300) in lots.json, with
// betType{code: "M*N"} (the 单关 code holds "500"); a play's lotid picks its odds here:
// 301 vs, 302 score, 303 goal, 304 half
package standin;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

final class FootApi {
	private FootApi() {
	}

	/** The odds map of each play, by lotid. */
	static final String[][] PLAYS = { { "301", "vs" }, { "302", "score" }, { "303", "goal" }, { "304", "half" } };

	static void install(StandIn s) {
		Store store = s.store();
		s.route(r -> matches(store, r), "lottery.example/palottery/outer/jrquery_getAthleticLottery.htm");
		s.route(r -> results(store, r), "lottery.example/palottery/outer/jrquery_getAthleticLotteryResultByDayWeb.htm",
				"lottery-server.example/palottery/outer/jrquery_getAthleticLotteryResultByDayWeb.htm");
	}

	static String oddsName(String lotid) {
		for (String[] p : PLAYS)
			if (p[0].equals(lotid))
				return p[1];
		return null;
	}

	static LocalDate dateOf(JSONObject m) throws Exception {
		return LocalDate.now().plusDays(m.getInt("day"));
	}

	/**
	 * {"termid","groups":[{date,what_day,count,matches:[match + odds{id,<play's map>}]}]}: the matches
	 * on sale (no result yet) that offer the play lotid (with single=1 only those open to 单关),
	 * grouped by day in date order. The term is the first day on sale (yyyyMMdd).
	 */
	static Response matches(Store store, Request r) throws Exception {
		String lotid = r.param("lotid", "301");
		boolean single = "1".equals(r.param("single"));
		String odds = oddsName(lotid);
		if (!"300".equals(r.param("type")) || odds == null)
			return Response.text(400, "text/plain; charset=utf-8", "error");
		TreeMap<LocalDate, JSONArray> days = new TreeMap<>();
		synchronized (store) {
			JSONArray all = store.list("matches");
			for (int i = 0; i < all.length(); i++) {
				JSONObject m = all.getJSONObject(i);
				JSONObject map = m.optJSONObject(odds);
				if (m.has("result") || map == null || map.length() == 0)
					continue;
				if (single && !m.getJSONArray("single").toString().contains("\"" + lotid + "\""))
					continue;
				days.computeIfAbsent(dateOf(m), d -> new JSONArray()).put(matchOut(m, odds, map, lotid));
			}
		}
		JSONArray groups = new JSONArray();
		for (Map.Entry<LocalDate, JSONArray> e : days.entrySet())
			groups.put(new JSONObject().put("date", e.getKey().toString())
					.put("what_day", String.valueOf(e.getKey().getDayOfWeek().getValue()))
					.put("count", String.valueOf(e.getValue().length())).put("matches", e.getValue()));
		String termid = days.isEmpty() ? LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)
				: days.firstKey().format(DateTimeFormatter.BASIC_ISO_DATE);
		return Response.json(new JSONObject().put("termid", termid).put("groups", groups));
	}

	/** One match as the list gives it; the vs map ends with letPoint. */
	static JSONObject matchOut(JSONObject m, String odds, JSONObject map, String lotid) throws Exception {
		LocalDate date = dateOf(m);
		LocalTime kick = LocalTime.parse(m.getString("time"));
		JSONObject o = new JSONObject().put("date", date.toString())
				.put("what_day", String.valueOf(date.getDayOfWeek().getValue())).put("stage", m.getString("stage"))
				.put("league", m.getString("league")).put("home_team", m.getString("home_team"))
				.put("visiting_team", m.getString("visiting_team"))
				.put("bet_end_time", date + " " + kick.minusMinutes(10) + ":00")
				.put("race_start_time", date + " " + kick + ":00").put("status", "0");
		JSONObject out = new JSONObject();
		for (Iterator<String> k = map.keys(); k.hasNext();) {
			String key = k.next();
			out.put(key, map.getString(key));
		}
		if ("vs".equals(odds))
			out.put("letPoint", m.getString("letPoint"));
		String id = date.format(DateTimeFormatter.BASIC_ISO_DATE) + m.getString("stage") + lotid;
		return o.put("odds", new JSONObject().put("id", id).put(odds, out));
	}

	/** HTML table of the results of the matches played on date (yyyyMMdd). */
	static Response results(Store store, Request r) throws Exception {
		LocalDate date = LocalDate.parse(r.param("date", ""), DateTimeFormatter.BASIC_ISO_DATE);
		StringBuilder rows = new StringBuilder();
		synchronized (store) {
			JSONArray all = store.list("matches");
			for (int i = 0; i < all.length(); i++) {
				JSONObject m = all.getJSONObject(i);
				if (m.has("result") && dateOf(m).equals(date))
					rows.append("<tr><td>").append(m.getString("stage")).append("</td><td>").append(m.getString("league"))
							.append("</td><td>").append(m.getString("home_team")).append("</td><td>")
							.append(m.getString("result")).append("</td><td>").append(m.getString("visiting_team"))
							.append("</td></tr>\n");
			}
		}
		String body = rows.length() == 0 ? "<p>当日没有赛果</p>"
				: "<table>\n<tr><th>场次</th><th>赛事</th><th>主队</th><th>比分</th><th>客队</th></tr>\n" + rows + "</table>";
		return Response.html("<html><head><meta charset=\"utf-8\"><title>竞彩足球赛果 " + date + "</title></head><body>\n<h3>"
				+ date + " 赛果</h3>\n" + body + "\n</body></html>");
	}
}
