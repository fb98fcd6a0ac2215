package com.pellevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pellevel.OnStandIn;

/** The home screen: city, search, favourites, ticker, exit, and the city list. */
public class HomeScreenTest extends OnStandIn {

	/** Runs the start-up (SplashActivity) against the stand-in and opens the home screen it starts. */
	private MainActivity home() throws Exception {
		// The splash takes no intent; it loads the start-up data and starts the home screen.
		start(SplashActivity.class, null);
		Intent next = started();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		return start(MainActivity.class, next);
	}

	/** Presses a dialog button (its listener runs from the main looper). */
	static void click(AlertDialog d, int button) {
		// The button's listener is posted to the main looper, so it only runs once the looper
		// idles.
		d.getButton(button).performClick();
		idle();
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences("script", 0);
	}

	/** Opens the Main that the app started last and waits for its list (or for a time). */
	private ListView page(Intent intent) throws Exception {
		assertNotNull(intent);
		assertEquals(Main.class.getName(), intent.getComponent().getClassName());
		final Main main = start(Main.class, intent);
		// A one-element array lets the lambda hand out the list it finds.
		final ListView[] list = new ListView[1];
		// The wait's result is not checked: if time runs out, page returns null.
		waitFor(() -> (list[0] = first(main.findViewById(R.id.main), ListView.class)) != null, 5000);
		return list[0];
	}

	private static List<String> titles(ListView l) {
		List<String> t = new ArrayList<String>();
		ListAdapter a = l.getAdapter();
		for (int i = 0; i < a.getCount(); i++)
			t.add((String) ((java.util.Map<?, ?>) a.getItem(i)).get("title"));
		return t;
	}

	@Test
	public void cityChoiceStoresThePickedCity() throws Exception {
		MainActivity home = home();
		assertEquals("北京", text(home, R.id.btnCity));
		home.findViewById(R.id.btnCity).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 is 上海; picking it and confirming stores its code 21 and relabels the button.
		assertEquals("上海", shadowOf(d).getItems()[1].toString());
		shadowOf(d.getListView()).performItemClick(1);
		click(d, AlertDialog.BUTTON_POSITIVE);
		assertEquals("21", prefs().getString("user.citycode", null));
		assertEquals("上海", text(home, R.id.btnCity));
	}

	@Test
	public void cityDialogSavesNothingUntilACityIsPicked() throws Exception {
		// no cities from start-up: onResume loads them from app-server.example, off the main thread; the
		// stored code is not among them
		prefs().edit().putString("user.citycode", "999").commit();
		final MainActivity[] started = new MainActivity[1];
		// Starting the screen must not wait on the network from the main thread.
		assertFalse("the main thread read the network",
				mainThreadWaitsForBody(() -> started[0] = start(MainActivity.class, new Intent())));
		MainActivity home = started[0];
		// The cities arrive from the background load.
		assertTrue(waitFor(() -> home.citys.length > 0, 5000));
		home.findViewById(R.id.btnCity).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog shows one more item than the server has cities.
		assertEquals(server.store().list("cities").length() + 1, shadowOf(d).getItems().length);
		// Confirming with no city picked leaves the stored 999.
		click(d, AlertDialog.BUTTON_POSITIVE);
		assertEquals("999", prefs().getString("user.citycode", null));

		// no cities at all (the load failed): 确认 neither throws nor stores
		server.stop();
		MainActivity offline = start(MainActivity.class, new Intent());
		offline.findViewById(R.id.btnCity).performClick();
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("999", prefs().getString("user.citycode", null));
	}

	private Dialog keywordDialog(MainActivity home, int type) {
		// Opens the category dialog, picks item type when it is 0 or more, and confirms, which
		// opens the keyword dialog.
		home.findViewById(R.id.selectCategroystart).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (type >= 0)
			shadowOf(d.getListView()).performItemClick(type);
		click(d, AlertDialog.BUTTON_POSITIVE);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void searchOpensTheResultsOfCityKeywordAndType() throws Exception {
		MainActivity home = home();
		Dialog k = keywordDialog(home, 3); // 特惠商户
		EditText comment = (EditText) k.findViewById(R.id.searchcomment);
		// A keyword of spaces is refused: the hint shows the message and nothing starts.
		comment.setText("  ");
		k.findViewById(R.id.btnsearch).performClick();
		assertEquals("搜索内容不能为空!", comment.getHint().toString());
		assertEquals(null, nextStarted());

		comment.setText("影院");
		k.findViewById(R.id.btnsearch).performClick();
		Intent i = nextStarted();
		// The search link carries the city id 10 of the default 北京 and type 4 for list item 3.
		assertTrue(i.getStringExtra("href").contains("bcity_ids=10&") && i.getStringExtra("href").endsWith("&type=4"));
		assertEquals(List.of("国贸影院"), titles(page(i)));
	}

	@Test
	public void favouritesOpenTheUsersPageOrSayThereAreNone() throws Exception {
		MainActivity home = home();
		home.findViewById(R.id.myFavorite).performClick();
		// With no user.uuid stored, favourites only alerts that there are none.
		assertTrue(alertShows("您还没有收藏任何内容"));

		prefs().edit().putString("user.uuid", "demo-uuid-0001").commit();
		assertFalse("the main thread read the network",
				mainThreadWaitsForBody(() -> home.findViewById(R.id.myFavorite).performClick()));
		Intent i = started();
		// The favourites page is fetched before Main starts, and its bytes travel in the
		// streambyte extra.
		assertNotNull(i.getByteArrayExtra("streambyte"));
		assertEquals(List.of("国贸影院", "电影兑换券", "网银还款"), titles(page(i)));
	}

	@Test
	public void tickerShowsAndScrollsTheStartUpItems() throws Exception {
		MainActivity home = home();
		JSONArray items = server.store().list("ticker");
		TextView ticker = (TextView) home.findViewById(R.id.hometicker);
		assertEquals(items.getJSONObject(0).getString("title"), ticker.getText().toString());
		// Running the main looper 60 seconds ahead lets the ticker move to another item.
		ShadowLooper.idleMainLooper(60, java.util.concurrent.TimeUnit.SECONDS);
		assertNotEquals(items.getJSONObject(0).getString("title"), ticker.getText().toString());
	}

	@Test
	public void backAsksAndConfirmEndsTheApp() throws Exception {
		MainActivity home = home();
		// Back asks before leaving; confirming finishes the screen and kills the process.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗?", shadowOf(d).getMessage().toString());
		assertFalse(home.isFinishing());
		click(d, AlertDialog.BUTTON_POSITIVE);
		assertTrue(home.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void cityListGroupsFiltersAndReturnsThePick() throws Exception {
		MainActivity home = home();
		home.findViewById(R.id.btnCity).performClick();
		// The neutral button opens the city list for a result.
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
		Intent i = shadowOf(home).getNextStartedActivityForResult().intent;
		CityActivity cities = start(CityActivity.class, i);

		ListView list = (ListView) cities.findViewById(R.id.listview);
		List<String> rows = new ArrayList<String>();
		for (int r = 0; r < list.getAdapter().getCount(); r++)
			rows.add(((java.util.Map.Entry<?, ?>) list.getAdapter().getItem(r)).getValue().toString());
		// pinyin order under initials (长 read chang, 重庆 chongqing)
		assertEquals(List.of("b", "北京", "c", "长春", "长沙", "成都", "重庆", "g", "广州", "h", "杭州", "n", "南京", "q", "其它",
				"s", "上海", "深圳", "t", "天津", "w", "武汉", "x", "西安"), rows);
		// Initial-letter headers cannot be picked.
		assertFalse(list.getAdapter().isEnabled(0));

		((EditText) cities.findViewById(R.id.keywords)).setText("sh");
		assertEquals("搜索结果", text(cities, R.id.city_liebiao));
		assertEquals(2, list.getAdapter().getCount());
		// Picking a result stores its code, ends the list and returns result code 100.
		shadowOf(list).performItemClick(0);
		assertEquals("21", prefs().getString("user.citycode", null));
		assertTrue(cities.isFinishing());
		assertEquals(100, shadowOf(cities).getResultCode());

		// The home screen relabels its city button from that result.
		shadowOf(home).receiveResult(i, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertEquals("上海", text(home, R.id.btnCity));
	}

	@Test
	public void cityListFavouritesOpenTheUsersPage() throws Exception {
		prefs().edit().putString("user.uuid", "demo-uuid-0001").commit();
		// The city list is started directly with its city names and ids as two parallel arrays.
		CityActivity cities = start(CityActivity.class, new Intent().putExtra("city", new String[] { "北京" })
				.putExtra("cityid", new String[] { "10" }));
		assertFalse("the main thread read the network",
				mainThreadWaitsForBody(() -> cities.findViewById(R.id.myFavorite).performClick()));
		// The city list's favourites open the same three-item page as the home screen's.
		assertEquals(3, titles(page(started())).size());
	}
}
