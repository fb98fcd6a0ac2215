// Stand-in handlers for accounts and payment: the pay/wallet billing service (logins,
// balances, orders, signatures, payment, cash-out, money records) and the lottery server's user,
// bet record, chase plan and news endpoints (play rules are LotteryApi's). The billing side
// answers every payment unpaid and refuses every cash-out; only a test's own call,
// setPaid(server, orderNo), lets one order go through (the order may be named before it exists:
// nextOrderNo tells the number of the next one).
//
// Tables (stubs/data/<name>.json unless said otherwise):
//   users    [{uid, clientId, mobile, userType, password (upper-case MD5), ukey, paykey, token, tokens?,
//              premium, deposit (cents), profile:{realname, cardid, address, zipcode, email, phone},
//              bank:{obankcard, obank, obankname, obankcity, obankusername}}]
//   account  {tocash_notice, banks:[name], bet_status:[{key, label}], bet_times:[{key, label, days}]}
//   records  [{uid, kind (premium|deposit), date, act (1 bet, 2 top-up, 3 prize), amount}] (the app's
//              record types have no cash-out: a cash-out is an order, not a record)
//   bets     [{orderNo, uid, lotid, termid, wager, prebetwager, betsum, betmoney (yuan), betType?,
//              date, status (0 not drawn, 1 won, 2 lost), paid}]
//   plans    [{prebetid, uid, lotname, pattern, terms, termeds, untermeds, times, prebetsum, widgets}]
//   news     {types:[{infotypeid, name}], infos:[{infoid, infotypeid, title, content}]}
//   orders   (no file) [{orderNo, uid, kind (deposit|bet|tocash), amount (cents), state (0|1),
//              signatureData?}]
//   approved (no file) [orderNo]: the orders a test has let through
package standin;

import static standin.PagesApi.esc;
import static standin.PagesApi.text;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AccountApi {
	private AccountApi() {
	}

	private static final String[] PAY = { "pay.example", "wallet.example" };
	private static final String[] LOTTERY = { "lottery.example", "api.example" };

	static void install(StandIn s) {
		Store st = s.store();
		on(s, r -> pafLogin(st, r), PAY, "/pafgpay/user/login.json");
		on(s, r -> upLogin(st, r), PAY, "/UniversalPay/user/login.json", "/UniversalPay/users/login.json");
		on(s, r -> userByUid(st, r), LOTTERY, "/palottery/lotteryType_getUserByuid.htm");
		on(s, r -> updateUser(st, r), LOTTERY, "/palottery/lotteryType_updateUserByuid.htm");
		on(s, r -> updateBank(st, r), LOTTERY, "/palottery/lotteryType_updateUserByuid2.htm");
		on(s, r -> pafDeposit(st, r), PAY, "/pafgpay/deposit/create.json");
		on(s, r -> upDeposit(st, r), PAY, "/UniversalPay/deposit/create.json");
		on(s, r -> signature(st, r), PAY, "/pafgpay/pay_signature.json");
		on(s, r -> pay(st, r, false), PAY, "/pafgpay/pay.json");
		on(s, r -> pay(st, r, true), PAY, "/UniversalPay/pay.json");
		on(s, r -> balances(st, r, "result"), PAY, "/UniversalPay/account/all.json");
		on(s, r -> balances(st, r, "response"), PAY, "/pafgpay/user/account.json");
		on(s, r -> detailed(st, r, "premium"), PAY, "/pafgpay/premium/detailed.json");
		on(s, r -> detailed(st, r, "deposit"), PAY, "/pafgpay/deposit/detailed.json");
		on(s, r -> chooseBank(st, r), PAY, "/pafgml/pay/chooseBank.p");
		on(s, r -> Response.json(new JSONObject().put("message", st.object("account").getString("tocash_notice"))),
				PAY, "/papay/tocash/info.json");
		on(s, r -> toCash(st, r), new String[] { "pay.example", "api.example" }, "/papay/tocash/create.json",
				"/UniversalPay/tocash/create.json");
		on(s, r -> betInsert(st, r), LOTTERY, "/palottery/outer/bets_betInsert.htm");
		on(s, r -> betFilters(st), LOTTERY, "/palottery/lotteryType_getlotteryTypeList.htm");
		on(s, r -> betsWeb(st, r), LOTTERY, "/palottery/lotteryType_getUserbitsWeb.htm");
		on(s, r -> betPages(st, r), LOTTERY, "/palottery/lotteryType_getUserbits.htm");
		on(s, r -> plans(st, r), LOTTERY, "/palottery/outer/bets_getPrebetsByuid.htm");
		on(s, r -> planChange(st, r), LOTTERY, "/palottery/getbets.js");
		on(s, r -> infoTypes(st), LOTTERY, "/lottery/getinfotype.htm", "/palottery/getinfotype.htm");
		on(s, r -> infos(st, r), LOTTERY, "/lottery/getinfos.htm", "/palottery/getinfos.htm");
		on(s, r -> info(st, r), LOTTERY, "/lottery/getinfo.htm", "/palottery/getinfo.htm");
	}

	private static void on(StandIn s, StandIn.Handler h, String[] hosts, String... paths) {
		for (String host : hosts)
			for (String p : paths)
				s.route(r -> {
					CountDownLatch hold = held.getOrDefault(s.store(), Collections.emptyMap()).get(r.path);
					if (hold != null)
						hold.await(10, TimeUnit.SECONDS);
					return h.handle(r);
				}, host + p);
	}

	// ---- what a test may call ----

	/** The number the next order will get. */
	public static String nextOrderNo(StandIn s) {
		synchronized (s.store()) {
			return "P" + (100001 + s.store().list("orders").length());
		}
	}

	/** Lets the order go through: its next payment (or the cash-out it is) succeeds. */
	public static void setPaid(StandIn s, String orderNo) {
		synchronized (s.store()) {
			s.store().list("approved").put(orderNo);
		}
	}

	private static final Map<Store, Map<String, CountDownLatch>> held = Collections.synchronizedMap(new WeakHashMap<>());

	/** Keeps the balance answers back until the latch opens (a slow billing service). */
	public static void holdBalances(StandIn s, CountDownLatch until) {
		hold(s, until, "/UniversalPay/account/all.json", "/pafgpay/user/account.json");
	}

	/** Keeps the answers to these paths back until the latch opens (a slow server). */
	public static void hold(StandIn s, CountDownLatch until, String... paths) {
		for (String p : paths)
			held.computeIfAbsent(s.store(), k -> new ConcurrentHashMap<>()).put(p, until);
	}

	/** HMAC-MD5 of data under key, lower-case hex (what the pay server expects as signature). */
	public static String hmacMd5(String data, String key) throws Exception {
		Mac mac = Mac.getInstance("HmacMD5");
		mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
		StringBuilder b = new StringBuilder();
		for (byte x : mac.doFinal(data.getBytes(StandardCharsets.UTF_8)))
			b.append(String.format("%02x", x & 0xff));
		return b.toString();
	}

	// ---- users ----

	static JSONObject find(Store st, String field, String value) throws Exception {
		if (value == null || value.isEmpty())
			return null;
		JSONArray users = st.list("users");
		for (int i = 0; i < users.length(); i++)
			if (value.equals(users.getJSONObject(i).optString(field)))
				return users.getJSONObject(i);
		return null;
	}

	/** The user of the token: the current one or one that an earlier login issued (they stay valid). */
	static JSONObject byToken(Store st, Request r) throws Exception {
		JSONArray users = st.list("users");
		for (int i = 0; i < users.length(); i++)
			if (users.getJSONObject(i).optJSONArray("tokens") != null
					&& users.getJSONObject(i).getJSONArray("tokens").toString().contains("\"" + r.param("userToken") + "\""))
				return users.getJSONObject(i);
		return find(st, "token", r.param("userToken"));
	}

	static boolean passwordOk(JSONObject u, String md5) throws Exception {
		return md5 != null && u.getString("password").equalsIgnoreCase(md5);
	}

	private static String newToken(Store st, JSONObject u) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update((u.getString("uid") + ":" + u.optString("token") + ":" + System.nanoTime()).getBytes(StandardCharsets.UTF_8));
		String t = String.format("%032x", new java.math.BigInteger(1, md.digest()));
		u.append("tokens", u.optString("token")).put("token", t);
		return t;
	}

	static Response pafLogin(Store st, Request r) throws Exception {
		synchronized (st) {
			JSONObject u = find(st, "clientId", r.param("clientID", r.param("clientId")));
			JSONObject res = new JSONObject();
			if (u == null)
				res.put("code", "2").put("msg", "用户不存在");
			else if (!passwordOk(u, r.param("password")))
				res.put("code", "1").put("msg", "支付密码错误");
			else
				res.put("code", "0").put("ut", newToken(st, u)).put("ukey", u.getString("ukey")).put("msg", "登录成功");
			return Response.json(new JSONObject().put("response", res));
		}
	}

	static Response upLogin(Store st, Request r) throws Exception {
		synchronized (st) {
			JSONObject u = find(st, "mobile", r.param("mobile"));
			JSONObject res = new JSONObject();
			if (u == null)
				res.put("code", "2").put("ut", "").put("msg", "用户不存在");
			else if (!passwordOk(u, r.param("password", r.param("pwd"))))
				res.put("code", "1").put("ut", "").put("msg", "支付密码错误");
			else
				res.put("code", "0").put("ut", newToken(st, u)).put("msg", "登录成功");
			return Response.json(new JSONObject().put("result", res));
		}
	}

	private static final String[] PROFILE = { "realname", "cardid", "address", "zipcode", "email", "phone" };
	private static final String[] BANK = { "obankcard", "obank", "obankname", "obankcity", "obankusername" };

	/** status 0000 when the profile is complete (else 0001), and the profile with the bank card. */
	static Response userByUid(Store st, Request r) throws Exception {
		synchronized (st) {
			JSONObject u = find(st, "uid", r.param("uid"));
			if (u == null)
				return status("0002", "用户不存在");
			JSONObject basic = new JSONObject();
			boolean complete = true;
			for (String f : PROFILE) {
				String v = u.getJSONObject("profile").optString(f);
				complete &= !v.trim().isEmpty();
				basic.put(f, v);
			}
			for (String f : BANK)
				basic.put(f, u.getJSONObject("bank").optString(f));
			JSONObject res = new JSONObject().put("status", new JSONObject().put("respCode", complete ? "0000" : "0001")
					.put("respMsg", complete ? "成功" : "请先完善个人信息"));
			return Response.json(res.put("basic", basic));
		}
	}

	static Response updateUser(Store st, Request r) throws Exception {
		synchronized (st) {
			JSONObject u = find(st, "uid", r.param("uid"));
			if (u == null)
				return status("0002", "用户不存在");
			for (String f : PROFILE)
				if (r.param(f) == null || r.param(f).trim().isEmpty())
					return status("0003", "个人信息不完整");
			for (String f : PROFILE)
				u.getJSONObject("profile").put(f, r.param(f).trim());
			return status("0000", "保存成功");
		}
	}

	/** The bank card of the user that getUrl's _uid (or clientId) names. */
	static Response updateBank(Store st, Request r) throws Exception {
		synchronized (st) {
			JSONObject u = find(st, "uid", r.param("_uid"));
			if (u == null)
				u = find(st, "clientId", r.param("clientId"));
			if (u == null)
				return status("0002", "用户不存在");
			String card = r.param("obankcard", "");
			if (!card.matches("\\d{16}"))
				return status("0004", "银行卡号必须为16位数字");
			for (String f : BANK)
				u.getJSONObject("bank").put(f, r.param(f, "").trim());
			return status("0000", "保存成功");
		}
	}

	// ---- orders and payment ----

	private static JSONObject newOrder(Store st, JSONObject u, String kind, long amount) throws Exception {
		JSONObject o = new JSONObject().put("orderNo", "P" + (100001 + st.list("orders").length()))
				.put("uid", u.getString("uid")).put("kind", kind).put("amount", amount).put("state", "0");
		st.list("orders").put(o);
		return o;
	}

	private static JSONObject order(Store st, JSONObject u, String no) throws Exception {
		JSONArray os = st.list("orders");
		for (int i = 0; i < os.length(); i++) {
			JSONObject o = os.getJSONObject(i);
			if (o.getString("orderNo").equals(no) && o.getString("uid").equals(u.getString("uid")))
				return o;
		}
		return null;
	}

	private static boolean approved(Store st, String no) throws Exception {
		JSONArray a = st.list("approved");
		for (int i = 0; i < a.length(); i++)
			if (a.getString(i).equals(no))
				return true;
		return false;
	}

	private static long amount(String s) throws Exception {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	static Response pafDeposit(Store st, Request r) throws Exception {
		synchronized (st) {
			JSONObject u = find(st, "clientId", r.param("clientId"));
			long cents = amount(r.param("orderAmount", ""));
			JSONObject res = new JSONObject();
			if (u == null)
				res.put("code", "1").put("respCode", "1001").put("remark", "用户不存在");
			else if (cents <= 0)
				res.put("code", "1").put("respCode", "1005").put("remark", "充值金额错误");
			else {
				JSONObject o = newOrder(st, u, "deposit", cents);
				res.put("code", "0").put("respCode", "0000").put("remark", "充值订单已创建")
						.put("orderAmount", String.valueOf(cents)).put("orderNo", o.getString("orderNo"));
			}
			return Response.json(new JSONObject().put("response", res));
		}
	}

	static Response upDeposit(Store st, Request r) throws Exception {
		synchronized (st) {
			JSONObject u = byToken(st, r);
			long cents = amount(r.param("amount", ""));
			JSONObject res = new JSONObject();
			if (u == null)
				res.put("remark", "用户未登录");
			else if (cents <= 0)
				res.put("remark", "充值金额错误");
			else
				res.put("orderNo", newOrder(st, u, "deposit", cents).getString("orderNo"));
			return Response.json(new JSONObject().put("response", res));
		}
	}

	/** The text the client signs for this payment, kept with the order. */
	static Response signature(Store st, Request r) throws Exception {
		synchronized (st) {
			JSONObject u = byToken(st, r);
			JSONObject o = u == null ? null : order(st, u, r.param("orderNo"));
			if (o == null)
				return Response.json(new JSONObject().put("response",
						new JSONObject().put("respCode", "1002").put("remark", "订单不存在")));
			String data = "orderNo=" + o.getString("orderNo") + "&orderAmount=" + o.getLong("amount") + "&payType="
					+ r.param("payType", "") + "&mobileSeq=" + r.param("mobileSeq", "");
			o.put("signatureData", data);
			return Response.json(new JSONObject().put("response", new JSONObject().put("signatureData", data)));
		}
	}

	/**
	 * Pays an order of the token's user: UniversalPay wants the payment password, a pafgpay order that
	 * asked for signature data wants its HMAC-MD5 under the user's paykey. Unless a test let the order
	 * through it stays unpaid.
	 */
	static Response pay(Store st, Request r, boolean universal) throws Exception {
		synchronized (st) {
			JSONObject u = byToken(st, r);
			JSONObject o = u == null ? null : order(st, u, r.param("orderNo"));
			JSONObject res = new JSONObject().put("orderNo", r.param("orderNo", "")).put("orderState", "0");
			if (u == null)
				res.put("respCode", "1001").put("remark", "用户未登录");
			else if (o == null)
				res.put("respCode", "1002").put("remark", "订单不存在");
			else if (universal && !passwordOk(u, r.param("payPassword")))
				res.put("respCode", "1003").put("remark", "支付密码错误");
			else if (!universal && o.has("signatureData")
					&& !hmacMd5(o.getString("signatureData"), u.getString("paykey")).equalsIgnoreCase(r.param("signature", "")))
				res.put("respCode", "1004").put("remark", "签名验证失败");
			else if ("1".equals(o.getString("state")))
				res.put("respCode", "0000").put("orderState", "1").put("remark", "订单已支付");
			else if (!approved(st, o.getString("orderNo")))
				res.put("respCode", "4013").put("remark", "订单" + o.getString("orderNo") + "尚未支付");
			else if (!settle(st, u, o))
				res.put("respCode", "1006").put("remark", "账户余额不足");
			else
				res.put("respCode", "0000").put("orderState", "1").put("remark", "支付成功，订单号" + o.getString("orderNo"));
			res.put("orderAmount", o == null ? "" : String.valueOf(o.getLong("amount")));
			return Response.json(new JSONObject().put("response", res));
		}
	}

	private static String today() throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	private static void record(Store st, JSONObject u, String kind, int act, long amount) throws Exception {
		st.list("records").put(new JSONObject().put("uid", u.getString("uid")).put("kind", kind).put("date", today())
				.put("act", act).put("amount", amount));
	}

	/** Books a paid order: a top-up adds to deposit, a bet takes deposit first, then premium. */
	private static boolean settle(Store st, JSONObject u, JSONObject o) throws Exception {
		long a = o.getLong("amount");
		if ("deposit".equals(o.getString("kind"))) {
			u.put("deposit", u.getLong("deposit") + a);
			record(st, u, "deposit", 2, a);
		} else {
			long dep = u.getLong("deposit"), pre = u.getLong("premium");
			if (dep + pre < a)
				return false;
			long fromDep = Math.min(dep, a);
			u.put("deposit", dep - fromDep).put("premium", pre - (a - fromDep));
			record(st, u, "deposit", 1, a);
			JSONArray bets = st.list("bets");
			for (int i = 0; i < bets.length(); i++)
				if (bets.getJSONObject(i).getString("orderNo").equals(o.getString("orderNo")))
					bets.getJSONObject(i).put("paid", true);
		}
		o.put("state", "1");
		return true;
	}

	/** total/amount = premium + deposit, in cents as integer strings. */
	static Response balances(Store st, Request r, String wrap) throws Exception {
		synchronized (st) {
			JSONObject u = byToken(st, r);
			JSONObject res = new JSONObject();
			if (u == null)
				res.put("code", "1001").put("msg", "用户未登录");
			else {
				long pre = u.getLong("premium"), dep = u.getLong("deposit");
				res.put("result".equals(wrap) ? "total" : "amount", String.valueOf(pre + dep))
						.put("premium", String.valueOf(pre)).put("deposit", String.valueOf(dep));
			}
			return Response.json(new JSONObject().put(wrap, res));
		}
	}

	/** Money records of one kind between start_date and end_date, limit a page. */
	static Response detailed(Store st, Request r, String kind) throws Exception {
		synchronized (st) {
			JSONObject u = byToken(st, r);
			if (u == null)
				return Response.json(new JSONObject().put("response", new JSONObject().put("respCode", "1001").put("remark", "用户未登录")));
			String from = r.param("start_date", ""), to = r.param("end_date", "");
			List<JSONObject> hits = new ArrayList<>();
			JSONArray all = st.list("records");
			for (int i = 0; i < all.length(); i++) {
				JSONObject x = all.getJSONObject(i);
				String d = x.getString("date");
				if (x.getString("uid").equals(u.getString("uid")) && kind.equals(x.getString("kind"))
						&& d.compareTo(from) >= 0 && d.compareTo(to) <= 0)
					hits.add(x);
			}
			hits.sort((a, b) -> a.optString("date").compareTo(b.optString("date")));
			int limit = (int) Math.max(1, amount(r.param("limit", "10")));
			int page = (int) Math.max(1, amount(r.param("page", "1")));
			JSONArray rows = new JSONArray();
			for (int i = (page - 1) * limit; i < Math.min(hits.size(), page * limit); i++)
				rows.put(new JSONObject().put("date", hits.get(i).getString("date")).put("act", hits.get(i).getInt("act"))
						.put("amount", hits.get(i).getLong("amount")));
			JSONObject info = new JSONObject().put("total-page", (hits.size() + limit - 1) / limit)
					.put("total-result", String.valueOf(hits.size()));
			return Response.json(new JSONObject().put("response", new JSONObject().put("rows", rows).put("pageinfo", info)));
		}
	}

	/** The UniversalPay bank choice page (markup of the app's page engine) for a top-up order. */
	static Response chooseBank(Store st, Request r) throws Exception {
		synchronized (st) {
			JSONObject u = find(st, "mobile", r.param("mobileNo"));
			JSONObject o = u == null ? null : order(st, u, r.param("orderno"));
			StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<page title=\"选择银行\"><vbox>");
			if (u == null || !passwordOk(u, r.param("password")))
				x.append(text("支付密码错误"));
			else if (o == null)
				x.append(text("订单不存在"));
			else {
				x.append(text("订单号:" + o.getString("orderNo") + " 充值金额:" + o.getLong("amount") / 100 + "元"));
				JSONArray banks = st.object("account").getJSONArray("banks");
				for (int i = 0; i < banks.length(); i++)
					x.append(text(banks.getString(i)));
			}
			return Response.xml(x.append("</vbox></page>").toString());
		}
	}

	/** A cash-out of amount cents from premium to the bank card; refused unless a test let it through. */
	static Response toCash(Store st, Request r) throws Exception {
		synchronized (st) {
			JSONObject u = byToken(st, r);
			long cents = amount(r.param("amount", ""));
			JSONObject res = new JSONObject();
			if (u == null)
				res.put("respCode", "1001").put("remark", "用户未登录");
			else if (cents <= 0 || cents > u.getLong("premium"))
				res.put("respCode", "2001").put("remark", "可提现余额不足");
			else {
				JSONObject o = newOrder(st, u, "tocash", cents);
				if (!approved(st, o.getString("orderNo")))
					res.put("respCode", "2002").put("remark", "提现申请" + o.getString("orderNo") + "未通过审核");
				else {
					u.put("premium", u.getLong("premium") - cents);
					o.put("state", "1");
					res.put("respCode", "1000").put("id", o.getString("orderNo")).put("status", "1")
							.put("amount", String.valueOf(cents)).put("last_amount", String.valueOf(u.getLong("premium")))
							.put("remark", "提现申请已受理");
				}
			}
			return Response.json(new JSONObject().put("response", res));
		}
	}

	// ---- bets, records, chase plans ----

	static Response betInsert(Store st, Request r) throws Exception {
		synchronized (st) {
			JSONObject u = find(st, "uid", r.param("uid"));
			if (u == null || u != byToken(st, r))
				return status("1001", "用户未登录");
			long yuan = amount(r.param("betmoney", ""));
			if (r.param("lotid", "").isEmpty() || r.param("termid", "").isEmpty() || r.param("wager", "").isEmpty() || yuan <= 0)
				return status("3001", "投注内容不完整");
			JSONObject o = newOrder(st, u, "bet", yuan * 100);
			JSONObject bet = new JSONObject().put("orderNo", o.getString("orderNo")).put("uid", u.getString("uid"))
					.put("lotid", r.param("lotid")).put("termid", r.param("termid")).put("wager", r.param("wager"))
					.put("prebetwager", r.param("prebetwager", "")).put("betsum", r.param("betsum", ""))
					.put("betmoney", yuan).put("date", today()).put("status", "0").put("paid", false);
			if (r.param("betType") != null)
				bet.put("betType", r.param("betType"));
			st.list("bets").put(bet);
			JSONObject s = new JSONObject().put("respCode", "0000").put("respMsg", "投注已受理").put("orderNo", o.getString("orderNo"));
			return Response.json(new JSONObject().put("status", s));
		}
	}

	static Response betFilters(Store st) throws Exception {
		JSONObject a = st.object("account");
		JSONArray s = new JSONArray(), t = new JSONArray();
		for (int i = 0; i < a.getJSONArray("bet_status").length(); i++) {
			JSONObject x = a.getJSONArray("bet_status").getJSONObject(i);
			s.put(new JSONObject().put("stavalue", x.getString("label")).put("stakey", x.getString("key")));
		}
		for (int i = 0; i < a.getJSONArray("bet_times").length(); i++) {
			JSONObject x = a.getJSONArray("bet_times").getJSONObject(i);
			t.put(new JSONObject().put("tmvalue", x.getString("label")).put("tmkey", x.getString("key")));
		}
		return Response.json(new JSONObject().put("statuss", s).put("times", t));
	}

	/** The user's paid bets that the query's lot, status and time keep, newest first. */
	private static List<JSONObject> betHits(Store st, Request r) throws Exception {
		String uid = first(r, "uid"), lotid = first(r, "lotid"), status = first(r, "status"), time = first(r, "time");
		String since = "";
		if (time != null && !time.isEmpty()) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_MONTH, -(int) amount(time));
			since = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
		}
		List<JSONObject> hits = new ArrayList<>();
		JSONArray bets = st.list("bets");
		for (int i = bets.length() - 1; i >= 0; i--) {
			JSONObject b = bets.getJSONObject(i);
			if (b.getString("uid").equals(uid) && b.optBoolean("paid")
					&& (lotid == null || lotid.isEmpty() || lotid.equals(b.getString("lotid")))
					&& (status == null || status.isEmpty() || status.equals(b.getString("status")))
					&& b.getString("date").compareTo(since) >= 0)
				hits.add(b);
		}
		return hits;
	}

	private static int pageSize(Request r) throws Exception {
		return (int) Math.max(1, amount(first(r, "pagesize") == null ? "10" : first(r, "pagesize")));
	}

	private static int pages(List<JSONObject> hits, int size) {
		return Math.max(1, (hits.size() + size - 1) / size);
	}

	/** The page count of the bet records' query, for the app's 下一页 (the web page's count is for the reader). */
	static Response betPages(Store st, Request r) throws Exception {
		synchronized (st) {
			int size = pageSize(r);
			return Response.json(new JSONObject().put("totalpage", String.valueOf(pages(betHits(st, r), size))));
		}
	}

	/**
	 * The user's paid bets as an HTML page, filtered by lotid, status and time (days back), pagesize a
	 * page; like a servlet, a parameter sent twice counts with its first value.
	 */
	static Response betsWeb(Store st, Request r) throws Exception {
		synchronized (st) {
			List<JSONObject> hits = betHits(st, r);
			int size = pageSize(r);
			int page = (int) Math.max(1, amount(first(r, "page") == null ? "1" : first(r, "page")));
			int pages = pages(hits, size);
			StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>投注记录</title></head><body><table>");
			for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) {
				JSONObject b = hits.get(i);
				h.append("<tr><td>").append(b.getString("date")).append("</td><td>").append(b.getString("termid"))
						.append("</td><td>").append(esc(b.getString("wager"))).append("</td><td>").append(b.getLong("betmoney"))
						.append("元</td></tr>");
			}
			h.append("</table><p id=\"page\">第").append(page).append("/").append(pages).append("页</p></body></html>");
			return Response.html(h.toString());
		}
	}

	private static String first(Request r, String name) throws Exception {
		List<String> v = r.params(name);
		return v.isEmpty() ? null : v.get(0);
	}

	static Response plans(Store st, Request r) throws Exception {
		synchronized (st) {
			JSONArray out = new JSONArray(), all = st.list("plans");
			for (int i = 0; i < all.length(); i++)
				if (all.getJSONObject(i).getString("uid").equals(r.param("uid")))
					out.put(new JSONObject(all.getJSONObject(i).toString()));
			return Response.json(new JSONObject().put("prebets", out));
		}
	}

	/** With addterms: that many more terms on the plan; without: stops it (no terms left). */
	static Response planChange(Store st, Request r) throws Exception {
		synchronized (st) {
			JSONObject u = byToken(st, r);
			if (u == null)
				return status("1001", "用户未登录");
			JSONArray all = st.list("plans");
			for (int i = 0; i < all.length(); i++) {
				JSONObject p = all.getJSONObject(i);
				if (!String.valueOf(p.getInt("prebetid")).equals(r.param("prebetid")) || !p.getString("uid").equals(u.getString("uid")))
					continue;
				if (r.param("addterms") == null) {
					if (p.getInt("untermeds") == 0)
						return status("3003", "该追号已停止");
					p.put("terms", p.getInt("termeds")).put("untermeds", 0);
					return status("0000", "追号已停止");
				}
				long n = amount(r.param("addterms"));
				if (n < 1 || n > 99)
					return status("3004", "追加期数错误");
				p.put("terms", p.getInt("terms") + n).put("untermeds", p.getInt("untermeds") + n);
				return status("0000", "已追加" + n + "期");
			}
			return status("3002", "追号不存在");
		}
	}

	// ---- news ----

	static Response infoTypes(Store st) throws Exception {
		JSONArray out = new JSONArray(), types = st.object("news").getJSONArray("types");
		for (int i = 0; i < types.length(); i++)
			out.put(new JSONObject().put("name", types.getJSONObject(i).getString("name"))
					.put("infotypeid", types.getJSONObject(i).getString("infotypeid")));
		return Response.json(new JSONObject().put("status", new JSONObject().put("respCode", "0000").put("respMsg", "成功"))
				.put("infotype", out));
	}

	static Response infos(Store st, Request r) throws Exception {
		JSONArray all = st.object("news").getJSONArray("infos");
		List<JSONObject> hits = new ArrayList<>();
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).getString("infotypeid").equals(r.param("infotypeid")))
				hits.add(all.getJSONObject(i));
		int size = (int) Math.max(1, amount(r.param("pagesize", "20")));
		int page = (int) Math.max(1, amount(r.param("page", "1")));
		JSONArray out = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++)
			out.put(new JSONObject().put("title", hits.get(i).getString("title")).put("infoid", hits.get(i).getString("infoid")));
		return Response.json(new JSONObject().put("infos", out));
	}

	static Response info(Store st, Request r) throws Exception {
		JSONArray all = st.object("news").getJSONArray("infos");
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).getString("infoid").equals(r.param("infoid")))
				return Response.json(new JSONObject().put("info", new JSONObject().put("content", all.getJSONObject(i).getString("content"))));
		return status("0001", "资讯不存在");
	}

	private static Response status(String code, String msg) throws Exception {
		return Response.json(new JSONObject().put("status", new JSONObject().put("respCode", code).put("respMsg", msg)));
	}
}
