/*
 * Runs the home screen, which offers city choice, keyword search, a favorites list, a scrolling
 * ticker and a SpinView, all fed from the launching intent's extras. The chosen city code is
 * stored as "user.citycode" in the private "script" preferences, where search, onCreate and
 * onResume read it back. If the intent brings no city list, onResume downloads a JSON list on a
 * worker thread and hands the arrays to the UI thread through handler. Search URLs and favorites
 * response bytes go to Main, and handler shows or dismisses the progress dialog around the
 * favorites request.
 */
package com.pellevel.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Xml;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pellevel.layout.SpinView;
import com.pellevel.tools.AlertTools;
import com.pellevel.tools.ConnManager;
import com.pellevel.tools.StreamTool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * onClick serves three buttons: the city button, the search-category button and the favorites
 * button.
 */
public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * ProgressDialog对象
	 */
	ProgressDialog progress;

	public static List<Integer> ImageList = new ArrayList<Integer>();

	/**
	 * 返回广告图片的资源ID列表
	 */
	private List<Integer> getAdImageIds() {
		// Builds a new list on each call holding the four ad drawable ids in fixed order.
		List<Integer> list = new ArrayList<Integer>();
		list.add(R.drawable.ad1);
		list.add(R.drawable.ad2);
		list.add(R.drawable.ad3);
		list.add(R.drawable.ad4);
		return list;
	}

	/**
	 * Ticker lines from the launching intent, shown by the scrolling view and also passed on to
	 * CityActivity.
	 */
	private ArrayList<String> ticker;

	private GestureDetector myGesture;

	private long time = System.currentTimeMillis();
	/**
	 * Parallel to citys: index j holds the code of the city named at citys[j], so a dialog
	 * position picks both the label and the stored code.
	 */
	String[] cityIDs;

	String[] citys;

	private String[] searchType = new String[] { "分期商城", "积分乐园", "最新优惠", "特惠商户",
			"拉卡拉", "柜面通", "CDM", "网点查询", "还款方式" };
	/**
	 * Position picked in the city dialog, or -1 for none; it is applied only when 确认 is pressed.
	 */
	int cityIndex = 1;

	/**
	 * One-based index into searchType, where 0 means none chosen yet, so the first dialog opens
	 * with position -1 and no preselection.
	 */
	int searchtype = 0;

	private String cityText = "北京";

	/**
	 * Saved city code, defaulting to "10", the same default the search URL uses.
	 */
	private String cityid = "10";
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The name returned by CityActivity is written to the city button; request and result
		// codes are not checked.
		if (data != null) {
			((Button) findViewById(R.id.btnCity)).setText(data
					.getStringExtra("result"));
			super.onActivityResult(requestCode, resultCode, data);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCity:
			// The index is -1 when the button text is not in the city list; the dialog then has no
			// preselection and 确认 saves nothing until a city is picked.
			int checked = Arrays.asList(citys).indexOf(((Button) v).getText());
			// Starting from the current city means pressing 确认 without touching the list re-saves
			// that same city.
			cityIndex = checked;
			new AlertDialog.Builder(this)
					.setSingleChoiceItems(citys,
							checked,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									cityIndex = which;
								}
							})
					.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									SharedPreferences mySharePreferences = getSharedPreferences(
											"script", Activity.MODE_PRIVATE);
									if (cityIndex >= 0) {
										mySharePreferences.edit()
												.putString("user.citycode",
														cityIDs[cityIndex]).commit();
										((Button) findViewById(R.id.btnCity))
												.setText(citys[cityIndex]);
									}
									dialog.dismiss();
								}
							})
					.setNeutralButton("城市列表",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 按拼音分组的城市列表，选中的城市名由onActivityResult显示
									Intent intent = new Intent(MainActivity.this, CityActivity.class);
									intent.putExtra("city", citys);
									intent.putExtra("cityid", cityIDs);
									intent.putStringArrayListExtra("ticker", ticker);
									// CityActivity gets both parallel arrays plus the ticker, and
									// its chosen name arrives back in onActivityResult.
									startActivityForResult(intent, 100);
								}
							}).setTitle("请选择城市").show();
			break;
		case R.id.selectCategroystart:
			// Inflated each time this dialog opens and then reused as the content of the keyword
			// dialog, so the two button listeners below bind to this copy.
			final LinearLayout layout = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.searchdialog, null);
			new AlertDialog.Builder(this)
					.setSingleChoiceItems(searchType, searchtype - 1,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The list position is zero-based but stored one-based;
									// picking "最新优惠" (which=2) later sends type=3.
									searchtype = which + 1;
								}
							})
					.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface di,
										int which) {
									di.dismiss();
									final Dialog dialog = new Dialog(MainActivity.this);
									dialog.setTitle("请输入关键字");
									dialog.setContentView(layout);
									layout.findViewById(R.id.btnsearch)
											.setOnClickListener(
													new View.OnClickListener() {
														@Override
														public void onClick(
																View v) {
															Intent intent = new Intent(
																	MainActivity.this,
																	Main.class);
															try {
																String content = ((EditText) layout
																		.findViewById(R.id.searchcomment))
																		.getText()
																		.toString();
																// Empty or whitespace-only input keeps the dialog
																// open and replaces the hint instead of searching.
																if (content != null
																		&& !"".equals(content
																				.trim())) {
																	SharedPreferences mySharePreferences = getSharedPreferences(
																			"script",
																			Activity.MODE_PRIVATE);
																	// Uses the saved city code (default "10"), page 1,
																	// 10 results, the keyword UTF-8 URL-encoded, and the
																	// one-based search type.
																	String href = "http://app-server.example/pafgml/search/s.p?bcity_ids="
																			+ mySharePreferences.getString("user.citycode", "10")
																			+ "&page=1&limit=10&comment="
																			+ URLEncoder
																					.encode(((EditText) layout
																							.findViewById(R.id.searchcomment))
																							.getEditableText()
																							.toString(),
																							"utf-8")
																			+ "&type="
																			+ searchtype;
																	intent.putExtra(
																			"href",
																			href);
																	MainActivity.this
																			.startActivity(intent);
																	dialog.dismiss();
																} else {
																	((EditText) layout
																			.findViewById(R.id.searchcomment))
																			.setHint("搜索内容不能为空!");
																}
															} catch (UnsupportedEncodingException e) {
																e.printStackTrace();
															}
														}
													});
									layout.findViewById(R.id.btnGoBack)
											.setOnClickListener(
													new View.OnClickListener() {
														@Override
														public void onClick(
																View v) {
															dialog.dismiss();
														}
													});

									dialog.show();
								}
							}).setTitle("请选择搜索类型").show();
			break;
		case R.id.myFavorite:
			SharedPreferences mySharePreferences = getSharedPreferences(
					"script", Activity.MODE_PRIVATE);
			// Requests 20 favorites, page 1, for the saved "user.uuid", which is empty when none
			// was ever saved.
			String url = "http://app-server.example/pafgml/favorite/list.p?limit=20"
					+ "&page=1&userid="
					+ mySharePreferences.getString("user.uuid", "");
			new AsyncTask<String, Integer, InputStream>() {
				@Override
				protected void onPreExecute() {
					// what=1 makes handler show the loading dialog; what=0 in onPostExecute only
					// dismisses it.
					handler.sendEmptyMessage(1);
					super.onPreExecute();
				};
				@Override
				protected InputStream doInBackground(String... params) {
					// Any connection failure yields null, which onPostExecute reports as a load
					// failure. The body is read here, off the UI thread.
					InputStream in = null;
					try {
						in = new ByteArrayInputStream(StreamTool.readInputStream(ConnManager
								.getConn(params[0]).getInputStream()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return in;
				}

				@Override
				protected void onPostExecute(InputStream result) {
					handler.sendEmptyMessage(0);
					if (result != null) {
						try {
							ByteArrayOutputStream bout = new ByteArrayOutputStream();
							byte[] b = new byte[1024];
							int i;
							// Set from the first 50 bytes of the first chunk, decoded with the
							// platform default charset, and used only to spot an alert response.
							String head = null;
							while ((i = result.read(b)) != -1) {
								if (head == null) {
									head = new String(b, 0, 50);
								}
								bout.write(b, 0, i);
							}
							// 服务器返回<alert>时显示提示，否则进入结果页
							if (head != null && head.contains("<alert")) {
								// Walks the entire document; if several alert tags appear, the
								// caption and text of the last one are shown.
								XmlPullParser parser = Xml.newPullParser();
								parser.setInput(new ByteArrayInputStream(bout
										.toByteArray()), "utf-8");
								String caption = null;
								String text = null;
								int eventType = parser.getEventType();
								while (eventType != XmlPullParser.END_DOCUMENT) {
									switch (eventType) {
									case XmlPullParser.START_TAG:
										if ("alert".equals(parser.getName())) {
											caption = parser.getAttributeValue(
													parser.getNamespace(),
													"caption");
											text = parser.getAttributeValue(
													parser.getNamespace(),
													"text");
										}
										break;
									default:
										break;
									}
									eventType = parser.next();
								}
								AlertTools.showConfirmAlert(MainActivity.this,
										caption, text);
							} else {
								Intent intent = new Intent(MainActivity.this,
										Main.class);
								// Any response without an alert tag is handed to Main as raw bytes
								// under "streambyte".
								intent.putExtra("streambyte", bout
										.toByteArray());
								MainActivity.this.startActivity(intent);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						AlertTools.showConfirmAlert(MainActivity.this, "提示",
								"获取数据失败！");
					}
					super.onPostExecute(result);
				}
			}.execute(url);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ConnManager receives this activity in its static ct before this screen opens any
		// connection.
		ConnManager.ct = MainActivity.this;
		SharedPreferences mySharePreferences = getSharedPreferences("script",
				Activity.MODE_PRIVATE);
		// Read before the layout is set, so onResume's matching loop can compare against it.
		cityid = mySharePreferences.getString("user.citycode", "10");
		setContentView(R.layout.main);
		// 初始化控件
		findViewById(R.id.selectCategroystart).setOnClickListener(this);
		findViewById(R.id.btnCity).setOnClickListener(this);

		((SpinView) findViewById(R.id.spinView1)).init(getIntent()
				.getStringExtra("haslot"));
		findViewById(R.id.myFavorite).setOnClickListener(this);
		// 找到视图
		AutoScrollTextView autoTextView = (AutoScrollTextView) this
				.findViewById(R.id.hometicker);
		autoTextView.init(this.getWindowManager());
		ticker = getIntent().getStringArrayListExtra("ticker");
		autoTextView.setText(ticker);// 设置要滚动的内容
		autoTextView.startScroll();// 开始滚动
		// Either array may be null when the intent lacks it; onResume then fetches the list.
		cityIDs = getIntent().getStringArrayExtra("cityid");
		citys = getIntent().getStringArrayExtra("city");
	}

	// 返回键弹出退出确认框
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key opens an exit confirmation instead of leaving the screen directly.
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			builder.setMessage("确定要退出吗?");
			builder.setTitle("提示");
			builder.setPositiveButton("确认",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							ActivityManager am = (ActivityManager) MainActivity.this
									.getSystemService(Context.ACTIVITY_SERVICE);
							// On confirm, the package is restarted, the activity finished and then
							// the process killed, in that order.
							am.restartPackage(getPackageName());
							MainActivity.this.finish();
							Process.killProcess(Process.myPid());
						}
					});
			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 处理progress dialog显示
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message first closes any showing dialog, so what=0 just hides it and what=1
			// replaces it with a fresh one.
			if (progress != null) {
				if (progress.isShowing()) {
					progress.dismiss();
				}
			}
			switch (msg.what) {
			case 1:
				progress = ProgressDialog.show(MainActivity.this, "提示",
						"数据正在加载中,请稍候...");
				break;
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// The network fetch runs only when the intent supplied no cities or an empty list.
		if(citys==null||citys.length==0){
			final List<String> cityidlist = new ArrayList<String>();
			final List<String> cityNamelist = new ArrayList<String>();
			// Until the thread below posts the list back, the city dialog offers none.
			citys = cityIDs = new String[0];
			new Thread() {
				public void run() {
					try {
						Map<String, String> cityNameMap = new HashMap<String, String>();
						InputStream in = ConnManager
								.getConn(
										"http://app-server.example/cities.json?project_id=YOUR_PROJECT_ID")
								.getInputStream();
						ByteArrayOutputStream bout = new ByteArrayOutputStream();
						byte[] b = new byte[1024];
						int i;
						// Reads the full response before parsing, since JSONObject needs the
						// complete text.
						while ((i = in.read(b)) != -1) {
							bout.write(b, 0, i);
						}
						byte[] buffer = bout.toByteArray();
						bout.close();
						in.close();
						JSONObject jsonOBJ = new JSONObject(new String(buffer));
						JSONArray array = jsonOBJ.getJSONArray("cities");
						int length = array.length();
						for (int k = 0; k < length; k++) {
							JSONObject obj = array.getJSONObject(k);
							String cityname = obj.getString("name");
							String cityid = obj.getString("id");
							// Server entries with id "-1" are dropped; once the loop finishes, a
							// single "其它" entry with id -1 is added last.
							if (!"-1".equals(cityid)) {
								cityNameMap.put(cityid, cityname);
								cityidlist.add(cityid);
								cityNamelist.add(cityname);
							}
						}
						cityNameMap.put("-1", "其它");
						cityidlist.add("-1");
						cityNamelist.add("其它");
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Posted through handler so the arrays and the button change on the UI thread;
					// it also runs after an IO or JSON error, using whatever entries were
					// collected before the failure.
					handler.post(new Runnable() {
						public void run() {
							// Both lists are filled together, so the two arrays get equal lengths.
							citys = new String[cityidlist.size()];
							cityIDs = new String[cityNamelist.size()];
							for (int j = 0; j < cityidlist.size(); j++) {
								citys[j] = cityNamelist.get(j);
								cityIDs[j] = cityidlist.get(j);
								// The button shows the name whose code matches the saved cityid;
								// if none matches, its label is left unchanged.
								if(cityid.equals(cityIDs[j])){
									((Button) findViewById(R.id.btnCity)).setText(citys[j]);
								}
							}
						}
					});
				}
			}.start();
		}else{
			// Re-read on every resume so a city saved from the dialog shows up on the button when
			// the screen returns.
			cityid = getSharedPreferences("script", Activity.MODE_PRIVATE).getString("user.citycode", "10");
			for (int j = 0; j < cityIDs.length; j++) {
				if(cityid.equals(cityIDs[j])){
					((Button) findViewById(R.id.btnCity)).setText(citys[j]);
				}
			}
			
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
