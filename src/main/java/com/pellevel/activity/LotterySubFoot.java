/*
 * Shows the football matches for one play type as an expandable list grouped by race, and lets the
 * user pick outcomes and send the selection on to the result screen. Match data is copied from
 * LotteryMain.footListsMap into dataHolder, optionally filtered by the chosen leagues, and drawn
 * by the adapter. Toggle clicks are recorded on the shared EngineFoot, whose count drives the
 * count label and the confirm checks. Switching play type in the spinner saves it to the "script"
 * preferences, refetches matches in the background and rebuilds the list. One Intent object is
 * reused for every screen launched, so extras pile up across launches.
 */
package com.pellevel.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pellevel.lottery.adapter.LotteryFBAdapter;
import com.pellevel.lottery.adapter.LotteryFBAdapter.ListenerSetter;
import com.pellevel.lottery.adapter.LotteryFBAdapter.ViewChanger;
import com.pellevel.lottery.beans.LotteryFootBall;
import com.pellevel.lottery.beans.LotteryRaceGroup;
import com.pellevel.lottery.engine.EngineFoot;
import com.pellevel.tools.AlertTools;
import com.pellevel.tools.ConnManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * 需要传递过来的参数有termid,leagues
 * 
 */
public class LotterySubFoot extends Activity implements OnClickListener {
	/** 彩票类型 */
	String lotteryType;
	/** 玩法类型在arrays/football_play_type中的序号 */
	int typeNum;
	/** 期号 */
	String termid;
	/**
	 * Expandable list bound to the adapter built over dataHolder in onCreate.
	 */
	private ExpandableListView exl;
	/**
	 * Engine from EngineFoot.getInstance(); it records the button states and is cleared on clean,
	 * on a play type switch and in onDestroy.
	 */
	EngineFoot engin = EngineFoot.getInstance();
	LotteryFBAdapter adapter;
	/** 玩法对应的串法 */
	public static HashMap<String, int[]> betTypeChuan = new HashMap<String, int[]>();
	/**
	 * Starts as the launching intent and is replaced by any non-null result data. It is reused for
	 * every startActivity call.
	 */
	Intent intent;
	ProgressDialog dialog;
	/**
	 * Built lazily on the first press of the select button, then shown or dismissed on later
	 * presses.
	 */
	private PopupWindow pop;
	SharedPreferences sp;
	/**
	 * True only after a league selection that differs from the last one. It is false during
	 * onCreate, so the first build keeps every match.
	 */
	boolean changed = false;
	/** 结果改变 */
	public static final int TYPE_RESULT_CHANGED = 1;
	/** 结果没有改变 */
	public static final int TYPE_RESULT_NOCHANGE = 2;
	ArrayList<String> lastSelectLeague = new ArrayList<String>(15);
	/**
	 * Request code for the more-plays screen; the child listener passes the literal 1, which
	 * equals this value.
	 */
	public static final int TYPE_RESULT = 1;
	public static final int LEAGUE_RESULT = 2;
	ArrayList<String> leagues = new ArrayList<String>();

	// 子项中显示和隐藏的按钮容器id.
	int idShow, idGone;
	/** group开始折叠收缩。 */
	final void collapseGroup() {
		// Run after every rebuild so groups expanded before it do not stay open at positions that
		// now hold other groups.
		int count = adapter.getGroupCount();
		for (int i = 0; i < count; i++) {
			exl.collapseGroup(i);
		}
	}


	/** 该玩法最多可选的比赛数目 */
	private int confirmCount() {
		// Cap on selectable matches; the checks run in order. A type containing 单关, or 胜负平 without
		// 半全场, gets 8. Otherwise 进球 gets 6, and 比分 or 半全场 gets 4. A type that contains both 胜负平
		// and 半全场 therefore ends at 4. A type matching none of the words keeps 8.
		int max = 8;
		if (lotteryType.contains("单关")
				|| (lotteryType.contains("胜负平") && !lotteryType.contains("半全场"))) {// 单关8场
			max = 8;
		} else if (lotteryType.contains("进球")) {
			max = 6;
		} else if (lotteryType.contains("比分") || lotteryType.contains("半全场")) {
			max = 4;
		}
		return max;
	}

	/**
	 * Returns the text before the first '-', e.g. "让球胜平负-单关投注" gives "让球胜平负". The type must
	 * contain '-', or indexOf returns -1 and substring throws.
	 */
	final String getSimpleType(String type) {
		String simpleName;
		int index = type.indexOf("-");
		simpleName = type.substring(0, index);
		return simpleName;
	}

	/**
	 * The two resource arrays are paired by index, and each detail entry is a dash-separated list
	 * of integers, e.g. "2-3" becomes {2, 3}. A non-numeric part throws NumberFormatException. The
	 * null check rebuilds the map after onDestroy has nulled it.
	 */
	private void initialBetTypeChuan() {
		if (betTypeChuan == null) {
			betTypeChuan = new HashMap<String, int[]>();
		}
		String[] betArray = getResources().getStringArray(R.array.play_type);
		String[] chuan = getResources().getStringArray(
				R.array.play_detail_type);
		for (int i = 0, len = betArray.length; i < len; i++) {
			String[] singleChuan = chuan[i].split("-");
			int[] intNum = new int[singleChuan.length];
			for (int j = 0, lenint = intNum.length; j < lenint; j++) {
				intNum[j] = Integer.parseInt(singleChuan[j]);
			}
			betTypeChuan.put(betArray[i], intNum);
		}
	}


	/**
	 * The map handed to the adapter. It is final, so every rebuild clears and refills this same
	 * object, and LinkedHashMap keeps groups in insertion order.
	 */
	final LinkedHashMap<LotteryRaceGroup, ArrayList<LotteryFootBall>> dataHolder = new LinkedHashMap<LotteryRaceGroup, ArrayList<LotteryFootBall>>();

	/** 初始化数据集合 */
	final void initialDataSet(ArrayList<String> leagues, boolean changed) {
		/* 清空数据 */
		dataHolder.clear();
		Set<LotteryRaceGroup> leagueNames = LotteryMain.footListsMap.keySet();// 获取组的名称的集合集合
		ArrayList<LotteryRaceGroup> leagu = new ArrayList<LotteryRaceGroup>();
		leagu.addAll(leagueNames);
		Collections.sort(leagu, new Comparator<LotteryRaceGroup>() {
			@Override
			public int compare(LotteryRaceGroup lhs, LotteryRaceGroup rhs) {
				return 0;
			}

		});
		// Each group's list is copied so the removals below leave the lists in
		// LotteryMain.footListsMap untouched.
		for (LotteryRaceGroup group : leagueNames) {
			ArrayList<LotteryFootBall> singleLeague = LotteryMain.footListsMap
					.get(group);
			ArrayList<LotteryFootBall> temp = new ArrayList<LotteryFootBall>();
			for (LotteryFootBall s : singleLeague) {
				temp.add(s);
			}
			dataHolder.put(group, temp);
		}
		// Without a league change every group is kept unfiltered.
		if (!changed) {
			return;
		}
		Set<java.util.Map.Entry<LotteryRaceGroup, ArrayList<LotteryFootBall>>> allMatch = dataHolder
				.entrySet();
		ArrayList<LotteryRaceGroup> removeKey = new ArrayList<LotteryRaceGroup>();
		// Drops matches whose league is not in leagues, clearing their engine data first.
		// iter.remove avoids a ConcurrentModificationException. Groups left empty are removed only
		// after the loop, because removing from dataHolder while walking its entrySet would throw.
		// Example: with leagues [A], a group holding A and B matches keeps only A, and a group
		// holding only B is dropped.
		for (java.util.Map.Entry<LotteryRaceGroup, ArrayList<LotteryFootBall>> entry : allMatch) {
			ArrayList<LotteryFootBall> matchList = entry.getValue();
			for (Iterator<LotteryFootBall> iter = matchList.iterator(); iter
					.hasNext();) {
				LotteryFootBall matchBean = iter.next();
				if (!leagues.contains(matchBean.getLeague())) {
					engin.clearData(matchBean);
					iter.remove();
				}
			}
			if (matchList.size() <= 0) {
				removeKey.add(entry.getKey());
			}
		}
		if (removeKey.size() > 0) {
			for (LotteryRaceGroup key : removeKey) {
				dataHolder.remove(key);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Keeping the returned data means later launches carry its extras.
		if (data != null)
			intent = data;
		// The more-plays screen only triggers a redraw when it reports TYPE_RESULT_CHANGED.
		if (requestCode == TYPE_RESULT) { // 通过玩法重新选择了比赛
			if (resultCode == TYPE_RESULT_CHANGED) {// 选择过
				adapter.notifyDataSetChanged();
				engin.showSelectLogOnTest();
			}
		} else if (data != null) { // 通过联赛重新选择了比赛
			changed = false;// 再次初始化判断
			ArrayList<String> leagues = intent
					.getStringArrayListExtra("leagueNames");
			// 和上次选择的联赛信息对比,如果有不同才进行刷新.
			if (lastSelectLeague.size() != leagues.size()
					|| !leagues.containsAll(lastSelectLeague)) {
				changed = true;
			}
			if (changed) {
				// 数据初始化
				initialDataSet(leagues, changed);
				collapseGroup();
				adapter.notifyDataSetChanged();
				lastSelectLeague = leagues;
			}
		}
		// The count label is refreshed after every return, whatever the request.
		refreshCount(false);
		// Passes this.intent, which is the old intent when data was null.
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lottery_clean:
			// Clears every recorded selection; the label is reset directly instead of through
			// refreshCount.
			this.engin.clearData();
			adapter.notifyDataSetChanged();
			((TextView) (findViewById(R.id.lottery_down_count)))
					.setText("0场");
			break;
		case R.id.lottery_content_confirm:
			// Checks run in order: empty selection, fewer than 2 for 过关 types, then over the cap.
			// Example: 5 matches on a type containing 比分 (cap 4) shows the limit alert.
			int count = this.engin.getCount();
			if (count > 0) {
				int confirmCount = this.confirmCount();
				// 确保添加的比赛数目达到标准
				if (this.lotteryType.contains("过关") && count < 2) {
					AlertTools.showConfirmAlert(this, "提示",
					"过关玩法请至少选择2场比赛!");
				} else if (count > confirmCount) {
					AlertTools.showConfirmAlert(this, "提示", "该玩法最多支持选"
							+ confirmCount + "场比赛!");
				} else {
					// The engine is finalized before launch, and the count is sent as a String.
					this.engin.engineSelectDone();
					this.intent.setClass(this, LotteryMathineResultFoot.class);
					this.intent.putExtra("lotName", lotteryType);
					this.intent.putExtra("count",
							String.valueOf(count));
					this.intent.putExtra("termid", termid);
					this.startActivity(this.intent);
				}
			} else {
				AlertTools.showConfirmAlert(this, "提示", "您的投注为空,请重新投注!");
			}
			break;
		case R.id.lottery_content_select://跳转到popwindow
			// On first use the popup's three items are wired to this same onClick, which handles
			// them in the cases below.
			if (pop == null) {
				View more = View.inflate(this, R.layout.lottery_more_popup,
						null);
				pop = new PopupWindow(more, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, false);
				pop.setBackgroundDrawable(this.getResources().getDrawable(
						android.R.color.transparent));
				pop.setFocusable(true);
				pop.getContentView().findViewById(R.id.lottery_select_league).setOnClickListener(this);
				pop.getContentView().findViewById(R.id.lottery_goutong).setOnClickListener(this);
				pop.getContentView().findViewById(R.id.lottery_touzu_jilu).setOnClickListener(this);
				pop.showAsDropDown(findViewById(R.id.lottery_content_select));
			} else {
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					pop.showAsDropDown(findViewById(R.id.lottery_content_select));
					// Outside touch is only enabled when an existing popup is shown again.
					pop.setOutsideTouchable(true);
				}
			}
			break;
		case R.id.lottery_content_back:
			finish();
			break;
		case R.id.lottery_select_league:
			// The previous choice is sent so the league picker can mark it; the result returns
			// under LEAGUE_RESULT.
			this.intent.putStringArrayListExtra("chooseLeagues", lastSelectLeague);//传递之前已经选择的联赛名字，方便在联赛选择的界面将上次选过的改变颜色
			this.intent.setClass(this, LotterySelectRace.class);
			this.startActivityForResult(intent, LEAGUE_RESULT);
			pop.dismiss();
			break;
		case R.id.lottery_goutong://跳转到功能介绍的界面
			intent.putExtra("lotid", engin.getLotid());
			intent.setClass(this, LotteryIntro.class);
			startActivity(intent);
			pop.dismiss();
			break;
		case R.id.lottery_touzu_jilu:
			// Builds yyyyMMdd for today. Calendar.MONTH is zero-based, so index 2 becomes "3" and
			// then "03", and day 5 becomes "05".
			Calendar mCal = Calendar.getInstance(); // 获取当前日期
			String year = String.valueOf(mCal.get(Calendar.YEAR));
			String month = String.valueOf(mCal.get(Calendar.MONTH) + 1); // 获取的月份比实际小一个月
			if (month.length() == 1) {
				month = "0" + month;
			}
			String day = String.valueOf(mCal.get(Calendar.DATE));
			if (day.length() == 1) {
				day = "0" + day;
			}
			String date = new StringBuilder().append(year).append(month)
					.append(day).toString();
			// The query carries type=300 and the date built above.
			String path = "http://lottery.example:8080/palottery/outer/jrquery_getAthleticLotteryResultByDayWeb.htm" + "?type=300" + "&date=" + date;
			intent.putExtra("path", path);// 加载的连接
			intent.putExtra("title", true);
			intent.setClass(this, LotteryWebViewActivity.class);
			startActivity(intent);
			pop.dismiss();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws when the feature is requested.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.lottery_main_foot);
		// Needs resources, so it runs after super.onCreate.
		initialBetTypeChuan();
		// 初始化按钮监听事件
		findViewById(R.id.lottery_content_confirm).setOnClickListener(this);
		findViewById(R.id.lottery_content_select).setOnClickListener(this);
		findViewById(R.id.lottery_clean).setOnClickListener(this);
		findViewById(R.id.lottery_content_back).setOnClickListener(this);
		// Play type and its spinner index survive restarts in the "script" preferences. The
		// defaults are "让球胜平负-单关投注" and index 0.
		sp = getSharedPreferences("script", MODE_PRIVATE);
		lotteryType = sp.getString("lotteryType", "让球胜平负-单关投注");
		typeNum = sp.getInt("typeNum", 0);// 玩法默认是单关投注
		// The engine learns the play type before any data is built.
		engin.setTypeNumberAndName(typeNum, lotteryType);
		intent = this.getIntent();
		termid = intent.getStringExtra("termid");
		lastSelectLeague = intent
				.getStringArrayListExtra("leagues");
		leagues = intent
				.getStringArrayListExtra("leagues");
		exl = (ExpandableListView) findViewById(R.id.lottery_sub_edit);
		exl.setGroupIndicator(null);
		// 初始化数据集合
		initialDataSet(leagues, changed);
		adapter = new LotteryFBAdapter<LotteryRaceGroup, LotteryFootBall>(this,
				R.layout.lottery_pager_body_indicator,
				R.layout.lottery_pager_body_football_item, dataHolder);
		exl.setAdapter(adapter);
		
		// Called for each child row to wire its more button and its three toggles to that row's
		// bean.
		adapter.setListener(new ListenerSetter<LotteryFootBall>() {
			@Override
			public void setListener(final View sonView,
					final LotteryFootBall bean) {
				//跳转到更多玩法界面
				sonView.findViewById(R.id.lottery_football_more)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The launch uses request code 1, and each list from the engine becomes an
						// extra under its own key.
						engin.setCurrentBean(bean);
						HashMap<String, ArrayList<String>> datas = engin
								.getLists(LotterySubFoot.this);
						intent.setClass(LotterySubFoot.this,
								LotteryFootType.class);
						intent.putExtra("title",
								lotteryType);
						for (String key : datas.keySet()) {
							intent.putStringArrayListExtra(key,
									datas.get(key));
						}
						startActivityForResult(intent, 1);
					}

				});
				// 设置按钮事件
				OnCheckedChangeListener listener = new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						engin.setCurrentBean(bean);
						engin.recordToggleBtonStatues(buttonView.getId(), isChecked);
						engin.showSelectLogOnTest();
						refreshCount(false);
					}
				};
				((ToggleButton) sonView
						.findViewById(R.id.lottery_goal_btn01))
						.setOnCheckedChangeListener(listener);
				((ToggleButton) sonView
						.findViewById(R.id.lottery_goal_btn02))
						.setOnCheckedChangeListener(listener);
				((ToggleButton) sonView
						.findViewById(R.id.lottery_goal_btn03))
						.setOnCheckedChangeListener(listener);
			}
		});
		// Group header shows how many matches that group holds in dataHolder.
		adapter.setSpecialGroupView(new ViewChanger<LotteryRaceGroup>() {

			@Override
			public View changeView(View groupView, LotteryRaceGroup league) {
				TextView count = ((TextView) groupView
						.findViewById(R.id.lottery_down_count));
				count.setText(String.valueOf(dataHolder.get(league).size()));
				return groupView;
			}
		});
		//获取到子item的的view
		adapter.setSpecialChildView(new ViewChanger<LotteryFootBall>() {

			@Override
			public View changeView(View childView, LotteryFootBall bean) {
				ToggleButton[] buttons = new ToggleButton[3];
				buttons[0] = (ToggleButton) childView
						.findViewById(R.id.lottery_goal_btn01);
				buttons[1] = (ToggleButton) childView
						.findViewById(R.id.lottery_goal_btn02);
				buttons[2] = (ToggleButton) childView
						.findViewById(R.id.lottery_goal_btn03);
				String simpleName = getSimpleType(lotteryType);
				// 玩法是让球胜平负的时候.需要进行更多的判断.
				if (simpleName.equals("让球胜平负")) {
					idGone = R.id.vs_btn_container;
					idShow = R.id.letball_btn_container;
				} else {
					idShow = R.id.vs_btn_container;
					idGone = R.id.letball_btn_container;
				}
				childView.findViewById(idShow).setVisibility(
						View.VISIBLE);
				childView.findViewById(idGone).setVisibility(
						View.GONE);
				TextView lay = (TextView) childView
						.findViewById(R.id.lottery_play_score);
				// Types 0 and 1 parse the let point after removing '+'. "+1" gives 1, which is not
				// negative, so it uses the _6 color, while "-1" uses _5. Saved toggle states are
				// reapplied so a redrawn row matches what was recorded. Other types show "vs" and
				// set no toggle state.
				switch (typeNum) {
				case 0:
				case 1: // 让球胜平负改变让球文本的颜色.
					String point = bean.getLetPoint();
					if (point.contains("+")) {
						point = point.replace("+", "");
					}
					int intForm = Integer.parseInt(point);
					if (intForm < 0) {
						lay.setTextColor(getResources().getColor(
								R.color.football_let_ball_5));
					} else {
						lay.setTextColor(getResources().getColor(
								R.color.football_let_ball_6));
					}
					boolean[] buttonStatues = bean.getToggleButtonStatues();
					for (int i = 0; i < 3; i++) {
						boolean statue = buttonStatues[i];
						buttons[i].setChecked(statue);
					}
					break;
				default:
					lay.setTextColor(getResources().getColor(
							R.color.football_let_ball_6));
					lay.setText("vs");
					break;
				}
				// Shows the last 8 characters of the end time, so the string must be at least 8
				// long.
				String time = bean.getBet_end_time();
				String lastTime = time.substring(time.length() - 8,
						time.length());
				TextView endTimeText = ((TextView) childView
						.findViewById(R.id.lottery_score_shell_text));
				endTimeText.setText(lastTime);
				return childView;
			}
		});
		
		// This local adapter hides the field of the same name, which is why the task below uses
		// LotterySubFoot.this.adapter.
		Spinner spinner = (Spinner) findViewById(R.id.lottery_footballplay_select);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		String[] strs = this.getResources().getStringArray(
				R.array.football_play_type);
		for (String s : strs) {
			adapter.add(s);
		}
		spinner.setAdapter(adapter);
		// Set before the listener is attached, and the position check below ignores selection
		// callbacks that repeat the current type.
		spinner.setSelection(typeNum);// 在弹出菜单中传递过来玩法参数，如果有玩法切换的话，这个值会发生变化，在首页的时候是0

		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (position != typeNum) {
					typeNum = position;
					String type = String.valueOf(parent
							.getItemAtPosition(position));
					lotteryType = type;
                    // commit writes synchronously, so the background task's sp.getInt reads the
                    // new index.
                    Editor editor = sp.edit();
                    editor.putString("lotteryType", lotteryType);
                    editor.putInt("typeNum", typeNum);
                    editor.commit();
                    engin.setTypeNumberAndName(typeNum, type);
                    // Old selections are cleared because they belong to the previous play type.
                    engin.clearData();
					new AsyncTask<String, Integer, String>() {
						@Override
						protected void onPreExecute() {
							// Runs on the UI thread before the fetch and is dismissed in
							// onPostExecute.
							dialog = ProgressDialog.show(LotterySubFoot.this,
									"提示", "数据正在加载中,请稍候...");
							super.onPreExecute();
						}

						@Override
						protected String doInBackground(String... params) {
							int id = sp.getInt("typeNum", 0);
							// The URL is built from the saved type index through
							// LotteryMain.getLotIdAndType, and the parsed result refreshes termid.
							String url = "http://lottery.example:8080/palottery/outer/jrquery_getAthleticLottery.htm?type=300" + LotteryMain.getLotIdAndType(id);// 获取到地址
							// If the fetch throws before returning, s stays empty, which
							// onPostExecute treats as a failure.
							String s = "";
							try {
								s = ConnManager.getJsonData(url);
								termid = LotteryMain.encapsualFootBallBean(s, leagues, LotteryMain.footListsMap,LotterySubFoot.this);
							} catch (Exception e) {
								e.printStackTrace();
							}
							return s;
						}

						@Override
						protected void onPostExecute(String result) {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							// An empty or failed result empties the visible list.
							if (result == null || "".equals(result) || "error".equals(result)) {
								AlertTools
										.showConfirmAlert(
								LotterySubFoot.this, "提示", "获取数据失败！");
								
								dataHolder.clear();
								LotterySubFoot.this.adapter.notifyDataSetChanged();
							} else {
								// If the current leagues do not cover the last selection, the
								// current leagues replace it.
								if(!leagues.containsAll(lastSelectLeague)){//和持有的数据集合对比，如果不相同就将持有的数据重新赋值了。
									lastSelectLeague = leagues;
								}
								//还原以前的数据,在新生成的lotteryMatch数据中没有选中的状态保存在engine里面
								initialDataSet(lastSelectLeague, changed);
								LotterySubFoot.this.adapter.notifyDataSetChanged();
								collapseGroup();
								refreshCount(true);
								super.onPostExecute(result);
							}
						}
					}.execute("");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(engin != null){
			// Clears engine selections when the screen goes away.
			engin.clearData();
		}
		betTypeChuan.clear();
		betTypeChuan = null;
	}

	/**
	 * 更新赛次界面
	 */
	protected void refreshCount(boolean clear) {
		// With clear true the label shows 0 without reading the engine; otherwise it shows the
		// engine's count followed by " 场".
		String count = "0";
		if(!clear){
			count = String.valueOf(engin.getCount());
		}
		TextView countView = (TextView) findViewById(R.id.lottery_down_count);
		countView.setText(new StringBuilder().append(count).append(" 场").toString());
	}
}
