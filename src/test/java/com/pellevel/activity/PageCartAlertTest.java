/*
 * Checks server-driven pages opened through ServerPageBase.open(): the cart panel, alerts whose OK
 * starts the next page or downloads a package, buttons that must respond again after an alert, and
 * the HorizontalPicker slider. Results that follow a request are polled with waitFor, using the
 * server's stored data or the latest Robolectric dialog. ConnManager.ver is static; tests set it
 * below the served version so the update check offers a download, and the After method resets it.
 */
package com.pellevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pellevel.tools.ConnManager;
import com.pellevel.view.HorizontalPicker;

/** Server pages: page alerts and the package download, the cart panel, the slider tab. */
public class PageCartAlertTest extends ServerPageBase {

	@org.junit.After
	public void forgetTheVersion() {
		// ver is static, so a value left over would change the update checks of later tests.
		ConnManager.ver = "";
	}

	@Test
	public void cartLayerRefreshesIntoItsPanel() throws Exception {
		Main m = open("http://portal.example/pafgml/item.p?id=m1");
		find(m.main, "加入购物车").performClick();
		idle();
		// ok() confirms the alert that the add raises, and the cart row then shows up in the
		// server's store.
		ok();
		assertTrue(waitFor(() -> server.store().list("cart").length() == 1, 10000));
		final Panel cart = (Panel) m.findViewById(R.id.Panel);
		// The panel handle is visible once the cart holds an item.
		assertEquals(View.VISIBLE, cart.getHandle().getVisibility());
		cart.getHandle().performClick();
		// Opening the panel loads the cart layer, which lists each item with its quantity.
		assertTrue(waitFor(() -> find(m.findViewById(R.id.cartContent), "老北京炸酱面 x1") != null, 10000));
		assertTrue(cart.isOpen());
		assertEquals("老北京炸酱面", ((android.widget.TextView) m.findViewById(R.id.title)).getText().toString());
		// 收起 collapses the panel again.
		find(m.findViewById(R.id.cartContent), "收起").performClick();
		assertTrue(!cart.isOpen());
	}

	@Test
	public void pageAlertOffersTheNextPage() throws Exception {
		// user.uid and user.mobile are seeded in the script preferences; the top-up page opened
		// later fills its mobile field from user.mobile.
		app.getSharedPreferences("script", 0).edit().putString("user.uid", "10001").putString("user.mobile", "13800138000").commit();
		open("http://portal.example/pashop/price/orders_ordersList.htm?uid=1&reqtype=1");
		// An empty order list makes the page answer with an alert, and its OK starts the top-up
		// page.
		assertEquals("还没有订单", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		ok();
		Main topup = start(Main.class, started());
		assertEquals("13800138000", topup.inputVar.get("mobile").getText().toString());
	}

	@Test
	public void downloadApkAlertFetchesAndOpensThePackage() throws Exception {
		// A low version makes the server's 1.0 count as newer, so the check offers the package.
		ConnManager.ver = "0.5";
		Main m = open("http://portal.example/pafgml/system/s.p?citycode=010&cardid=");
		find(m.main, "检查更新").performClick();
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "新版本 1.0".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 10000));
		ok();
		Intent next = started();
		// After the download, OK's result is an installer Intent with the package MIME type on a
		// non-empty local file.
		assertEquals("application/vnd.android.package-archive", next.getType());
		assertTrue(new java.io.File(next.getData().getPath()).length() > 0);
	}

	@Test
	public void aFailedPackageDownloadClosesItsDialogAndOpensNoInstaller() throws Exception {
		ConnManager.ver = "0.5";
		// The version now names a file the server answers with 404.
		server.store().object("system").getJSONObject("version").put("file", "missing.apk");
		Main m = open("http://portal.example/pafgml/system/s.p?citycode=010&cardid=");
		for (int i = 0; i < 2; i++) { // a package answered 404, then a server gone
			find(m.main, "检查更新").performClick();
			assertTrue(waitFor(() -> "新版本 1.0".equals(PageFormTest.lastAlert()), 10000));
			if (i == 1)
				server.stop();
			ok();
			android.app.Dialog downloading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			// In both rounds the progress dialog closes and no Intent is started.
			assertTrue(waitFor(() -> !downloading.isShowing(), 10000));
			assertNull(nextStarted());
		}
	}

	/**
	 * A button taps again after its alert, and after the screen it opened; a plain alert after a
	 * download_apk one downloads nothing.
	 */
	@Test
	public void buttonTapsAgainAfterAnAlertAndAPlainAlertDownloadsNothing() throws Exception {
		ConnManager.ver = "0.5";
		Main m = open("http://portal.example/pafgml/system/s.p?citycode=010&cardid=");
		tap(find(m.main, "检查更新"));
		assertTrue(waitFor(() -> "新版本 1.0".equals(PageFormTest.lastAlert()), 10000));
		// Dismissing the alert without OK starts no download.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		tap(find(m.main, "保存"));
		assertTrue(waitFor(() -> "已保存".equals(PageFormTest.lastAlert()), 10000));
		android.app.Dialog saved = ShadowAlertDialog.getLatestAlertDialog();
		ok();
		assertSame(saved, org.robolectric.shadows.ShadowDialog.getLatestDialog()); // no 正在下载
		tap(find(m.main, "检查更新"));
		assertTrue(waitFor(() -> "新版本 1.0".equals(PageFormTest.lastAlert()), 10000));
		// The film page's 预告片 button starts a screen; tapping it twice proves it still responds
		// after returning.
		Main film = open("http://portal.example/pafgml/item.p?id=f1");
		tap(find(film.main, "预告片"));
		assertEquals(VideoActivity.class.getName(), started().getComponent().getClassName());
		tap(find(film.main, "预告片"));
		assertEquals(VideoActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void sliderOpensTheItemMovedTo() throws Exception {
		Main m = open("http://portal.example/pamovie/m/gm.p?citycode=10&page=1");
		HorizontalPicker p = first(m.main, HorizontalPicker.class);
		// A drag from x 250 to 100 over 150 ms moves the picker 150 pixels to another item, and
		// the up event opens that item.
		long t = SystemClock.uptimeMillis();
		p.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 10, 0));
		p.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 10, 0));
		p.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 10, 0));
		p.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 10, 0));
		Main film = start(Main.class, started());
		assertEquals("江南春", ((android.widget.TextView) film.findViewById(R.id.title)).getText().toString());
	}
}
