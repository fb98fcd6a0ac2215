/*
 * Drives LotteryUserMain, the user centre, and RechargeActivity against the test server with a
 * signed-in user. The centre loads balances, profile, money records, bet records and chase plans
 * from the server. Tests wait for each to arrive, act through clicks, dialogs and wheel popups,
 * and then check both the views and the server's records. AccountApi holds chosen requests on a
 * latch, so a test can act while balances or a profile update are still pending, then release them
 * and see the screen recover.
 */
package com.pellevel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TabHost;

import com.pellevel.activity.LotteryLogin;
import com.pellevel.activity.LotteryUserMain;
import com.pellevel.activity.R;
import com.pellevel.activity.RechargeActivity;
import com.pellevel.activity.ToCashMsgActivity;
import com.pellevel.view.WheelView;

import standin.AccountApi;

/** The user centre's three tabs and its top-up screen. */
public class UserCentreTest extends OnAccount {

	/**
	 * Signs the user in, starts the centre with the user's token and waits until the total balance
	 * is filled in, so callers start from loaded balances.
	 */
	private LotteryUserMain centre(String uid) throws Exception {
		JSONObject u = signIn(uid);
		final LotteryUserMain a = start(LotteryUserMain.class, new Intent().putExtra("ut", u.getString("token")));
		waitFor(() -> !text(a.getWindow().getDecorView(), R.id.usr_total).isEmpty(), 5000);
		return a;
	}

	@Test
	public void balancesProfileEditAndMoneyRecords() throws Exception {
		LotteryUserMain a = centre("10001");
		View v = a.getWindow().getDecorView();
		assertEquals("155.5", text(v, R.id.usr_total));
		assertEquals("120", text(v, R.id.usr_deposite));
		assertEquals("35.5", text(v, R.id.usr_extract));
		assertEquals("张三", text(v, R.id.name2));

		((EditText) v.findViewById(R.id.name)).setText("张三丰");
		((EditText) v.findViewById(R.id.id)).setText("110105198005120037");
		click(v, R.id.send2);
		// The first ID number fails the client's check, so nothing is sent to the server.
		assertEquals("请输入正确身份证号码！", alert());
		((EditText) v.findViewById(R.id.id)).setText("110105198005120036");
		CountDownLatch slow = new CountDownLatch(1);
		// The update request is held, so an alert still showing the old text proves that no answer
		// has arrived and that the screen did not block.
		AccountApi.hold(server, slow, "/palottery/lotteryType_updateUserByuid.htm");
		click(v, R.id.send2);
		assertEquals("请输入正确身份证号码！", alert()); // the screen is free while the server answers
		slow.countDown();
		// Releasing the latch lets the server answer, and the saved name then appears in the
		// server's profile record.
		assertTrue(alertShows("保存修改成功！"));
		assertEquals("张三丰", user("10001").getJSONObject("profile").getString("realname"));

		click(v, R.id.left_arrow);
		((RadioButton) v.findViewById(R.id.deposite)).setChecked(true);
		// The wheel items are indices: year item 12 gives 2012, month item 2 gives March and day
		// item 0 the 1st. Day item 30 in the next call gives the 31st.
		assertEquals("2012-03-01", pickDate(a, R.id.start_date, 12, 2, 0));
		assertEquals("2012-03-31", pickDate(a, R.id.end_date, 12, 2, 30));
		final LinearLayout rows = (LinearLayout) v.findViewById(R.id.detailContent);
		// right_arrow sends the query for the chosen dates. The first page holds ten rows, while
		// total_result reports 12.
		click(v, R.id.right_arrow);
		waitFor(() -> rows.getChildCount() == 10, 5000);
		assertEquals("12", text(v, R.id.total_result));
		assertEquals("储值", text(rows.getChildAt(0), R.id.type));
		assertEquals("购彩", text(rows.getChildAt(1), R.id.type));
		// send loads the remaining records and appends them to the ten rows already shown.
		click(v, R.id.send);
		assertTrue(waitFor(() -> rows.getChildCount() == 12, 5000));
	}

	/** The balances come over TLS, and the top-up screen gets them to the cent. */
	@Test
	public void balancesComeOverTlsAndGoOnToTheCent() throws Exception {
		// Every request from here on must use TLS, including the centre's balance load.
		httpsOnly();
		LotteryUserMain a = centre("10001");
		assertEquals("155.5", text(a, R.id.usr_total));
		click(a.getWindow().getDecorView(), R.id.red2);
		// The centre's recharge button starts RechargeActivity with the balance in the intent it
		// hands over. The screen shows that balance as 35.5, the extract part.
		RechargeActivity r = start(RechargeActivity.class, nextStarted());
		assertEquals("您的账户余额为35.5元，请选择充值金额", text(r, R.id.expireDate_red));
	}

	/** A UniversalPay user's top-up order, made over TLS, goes on to the payment with its number. */
	@Test
	public void typeOneTopUpOrderGoesOnToThePayment() throws Exception {
		JSONObject u = signIn("20002");
		RechargeActivity r = start(RechargeActivity.class, new Intent().putExtra("ut", u.getString("token")));
		// TLS is required only after the recharge screen has started, so it is the top-up order
		// request that must use it.
		httpsOnly();
		String no = AccountApi.nextOrderNo(server);
		click(r.getWindow().getDecorView(), R.id.go);
		// The order number is the next one the server hands out, and LotteryLogin receives it as
		// orderNo.
		Intent next = started();
		assertEquals(LotteryLogin.class.getName(), next.getComponent().getClassName());
		assertEquals(no, next.getStringExtra("orderNo"));
	}

	/** The day wheel counts the days of the year shown (2012 is a leap year). */
	@Test
	public void theDateWheelKnowsLeapYears() throws Exception {
		// Year item 12 is 2012 and month item 1 is February. Day item 28 is the 29th, which the
		// wheel offers only in a leap year.
		assertEquals("2012-02-29", pickDate(centre("10001"), R.id.start_date, 12, 1, 28));
	}

	/** The page that the embedded web view of the bet records shows. */
	private static String records(View v) throws Exception {
		// The first child of recordList holds the embedded page. Its web view's last loaded URL is
		// opened again, and the page text is read as UTF-8.
		View page = ((LinearLayout) v.findViewById(R.id.recordList)).getChildAt(0);
		try (InputStream in = new URL(shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl()).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void betRecordsPageOnAndChasePlansTakeMoreTerms() throws Exception {
		LotteryUserMain a = centre("10001");
		View v = a.getWindow().getDecorView();
		for (int i = 0; i < 9; i++) // 11 bets: two pages of ten
			server.store().list("bets").put(new JSONObject(server.store().list("bets").getJSONObject(0).toString()));
		TabHost th = (TabHost) v.findViewById(R.id.tabhost);
		// Tab 1 holds the bet records; the status label reading 全部状态 marks the tab as loaded.
		th.setCurrentTab(1);
		waitFor(() -> text(v, R.id.status).equals("全部状态"), 5000);
		assertTrue(records(v).contains("<td>1,2,3</td>"));
		// totalpage is a private String field read by reflection. Its value "2" means the page
		// count has arrived.
		waitFor(() -> "2".equals(ReflectionHelpers.getField(a, "totalpage")), 5000);
		click(v, R.id.next);
		assertTrue(records(v).contains("第2/2页"));
		// A second next on the last page only shows an alert, and the page stays at 2/2.
		click(v, R.id.next);
		assertEquals("当前已是最后一页。", alert());
		assertTrue(records(v).contains("第2/2页"));

		th.setCurrentTab(2);
		final LinearLayout plans = (LinearLayout) v.findViewById(R.id.phoneRgList);
		waitFor(() -> plans.getChildCount() == 1, 5000);
		assertEquals("双色球,单式", text(plans.getChildAt(0), R.id.name2));
		click(plans.getChildAt(0), R.id.add);
		// Picks item 2 in the add dialog's list and then confirms, after which the plan's terms
		// read 13.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		idle();
		ok();
		assertTrue(alertShows("追加投注成功!"));
		assertEquals(13, server.store().list("plans").getJSONObject(0).getInt("terms"));
		click(plans.getChildAt(0), R.id.stop);
		ok();
		assertTrue(alertShows("终止追加投注成功!"));
		// Stopping the plan sets its untermeds to 0 on the server.
		assertEquals(0, server.store().list("plans").getJSONObject(0).getInt("untermeds"));
	}

	/** The balance of the top-up screen, fetched when the centre has none yet; the two ways. */
	@Test
	public void topUpScreenFetchesTheBalanceItIsNotGiven() throws Exception {
		JSONObject u = signIn("10001");
		CountDownLatch slow = new CountDownLatch(1);
		// Holds the balance request, so the centre still has no balances when recharge is tapped.
		AccountApi.holdBalances(server, slow);
		// setup().get() hands back the activity at once, so the click below happens before any
		// waiting.
		LotteryUserMain a = Robolectric.buildActivity(LotteryUserMain.class,
				new Intent(app, LotteryUserMain.class).putExtra("ut", u.getString("token"))).setup().get();
		a.findViewById(R.id.red2).performClick();
		Intent in = nextStarted();
		assertEquals(RechargeActivity.class.getName(), in.getComponent().getClassName());
		slow.countDown();
		// The latch is released before the recharge screen starts, so the screen's own balance
		// request gets an answer. It shows 155.5, the total, unlike the 35.5 handed over by a
		// loaded centre.
		final RechargeActivity r = start(RechargeActivity.class, in);
		assertTrue(waitFor(() -> text(r.getWindow().getDecorView(), R.id.expireDate_red).equals("您的账户余额为155.5元，请选择充值金额"), 5000));
		((SeekBar) r.findViewById(R.id.charge_value_seekbar)).setProgress(1);
		click(r.getWindow().getDecorView(), R.id.register_gotoRegister);
		Intent next = nextStarted();
		assertEquals(LotteryLogin.class.getName(), next.getComponent().getClassName());
		assertEquals(50, next.getIntExtra("value", 0));
		// Seek bar progress 1 hands on 50 yuan with type 1.
		assertEquals(1, next.getIntExtra("type", 0));
	}

	/** A top-up from the centre signs in to the billing again; back in the centre its session shows the new balance. */
	@Test
	public void topUpFromTheCentreShowsInItsBalances() throws Exception {
		JSONObject u = signIn("10001");
		// The controller is kept so the centre can be paused and resumed after the top-up.
		ActivityController<LotteryUserMain> c = Robolectric.buildActivity(LotteryUserMain.class,
				new Intent(app, LotteryUserMain.class).putExtra("ut", u.getString("token"))).setup();
		c.get().findViewById(R.id.red2).performClick();
		RechargeActivity r = start(RechargeActivity.class, nextStarted());
		((SeekBar) r.findViewById(R.id.charge_value_seekbar)).setProgress(1);
		click(r.getWindow().getDecorView(), R.id.go);
		Activity login = start(LotteryLogin.class, nextStarted());
		String no = AccountApi.nextOrderNo(server);
		AccountApi.setPaid(server, no);
		((EditText) login.findViewById(R.id.should_money_et)).setText("123456");
		click(login.getWindow().getDecorView(), R.id.lotteryLogin_confirm);
		assertTrue(alertShows("支付成功，订单号" + no));
		// Pausing and resuming makes the centre load its balances again. Worked: 155.5 plus the
		// 50-yuan top-up gives 205.5.
		c.pause().resume();
		assertTrue(waitFor(() -> text(c.get().getWindow().getDecorView(), R.id.usr_total).equals("205.5"), 5000));
	}

	/** A tap before the balances came disables cash-out only until they come. */
	@Test
	public void cashOutComesBackWhenTheBalancesArrive() throws Exception {
		JSONObject u = signIn("10001");
		CountDownLatch slow = new CountDownLatch(1);
		AccountApi.holdBalances(server, slow);
		final LotteryUserMain a = Robolectric.buildActivity(LotteryUserMain.class,
				new Intent(app, LotteryUserMain.class).putExtra("ut", u.getString("token"))).setup().get();
		// The tap comes while the balances are held, so cash-out is switched off.
		a.findViewById(R.id.tocash_btn).performClick();
		assertFalse(a.findViewById(R.id.tocash_btn).isClickable());
		slow.countDown();
		assertTrue(waitFor(() -> a.findViewById(R.id.tocash_btn).isClickable(), 5000));
	}

	/** With no card bound, cash-out asks for one and, once it is saved, goes on to the cash-out. */
	@Test
	public void cashOutWithoutACardReloadsTheProfileAfterTheCard() throws Exception {
		user("20002").put("premium", 5000);
		LotteryUserMain a = centre("20002");
		click(a.getWindow().getDecorView(), R.id.tocash_btn);
		// Cash-out without a bound card starts ToCashMsgActivity for a result, with request code
		// 3.
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(3, asked.requestCode);
		Intent card = asked.intent;
		assertEquals(ToCashMsgActivity.class.getName(), card.getComponent().getClassName());
		// The card is stored on the server before the result comes back, so the profile the centre
		// reloads has it.
		user("20002").getJSONObject("bank").put("obankcard", "6222020000005678").put("obank", "招商银行");
		shadowOf(a).receiveResult(card, 3, new Intent());
		// The profile reload is asynchronous, so each poll taps the button again until a
		// ToCashActivity start appears.
		assertTrue(waitFor(() -> {
			a.findViewById(R.id.tocash_btn).performClick();
			Intent next = nextStarted();
			return next != null && next.getComponent().getClassName().endsWith("ToCashActivity");
		}, 5000));
	}
}
