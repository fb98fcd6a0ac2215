/*
 * Tests the exchange a page button runs when its request has a redirect. Binding a card on the
 * account page stores a key in the "script" preferences. A later buy button then signs its order
 * form with that key and produces an unpaid order page. The @After step clears XMLReader's static
 * key and uukey so that no test starts with a key left by another.
 */
package com.pellevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import android.content.Intent;
import android.content.SharedPreferences;

import com.pellevel.tools.XMLReader;

/** A page button whose request has a redirect runs TagClickListener's exchange (bank binding, order form). */
public class PagePayExchangeTest extends ServerPageBase {

	@org.junit.After
	public void forgetTheKey() {
		XMLReader.key = null;
		XMLReader.uukey = null;
	}

	@Test
	public void bindingStoresTheKeyThenTheSignedOrderFormMakesAnUnpaidOrder() throws Exception {
		JSONObject user = server.store().list("users").getJSONObject(0); // 10001, ukey uk10001pellevel, paykey pk-10001-sign
		SharedPreferences p = app.getSharedPreferences("script", 0);
		p.edit().putString("user.uid", "10001").putString("user.clientId", "PA10001").putString("user.ukey", "uk10001pellevel").commit();

		Main account = open("http://portal.example/pafgml/system/account.p?");
		find(account.main, "绑定银行卡").performClick();
		// The test polls up to 10 seconds until keykey is stored; by then user.ukey must be
		// removed.
		assertTrue(waitFor(() -> p.getString("keykey", null) != null, 10000));
		assertNull(p.getString("user.ukey", null));
		assertTrue(user.getBoolean("bound"));

		// With the static key cleared, the buy step has to load the key from preferences, and
		// afterwards it must equal this user's paykey.
		XMLReader.key = null; // a later run knows only the stored key
		Main cup = open("http://portal.example/pafgml/item.p?id=s1");
		find(cup.main, "立即购买").performClick();
		Intent next = started();
		assertEquals("pk-10001-sign", XMLReader.key);
		Main order = start(Main.class, next);
		assertNotNull(find(order.main, "订单 SO1：保温杯 59元 待支付"));
		// The order record exists in the store but stays unpaid.
		assertEquals(false, server.store().list("shop_orders").getJSONObject(0).getBoolean("paid"));
	}

	@Test
	public void payGatewayLinkInAWebElementOpensThePageThroughTheLoader() throws Exception {
		Main m = start(Main.class, new Intent().putExtra("streambyte", ("<page title=\"支付\"><vbox><web href=\"http://portal.example/"
				+ "pafgml/pay/gateway.html?orderId=SO1\"/></vbox></page>").getBytes("UTF-8")));
		android.webkit.WebView web = first(m.main, android.webkit.WebView.class);
		assertEquals("http://portal.example/pafgml/pay/gateway.html?orderId=SO1", org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
		org.robolectric.Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"app://request?href=http://portal.example/pafgml/item.p?id=s2");
		assertNotNull(find(start(Main.class, started()).main, "帆布包"));
	}
}
