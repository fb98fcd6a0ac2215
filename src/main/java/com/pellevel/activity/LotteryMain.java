/*
 * Lottery home page: onCreate wires the quick-bet and news buttons, clears the shared static lists
 * and starts LotteryDataTask with the lottery type list URL and a football URL. The football URL
 * is built from the play type saved under "typeNum". The static fields (lots, footListsMap,
 * lotteryList, termid, leagues, sscNewIssue, isru) are shared with other activities; ImtateVoice,
 * for one, reads lotteryList, termid and leagues by row position. The three static helpers need no
 * instance: one builds the football query suffix, one parses a football JSON answer into
 * caller-given containers, and one draws random bet numbers.
 */
package com.pellevel.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.pellevel.dev.URLConst;
import com.pellevel.lottery.beans.LotteryFootBall;
import com.pellevel.lottery.beans.LotteryRaceGroup;
import com.pellevel.lottery.engine.EngineFoot;
import com.pellevel.lottery.engine.LotteryFootTool;
import com.pellevel.tools.AlertTools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 彩票首页：加载彩种列表和竞彩足球对阵，点击彩种进入投注，下方可快速机选投注，资讯进入彩票资讯
 */
public class LotteryMain extends Activity {

	/** 竞彩足球对阵查询地址，后面接getLotIdAndType */
	static final String FOOT_URL = "http://lottery.example:8080/palottery/outer/jrquery_getAthleticLottery.htm?type=300";

	/** football_play_type中每两项(单关、过关)对应的竞彩足球子彩种：让球胜平负、比分、总进球、半全场 */
	static final String[] FOOT_LOTIDS = { "301", "302", "303", "304" };

	/** 彩种名称和彩种编号对照表，按显示顺序 */
	public static Map<String, String> lots = new LinkedHashMap<String, String>();

	/** 竞彩足球对阵，按比赛日分组，按日期排序 */
	public static Map<LotteryRaceGroup, ArrayList<LotteryFootBall>> footListsMap = new TreeMap<LotteryRaceGroup, ArrayList<LotteryFootBall>>(
			new LotteryRaceGroupDateComparator());

	/** 重庆时时彩最新期号描述和期号 */
	public static String sscNewIssue;
	public static String sscNewTermid;

	/** 本次进入彩票后是否需要提示完善用户信息，UserInfoActivity打开后置为false */
	public static boolean isru;

	/** 首页各彩种，顺序和首页各行相同(pos) */
	static ArrayList<LotteryBean> lotteryList = new ArrayList<LotteryBean>();

	/** 竞彩足球期号和联赛名称 */
	static String termid;
	static ArrayList<String> leagues = new ArrayList<String>();

	/** 快速投注可选的彩种，顺序和type下拉框相同 */
	ArrayList<LotteryBean> list = new ArrayList<LotteryBean>();

	Spinner type;
	Spinner num;
	LinearLayout content;
	ProgressDialog dialog;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what == -1 is handled, showing the bundle's "message" string in a confirm
			// alert; every other code is ignored.
			if (msg.what == -1) {
				AlertTools.showConfirmAlert(LotteryMain.this, "提示", msg.getData().getString("message"));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lottery_main);
		isru = true;
		content = (LinearLayout) findViewById(R.id.content);
		type = (Spinner) findViewById(R.id.type);
		num = (Spinner) findViewById(R.id.onenum);
		findViewById(R.id.quickBet).setOnClickListener(new LotteryMainQuickBetListener(this));
		findViewById(R.id.news).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(LotteryMain.this, LotteryInfomation.class));
			}
		});

		// Both shared lists are emptied before the task starts, so rows from an earlier visit do
		// not stay on the page.
		lots.clear();
		lotteryList.clear();
		// With no saved value typeNum is 0, which yields "&lotid=301&single=1".
		int typeNum = getSharedPreferences("script", MODE_PRIVATE).getInt("typeNum", 0);
		new LotteryDataTask(this).execute(URLConst.URL_LOTTERY_TYPE_LIST, FOOT_URL + getLotIdAndType(typeNum));
	}

	/**
	 * 足球对阵地址中的彩种编号和过关方式：typeNum为football_play_type中的序号，偶数为单关，奇数为过关
	 */
	public static String getLotIdAndType(int typeNum) {
		// typeNum 5 gives FOOT_LOTIDS[2] = "303" and, being odd, single=0, so
		// "&lotid=303&single=0"; typeNum below 0 or above 7 throws ArrayIndexOutOfBoundsException.
		return "&lotid=" + FOOT_LOTIDS[typeNum / 2] + "&single=" + (typeNum % 2 == 0 ? "1" : "0");
	}

	/**
	 * 解析竞彩足球对阵，重新填充联赛名称和按比赛日分组的对阵，返回期号
	 */
	public static String encapsualFootBallBean(String json, ArrayList<String> leagues,
			Map<LotteryRaceGroup, ArrayList<LotteryFootBall>> footListsMap, Context context) throws JSONException {
		JSONObject jobject = new JSONObject(json);
		JSONArray groups = jobject.getJSONArray("groups");
		// The containers belong to the caller and are emptied first, so a JSONException partway
		// through leaves them partly refilled.
		leagues.clear();
		footListsMap.clear();
		for (int i = 0; i < groups.length(); i++) {
			JSONObject g = groups.getJSONObject(i);
			LotteryRaceGroup group = LotteryFootTool.getJsonDataToBean(g.toString(), LotteryRaceGroup.class);
			JSONArray matches = g.getJSONArray("matches");
			ArrayList<LotteryFootBall> balls = new ArrayList<LotteryFootBall>();
			for (int j = 0; j < matches.length(); j++) {
				LotteryFootBall ball = LotteryFootTool.getJsonDataToBean(matches.getJSONObject(j).toString(), LotteryFootBall.class);
				EngineFoot.getInstance().checkOdds(ball, context);
				// Leagues keep the order in which they are first met, each once.
				if (!leagues.contains(ball.getLeague())) {
					leagues.add(ball.getLeague());
				}
				balls.add(ball);
			}
			footListsMap.put(group, balls);
		}
		// getString throws a JSONException when "termid" is absent, after the containers are
		// already filled.
		return jobject.getString("termid");
	}

	/**
	 * 随机生成count注，每注每组从0(startZero)或1到s[j]中选m[j]个不重复的号码，从小到大排列
	 */
	public static ArrayList<ArrayList<ArrayList<Integer>>> getRandomLottery(int count, int[] m, boolean startZero, int[] s) {
		ArrayList<ArrayList<ArrayList<Integer>>> result = new ArrayList<ArrayList<ArrayList<Integer>>>();
		for (int i = 0; i < count; i++) {
			ArrayList<ArrayList<Integer>> lott = new ArrayList<ArrayList<Integer>>();
			for (int j = 0; j < m.length; j++) {
				ArrayList<Integer> row = new ArrayList<Integer>();
				while (row.size() < m[j]) {
					// With startZero the draw covers 0..s[j] (s[j]+1 values), otherwise 1..s[j];
					// for s[j] = 33 that is 1..33.
					int number = startZero ? (int) (Math.random() * (s[j] + 1)) : (int) (Math.random() * s[j]) + 1;
					// A repeated number is drawn again, so m[j] must not exceed the count of
					// values in range or this loop never ends.
					if (!row.contains(number)) {
						row.add(number);
					}
				}
				lott.add(LotteryShake.sort(row));
			}
			result.add(lott);
		}
		return result;
	}
}
