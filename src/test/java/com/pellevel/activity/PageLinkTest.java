package com.pellevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

/** Job 2: links of a page open the next page, do their stack step, call and go back. */
public class PageLinkTest extends ServerPageBase {

	@Test
	public void listRowOpensTheNextPageThroughTheLoader() throws Exception {
		Main m = open("http://portal.example/pafgml/server/s.p?city_ids=010");
		ListView lv = (ListView) com.pellevel.tools.XMLReader.list;
		lv.performItemClick(null, 1, 0);
		final Intent[] next = new Intent[1];
		assertTrue(waitFor(() -> (next[0] = nextStarted()) != null, 10000));
		assertEquals(Main.class.getName(), next[0].getComponent().getClassName());
		Main page = start(Main.class, next[0]);
		assertEquals("水电缴费", ((android.widget.TextView) page.findViewById(R.id.title)).getText().toString());
		assertTrue(texts(page.main).contains("北京地区"));
	}

	@Test
	public void buttonPassesItsActionHomeClosesEveryPage() throws Exception {
		Main first = open("http://portal.example/pafgml/item.p?id=m2");
		Main second = open("http://portal.example/pafgml/shanghu/list.p?limit=10&page=1");
		find(second.main, "首页").performClick();
		assertTrue(first.isFinishing());
		assertTrue(second.isFinishing());
	}

	@Test
	public void telWithTwoNumbersAsksWhichThenCalls() throws Exception {
		Main m = open("http://portal.example/pafgml/item.p?id=m1");
		find(m.main, "电话").performClick();
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(shadowOf(confirm).getMessage().toString().contains("01065005678"));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01065005678", call.getDataString());
	}
}
