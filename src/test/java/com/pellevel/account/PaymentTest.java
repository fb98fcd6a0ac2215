/*
 * Drives the payment screens with a signed-in user. LotteryLogin takes the six-digit payment
 * password and hands on either to LotteryLoginMoney, which places the bet and shows the billing
 * answer, or to a top-up. Each test signs a user in from the server's data and starts the screen
 * with a bet or top-up intent. It then checks both the screen text and the server's records.
 * AccountApi steers the server between steps: it marks the next order paid, or holds one request
 * path on a latch so the test can watch the screen while the answer is pending.
 */
package com.pellevel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.SeekBar;

import com.pellevel.activity.LotteryLogin;
import com.pellevel.activity.LotteryLoginMoney;
import com.pellevel.activity.Main;
import com.pellevel.activity.R;
import com.pellevel.activity.UserInfoActivity;

import standin.AccountApi;

/** Payment password, top-up from the login screen, paying a bet. */
public class PaymentTest extends OnAccount {

	/**
	 * Starts LotteryLogin with the given intent, types the password and confirms. The returned
	 * intent is the screen that LotteryLogin started next, which the tests then inspect or start.
	 */
	private Intent login(Intent in, String password) throws Exception {
		Activity a = start(LotteryLogin.class, in);
		((EditText) a.findViewById(R.id.should_money_et)).setText(password);
		click(a.getWindow().getDecorView(), R.id.lotteryLogin_confirm);
		return started();
	}

	/**
	 * Starts LotteryLoginMoney on that intent and waits up to five seconds for the second message
	 * line to contain the expected text, because the answer comes from the server asynchronously.
	 */
	private Activity pay(Intent next, String text) throws Exception {
		final Activity m = start(LotteryLoginMoney.class, next);
		waitFor(() -> text(m.getWindow().getDecorView(), R.id.message22).contains(text), 5000);
		return m;
	}

	@Test
	public void passwordSignsInAndThePaidBetShowsTheRemainingBalance() throws Exception {
		signIn("10001");
		Intent next = login(bet(600), "123456");
		assertEquals(LotteryLoginMoney.class.getName(), next.getComponent().getClassName());
		// The number the next order will get is marked paid before LotteryLoginMoney creates that
		// order, so the billing check answers paid.
		AccountApi.setPaid(server, AccountApi.nextOrderNo(server));
		Activity m = pay(next, "余额");
		assertEquals("恭喜您,下单成功.稍后请查询购买记录确认购买信息!", text(m.getWindow().getDecorView(), R.id.message21));
		assertEquals("本次购买金额6元，您的账户余额为149元", text(m.getWindow().getDecorView(), R.id.message22));
		// Worked: the 600-cent bet comes out of deposit, 3550 − 600 = 2950, while premium stays
		// 12000. Together that is 14950 cents, which the message shows as 149元.
		assertEquals(2950, user("10001").getLong("deposit"));
		assertEquals(12000, user("10001").getLong("premium"));
	}

	@Test
	public void anUnpaidBetShowsTheBillingAnswer() throws Exception {
		signIn("10001");
		Intent next = login(bet(200), "123456");
		// Without setPaid this order stays unpaid, and the failure message names its number.
		String no = AccountApi.nextOrderNo(server);
		Activity m = pay(next, "尚未支付");
		assertEquals("购买失败！", text(m.getWindow().getDecorView(), R.id.message21));
		assertEquals("订单" + no + "尚未支付", text(m.getWindow().getDecorView(), R.id.message22));
	}

	@Test
	public void aWrongPasswordShowsTheServersMessage() throws Exception {
		signIn("10001");
		Activity a = start(LotteryLogin.class, bet(200));
		((EditText) a.findViewById(R.id.should_money_et)).setText("111111");
		click(a.getWindow().getDecorView(), R.id.lotteryLogin_confirm);
		assertTrue(alertShows("支付密码错误"));
	}

	/** The profile route (incomplete profile) carries the payment password on to the payment too. */
	@Test
	public void theProfileRouteKeepsThePaymentPassword() throws Exception {
		// user() returns the record held in the server's list, so blanking realname on it makes
		// the server answer with an incomplete profile.
		signIn("20002").getJSONObject("profile").put("realname", "");
		CountDownLatch slow = new CountDownLatch(1);
		// Holds the sign-in request until the latch is released, so the next assertion sees the
		// screen while the answer is still pending.
		AccountApi.hold(server, slow, "/UniversalPay/user/login.json");
		Activity a = start(LotteryLogin.class, bet(200));
		((EditText) a.findViewById(R.id.should_money_et)).setText("654321");
		click(a.getWindow().getDecorView(), R.id.lotteryLogin_confirm);
		assertNull(nextStarted()); // the screen is free while the server answers
		slow.countDown();
		Intent next = started();
		assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
		// The profile screen is told which class to go on to, so the payment still follows once
		// the profile is done.
		assertEquals("com.pellevel.activity.LotteryLoginMoney", next.getStringExtra("class"));
		AccountApi.setPaid(server, AccountApi.nextOrderNo(server));
		pay(next, "余额");
		assertEquals(800, user("20002").getLong("deposit"));
	}

	@Test
	public void topUpIsSignedWithTheKeptKeyAndShowsTheRemark() throws Exception {
		signIn("10001");
		String no = AccountApi.nextOrderNo(server);
		AccountApi.setPaid(server, no);
		// A top-up intent carries pay "true", value 50 and type 0 instead of the bet extras. The
		// 50 yuan lands as 5000 cents on deposit.
		Activity a = start(LotteryLogin.class, new Intent().putExtra("pay", "true").putExtra("value", 50).putExtra("type", 0));
		((EditText) a.findViewById(R.id.should_money_et)).setText("123456");
		// From here on, requests must go over TLS, so the confirm below proves that the top-up
		// sign-in and payment use https.
		httpsOnly();
		click(a.getWindow().getDecorView(), R.id.lotteryLogin_confirm);
		assertTrue(alertShows("支付成功，订单号" + no));
		assertEquals(3550 + 5000, user("10001").getLong("deposit"));
	}

	/** When the billing service drops out after the sign-in, the screen says so. */
	@Test
	public void aTopUpCutOffAfterTheSignInSaysSo() throws Exception {
		signIn("10001");
		// The signature request is held on a latch that is never released, so the top-up stops
		// after its sign-in.
		AccountApi.hold(server, new CountDownLatch(1), "/pafgpay/pay_signature.json");
		Activity a = start(LotteryLogin.class, new Intent().putExtra("pay", "true").putExtra("value", 50).putExtra("type", 0));
		((EditText) a.findViewById(R.id.should_money_et)).setText("123456");
		click(a.getWindow().getDecorView(), R.id.lotteryLogin_confirm);
		// One order in the store shows the sign-in got through and created the order. Stopping the
		// server then makes the held request fail, which the screen reports as a time-out.
		assertTrue(waitFor(() -> server.store().list("orders").length() == 1, 5000));
		server.stop();
		assertTrue(alertShows("连接超时！请重试！"));
	}

	@Test
	public void typeOneTopUpOpensTheBankChoicePage() throws Exception {
		signIn("20002");
		// With an orderNo extra, the login goes to Main with the bank-choice page as href. That
		// URL carries the order number, the mobile number and the user type.
		Intent next = login(new Intent().putExtra("pay", "true").putExtra("orderNo", "P100001"), "654321");
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		assertEquals("https://pay.example/pafgml/pay/chooseBank.p?password=C39338CCFD28D5E87D0ECAD3EB584A0B"
				+ "&orderno=P100001&mobileNo=13900139000&userType=1&moduleType=2", next.getStringExtra("href"));
	}

	/** A shortfall under one yuan is still a shortfall: no bet, a top-up of the seek bar's amount. */
	@Test
	public void aShortfallUnderOneYuanAsksForATopUp() throws Exception {
		JSONObject u = signIn("10001");
		// Worked: user 10001 has 3550 + 12000 = 15550 cents, so a 15600-cent bet is 50 cents
		// short. The screen asks for a top-up and no order is made.
		Activity m = pay(bet(15600).putExtra("ut", u.getString("token")), "尚需");
		assertEquals(0, server.store().list("orders").length());
		((SeekBar) m.findViewById(R.id.seekBar1)).setProgress(2);
		click(m.getWindow().getDecorView(), R.id.button1);
		Intent next = nextStarted();
		assertEquals(LotteryLogin.class.getName(), next.getComponent().getClassName());
		assertEquals(100, next.getIntExtra("value", 0));
		assertEquals("true", next.getStringExtra("pay"));
	}

	/** When the top-up order can't be had at all, the fallback message shows, not an empty alert. */
	@Test
	public void aFailedTopUpOrderSaysSo() throws Exception {
		JSONObject u = signIn("20002");
		Activity m = pay(bet(2000).putExtra("ut", u.getString("token")), "尚需");
		// Stopping the server before button1 is clicked makes the top-up order request fail
		// outright.
		server.stop();
		click(m.getWindow().getDecorView(), R.id.button1);
		assertTrue(alertShows("获取数据失败!"));
	}
}
