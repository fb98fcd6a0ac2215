/*
 * Runs a number-picking screen for a lottery draw. onCreate reads the group count, ball ranges,
 * required and maximum picks, group names and price from the launching Intent, builds one
 * LotteryBox of LotteryView balls per group, and starts a one-second timer whose messages redraw
 * the betting deadline. Each LotteryView calls back through LotteryComMethod: check() tests a tap
 * against per-group limits, and refesh() counts balls by status (0 picked, 1 unselected, 2 listed
 * under 胆码), picks plain or dan-tuo mode via checkMulti(), and rewrites the summary with a bet
 * count from getFuShiTotal() or getDanTuoTotal(). onClick validates picks and hands them to the
 * result or random-pick screens, logs in, or closes. remainTime and remainTimeAndCurrentTime are
 * static, so the countdown carries over when the screen is opened again.
 */
package com.pellevel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellevel.domain.LoginBean;
import com.pellevel.layout.LotteryBox;
import com.pellevel.lottery.LotteryCommon;
import com.pellevel.service.DataService;
import com.pellevel.tools.AlertTools;
import com.pellevel.view.LotteryComMethod;
import com.pellevel.view.LotteryView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class LotterySub extends Activity implements View.OnClickListener,
		LotteryComMethod {
	private LinearLayout ball;
	/**
	 * Replaced in onCreate by the "n" extra, which is 0 when absent; every per-group array below
	 * is indexed from 0 to groupCount - 1.
	 */
	private int groupCount = 2;
	/**
	 * Per-group upper limit on picked plus dan balls, from the "maxBall" extra; check() applies it
	 * only when the array is non-null.
	 */
	private int[] maxBall;
	/**
	 * Number of balls in each group, replaced by the "s" extra; with startZero each group gets one
	 * extra ball numbered 0.
	 */
	private int[] positionCounts = { 33, 16 };
	/**
	 * Balls each group needs for one bet, replaced by the "m" extra; a group with 0 takes no dan
	 * balls in check() or refesh().
	 */
	private int[] ballCounts = { 6, 1 };
	/**
	 * Chooses how makeBet computes "count": 3 sends 1, 4 uses getFuShiTotal(), 5 uses
	 * getDanTuoTotal() and also sends dan and tuo lists; clear() sets it back to 3.
	 */
	private int type = 3;
	private LotteryBox boxes[];
	private ArrayList<ArrayList<LotteryView>> ballList;
	TextView title;
	private String lotteryType = "shuangSeQiu";
	/**
	 * Multiplier on every bet count, parsed from the string extra "moneymulti".
	 */
	private int moneymulti = 1;
	java.util.Timer timer;
	TimerTask task;
	private LinearLayout desc;
	private TextView total;
	Panel panel;
	private Button closeHandlebutton;
	private String[] name;
	/**
	 * When positive and needQueryRemainTime holds, onCreate takes the deadline from this value and
	 * from LotteryMain's newest issue and termid.
	 */
	public static long queryRemainTime = 0;
	private int money;
	private Panel panelRight;
	String titleText;
	/**
	 * Read in milliseconds, held in seconds after onCreate, and decremented once per second by the
	 * timer task.
	 */
	public static long remainTime = 0;
	// 为存储本地的备用数据使用
	private SharedPreferences sp;
	boolean noDan;
	private final long time = 15000l;
	/**
	 * Maps a remaining-time value to the wall-clock time it was first seen, so reopening with the
	 * same value subtracts the time that has passed since.
	 */
	public static HashMap<Long, Long> remainTimeAndCurrentTime = new HashMap<Long, Long>();
	boolean startZero;
	int maxBei = 99;
	String issue;// 确认传过来的是几期
	TextView deadLine;
	LinearLayout lineLayout;
	TextView alertText;
	AlertDialog alert;
	AsyncTask<String, Integer, Long> qeryTask;
	String termid;// 获取视讯盘所需要的termid
	String[] text;
	Handler hand = new Handler();
	int flag = 0;
	public static long currentTime = -1;
	private View.OnClickListener alertOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (alert != null) {
				alert.dismiss();
			}
		}
	};

	/**
	 * Counts picked (status 0) and dan (status 2) balls per group. If a group goes over maxBall
	 * and the tapped ball is in it, the ball is reset and false is returned. With needSelectAll, a
	 * group whose dan count already equals a nonzero ballCounts resets all of its non-dan balls.
	 * Otherwise it returns true only when the ball's group needs balls and still has dan room:
	 * with 6 required, 5 dan gives true and 6 gives false.
	 */
	@Override
	public boolean check(LotteryView ball, boolean needSelectAll) {
		int values[] = new int[groupCount];
		int dan[] = new int[groupCount];
		for (int i = 0; i < groupCount; i++) {
			ArrayList<LotteryView> list = ballList.get(i);
			for (int j = 0; j < list.size(); j++) {
				if (list.get(j).getStatus() == 0) {
					values[i]++;
				}else if(list.get(j).getStatus() == 2){
					dan[i]++;
				}
			}
		}
		// 验证最大选中球数
		if (maxBall!=null) {
			for (int i = 0; i < groupCount; i++) {
				if (values[i]+dan[i] > maxBall[i]) {
					if (ballList.get(i).indexOf(ball) >= 0) {
						AlertTools.showConfirmAlert(LotterySub.this, "提示", name[i]
								+ "最大选中球数不能超过" + maxBall[i]);

						ball.reSet();
						return false;
					}
				}
			}
		}
		if (needSelectAll) {
			for (int i = 0; i < groupCount; i++) {
				
				
					if (dan[i] == ballCounts[i] && ballCounts[i] > 0) {
						if (ballList.get(i).indexOf(ball) >= 0) {
							AlertTools.showConfirmAlert(this,"提示",name[i]+"已选择"+ballCounts[i]+"个胆码,不能再选其他"+name[i]+"数了!");
							for (LotteryView lotteryView : ballList.get(i)) {
								if (lotteryView.getStatus()!=2) {
									lotteryView.reSet();
								}
								
							}
							return false;
						}
					}
				
			}
		}
		for (int i = 0; i < groupCount; i++) {
			if (ballList.get(i).indexOf(ball) >= 0) {
				if (ballCounts[i] > 0&&dan[i]<ballCounts[i]) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public int checkMulti() {
		for (int i = 0; i < groupCount; i++) {
			ArrayList<LotteryView> list = ballList.get(i);
			for (int j = 0; j < list.size(); j++) {
				if (list.get(j).getStatus() == 2) {
					return 5;
				}
			}
		}
		return 4;
	}

	@Override
	public void clear() {
		for (int i = 0; i < groupCount; i++) {
			ArrayList<LotteryView> list = ballList.get(i);
			for (int j = 0; j < list.size(); j++) {
				list.get(j).setBackgroundResource(R.drawable.shape_ball_noselect);
				list.get(j).setStatus(1);
			}
		}
		setType(3);
		refesh();
	}

	@Override
	public int getDanTuoTotal() {
		int values[] = new int[groupCount];
		int dan[] = new int[groupCount];
		for (int i = 0; i < groupCount; i++) {
			ArrayList<LotteryView> list = ballList.get(i);
			for (int j = 0; j < list.size(); j++) {
				if (list.get(j).getStatus() == 0) {
					values[i]++;
				}else if(list.get(j).getStatus() == 2){
					dan[i]++;
				}
			}
		}
		LotteryCommon lotteryCommon = LotteryCommon.Instance();
		boolean b = true;
		int zuihe = 1;
		for (int i = 0; i < groupCount; i++) {
			// Once b is false it stays false. A group short of balls has values below the needed
			// count, which is exactly when a and c swap, so any product built from a swapped pair
			// is discarded and 0 is returned.
			if (b && (values[i]+dan[i] >= ballCounts[i])) {
				b = true;
			} else {
				b = false;
			}
			int a, c;
			
				if (dan[i]==ballCounts[i]) {
					a=dan[i];
					c=ballCounts[i];
				}else {
				// Example: 6 required, 2 dan and 5 tuo give need 4, so a = 5 and c = 4, and this
				// group adds combination(5, 4) to the product.
				a = values[i] > ballCounts[i]-dan[i] ? values[i] : ballCounts[i]-dan[i];
				c = values[i] < ballCounts[i]-dan[i] ? values[i] : ballCounts[i]-dan[i];
				}

			int t = lotteryCommon.combination(a, c);

			zuihe *= t;

		}
		return b ? zuihe * moneymulti : 0;
	}

	@Override
	public int getFuShiTotal() {
		int values[] = new int[groupCount];
		for (int i = 0; i < groupCount; i++) {
			ArrayList<LotteryView> list = ballList.get(i);
			for (int j = 0; j < list.size(); j++) {
				if (list.get(j).getStatus() == 0) {
					values[i]++;
				}
			}
		}
		LotteryCommon lotteryCommon = LotteryCommon.Instance();
		boolean b = true;
		int zuihe = 1;
		for (int i = 0; i < groupCount; i++) {
			if (b && (values[i] >= ballCounts[i])) {
				b = true;
			} else {
				b = false;
			}
			int a, c;
			a = values[i];
			c = ballCounts[i];
			zuihe *= lotteryCommon.combination(a, c);

		}
		return b ? zuihe * moneymulti : 0;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear:// 重新选择
			// The launching Intent is reused for the next screens, so stale dan and tuo extras are
			// dropped here before they can ride along.
			getIntent().removeExtra("danMa");
			getIntent().removeExtra("tuoMa");
			clear();

			break;
		case R.id.makeBet:// 生成彩票
			
			// remainTime is in seconds and reaches 0 once the countdown ends.
			if (remainTime <=0) {
				AlertTools.showConfirmAlert(this, "提示", "当前彩期已关闭，请等待下一期!");
				return;
			}
			
			
			// Reusing getIntent() keeps every launch extra (lotteryType, issue and so on) for the
			// result screen; setClass only changes the target.
			Intent intent = getIntent();
			intent.putExtra("termid", termid);
			intent.setClass(LotterySub.this, LotteryMathineResult.class);
			StringBuilder buf[] = new StringBuilder[groupCount];
			String result[] = new String[groupCount];
			// Each group's status-0 and status-2 numbers are joined with spaces. The first group
			// below ballCounts or above maxBall shows an alert and stops before anything starts.
			for (int i = 0; i < groupCount; i++) {
				ArrayList<LotteryView> list = ballList.get(i);
				buf[i] = new StringBuilder();
				int num = 0;
				for (int j = 0; j < list.size(); j++) {
					if (list.get(j).getStatus() == 0||list.get(j).getStatus() == 2) {
						buf[i].append(list.get(j).getNum() + " ");
						num++;
					}
				}
				if (num < ballCounts[i]) {
					AlertTools.showConfirmAlert(LotterySub.this, "提示", "最少选择"
							+ ballCounts[i] + "个" + name[i]);
					return;
				}
				if (num>maxBall[i]) {
					AlertTools.showConfirmAlert(LotterySub.this, "提示", "最多选择"+maxBall[i]+"个"+name[i]);
					return;
				}
				result[i] = buf[i].toString();
			}
			intent.putExtra("result", result);
			String dan[]=null;
			String tuo[]=null;
			// For types other than 5, dan and tuo stay null, which replaces any earlier danMa and
			// tuoMa extras on the reused Intent.
			if (type == 3) {
				intent.putExtra("count", "1");
			} else if (type == 5) {
				intent.putExtra("count", String.valueOf(getDanTuoTotal()));
				intent.putExtra("isDan", "ture");
				StringBuilder danbuf[] = new StringBuilder[groupCount];
				dan=new String[groupCount];
				tuo=new String[groupCount];
				StringBuilder tuobuf[] = new StringBuilder[groupCount];
				for (int i = 0; i < groupCount; i++) {
					ArrayList<LotteryView> list = ballList.get(i);
					danbuf[i] = new StringBuilder();
					tuobuf[i] = new StringBuilder();
					
					for (int j = 0; j < list.size(); j++) {
						if (list.get(j).getStatus() == 0) 
							tuobuf[i].append(list.get(j).getNum() + " ");
						else if(list.get(j).getStatus() == 2){
							danbuf[i].append(list.get(j).getNum() + " ");
						}
					}
					dan[i]=danbuf[i].toString();
					tuo[i]=tuobuf[i].toString();
				}
			} else if (type == 4) {
				intent.putExtra("count", String.valueOf(getFuShiTotal()));
			}
			intent.putExtra("danMa", dan);
			intent.putExtra("tuoMa", tuo);
			LotteryMathineResult.result = null;
			intent.putExtra("name", name);
			// 将钱传到机选页面去
			intent.putExtra("money", money);
			startActivity(intent);
			break;
		case R.id.randomMakeBet:// 机选
			// Sends the group layout (n, s, m), the names, the price and the remaining seconds
			// instead of any picked numbers.
			intent = getIntent();
			intent.setClass(LotterySub.this, LotteryMathine.class);
			intent.putExtra("name", name);
			intent.putExtra("n", groupCount);
			intent.putExtra("s", positionCounts);
			intent.putExtra("m", ballCounts);
			intent.putExtra("money", money);
			// 将时间传到机选界面去
			intent.putExtra("remainTime", remainTime);
			startActivity(intent);
			break;
		case R.id.loginButton:
			intent = new Intent(this, LotteryUserMain.class);
			EditText password = (EditText) findViewById(R.id.password);
			// The field is cleared before validation, so a rejected entry must be typed again;
			// only the length of the trimmed text is checked.
			String pwd = password.getText().toString().trim();
			password.setText("");
			if (pwd == null || "".equals(pwd) || pwd.length() != 6) {
				AlertTools.showConfirmAlert(this, "提示", "密码不能为空,且必须是六位数字!");
				return;
			}
			SharedPreferences sharedPreferences = this.getSharedPreferences(
					"script", 0);
			String clientId = sharedPreferences.getString("user.clientId", "");
			String userType = sharedPreferences.getString("user.userType", "");
			String mobile = sharedPreferences.getString("user.mobile", "");
			try {
				LoginBean login = null;
				// A stored userType of "1" logs in by mobile number; any other value uses the
				// stored clientId. Both send the md5 of the password.
				if ("1".equals(userType)) {

					login = DataService.getOtherUser("https://pay.example/UniversalPay/users/login.json?mobile="
							+ mobile
							+ "&pwd="
							+ LotteryLogin.md5(pwd));
				} else {

					login = DataService.getPingan("https://pay.example/pafgpay/user/login.json?clientID="
							+ clientId + "&password="
							+ LotteryLogin.md5(pwd));
				}
				// Code "0" means success: the user token goes to LotteryUserMain as "ut", the
				// login layout hides and the left panel closes.
				if (login != null && "0".equals(login.getCode())) {
					intent.putExtra("ut", login.getUserToken());
					closeHandlebutton.setVisibility(View.GONE);
					startActivity(intent);

					this.findViewById(R.id.layoutWarp).setVisibility(
							View.GONE);
					panel.getHandle().setVisibility(View.VISIBLE);
					
					panel.setOpen(false, true);
				} else {
					// A null response shows no alert; a non-null failure shows the server's
					// message.
					if (login != null) {
						AlertTools.showConfirmAlert(this, "提示", login.getMsg());
					}
				}

			} catch (Exception e) {
				// Any exception from the request or parsing ends in the same generic retry alert.
				e.printStackTrace();
				AlertTools.showConfirmAlert(this, "提示", "获取数据失败,请稍候重试!");
			}
			break;
		case R.id.loginToMoni:
		case R.id.b13:
			intent = getIntent();
			intent.setClass(LotterySub.this, LotteryIntro.class);
			startActivity(intent);
			break;
		case R.id.closeLottery:
		case R.id.b10:
			finish();

			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.subline);
		closeHandlebutton = (Button) findViewById(2131034210);
		lotteryType = this.getIntent().getStringExtra("lotteryType");
		Intent intent = this.getIntent();
		ballList = new ArrayList<ArrayList<LotteryView>>();
		ball = (LinearLayout) this.findViewById(R.id.b9);
		title = (TextView) this.findViewById(R.id.b1);
		// Launch contract: "s", "m", "n", "name" and "moneymulti" must all be present, and
		// parseInt needs "moneymulti" to be a numeric string.
		positionCounts = this.getIntent().getIntArrayExtra("s");
		ballCounts = this.getIntent().getIntArrayExtra("m");
		groupCount = this.getIntent().getIntExtra("n", 0);
		moneymulti = Integer.parseInt(this.getIntent().getStringExtra(
				"moneymulti"));
		maxBall = this.getIntent().getIntArrayExtra("maxBall");
		name = this.getIntent().getStringArrayExtra("name");
		panel = (Panel) findViewById(R.id.panelLeft);
		panelRight = (Panel) findViewById(R.id.panelRight);
		deadLine = (TextView) this.findViewById(R.id.b12);
		noDan = LotteryView.showDan(this.getIntent());
		// 初始化--备用数据--
		sp = this.getSharedPreferences("script", Context.MODE_PRIVATE);

		needQueryRemainTime = LotteryView.needQueryRemainTime(this.getIntent());
		if (needQueryRemainTime && queryRemainTime > 0) {
			issue = LotteryMain.sscNewIssue;
			termid = LotteryMain.sscNewTermid;

		} else {
			issue = this.getIntent().getStringExtra("issue");
			termid = this.getIntent().getStringExtra("termid");
		}

		if (!panel.isOpen()) {
			// The flag alternates, so the first touch event reaches the handle, the next is
			// consumed, and so on.
			panel.getHandle().setOnTouchListener(new View.OnTouchListener() {

				boolean flag;

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					if (!flag) {
						flag = true;
					} else {
						flag = false;
						return true;
					}
					return false;
				}
			});
		}

		// 将剩余时间转换成总‘秒’
		if (this.getIntent().getStringExtra("remainingtime") != null
				&& !"".equals(this.getIntent().getStringExtra("remainingtime"))) {
			// Example: an extra of "60000" first seen at time T is stored with T; opened again 10
			// s later, it becomes 60000 - 10000 = 50000 ms, then 50 s after the division.
			if (needQueryRemainTime && queryRemainTime > 0) {
				remainTime = queryRemainTime
						- (System.currentTimeMillis() - remainTimeAndCurrentTime
								.get(queryRemainTime));

			} else {
				remainTime = Long.parseLong(this.getIntent()
						.getStringExtra("remainingtime"));
			}
			if (remainTimeAndCurrentTime.get(remainTime) != null) {
				remainTime = remainTime
						- (System.currentTimeMillis() - remainTimeAndCurrentTime
								.get(remainTime));
			} else {
				remainTimeAndCurrentTime.put(remainTime,
						System.currentTimeMillis());
			}
			remainTime = remainTime / 1000;
		}
		if (remainTime <= 0)
			deadLine.setText(issue + "期投注时间已结束");
		else {
			// Seconds are split into h/m/s: 3725 gives 3725/3600 = 1 hour, 125/60 = 2 minutes and
			// 125%60 = 5 seconds.
			deadLine.setText("距离" + issue + "期投注截止时间还有"
					+ remainTime / 3600 + "小时" + (remainTime % 3600) / 60
					+ "分" + (remainTime % 3600) % 60 + "秒");
		}

		// Runs on the Timer's own thread, so it only changes the number and posts -1; the
		// main-thread handler touches the TextView.
		task = new TimerTask() {

			@Override
			public void run() {
				// 每秒倒计时一次并刷新截止时间
				if (remainTime > 0) {
					remainTime--;
				}
				handler.sendEmptyMessage(-1);
			}
		};
		timer = new Timer(true);
		// A daemon timer that fires at once and then every 1000 ms, until onDestroy cancels it.
		timer.schedule(task, 0, 1000);

		// Concatenating with "" lets "money" be parsed whether the extra was stored as a number or
		// as a string.
		money = Integer.parseInt("" + this.getIntent().getExtras().get("money"));
		System.out.println("money:" + money + "----------------->");

		// 点击关闭左面板
		panelRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				panelRight.setOpen(!panelRight.isOpen(), true);
			}
		});
		// 使右边也具有正常的关闭功能
		panelRight.setOnPanelListener(new Panel.OnPanelListener() {
			@Override
			public void onPanelOpened(Panel panel) {
			}

			@Override
			public void onPanelClosed(Panel panel) {
			}
		});
		// 使左边也具有正常的关闭功能
		panel.setOnPanelListener(new Panel.OnPanelListener() {
			@Override
			public void onPanelOpened(Panel panel) {
			}

			@Override
			public void onPanelClosed(Panel panel) {
				closeHandlebutton.setText("开奖号码");
			}
		});

		startZero = this.getIntent().getBooleanExtra("startZero", false);
		maxBei = this.getIntent().getIntExtra("maxBei", 99);
		titleText = this.getIntent().getStringExtra("title");
		this.title.setText(titleText);
		desc = (LinearLayout) findViewById(R.id.b4);

		for (int i = 0; i < groupCount; i++) {
			ballList.add(new ArrayList<LotteryView>());
		}

		boxes = new LotteryBox[groupCount];
		for (int i = 0; i < groupCount; i++) {
			ArrayList<LotteryView> list = ballList.get(i);
			boxes[i] = new LotteryBox(this, null, "选择" + name[i]);
			boxes[i].setPadding(10, 0, 0, 0);
			if (!noDan) {
				// Without startZero, positionCounts 33 yields balls 1..33; with it, 0..33. The
				// noDan flag decides whether each LotteryView gets the Intent or the group's
				// ballCounts.
				for (int j = 0; j < (startZero ? positionCounts[i] + 1
						: positionCounts[i]); j++) {
					LotteryView view = new LotteryView(this, this, null,
							(startZero ? j : j + 1), intent);

					list.add(view);
					boxes[i].addBall(view);
				}
			} else {
				for (int j = 0; j < (startZero ? positionCounts[i] + 1
						: positionCounts[i]); j++) {
					LotteryView view = new LotteryView(this, this, null,
							(startZero ? j : j + 1), ballCounts[i]);

					list.add(view);
					boxes[i].addBall(view);
				}

			}
			ball.addView(boxes[i]);
		}

		// Each name gets plain, dan and tuo lines, the last two hidden. They are stored in that
		// order as the box tag, which refesh() reads by index 0, 1 and 2, so name must not be
		// longer than boxes.
		for (int i = 0; i < name.length; i++) {
			TextView txt = new TextView(this);
			txt.setTextColor(Color.BLACK);
			txt.setText(name[i] + ":");
			desc.addView(txt);

			TextView txt2 = new TextView(this);
			txt2.setTextColor(Color.BLACK);
			txt2.setVisibility(View.GONE);
			txt2.setText(name[i] + "胆码:");
			desc.addView(txt2);

			TextView txt3 = new TextView(this);
			txt3.setTextColor(Color.BLACK);
			txt3.setVisibility(View.GONE);
			txt3.setText(name[i] + "拖码:");
			desc.addView(txt3);

			ArrayList<TextView> list = new ArrayList<TextView>();
			list.add(txt);
			list.add(txt2);
			list.add(txt3);
			boxes[i].setTag(list);
		}
		total = new TextView(this);
		total.setTextColor(Color.BLACK);
		total.setText("共:");
		desc.addView(total);

		findViewById(R.id.makeBet).setOnClickListener(this);
		findViewById(R.id.clear).setOnClickListener(this);
		findViewById(R.id.randomMakeBet).setOnClickListener(this);
		findViewById(R.id.loginButton).setOnClickListener(this);
		findViewById(R.id.loginToMoni).setOnClickListener(this);
		findViewById(R.id.closeLottery).setOnClickListener(this);
		findViewById(R.id.b10).setOnClickListener(this);
		findViewById(R.id.b13).setOnClickListener(this);

		// 本地的备用数据
		getSharedPreferences("lottery", 0);

	}

	boolean needQueryRemainTime;

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (handler.hasMessages(-1)) {
			handler.removeMessages(-1);
		}
		if (task != null) {
			task.cancel();
		}
		if (timer != null) {
			timer.cancel();
		}
		if (qeryTask != null) {
			qeryTask.cancel(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		LotteryMathineResult.result = null;
		LotteryMathineResult.resultDan = null;
		// 判断系统中是否有真名,如果有真名就直接去获取数据
		if (LotteryMain.isru && !"".equals(sp.getString("user.r", ""))) {
			startActivity(new Intent(this, UserInfoActivity.class));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:// 剩余投注时间
				deadLine.setText("距离" + issue + "期投注截止时间还有" + remainTime / 3600 + "小时"
						+ (remainTime % 3600) / 60 + "分" + (remainTime % 3600)
						% 60 + "秒");
				// At zero the ended text replaces the countdown and queued ticks are dropped; the
				// timer still posts, so each later tick sets the ended text again.
				if (remainTime <= 0) {
					deadLine.setText(issue + "期投注时间已结束");
					this.removeMessages(-1);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void refesh() {
		int multi = checkMulti();
		int values[] = new int[groupCount];
		int dan[] = new int[groupCount];
		for (int i = 0; i < groupCount; i++) {
			ArrayList<LotteryView> list = ballList.get(i);
			for (int j = 0; j < list.size(); j++) {
				if (list.get(j).getStatus() == 0) {
					values[i]++;
				}else if(list.get(j).getStatus() == 2){
					dan[i]++;
				}
			}
		}
		if (multi == 4) {
			for (int i = 0; i < boxes.length; i++) {
				ArrayList<TextView> txts = (ArrayList<TextView>) boxes[i].getTag();
				(txts.get(1)).setVisibility(View.GONE);
				txts.get(2).setVisibility(View.GONE);
				txts.get(0).setVisibility(View.VISIBLE);
				ArrayList<LotteryView> list = ballList.get(i);
				StringBuilder buf = new StringBuilder(name[i] + ":");
				for (int j = 0; j < list.size(); j++) {
					if (list.get(j).getStatus() != 1) {
						if (LotteryView.needConvert(this.getIntent())) {
							buf.append(list.get(j).getName() + ",");
						} else {
							buf.append(list.get(j).getNum() + ",");
						}
					}

				}
				// Trimming the last character removes the trailing comma. With nothing selected it
				// removes the colon instead, leaving just the group name.
				txts.get(0).setText(buf.toString().substring(0, buf.length() - 1));

			}
			// Bet count times price: 3 bets at a money of 2 show 共3注,6元.
			total.setText("共" + getFuShiTotal() + "注," + getFuShiTotal() * money + "元");
		} else if (multi == 5) {
			for (int i = 0; i < boxes.length; i++) {
				ArrayList<TextView> txts = (ArrayList<TextView>) boxes[i].getTag();
				ArrayList<LotteryView> list = ballList.get(i);
				if (ballCounts[i] > 0) {
					// 选了胆码
					(txts.get(0)).setVisibility(View.GONE);
					StringBuilder buf1 = new StringBuilder(name[i] + "胆码:");
					StringBuilder buf2 = new StringBuilder(name[i] + "拖码:");
					for (int j = 0; j < list.size(); j++) {
						if (list.get(j).getStatus() == 0) {
							// The dan and tuo lines become visible only once a ball of that kind
							// is found. A line that was shown earlier keeps showing even after its
							// balls are cleared.
							txts.get(2).setVisibility(View.VISIBLE);
							buf2.append(list.get(j).getNum() + ",");
						} else if (list.get(j).getStatus() == 2) {
							txts.get(1).setVisibility(View.VISIBLE);
							buf1.append(list.get(j).getNum() + ",");
						}
					}
					txts.get(1).setText(buf1.toString().substring(0, buf1.length() - 1));
					txts.get(2).setText(buf2.toString().substring(0, buf2.length() - 1));
				} else {
					(txts.get(1)).setVisibility(View.GONE);
					txts.get(2).setVisibility(View.GONE);
					txts.get(0).setVisibility(View.VISIBLE);
					StringBuilder buf1 = new StringBuilder(name[i] + ":");
					for (int j = 0; j < list.size(); j++) {
						if (list.get(j).getStatus() != 1) {
							buf1.append(list.get(j).getNum() + ",");
						}
					}
					txts.get(0).setText(buf1.toString().substring(0, buf1.length() - 1));
				}

			}
			total.setText("共" + getDanTuoTotal() + "注," + getDanTuoTotal() * money
					+ "元");
		}
	}

	@Override
	public void setType(int type) {
		this.type = type;
	}

}
