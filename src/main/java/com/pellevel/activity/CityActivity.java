/*
 * Shows a city picker built from parallel name and ID arrays passed in the launching intent. Names
 * are keyed by pinyin in a sorted map that also holds one single-letter header row per initial,
 * and GroupListAdapter lists them. Typing in the search field swaps in a filtered adapter. Picking
 * a city stores its ID in the "script" preferences and returns the name to the caller with result
 * code 100. The favorites button fetches a list in the background while the shared handler shows a
 * progress dialog, then shows a server alert or passes the raw response to Main.
 */
package com.pellevel.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pellevel.tools.AlertTools;
import com.pellevel.tools.ConnManager;
import com.pellevel.tools.StreamTool;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.xmlpull.v1.XmlPullParser;

public class CityActivity extends Activity implements OnClickListener,
		OnScrollListener, OnItemClickListener {

	ListView listView;
	ProgressDialog progress;
	TextView cityText;

	private Intent intent;
	/**
	 * Parallel to cityIDs, so index i of each describes the same city; both must be non-null
	 * because onCreate and onItemClick loop over citys and index cityIDs with the same i.
	 */
	private String[] citys;
	private String[] cityIDs;

	private SharedPreferences sharedPreferences;
	private Editor editor;

	/**
	 * Sorted pinyin key to city name, plus one entry per header letter mapping that letter to
	 * itself; its entry order is the on-screen order.
	 */
	private TreeMap<String, String> cityMap;
	private TextView showFirstChar;

	/**
	 * Header keys, handed to the adapter so it picks the header layout for those rows and disables
	 * them.
	 */
	private Set<String> groupLetters;

	/**
	 * Snapshot of cityMap's entries in key order; the full adapter shows it and every search scans
	 * it.
	 */
	List<Map.Entry<String, String>> list;
	GroupListAdapter adapter;

	EditText searchCityEdit;
	/**
	 * Reused by every search and cleared on each text change before it is refilled.
	 */
	List<Map.Entry<String, String>> searchList = new ArrayList<Map.Entry<String, String>>();

	/**
	 * Every message first dismisses a showing progress dialog, and only what 1 then opens a new
	 * one, so the what 0 sent from onPostExecute just closes it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}

			switch (msg.what) {

			case 1:
				progress = ProgressDialog.show(CityActivity.this, "提示",
						"数据正在加载中,请稍候...");
				break;

			}
		};

	};

	/** 去掉字符串中的空格 */

	private String dropSpace(String street) {

		// Splitting on a single space and rejoining removes every space: "a b  c" splits into "a",
		// "b", "", "c" and joins to "abc".
		String[] streetTMP = street.split(" ");
		StringBuilder streetResult = new StringBuilder();
		int Index = 0;
		while (streetTMP != null && Index < streetTMP.length) {
			streetResult.append(streetTMP[Index]);
			Index++;
		}
		return streetResult.toString();

	}

	/** 汉字转小写拼音（无声调），其它字符照原样 */
	private String toPinyin(String chinese) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder pinyin = new StringBuilder();
		// Each char is converted on its own, and the first reading pinyin4j returns is the one
		// used. Chars with no reading, such as digits or Latin letters, are kept lowercased. If
		// pinyin4j throws, p stays null and the same fallback applies.
		for (char c : chinese.toCharArray()) {
			String[] p = null;
			try {
				p = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			pinyin.append(p != null && p.length > 0 ? p[0] : String.valueOf(c).toLowerCase());
		}
		return pinyin.toString();
	}

	@Override
	public void onClick(View v) {

		// Only the back and favorites views are wired to this listener in onCreate; any other id
		// falls through and does nothing.
		switch (v.getId()) {

		case R.id.go_back:
			CityActivity.this.finish();
			break;

		case R.id.myFavorite:
			SharedPreferences sharedPreferences_common = getSharedPreferences(
					"script", Context.MODE_PRIVATE);
			// With no stored user.uuid, the userid parameter is sent empty.
			String userid = sharedPreferences_common.getString("user.uuid", "");
			String url = new StringBuilder(
					"http://service.example/app/favorite/list.p?limit=20&page=1&userid=")
					.append(userid).toString();

			// Fetches the favorites page, body included, off the UI thread. A null stream means the
			// connection or read threw.
			AsyncTask<String, Integer, InputStream> task = new AsyncTask<String, Integer, InputStream>() {

				@Override
				protected InputStream doInBackground(String... url) {
					InputStream streamResult = null;
					try {
						HttpURLConnection httpURLConnection = (HttpURLConnection) ConnManager
								.getConn(url[0]);
						// The whole body is read into memory here, so onPostExecute reads from a
						// byte buffer rather than the network.
						streamResult = new ByteArrayInputStream(StreamTool
								.readInputStream(httpURLConnection.getInputStream()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return streamResult;
				}

				@Override
				protected void onPostExecute(InputStream streamResult) {
					// Queues a what 0 message, which only dismisses the progress dialog.
					handler.sendEmptyMessage(0);
					if(streamResult == null) {
						AlertTools.showConfirmAlert(CityActivity.this,
									"提示", "获取数据失败！");
					} else {
						try {
							
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							byte[] resultBuffer = new byte[1024];
							int rLength = -1;
							String alertString = null;
							// Copies every chunk into baos. alertString keeps just the first 50
							// bytes of the first chunk, decoded with the platform charset, as a
							// quick test for an alert reply; bytes past a short first read are
							// still zero in the fresh buffer.
							while ((rLength = streamResult.read(resultBuffer)) != -1) {
								if (alertString == null) {
									alertString = new String(resultBuffer, 0, 50);
								}
								baos.write(resultBuffer, 0, rLength);
							}
							
							// An alert reply is parsed as UTF-8 XML. If several alert elements
							// occur, the last one's caption and text are shown; if none is found,
							// both stay null.
							if (alertString != null
									&& alertString.contains("<alert")) {
								XmlPullParser alertParser = Xml.newPullParser();
								ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
								String caption = null;
								String text = null;
								alertParser.setInput(bais, "utf-8");
								int eventType = alertParser.getEventType();
								while (eventType != XmlPullParser.END_DOCUMENT) {
									switch (eventType) {
									case XmlPullParser.START_TAG:
										if ("alert".equals(alertParser.getName())) {
											caption = alertParser.getAttributeValue(alertParser.getNamespace(), "caption");
											text = alertParser.getAttributeValue(alertParser.getNamespace(), "text");
										}
										break;
									}
									eventType = alertParser.next();

								}
								AlertTools.showConfirmAlert(CityActivity.this, caption, text);
								
							} else {
								// Any other reply goes unparsed to Main as the streambyte extra.
								Intent intent = new Intent(CityActivity.this,
										Main.class);
								intent.putExtra("streambyte", baos.toByteArray());
								startActivity(intent);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					super.onPostExecute(streamResult);
				}

				// Runs on the UI thread before doInBackground, so the dialog is requested before
				// the request starts.
				protected void onPreExecute() {
					handler.sendEmptyMessage(1);
					super.onPreExecute();

				};

			};

			// Runs onPreExecute, then doInBackground off the UI thread, then onPostExecute back on
			// it.
			task.execute(url);

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_list);

		// 获取返回intent
		intent = getIntent();
		// 获取城市列表和城市ID列表
		citys = intent.getStringArrayExtra("city");
		cityIDs = intent.getStringArrayExtra("cityid");

		// 头部，底部，自动滚动动态文字
		findViewById(R.id.go_back).setOnClickListener(this);
		findViewById(R.id.myFavorite).setOnClickListener(this);
		
		//自动滚动横幅
		AutoScrollTextView tickerTextView = ((AutoScrollTextView) findViewById(R.id.auto_Scroll_TextView));
		tickerTextView.init(getWindowManager());
		tickerTextView.setText(getIntent().getStringArrayListExtra(
				"ticker"));
		tickerTextView.startScroll();

		groupLetters = new TreeSet<String>();

		cityText = (TextView) findViewById(R.id.city_liebiao);

		searchCityEdit = (EditText) findViewById(R.id.keywords);
		
		// 输入内容变化时调用搜索方法
		searchCityEdit.addTextChangedListener(mTextWatcher);


		showFirstChar = (TextView) findViewById(R.id.showFirstChar);
		listView = (ListView) findViewById(R.id.listview);
		// 动态赋值到listview按字母排序

		cityMap = new java.util.TreeMap<String, String>();

		String cityNew = "";
		String cityTAG = "";
		String[] specialChinese = { "重庆", "长" };
		// Worked example: 重庆 gets key chongqing and tag c. Any other name containing 长 gets
		// "chang" plus the pinyin of every char after its first, also with tag c. Other names get
		// their space-free pinyin as key and its first letter as tag, and an empty name would
		// throw on substring.
		for (int i = 0; i < citys.length; i++) {
			String city = citys[i];
			if (city.contains("长") || city.equals("重庆")) {
				if (city.equals("重庆")) {
					cityNew = "chongqing";
					cityTAG = "c";
				} else {
					cityNew = "chang" + toPinyin(city.substring(1, city.length()));
					cityTAG = "c";
				}
			} else {
				cityNew = dropSpace(toPinyin(city));
				cityTAG = cityNew.substring(0, 1);
			}

			groupLetters.add(cityTAG);

			// The header entry maps the letter to itself. A TreeMap orders a one-letter key before
			// longer keys that start with it, so "c" lands just above "chang..." and "chongqing".
			// Two cities with the same key keep only the later name.
			if (!cityMap.containsKey(cityTAG)) {
				cityMap.put(cityTAG, cityTAG);
			}
			cityMap.put(cityNew, city);

		}

		// Rows are fixed here; later searches read this list but never change it.
		list = new ArrayList<Entry<String, String>>();
		list.addAll(cityMap.entrySet());
		adapter = new GroupListAdapter(this, list, groupLetters);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		listView.setAdapter(adapter);
		// The editor is kept so onItemClick can write the chosen city code.
		sharedPreferences = getSharedPreferences("script", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header rows are disabled by the adapter, so the entry here is a city row whose value is
		// its display name.
		ListView listViewItemClick = (ListView) parent;

		Map.Entry entry = (Entry) listViewItemClick
				.getItemAtPosition(position);

		String cityTmp = (String) entry.getValue();

		// 选择城市，传值返回天气Activity
		String cityCode = "";
		// Looks the ID up by name in the parallel arrays. With duplicate names the last match
		// wins, and with no match an empty code is stored.
		for (int i = 0; i < citys.length; i++) {
			if (cityTmp.equals(citys[i])) {
				cityCode = cityIDs[i];
			}
		}
		
		// commit writes synchronously, before the activity finishes.
		editor.putString("user.citycode", cityCode);
		editor.commit();
		
		Intent resultIntent = new Intent();
		resultIntent.putExtra("result", cityTmp);
		// The caller receives result code 100 with the chosen name under "result".
		setResult(100, resultIntent);
		CityActivity.this.finish();
	}

	// 模糊搜索
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			cityText.setText("搜索结果");
			searchList.clear();
			// The query is trimmed and lowercased, so pinyin keys match regardless of case and
			// Chinese names match by prefix.
			String searchString = searchCityEdit.getText().toString().trim()
					.toLowerCase();

			// An empty query restores the full adapter and the list heading.
			if ("".equals(searchString)) {
				cityText.setText("城市列表");
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}

			else {
				for (Iterator<Map.Entry<String, String>> it = list.iterator(); it
						.hasNext();) {
					java.util.Map.Entry<String, String> entry = it.next();
					// A row matches when its pinyin key or its name starts with the query. Header
					// rows never match: their one-letter key or value can only match a one-letter
					// query equal to it, which the last test excludes. For example, query "c"
					// keeps chongqing but drops header "c".
					if ((entry.getKey().startsWith(searchString) || entry
							.getValue().startsWith(searchString))
							&& !entry.getKey().equalsIgnoreCase(
									searchString.substring(0, 1))) {
						searchList.add(entry);
					}
				}

				// The search adapter gets no header keys, so every result row uses the plain
				// layout and stays clickable.
				TreeSet<String> emptySet = new TreeSet<String>();

				GroupListAdapter searchListGroupListAdapter = new GroupListAdapter(
						CityActivity.this, searchList, emptySet);
				listView.setAdapter(searchListGroupListAdapter);
				searchListGroupListAdapter.notifyDataSetChanged();

			}
		}
	};

	// 返回键事件监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A first back press finishes at once and consumes the key; repeats and other keys get the
		// default handling.
		boolean keyResult = true;

		// 监听返回按键
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			CityActivity.this.finish();
		} else {
			keyResult = super.onKeyDown(keyCode, event);
		}

		return keyResult;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The letter bubble appears only while flinging and hides when scrolling stops; touch
		// scrolling only updates its text.
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			showFirstChar.setVisibility(View.GONE);
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

			// Takes the row halfway between the first and last visible positions, e.g. 10 and 21
			// give 15 by integer division, and shows the first letter of its key, uppercased.
			java.util.Map.Entry<String, String> entry = (Entry<String, String>) view
					.getItemAtPosition((view.getFirstVisiblePosition() + view
							.getLastVisiblePosition()) / 2);
			String curChar = entry.getKey().substring(0, 1).toUpperCase();
			showFirstChar.setText(curChar);
			break;
		case OnScrollListener.SCROLL_STATE_FLING:

			showFirstChar.setVisibility(View.VISIBLE);
			break;
		}

	}

}
