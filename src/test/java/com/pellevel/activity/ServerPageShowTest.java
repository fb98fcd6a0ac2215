package com.pellevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


/** Main shows a page the stand-in renders, from href and from streambyte. */
public class ServerPageShowTest extends ServerPageBase {

	@Test
	public void pageFromHrefShowsItsElements() throws Exception {
		Main m = open(ITEM);
		assertEquals("老北京炸酱面", ((TextView) m.findViewById(R.id.title)).getText().toString());
		List<String> page = texts(m.main);
		assertTrue(page.toString(), page.contains("价格"));
		// Text inside the grid and the text after it must both be collected from main.
		assertTrue(page.contains("merchants")); // inside <grid>
		assertTrue(page.contains("编号 m1")); // after the grid
		TextView after = find(m.main, "看完了"); // after </layer>: back in the vbox
		assertNotNull(after);
		assertNotNull(find(m.findViewById(R.id.topPanel), "附近"));
		// The header text is found in topPanel, while the text after </layer> must not be there.
		assertNull(find(m.findViewById(R.id.topPanel), "看完了"));
		assertEquals(View.VISIBLE, m.findViewById(R.id.leftmenu).getVisibility());
		// This page yields exactly one menu entry.
		assertEquals(1, m.menuList.size());
	}

	@Test
	public void pageFromStreambyteAndSecondParse() throws Exception {
		byte[] page = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><page title=\"T\"><header><text label=\"H\"/></header>"
				+ "<vbox><text label=\"A\"/></vbox></page>").getBytes("UTF-8");
		Main m = start(Main.class, new Intent().putExtra("streambyte", page));
		// A header and a vbox give main two children.
		assertEquals(2, m.main.getChildCount());
		ViewGroup cart = (ViewGroup) m.findViewById(R.id.cartContent);
		// Parsing a second page into cartContent with the same handler must leave main's two
		// children untouched; the new text appears only under cart.
		com.pellevel.tools.XMLReader.parser(cart, m.getLayoutInflater(), new java.io.ByteArrayInputStream(
				"<page><vbox><text label=\"B\"/></vbox></page>".getBytes("UTF-8")), m.handler);
		assertEquals(2, m.main.getChildCount());
		assertTrue(texts(cart).contains("B"));
	}

	@Test
	public void lineWithoutWidthAndWebWithItsOwnText() throws Exception {
		// A line without a width must not stop rendering; a web element with script="no" and CDATA
		// content loads that content as data with a base URL, not as a URL.
		Main m = start(Main.class, new Intent().putExtra("streambyte", ("<page><vbox><line size=\"1\"/><web script=\"no\">"
				+ "<![CDATA[<p>帮助</p>]]></web></vbox></page>").getBytes("UTF-8")));
		android.webkit.WebView web = first(m.main, android.webkit.WebView.class);
		assertEquals("<p>帮助</p>", org.robolectric.Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void handletextGivesTheValueOfItsExpression() throws Exception {
		Main m = start(Main.class, new Intent().putExtra("streambyte", "<page/>".getBytes("UTF-8")));
		m.var.put("gift", "20");
		// #{gift} is read from Main's var map, filled after the page started; the second argument
		// may be null.
		assertEquals("20", com.pellevel.tools.XMLReader.handletext("#{gift}", null));
	}

	@Test
	public void titleListCoverFlowAndAlertlayShow() throws Exception {
		Main titles = open("http://portal.example/pashop/price/active_activesList.htm?view=1");
		android.widget.ListView lv = (android.widget.ListView) com.pellevel.tools.XMLReader.list;
		// view=1 renders rows with list1_title; getView at getHeaderViewsCount() takes the first
		// row past any header rows.
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		assertEquals("保温杯", ((TextView) row.findViewById(R.id.list1_title)).getText().toString());
		Main cover = open("http://portal.example/pashop/price/active_activesList.htm?view=cover2");
		// cover2 fills cover_title asynchronously, so the test polls up to 5 seconds before
		// checking the title and the price text.
		assertTrue(waitFor(() -> "保温杯".equals(((TextView) cover.main.findViewById(R.id.cover_title)).getText().toString()), 5000));
		assertEquals("¥59", ((TextView) cover.main.findViewById(R.id.cover_desc)).getText().toString());
		open("http://portal.example/pafgml/server/s.p?q=xyz");
		// A search with no result shows an alert that quotes the query.
		assertEquals("没有找到“xyz”", String.valueOf(org.robolectric.Shadows.shadowOf(
				org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
	}
}
