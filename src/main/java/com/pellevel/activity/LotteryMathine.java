/*
 * Machine-pick settings: for each ball group the user picks how many balls to draw, and sets dan
 * numbers in a dialog when LotteryView.showDan allows it. The user also sets how many number sets
 * to draw. onCreate reads the group setup (name, s, m or firstm, maxBall, startZero, money,
 * moneymulti) from the intent and builds a spinner and a dan frame for each group. Confirmed dan
 * numbers live in the static LotteryShake.ballList under the group index, while this class's
 * ballList keeps the ball views for reuse between dialog openings. After every change refesh
 * recounts the bets per set with the plain or dan formula, chosen by type. The "mathine" button
 * forwards the same intent to LotteryShake.
 */
package com.pellevel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pellevel.layout.LotteryBox;
import com.pellevel.lottery.LotteryCommon;
import com.pellevel.tools.AlertTools;
import com.pellevel.view.LotteryComMethod;
import com.pellevel.view.LotteryView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 机选：设置机选注数、每组机选的球数和胆码，然后到摇一摇页面生成号码
 */
public class LotteryMathine extends Activity implements View.OnClickListener, LotteryComMethod {

	/** 每组最多可选的球数，LotteryShake读取 */
	public static int[] maxBall;

	/** 打开过胆码框的组，最后一个是当前打开的 */
	ArrayList<FrameLayout> dan = new ArrayList<FrameLayout>();
	/**
	 * Builder of the dan dialog opened last; each opening makes a new one and stores it under the
	 * group index in alertList.
	 */
	AlertDialog.Builder ad;
	HashMap<Integer, AlertDialog.Builder> alertList = new HashMap<Integer, AlertDialog.Builder>();
	/** 每组胆码框中的球，按组序号 */
	HashMap<Integer, ArrayList<LotteryView>> ballList = new HashMap<Integer, ArrayList<LotteryView>>();
	String[] name;
	boolean startZero;
	/** 每组最大的号码 */
	int[] s;
	/** 每组每注最少要选的球数 */
	int[] m;
	/** 每组机选的球数 */
	int[] normal;
	/** 机选注数 */
	int num = 1;
	/**
	 * Input of the bet-count dialog, kept as a field because BetCountConfirm reads it after the
	 * dialog closes.
	 */
	EditText et;
	/**
	 * Price per bet in yuan; 2 when the extra is missing.
	 */
	int money;
	/**
	 * Bet multiplier applied to both totals; parsed from a string extra, so a missing value throws
	 * in onCreate.
	 */
	int moneymulti;
	/**
	 * FU_SHI until a group has confirmed dan numbers, then DAN_TUO; refesh picks its formula by
	 * this.
	 */
	int type = LotteryView.FU_SHI;
	Spinner[] normalSpinner;
	TextView[] danText;
	TextView total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lottery_mathine);
		Intent intent = getIntent();
		name = intent.getStringArrayExtra("name");
		s = intent.getIntArrayExtra("s");
		// 从结果页重新选择时m是上次机选的球数，玩法的球数在firstm
		m = intent.getIntArrayExtra(intent.hasExtra("firstm") ? "firstm" : "m");
		maxBall = intent.getIntArrayExtra("maxBall");
		startZero = intent.getBooleanExtra("startZero", false);
		money = intent.getIntExtra("money", 2);
		moneymulti = Integer.parseInt(intent.getStringExtra("moneymulti"));
		// Each group starts by drawing exactly its minimum; the clone lets spinner changes to
		// normal leave m untouched.
		normal = m.clone();
		// Dan numbers from an earlier visit are dropped, so checkMulti starts at FU_SHI.
		LotteryShake.ballList.clear();

		((TextView) findViewById(R.id.title)).setText(intent.getStringExtra("title"));
		total = (TextView) findViewById(R.id.total);
		LinearLayout groups = (LinearLayout) findViewById(R.id.groups);
		LayoutInflater inflater = getLayoutInflater();
		boolean showDan = LotteryView.showDan(intent);
		normalSpinner = new Spinner[name.length];
		danText = new TextView[name.length];
		for (int i = 0; i < name.length; i++) {
			LinearLayout group = (LinearLayout) inflater.inflate(R.layout.lottery_mathine_content, null);
			((TextView) group.findViewById(R.id.name)).setText(name[i]);

			// 每注可选m[i]到maxBall[i]个球，且不超过该组号码的个数
			int max = Math.min(maxBall[i], startZero ? s[i] + 1 : s[i]);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// Spinner position 0 is m[i], which onItemSelected relies on; with m 6, s 33, maxBall
			// 20 and startZero false the items are "6".."20".
			for (int j = m[i]; j <= max; j++) {
				adapter.add(String.valueOf(j));
			}
			normalSpinner[i] = (Spinner) group.findViewById(R.id.normal);
			normalSpinner[i].setAdapter(adapter);
			// The group index is stored in the tag and read back from parent in onItemSelected.
			normalSpinner[i].setTag(i);
			normalSpinner[i].setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					int index = (Integer) parent.getTag();
					// Position p means m+p balls, so with m 6 position 2 sets normal to 8.
					normal[index] = m[index] + position;
					refesh();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			// Empty at first; the dan dialog's confirm fills it with the group's ball views.
			ballList.put(i, new ArrayList<LotteryView>());
			FrameLayout danFrame = (FrameLayout) group.findViewById(R.id.dan_frame);
			danText[i] = (TextView) danFrame.getChildAt(0);
			if (showDan) {
				// The group index in the tag is how the opener, both dialog buttons and check find
				// the group.
				danFrame.setTag(i);
				// Each frame gets its own list, shared by the opener and its two dialog buttons,
				// to hold a freshly built set of balls.
				danFrame.setOnClickListener(new DanDialogOpener(this, danFrame, new ArrayList()));
			} else {
				danFrame.setVisibility(View.GONE);
			}
			groups.addView(group);
		}

		((TextView) findViewById(R.id.qian)).setText(String.valueOf(num));
		findViewById(R.id.qian).setOnClickListener(this);
		findViewById(R.id.mathine).setOnClickListener(this);
		findViewById(R.id.clear).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		refesh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qian:// 修改机选注数
			LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.lottery_bei_layout, null);
			et = (EditText) layout.findViewById(R.id.editText);
			et.setText(String.valueOf(num));
			new AlertDialog.Builder(this).setTitle("机选注数").setView(layout)
					.setPositiveButton("确定", new BetCountConfirm(this))
					.setNegativeButton("取消", new BetCountCancel(this)).show();
			break;
		case R.id.mathine:// 到摇一摇页面机选
			// Reusing the incoming intent carries every original extra (title, name, s, maxBall,
			// money and so on) on to LotteryShake.
			Intent intent = getIntent();
			intent.setClass(this, LotteryShake.class);
			intent.putExtra("num", num);
			intent.putExtra("normal", normal);
			// 结果页按每注的球数m和玩法的球数firstm计算注数
			intent.putExtra("m", normal);
			intent.putExtra("firstm", m);
			startActivity(intent);
			break;
		case R.id.clear:
			clear();
			break;
		case R.id.back:
			finish();
			break;
		}
	}

	/**
	 * 胆码框中点球时检查：每组的胆码不能超过该组每注要选的球数
	 */
	@Override
	public boolean check(LotteryView ball, boolean sign) {
		// The last frame added to dan is the one whose dialog is showing, so its tag names the
		// group being checked.
		int group = (Integer) dan.get(dan.size() - 1).getTag();
		int count = 0;
		// The ball's grandparent is the whole box; every row in it is walked to count CHECKED_DAN
		// balls, and children that are not ViewGroups are skipped.
		ViewGroup box = (ViewGroup) ball.getParent().getParent();
		for (int i = 0; i < box.getChildCount(); i++) {
			if (box.getChildAt(i) instanceof ViewGroup) {
				ViewGroup row = (ViewGroup) box.getChildAt(i);
				for (int j = 0; j < row.getChildCount(); j++) {
					if (((LotteryView) row.getChildAt(j)).getStatus() == LotteryView.CHECKED_DAN) {
						count++;
					}
				}
			}
		}
		// Reaching exactly m dan numbers is allowed; with m 6 the seventh dan ball is reset and an
		// alert shown.
		if (count > m[group]) {
			AlertTools.showConfirmAlert(this, "提示", name[group] + "最多选择" + m[group] + "个胆码");
			ball.reSet();
			return false;
		}
		return true;
	}

	@Override
	public int checkMulti() {
		for (ArrayList<Integer> list : LotteryShake.ballList.values()) {
			// Any group with at least one stored dan number switches the page to DAN_TUO.
			if (list.size() > 0) {
				return LotteryView.DAN_TUO;
			}
		}
		return LotteryView.FU_SHI;
	}

	/**
	 * 清空胆码，每组球数和注数恢复默认
	 */
	@Override
	public void clear() {
		LotteryShake.ballList.clear();
		for (int i = 0; i < name.length; i++) {
			// Ball views are reset but stay in ballList, so the next dialog opening reuses them
			// unmarked.
			for (LotteryView view : ballList.get(i)) {
				view.reSet();
			}
			danText[i].setText("点击选择胆码");
			normalSpinner[i].setSelection(0);
			// normal is reset directly rather than left to the spinner's selection callback.
			normal[i] = m[i];
		}
		num = 1;
		((TextView) findViewById(R.id.qian)).setText(String.valueOf(num));
		setType(LotteryView.FU_SHI);
		refesh();
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 每条机选号码的注数：各组C(机选球数, 要选球数)之积
	 */
	@Override
	public int getFuShiTotal() {
		LotteryCommon lc = LotteryCommon.Instance();
		int t = 1;
		for (int i = 0; i < name.length; i++) {
			// Groups normal 8, m 6 and normal 2, m 1 give C(8,6)·C(2,1) = 28·2 = 56, then times
			// moneymulti.
			t *= lc.combination(normal[i], m[i]);
		}
		return t * moneymulti;
	}

	/**
	 * 有胆码时每条机选号码的注数：各组C(机选球数-胆码数, 要选球数-胆码数)之积
	 */
	@Override
	public int getDanTuoTotal() {
		LotteryCommon lc = LotteryCommon.Instance();
		int t = 1;
		for (int i = 0; i < name.length; i++) {
			ArrayList<Integer> d = LotteryShake.ballList.get(i);
			int size = d == null ? 0 : d.size();
			// A group whose dan count equals m contributes a factor of 1; normal 8, m 6 with 2 dan
			// numbers gives C(6,4) = 15.
			if (size != m[i]) {
				t *= lc.combination(normal[i] - size, m[i] - size);
			}
		}
		return t * moneymulti;
	}

	@Override
	public void refesh() {
		int t = getType() == LotteryView.DAN_TUO ? getDanTuoTotal() : getFuShiTotal();
		// The shown price is bets times money, so 56 bets at 2 yuan read "56注,112元".
		total.setText("每条号码" + t + "注," + t * money + "元");
	}

	/**
	 * Opens the selection dialog for the group tagged on danFrame; the tag indexes alertList, ballList,
	 * name and s.
	 */
	private static class DanDialogOpener implements View.OnClickListener
	{
		final LotteryMathine activity;
		private final FrameLayout danFrame;
		private final ArrayList ar;

		DanDialogOpener(LotteryMathine activity, FrameLayout danFrame, ArrayList ar)
		{
			this.activity=activity;
			this.danFrame=danFrame;
			this.ar=ar;
		}

		public void onClick(View v)
		{
			// A frame is appended on every opening, so dan can hold repeats; only its last entry
			// matters to check.
			this.activity.dan.add(this.danFrame);
			this.activity.ad=this.activity.alertList.get((Integer)this.danFrame.getTag());
			// Each opening makes a new builder, which then replaces the group's entry in
			// alertList.
			this.activity.ad=new AlertDialog.Builder(this.activity);
			this.activity.alertList.put((Integer)this.danFrame.getTag(), this.activity.ad);
			LinearLayout la1 = (LinearLayout)this.activity.getLayoutInflater().inflate(R.layout.select_ball, null);
			// The box title is the group name followed by "胆码".
			LotteryBox bo=new LotteryBox(this.activity, null, this.activity.name[((Integer)this.danFrame.getTag()).intValue()]+"胆码");
			bo.setGravity(Gravity.CENTER);
			// Previously chosen balls are reused; otherwise a fresh set is built.
			if (this.activity.ballList.get((Integer)this.danFrame.getTag()).size()>0)
			{
				// move the already chosen balls from their current parent into the dialog box
				for (int j=0; j<this.activity.ballList.get((Integer)this.danFrame.getTag()).size(); j++)
				{
					((ViewGroup)this.activity.ballList.get((Integer)this.danFrame.getTag()).get(j).getParent()).removeView(this.activity.ballList.get((Integer)this.danFrame.getTag()).get(j));
					// Detaching first matters: a view that still has a parent cannot be added to
					// another.
					bo.addBall(this.activity.ballList.get((Integer)this.danFrame.getTag()).get(j));
				}
			}
			else
			{
				// Balls run 0..s when startZero is set, else 1..s; for s = 33 that is 34 or 33 balls.
				for (int j=0; j<(this.activity.startZero?this.activity.s[((Integer)this.danFrame.getTag()).intValue()]+1:this.activity.s[((Integer)this.danFrame.getTag()).intValue()]); j++)
				{
					// The shown number is j when startZero is set, else j+1, matching the loop's
					// 0..s or 1..s range.
					LotteryView ball = new LotteryView(this.activity, this.activity, null, this.activity.startZero?j:(j+1), 1);
					ball.setIsdan(false);
					bo.addBall(ball);
					// ar collects the new balls for the two button listeners.
					this.ar.add(ball);
				}
			}

			la1.addView(bo);
			this.activity.ad.setView(la1);
			// Not cancelable, so only the two buttons close the dialog.
			this.activity.ad.setCancelable(false);
			// Both buttons share the opener's list, so either one can keep or drop the freshly
			// built balls.
			this.activity.ad.setPositiveButton("确定", new DanDialogConfirm(this, this.ar, this.danFrame));
			this.activity.ad.setNegativeButton("取消", new DanDialogCancel(this, this.danFrame, this.ar));
			this.activity.ad.show();
		}
	}

	/**
	 * "确定" of the dan dialog: keeps the group's balls for the next opening and stores the numbers
	 * marked as dan in LotteryShake.ballList under the group tag.
	 */
	private static class DanDialogConfirm
		implements DialogInterface.OnClickListener
	{
		final DanDialogOpener listener;
		private final ArrayList ar;
		private final FrameLayout danFrame;

		DanDialogConfirm(DanDialogOpener listener, ArrayList ar, FrameLayout danFrame)
		{
			this.listener = listener;
			this.ar = ar;
			this.danFrame = danFrame;
		}

		public void onClick(DialogInterface dialog, int which)
		{
			LotteryMathine activity = this.listener.activity;
			Integer tag = (Integer)this.danFrame.getTag();
			ArrayList<LotteryView> balls = activity.ballList.get(tag);
			// A fresh set built by the dialog is kept, so the next opening reuses it.
			if (this.ar.size() > 0)
			{
				balls.addAll(this.ar);
				// Emptying the shared list keeps it from holding the same balls twice; with
				// ballList now filled, the next opening takes the reuse branch.
				this.ar.clear();
			}
			ArrayList<Integer> nums = new ArrayList<Integer>();
			StringBuilder buf = new StringBuilder();
			// Dan numbers are collected in ball order, giving for example "红球胆码:3,17" on the
			// frame.
			for (int i = 0; i < balls.size(); i++)
			{
				if (balls.get(i).getStatus() == LotteryView.CHECKED_DAN)
				{
					if (nums.size() > 0)
						buf.append(",");
					nums.add(balls.get(i).getNum());
					buf.append(balls.get(i).getNum());
				}
			}
			if (nums.size() > 0)
			{
				LotteryShake.ballList.put(tag, nums);
				((TextView)this.danFrame.getChildAt(0)).setText(activity.name[tag.intValue()] + "胆码:" + buf.toString());
			}
			else
			{
				// With no dan numbers the group's entry is removed, so checkMulti no longer counts
				// it.
				LotteryShake.ballList.remove(tag);
				((TextView)this.danFrame.getChildAt(0)).setText("点击选择胆码");
			}
			// The type is recomputed over all groups before the total is redrawn.
			activity.setType(activity.checkMulti());
			activity.refesh();
			dialog.dismiss();
		}
	}

	/**
	 * "取消" of the dan dialog: drops a fresh set of balls and puts the kept balls back to the dan
	 * numbers last confirmed for the group.
	 */
	private static class DanDialogCancel
		implements DialogInterface.OnClickListener
	{
		final DanDialogOpener listener;
		private final FrameLayout danFrame;
		private final ArrayList ar;

		DanDialogCancel(DanDialogOpener listener, FrameLayout danFrame, ArrayList ar)
		{
			this.listener = listener;
			this.danFrame = danFrame;
			this.ar = ar;
		}

		public void onClick(DialogInterface dialog, int which)
		{
			// A freshly built set never reaches ballList, so when the group had no kept balls the
			// next opening builds a new set.
			this.ar.clear();
			Integer tag = (Integer)this.danFrame.getTag();
			ArrayList<Integer> nums = LotteryShake.ballList.get(tag);
			ArrayList<LotteryView> balls = this.listener.activity.ballList.get(tag);
			for (int i = 0; i < balls.size(); i++)
			{
				// With no confirmed numbers nums is null and every kept ball is reset.
				if (nums != null && nums.contains(balls.get(i).getNum()))
					balls.get(i).setStatus(LotteryView.CHECKED_DAN);
				else
					balls.get(i).reSet();
			}
			dialog.dismiss();
		}
	}

	private static class BetCountConfirm
		implements DialogInterface.OnClickListener
	{
		final LotteryMathine activity;

		BetCountConfirm(LotteryMathine activity)
		{
			this.activity = activity;
		}

		public void onClick(DialogInterface dialog, int which)
		{
			try
			{
				// parseInt throws on empty, non-numeric or out-of-int-range text, handled by the catch; zero
				// and negatives are rejected and num stays unchanged.
				if (Integer.parseInt(this.activity.et.getText().toString()) <= 0)
				{
					AlertTools.showConfirmAlert(this.activity, "提示", "只能输入大于零的整数");
					return;
				}
				((TextView)this.activity.findViewById(R.id.qian)).setText(this.activity.et.getText().toString());
				this.activity.num = Integer.parseInt(this.activity.et.getText().toString());
				return;
			}
			catch (Exception e)
			{
				// Also catches a NullPointerException if et was never set.
				AlertTools.showConfirmAlert(this.activity, "提示", "只能输入整数");
			}
		}
	}

	private static class BetCountCancel
		implements DialogInterface.OnClickListener
	{
		final LotteryMathine activity;

		BetCountCancel(LotteryMathine activity)
		{
			this.activity = activity;
		}

		public void onClick(DialogInterface dialog, int which)
		{
			// Only closes the dialog; no activity state changes.
			dialog.dismiss();
		}
	}
}
