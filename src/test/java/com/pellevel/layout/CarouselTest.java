package com.pellevel.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.pellevel.OnStandIn;
import com.pellevel.activity.LotteryMain;
import com.pellevel.activity.Main;
import com.pellevel.activity.MainActivity;
import com.pellevel.activity.R;
import com.pellevel.dev.DevConst;

import standin.Request;
import standin.Response;

/**
 * The home carousel through its touch logic (SpinView draws nothing under Robolectric): taps on a
 * row's side bands turn it, a drag turns it by the nearer slot, a tap in the middle opens the front
 * item.
 */
public class CarouselTest extends OnStandIn {

	private SpinView spin;

	private void home(String haslot) {
		MainActivity home = start(MainActivity.class, new Intent().putExtra("haslot", haslot)
				.putExtra("city", new String[] { "北京", "上海" }).putExtra("cityid", new String[] { "10", "21" }));
		spin = (SpinView) home.findViewById(R.id.spinView1);
	}

	/** A y inside row i: just above the lowest icon bottom of the row. */
	private float row(int i) {
		float bottom = 0;
		for (MyImageView m : spin.numMap.get(i))
			bottom = Math.max(bottom, m.y + m.bitmap.getWidth());
		return bottom - 1;
	}

	private void touch(float x1, float x2, float y) {
		long t = SystemClock.uptimeMillis();
		spin.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y, 0));
		if (x2 != x1)
			spin.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x2, y, 0));
		spin.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y, 0));
		idle();
	}

	private void tap(int row, int band) {
		float x = DevConst.SCREEN_WIDTH / 2 + band * (int) (DevConst.SCREEN_WIDTH * 0.489) / 2;
		touch(x, x, row(row));
	}

	/** Taps the middle of the row and answers the one activity that it started (or null). */
	private Intent open(int row) {
		tap(row, 0);
		Intent i = nextStarted();
		assertNull("a second item opened", nextStarted());
		return i;
	}

	private String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void sideTapsTurnTheRowAndTheFrontItemOpensWithTheStoredValues() throws Exception {
		app.getSharedPreferences("script", 0).edit().putString("user.citycode", "21").putString("user.clientId", "c7").commit();
		home("true");
		assertTrue(open(0).getStringExtra("href").contains("/pashop/jifen/"));
		tap(0, 1); // right band: the next item comes to the front
		Intent films = open(0);
		assertEquals(spin.maiDianYingPiao.getUrl(), films.getStringExtra("href"));
		tap(0, -1); // left band: back again
		assertTrue(open(0).getStringExtra("href").contains("/pashop/jifen/"));
		tap(0, -1);
		assertTrue(open(0).getStringExtra("href").contains("/pashop/price/active_"));

		// the films page is asked for with the stored city (and ConnManager's clientId after it)
		final Request[] asked = new Request[1];
		server.route(r -> {
			asked[0] = r;
			return Response.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?><page title=\"影片\"></page>");
		}, "portal.example/pamovie/m/gm.p");
		start(Main.class, films);
		assertTrue(waitFor(() -> asked[0] != null, 5000));
		assertEquals("21", asked[0].param("citycode"));
		assertEquals("c7", asked[0].param("clientId"));
	}

	@Test
	public void dragPastHalfASlotTurnsTheRowOnAndLessTurnsItBack() {
		home("true");
		int scale = 2; // SpinView: SCREEN_WIDTH / ellipseX * 2 with ellipseX = 0.72 * SCREEN_WIDTH
		float x = DevConst.SCREEN_WIDTH / 2;
		touch(x, x - 40 * scale, row(0)); // 40 degrees left: back to the start
		assertEquals(spin.jiFenLeYuan.getUrl(), open(0).getStringExtra("href"));
		touch(x, x - 70 * scale, row(0)); // 70 degrees left: on to the next slot
		assertEquals(spin.maiDianYingPiao.getUrl(), open(0).getStringExtra("href"));
	}

	@Test
	public void lotteryOpensOnlyWhenLotteriesAreOn() {
		home("false");
		tap(1, 1);
		assertNull(open(1));
		assertEquals("即将开放,敬请期待！", message());

		app.getSharedPreferences("script", 0).edit().putBoolean("local_haslot", true).commit();
		home(null);
		tap(1, 1);
		Intent i = open(1);
		assertEquals(LotteryMain.class.getName(), i.getComponent().getClassName());
		assertEquals("caipiao", i.getStringExtra("href"));
	}

	@Test
	public void ordersAreRefusedToUsersOfTypeOne() {
		app.getSharedPreferences("script", 0).edit().putString("user.userType", "1").commit();
		home("true");
		tap(2, 1);
		assertNull(open(2));
		assertEquals("非示例用户无法进行订单查询", message());
		app.getSharedPreferences("script", 0).edit().putString("user.userType", "0").commit();
		assertEquals(spin.dingDanJiLu.getUrl(), open(2).getStringExtra("href"));
	}

}
