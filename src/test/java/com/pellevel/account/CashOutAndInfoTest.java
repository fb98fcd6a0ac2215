/*
 * Tests for the cash-out, bank-card, profile, play-rules and news screens, run against the test
 * server's data. The helpers cashOut and ask open the cash-out screen with the signed-in user's
 * bank details and submit an amount, and the server's stored user is read back afterwards to see
 * what each request saved. Orders are let through by calling AccountApi.setPaid on the server
 * before asking, and the news test holds one server path to see the article screen open before its
 * answer arrives.
 */
package com.pellevel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pellevel.activity.LotteryInfomation;
import com.pellevel.activity.LotteryInfomationItem;
import com.pellevel.activity.LotteryIntro;
import com.pellevel.activity.LotteryLoginMoney;
import com.pellevel.activity.LotteryMain;
import com.pellevel.activity.LotteryUserMain;
import com.pellevel.activity.R;
import com.pellevel.activity.ToCashActivity;
import com.pellevel.activity.ToCashInfoActivity;
import com.pellevel.activity.ToCashMsgActivity;
import com.pellevel.activity.UserInfoActivity;

import standin.AccountApi;

/** Cash-out, bank card, profile, play rules, lottery news. */
public class CashOutAndInfoTest extends OnAccount {

	private ToCashActivity cashOut(JSONObject u) throws Exception {
		JSONObject b = u.getJSONObject("bank");
		// The shown balance comes from the "balance" extra, fixed at 120, not from the user's
		// stored premium; the bank fields are copied from the user's "bank" record.
		final ToCashActivity a = start(ToCashActivity.class, new Intent().putExtra("ut", u.getString("token"))
				.putExtra("balance", "120").putExtra("ucard", b.getString("obankcard")).putExtra("obank", b.getString("obank"))
				.putExtra("obankusername", b.getString("obankusername")).putExtra("obankcity", b.getString("obankcity"))
				.putExtra("obankname", b.getString("obankname")));
		// The screen is usable only once its info text has loaded, so the helper waits for it
		// before any amount is typed.
		waitFor(() -> text(a.getWindow().getDecorView(), R.id.toCashInfoText).startsWith("提现申请"), 5000);
		return a;
	}

	private static void ask(Activity a, String yuan) {
		((EditText) a.findViewById(R.id.et_sum)).setText(yuan);
		click(a.getWindow().getDecorView(), R.id.confirmButton);
	}

	@Test
	public void cashOutIsRefusedUnlessLetThroughThenShowsTheResult() throws Exception {
		// A premium of 12050 is 120.50 yuan, kept in hundredths of a yuan; a cash-out of 50 leaves
		// 12050 - 5000 = 7050, shown below as 70.5.
		JSONObject u = signIn("10001").put("premium", 12050);
		ToCashActivity a = cashOut(u);
		assertEquals("可提现余额(元)：120", text(a.getWindow().getDecorView(), R.id.balancetext));
		assertEquals("北京", text(a.getWindow().getDecorView(), R.id.et_bank_city));
		// 130 is above the 120 passed as the balance, so the screen refuses it with an alert.
		ask(a, "130");
		assertTrue(alertShows("余额不够!最多能提取120元"));
		// The number is read before asking, so the refusal message can be matched against the
		// order that the next request gets.
		String no = AccountApi.nextOrderNo(server);
		ask(a, "50");
		assertTrue(alertShows("错误信息:提现申请" + no + "未通过审核"));
		// Marking the next order paid before asking lets this third request through, and a result
		// screen is then started.
		AccountApi.setPaid(server, AccountApi.nextOrderNo(server));
		ask(a, "50");
		Intent result = started();
		assertEquals(ToCashInfoActivity.class.getName(), result.getComponent().getClassName());
		Activity info = start(ToCashInfoActivity.class, result);
		assertEquals("提取现金:  50元", text(info.getWindow().getDecorView(), R.id.cashAmount));
		assertEquals("余额:  70.5元", text(info.getWindow().getDecorView(), R.id.lastAmount));
		assertEquals(7050, user("10001").getLong("premium"));

		// not a prize: the centre's prize records of the day list nothing
		LotteryUserMain c = start(LotteryUserMain.class, new Intent().putExtra("ut", u.getString("token")));
		click(c.getWindow().getDecorView(), R.id.left_arrow);
		Calendar now = Calendar.getInstance();
		// Both ends of the range are set to the same day, the year given as years since 2000 and
		// the day of the month less one, as passed to pickDate.
		for (int button : new int[] { R.id.start_date, R.id.end_date })
			pickDate(c, button, now.get(Calendar.YEAR) - 2000, now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH) - 1);
		click(c.getWindow().getDecorView(), R.id.right_arrow);
		// The screen's progress field is read by reflection, and its dialog closing marks the end
		// of the query, so the empty list below is final.
		assertTrue(waitFor(() -> !((Dialog) ReflectionHelpers.getField(c, "progress")).isShowing(), 5000));
		assertEquals(0, ((LinearLayout) c.findViewById(R.id.detailContent)).getChildCount());
	}

	/** A UniversalPay user's cash-out goes over TLS. */
	@Test
	public void typeOneCashOutGoesOverTls() throws Exception {
		// userType "1" is set on the server's stored user before sign-in, so the session carries
		// that type.
		user("10001").put("userType", "1");
		ToCashActivity a = cashOut(signIn("10001"));
		// The screen is opened first, over plain http; from here on only https reaches the server,
		// so the started result screen shows the request went over TLS.
		httpsOnly();
		AccountApi.setPaid(server, AccountApi.nextOrderNo(server));
		ask(a, "50");
		assertEquals(ToCashInfoActivity.class.getName(), started().getComponent().getClassName());
	}

	/**
	 * Fills every field of the bank-card form except the card type, with card as the account
	 * number.
	 */
	private Activity bankCard(String card) {
		Activity a = start(ToCashMsgActivity.class, new Intent());
		((EditText) a.findViewById(R.id.changeAccountUserName)).setText("李四");
		((EditText) a.findViewById(R.id.changeName)).setText("招商银行");
		((EditText) a.findViewById(R.id.changeCity)).setText("深圳");
		((EditText) a.findViewById(R.id.changeAccountName)).setText("福田支行");
		((EditText) a.findViewById(R.id.changeAccount)).setText(card);
		return a;
	}

	@Test
	public void aCreditCardIsSavedAndReturnedAsResultThree() throws Exception {
		signIn("20002");
		// A 15-digit number is typed first so the length check is seen to fail before the 16-digit
		// one passes.
		Activity a = bankCard("622588000000123");
		a.findViewById(R.id.changeRBCreditCard).performClick();
		click(a.getWindow().getDecorView(), R.id.changeYes);
		assertEquals("提现账户必须为16位", alert());
		((EditText) a.findViewById(R.id.changeAccount)).setText("6225880000001234");
		click(a.getWindow().getDecorView(), R.id.changeYes);
		assertTrue(waitFor(() -> a.isFinishing(), 5000));
		assertEquals(3, shadowOf(a).getResultCode());
		assertEquals("李四", shadowOf(a).getResultIntent().getStringExtra("obankusername"));
		JSONObject bank = user("20002").getJSONObject("bank");
		assertEquals("6225880000001234", bank.getString("obankcard"));
		// For a credit card the saved city is empty, although the form held 深圳.
		assertEquals("", bank.getString("obankcity"));
		assertTrue(app.getSharedPreferences("magsSP", Context.MODE_PRIVATE).getBoolean("isCreditCard", false));
	}

	/** With no card type chosen the card is checked as a debit card, so it is sent as one. */
	@Test
	public void noCardTypeChosenSavesADebitCard() throws Exception {
		signIn("20002");
		Activity a = bankCard("6225880000001234");
		click(a.getWindow().getDecorView(), R.id.changeYes);
		assertTrue(waitFor(() -> a.isFinishing(), 5000));
		// Without a type chosen, city and branch are saved as typed.
		assertEquals("深圳", user("20002").getJSONObject("bank").getString("obankcity"));
		assertEquals("福田支行", user("20002").getJSONObject("bank").getString("obankname"));
	}

	@Test
	public void profileIsSavedOnceEncodedAndTheBetGoesOn() throws Exception {
		// Clearing realname on the server's stored profile leaves the user without a real name for
		// this test.
		signIn("20002").getJSONObject("profile").put("realname", "");
		// The "class" extra names the screen the bet goes on to once the profile is saved; the bet
		// amount, 200, is checked there.
		Intent in = bet(200).putExtra("class", "com.pellevel.activity.LotteryLoginMoney");
		Activity a = start(UserInfoActivity.class, in);
		String[] values = { "王五", "440304199001011233", "深圳市 南山区", "518000", "wangwu@mail.example", "13900139000" };
		int[] ids = { R.id.et_u_realname, R.id.et_u_pid, R.id.et_u_address, R.id.et_u_zipcode, R.id.et_u_mail, R.id.et_u_telnum };
		for (int i = 0; i < ids.length; i++)
			((EditText) a.findViewById(ids[i])).setText(values[i]);
		click(a.getWindow().getDecorView(), R.id.user_save);
		Intent next = nextStarted();
		assertEquals(LotteryLoginMoney.class.getName(), next.getComponent().getClassName());
		assertEquals("200", next.getStringExtra("betmoney"));
		JSONObject p = user("20002").getJSONObject("profile");
		assertEquals("王五", p.getString("realname"));
		assertEquals("深圳市 南山区", p.getString("address"));
	}

	@Test
	public void playRulesShowAndAnUnknownLotSaysSoWithoutATitle() throws Exception {
		// Lot id 1 has rules on the server; lot id 9 has none and is answered with error code
		// 1002.
		final Activity a = start(LotteryIntro.class, new Intent().putExtra("lotid", 1));
		assertTrue(waitFor(() -> text(a.getWindow().getDecorView(), R.id.top_title_tv).equals("双色球玩法"), 5000));
		assertTrue(text(a.getWindow().getDecorView(), R.id.input_info_title).startsWith("从01-33中选6个红球"));
		final Activity b = start(LotteryIntro.class, new Intent().putExtra("lotid", 9));
		assertTrue(alertShows("没有该彩种,错误代码:1002"));
		// The title must not show the text "null" when the lot is unknown.
		assertEquals(-1, text(b.getWindow().getDecorView(), R.id.top_title_tv).indexOf("null"));
	}

	@Test
	public void newsOpensFromTheLotteryHomeWithCategoriesTitlesAndArticle() throws Exception {
		Activity home = start(LotteryMain.class, null);
		click(home.getWindow().getDecorView(), R.id.news);
		Intent news = started();
		assertEquals(LotteryInfomation.class.getName(), news.getComponent().getClassName());
		final Activity a = start(LotteryInfomation.class, news);
		final View v = a.getWindow().getDecorView();
		final LinearLayout tabs = (LinearLayout) v.findViewById(R.id.personinfobody_top);
		final LinearLayout items = (LinearLayout) v.findViewById(R.id.lotteyr_choose_vbody);
		// The first category lists two items; the second tab, 开奖公告, lists one.
		assertTrue(waitFor(() -> items.getChildCount() == 2, 5000));
		assertEquals("开奖公告", ((Button) tabs.getChildAt(1)).getText().toString());
		tabs.getChildAt(1).performClick();
		assertTrue(waitFor(() -> items.getChildCount() == 1, 5000));
		items.getChildAt(0).performClick();
		Intent next = nextStarted();
		assertEquals("21", next.getStringExtra("infoid"));
		CountDownLatch slow = new CountDownLatch(1);
		// The latch holds the server's answer for this path until it is counted down, so the
		// article screen can be seen open with its title still empty.
		AccountApi.hold(server, slow, "/palottery/getinfo.htm");
		Activity item = start(LotteryInfomationItem.class, next);
		assertEquals("", text(item, R.id.input_info_title)); // the screen is up while the server answers
		slow.countDown();
		assertTrue(waitFor(() -> text(item, R.id.input_info_title).equals("福彩3D第2012061期开奖号码：1 2 3。"), 5000));
	}

	/** With no news categories the screen says so and its loading dialog goes. */
	@Test
	public void noNewsCategoriesSaySoWithoutALoadingDialog() throws Exception {
		// An empty category list on the server is what makes the screen show the no-news alert.
		server.store().object("news").put("types", new JSONArray());
		Activity a = start(LotteryInfomation.class, null);
		assertTrue(alertShows("暂无相关的资讯信息!"));
		// The dialog field is read by reflection; the loading dialog must have closed even though
		// no categories came.
		assertFalse(((Dialog) ReflectionHelpers.getField(a, "dialog")).isShowing());
	}
}
