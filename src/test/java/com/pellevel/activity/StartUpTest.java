package com.pellevel.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.pellevel.OnStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Start-up: SplashActivity loads the ticker, cities and system info and opens MainActivity with them. */
public class StartUpTest extends OnStandIn {

	/** Launches SplashActivity and waits for the MainActivity it starts. */
	private Intent startUp() throws Exception {
		start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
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
		assertEquals("true", i.getStringExtra("haslot"));
		assertTrue(app.getSharedPreferences("script", 0).getString("user.uuid", "").length() > 0);

		MainActivity home = start(MainActivity.class, i);
		assertEquals(ticker.get(0), ((TextView) home.findViewById(R.id.hometicker)).getText().toString());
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
}
