/*
 * Tests four screens started by intent. Loading shows its buttons after a delay, and
 * ShoppingGallery opens the mall page. VideoActivity plays a trailer URL or reports an empty one,
 * and LotteryWebViewActivity shows results and picks a day with three wheels. The last test moves
 * the default time zone so the local date falls on the 29th or later, and restores it in finally.
 */
package com.pellevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.VideoView;

import com.pellevel.OnStandIn;
import com.pellevel.tools.XMLReader;
import com.pellevel.view.WheelView;

/** Loading, ShoppingGallery, VideoActivity and LotteryWebViewActivity, each started by intent. */
public class SmallScreensTest extends OnStandIn {

	/** The buttons show three seconds after each resume (the looper waits, not resume), once. */
	@Test
	public void loadingButtonsShowAndOpenMain() {
		// setup() runs create, start and resume, so the first three-second wait is enough for the
		// buttons to appear.
		ActivityController<Loading> c = Robolectric.buildActivity(Loading.class).setup();
		Loading loading = c.get();
		ViewGroup root = (ViewGroup) loading.findViewById(android.R.id.content);
		ViewGroup ll = (ViewGroup) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
		// No button exists until the looper runs past the delay.
		assertEquals(0, ll.getChildCount());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(32, ll.getChildCount());
		// A pause and resume followed by another wait must not add a second set, so the count
		// stays 32.
		c.pause().resume();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(32, ll.getChildCount());
		// The third button, labelled checkbox, starts Main and finishes Loading.
		assertEquals("checkbox", ((Button) ll.getChildAt(2)).getText().toString());
		ll.getChildAt(2).performClick();
		assertEquals(Main.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(loading.isFinishing());
	}

	@Test
	public void shoppingGalleryOpensTheMallPage() throws Exception {
		ShoppingGallery shop = start(ShoppingGallery.class, null);
		Gallery g = (Gallery) shop.findViewById(R.id.gallery1);
		// The selected gallery item is clicked through its shadow; this starts Main for the mall
		// page.
		shadowOf(g).performItemClick(g.getSelectedItemPosition());
		final Main main = start(Main.class, nextStarted());
		final ListView[] list = new ListView[1];
		// The page loads asynchronously; the lambda stores the ListView it finds in a one-element
		// array, since a lambda cannot assign a local variable.
		assertTrue(waitFor(() -> main.findViewById(R.id.main) instanceof ViewGroup
				&& (list[0] = first(main.findViewById(R.id.main), ListView.class)) != null, 5000));
		assertEquals(3, list[0].getAdapter().getCount());
	}

	@Test
	public void trailorLinkPlaysItsUrlAndAnEmptyOneSaysNotFound() {
		// A Main page is open while handleRequest runs the trailor action, and it is finished at
		// the end of the test.
		Main page = start(Main.class, new Intent().putExtra("streambyte", "<page title=\"预告\"></page>".getBytes()));
		XMLReader.handleRequest("http://portal.example/trailer/1.mp4", "trailor", null);
		Intent i = nextStarted();
		assertEquals(VideoActivity.class.getName(), i.getComponent().getClassName());
		VideoActivity video = start(VideoActivity.class, i);
		assertEquals("http://portal.example/trailer/1.mp4",
				shadowOf((VideoView) video.findViewById(R.id.VideoView)).getVideoURIString());

		// An empty trailor extra shows the not-found alert instead of playing anything.
		start(VideoActivity.class, new Intent().putExtra("trailor", ""));
		assertEquals("视屏文件未找到!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		page.finish();
	}

	@Test
	public void webResultsShowThePathWalkBackAndLoadTheChosenDay() throws Exception {
		LotteryWebViewActivity web = start(LotteryWebViewActivity.class,
				new Intent().putExtra("title", true).putExtra("path", "http://lottery.example:8080/palottery/outer/a.htm"));
		WebView view = (WebView) web.findViewById(R.id.web);
		assertEquals("http://lottery.example:8080/palottery/outer/a.htm", shadowOf(view).getLastLoadedUrl());
		// The right button opens the picker at today: the year as an offset from 1990, the month
		// counted from zero, and the day counted from zero.
		web.findViewById(R.id.right_btn).performClick();
		WheelView year = web.leftWheel, month = web.midWheel, day = web.rightWheel;
		Calendar today = Calendar.getInstance();
		assertEquals(today.get(Calendar.YEAR) - 1990, year.getCurrentItem());
		assertEquals(today.get(Calendar.MONTH), month.getCurrentItem());
		assertEquals(today.get(Calendar.DAY_OF_MONTH) - 1, day.getCurrentItem());

		// Example: year index 34 is 2024, month index 2 is March and day index 0 is the 1st, so
		// confirming loads a URL ending in date=20240301 with type=300.
		year.setCurrentItem(2024 - 1990);
		month.setCurrentItem(2);
		day.setCurrentItem(0);
		year.getRootView().findViewById(R.id.yes).performClick();
		String url = shadowOf(view).getLastLoadedUrl();
		assertTrue(url.endsWith("jrquery_getAthleticLotteryResultByDayWeb.htm?type=300&date=20240301"));

		// While back history is reported, the back key calls goBack once instead of closing; the
		// left button then finishes the activity.
		shadowOf(view).setCanGoBack(true);
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(view).getGoBackInvocations());
		web.findViewById(R.id.left_btn).performClick();
		assertTrue(web.isFinishing());
	}

	/**
	 * The day wheel gets each month's own length, also on the 29th to 31st of a month (the clock is
	 * moved to such a day through the time zone, since Calendar reads the real clock).
	 */
	@Test
	public void dayWheelHasTheMonthsLengthLateInAMonth() {
		TimeZone zone = TimeZone.getDefault();
		long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
		int shift = 0;
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// Tries up to 15 days ahead and then behind, ahead first, for a UTC day of the month of 29
		// or more; a day found behind makes shift negative.
		for (; shift < 16; shift++) {
			c.setTimeInMillis(now + shift * day);
			if (c.get(Calendar.DAY_OF_MONTH) >= 29)
				break;
			c.setTimeInMillis(now - shift * day);
			if (c.get(Calendar.DAY_OF_MONTH) >= 29) {
				shift = -shift;
				break;
			}
		}
		// A raw offset of shift days makes local time equal now plus that shift. For example,
		// shift 3 gives 259,200,000 ms, and even 15 days (1,296,000,000 ms) fits in an int.
		TimeZone.setDefault(new SimpleTimeZone((int) (shift * day), "late in the month"));
		try {
			LotteryWebViewActivity web = start(LotteryWebViewActivity.class, new Intent().putExtra("title", true).putExtra("path", ""));
			web.findViewById(R.id.right_btn).performClick();
			WheelView year = web.leftWheel, month = web.midWheel, days = web.rightWheel;
			// 2023 is not a leap year, so February must show 28 days.
			year.setCurrentItem(2023 - 1990);
			int[] lengths = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
			for (int m = 0; m < 12; m++) {
				month.setCurrentItem(m);
				days.setCurrentItem(-1); // the day wheel goes round: the last day
				assertEquals("month " + (m + 1), lengths[m] + "日", days.getItemText().toString());
			}
		} finally {
			// Restoring the zone in finally keeps the moved clock from reaching later tests, even
			// when an assertion fails.
			TimeZone.setDefault(zone);
		}
	}
}
