package com.pellevel.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.TextView;

import com.pellevel.OnStandIn;
import com.pellevel.tools.ConnManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.Response;

/** Start-up: SplashActivity loads the ticker, cities and system info and opens MainActivity with them. */
public class StartUpTest extends OnStandIn {

	/** Launches SplashActivity and waits for the MainActivity it starts. */
	private Intent startUp() throws Exception {
		start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		// started() returns the intent the splash launched, and it must target MainActivity.
		Intent main = started();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		return main;
	}

	@Test
	public void startUpReachesMainActivityWithTheStandInsTickerAndCities() throws Exception {
		List<String> ticker = new ArrayList<String>();
		JSONArray items = server.store().list("ticker");
		for (int i = 0; i < items.length(); i++)
			if ("pingan_paomadeng".equals(items.getJSONObject(i).getString("type")))
				ticker.add(items.getJSONObject(i).getString("title"));
		List<String> ids = new ArrayList<String>(), names = new ArrayList<String>();
		JSONArray cities = server.store().list("cities");
		for (int i = 0; i < cities.length(); i++) {
			JSONObject c = cities.getJSONObject(i);
			ids.add(c.getString("id"));
			names.add(c.getString("name"));
		}
		ids.add("-1");
		names.add("其它");

		Intent i = startUp();
		assertEquals(ticker, i.getStringArrayListExtra("ticker"));
		assertEquals(ids, Arrays.asList(i.getStringArrayExtra("cityid")));
		assertEquals(names, Arrays.asList(i.getStringArrayExtra("city")));
		// haslot is passed as the string "true".
		assertEquals("true", i.getStringExtra("haslot"));
		// Start-up also stores a non-empty user.uuid.
		assertTrue(app.getSharedPreferences("script", 0).getString("user.uuid", "").length() > 0);

		MainActivity home = start(MainActivity.class, i);
		assertEquals(ticker.get(0), ((TextView) home.findViewById(R.id.hometicker)).getText().toString());
		// With no city stored, the city button shows the name of city id 10.
		assertEquals(names.get(ids.indexOf("10")), ((Button) home.findViewById(R.id.btnCity)).getText().toString());
	}

	@Test
	public void startUpFallsBackWhenTheStandInIsDown() throws Exception {
		server.stop();
		Intent i = startUp();
		assertEquals(Arrays.asList("未获取到跑马灯数据"), i.getStringArrayListExtra("ticker"));
		assertArrayEquals(new String[] { "10", "21" }, i.getStringArrayExtra("cityid"));
		assertArrayEquals(new String[] { "北京", "上海" }, i.getStringArrayExtra("city"));
		assertNull(i.getStringExtra("haslot"));

		MainActivity home = start(MainActivity.class, i);
		assertEquals("未获取到跑马灯数据", ((TextView) home.findViewById(R.id.hometicker)).getText().toString());
		assertEquals("北京", ((Button) home.findViewById(R.id.btnCity)).getText().toString());
	}

	/** A second start while the first one's request is still out waits for it, then loads too. */
	@Test
	public void aSecondStartWaitsForTheFirstOnesRequest() throws Exception {
		AtomicInteger asked = new AtomicInteger();
		CountDownLatch secondStarted = new CountDownLatch(1);
		// The first request to the items query blocks until the second splash has started, for at
		// most 10 seconds, and every request is answered not found; both starts must still reach
		// MainActivity, and the counter shows two requests.
		server.route(r -> {
			if (asked.incrementAndGet() == 1)
				secondStarted.await(10, TimeUnit.SECONDS);
			return Response.notFound(r);
		}, "api.example/fgapi/items/query/q.json");
		start(SplashActivity.class, null);
		assertTrue(waitFor(() -> asked.get() == 1, 10000));
		start(SplashActivity.class, null);
		// The sleep gives the second splash time to reach its wait before the first request is
		// released.
		Thread.sleep(500);
		secondStarted.countDown();
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
		assertEquals(2, asked.get());
	}

	/** Puts the device on a mobile network whose extra info (the access point's name) is extra. */
	private void mobile(String extra) {
		// A connected, available network of mobile type with subtype 0.
		NetworkInfo n = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
				NetworkInfo.State.CONNECTED);
		shadowOf(n).setExtraInfo(extra);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(n);
	}

	@Test
	public void startUpOnAMobileNetworkWithoutExtraInfo() throws Exception {
		// Null extra info must not stop start-up or lose haslot.
		mobile(null);
		assertEquals("true", startUp().getStringExtra("haslot"));
	}

	/**
	 * Through a wap gateway (10.0.0.172, played by the stand-in through the proxy setting), whose
	 * first answer is its own text/vnd.wap page: the caller's request goes again, to its own host,
	 * with its query or form data and the client parameters once.
	 */
	@Test
	public void wapGatewaysOwnPageIsFollowedByTheSameRequest() throws Exception {
		mobile("cmwap");
		Set<String> answered = ConcurrentHashMap.newKeySet();
		// Each method's first request gets a WML page; the repeat gets plain text built from the
		// x-online-host header, the number of _pro values and the a or amount value.
		server.route(r -> answered.add(r.method) ? Response.text(200, "text/vnd.wap.wml", "<wml/>")
				: Response.text(200, "text/plain", r.headers.get("x-online-host") + " " + r.params("_pro").size() + " " + r.param("a", "")
						+ r.param("amount", "")), "10.0.0.172/");
		// Example: a GET to api.example with a=1 yields "api.example 1 1", so the retry kept its
		// host, sent _pro once and kept its query.
		assertEquals("api.example 1 1", ConnManager.getJsonData("http://api.example/q.json?a=1"));
		// The POST variant must carry amount=5 from its URL as form data on the retry.
		assertEquals("pay.example 1 5", ConnManager.getJsonDataPost("http://pay.example/create.json?amount=5"));
	}
}
