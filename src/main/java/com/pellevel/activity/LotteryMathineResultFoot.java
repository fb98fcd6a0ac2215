/*
 * Drives the bet footer of a lottery screen: the user picks a bet type from radio buttons split
 * across two tabs, picks a multiple with a seek bar or a two-wheel popup, and sees stake count,
 * cost and reward. The shared EngineFoot singleton writes these figures into the
 * LotterCostAndRewardBean that currentBean points at. onCreate reads intent extras, then builds
 * the radio lists or, for a lottery name containing "单关", hides the radio bar and computes
 * directly. Seek-bar moves and popup confirmations post Messages to one Handler, which refreshes
 * the label and, on release, the totals. Buy checks cost bounds and a stored mobile number before
 * moving on to LotteryLogin.
 */
package com.pellevel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.pellevel.lottery.beans.LotterCostAndRewardBean;
import com.pellevel.lottery.engine.EngineFoot;
import com.pellevel.tools.AlertTools;
import com.pellevel.tools.MultyLineRadioFactory;
import com.pellevel.tools.MultyLineRadioFactory.onCheckedChangedListener;
import com.pellevel.tools.Utils;
import com.pellevel.view.NumericWheelAdapter;
import com.pellevel.view.OnWheelClickedListener;
import com.pellevel.view.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map.Entry;

public class LotteryMathineResultFoot extends Activity implements OnClickListener, onCheckedChangedListener {
	private TextView plus, cost, sum, buy, multy, free;
	Button beishu;
	private ScrollView scrollView;
	private LinearLayout conten;
	private Intent intent;
	private ProgressDialog dialog;
	private final static String NEED_LOAD_USER_INFO = "1";
	private final static String GO_TO_RECHARGE = "2";
	private final static String RELOGIN = "7001";
	LotterCostAndRewardBean currentBean;
	private int accAmount = 0;
	/**
	 * Id of the active tab; it starts as the free tab, so clicking that tab first does nothing in
	 * onClick.
	 */
	private int currentRadioAero = R.id.lottery_detail_free;
	/**
	 * Shown in the multiple popup; replaced by the bean's max after every radio selection.
	 */
	private int maxMulty = 99;
	private EngineFoot engine = EngineFoot.getInstance();
	/**
	 * Each tab keeps its own bean, so switching tabs restores that tab's max and current multiple;
	 * currentBean always points at one of these two.
	 */
	private LotterCostAndRewardBean freeBean = new LotterCostAndRewardBean();
	private LotterCostAndRewardBean multyBean = new LotterCostAndRewardBean();
	private WheelView leftWheel, rightWheel;
	private ArrayList<RadioButton> radioiListFree, radioiListMulty;
	private PopupWindow multyPop;
	private AlertDialog detailPop;
	private SeekBar seekBar;
	private String lotName;
	private LinearLayout lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lottery_detail);
		findView();
		setViewContentAndSetDataField();
		setListener();
		// Assigned before radios are built and the seek bar is moved, because the check listener
		// and the Handler both read currentBean.
		currentBean = freeBean;
		if (!lotName.contains("单关")) {
			generateRadio();
			showRadioById(R.id.lottery_detail_free);
			confirmStatus(findViewById(R.id.lottery_detail_free));
			// Max is set before progress, so the progress of 1 falls within range.
			seekBar.setMax(99);
			seekBar.setProgress(1);

		} else {
			findViewById(R.id.lottery_detail_radio_bar).setVisibility(View.GONE);
			// With no radio choice, the engine overload without a bet-type key computes the
			// single-match figures.
			engine.calculateCostAndReward(currentBean);
			writeUiCostAndReward();
			seekBar.setProgress(1);
			seekBar.setMax(currentBean.getMaxMulty());
		}

	}

	/**
	 * Gives the clicked tab the selected drawable and black text and its partner the unselected
	 * look; tags 1 and 0 mark which one is selected. It expects one of the two tab views.
	 */
	private void confirmStatus(View v) {
		View pairView = null;
		int d1 = 0;
		int d2 = 0;
		switch (v.getId()) {
		case R.id.lottery_detail_multy:
			pairView = findViewById(R.id.lottery_detail_free);
			d1 = R.drawable.lottery_buy_tab_right_select;
			d2 = R.drawable.lottery_buy_tab_left;
			break;
		case R.id.lottery_detail_free:
			pairView = findViewById(R.id.lottery_detail_multy);
			d1 = R.drawable.lottery_detail_tab_left_select;
			d2 = R.drawable.lottery_buy_tab_right;
			break;
		}
		v.setBackgroundResource(d1);
		v.setTag(1);
		pairView.setBackgroundResource(d2);
		pairView.setTag(0);
		((TextView) v).setTextColor(getResources().getColor(R.color.text_black));
		((TextView) pairView).setTextColor(getResources().getColor(R.color.lottery_buy_radio_text));
	}

	private void findView() {
		plus = (TextView) findViewById(R.id.lottery_detail_foot_plus_value);
		cost = (TextView) findViewById(R.id.lottery_detail_foot_cost_value);
		sum = (TextView) findViewById(R.id.lottery_detail_foot_sum_value);
		beishu = (Button) findViewById(R.id.lottery_detail_foot_double_text);
		scrollView = (ScrollView) findViewById(R.id.lottery_onFab_rule);
		conten = (LinearLayout) findViewById(R.id.loadRadios);
		seekBar = (SeekBar) findViewById(R.id.lottery_detail_foot_double_seeker);
		free = (TextView) findViewById(R.id.lottery_detail_free);
		multy = (TextView) findViewById(R.id.lottery_detail_multy);
		buy = (TextView) findViewById(R.id.lottery_detail_foot_buy);

	}

	/**
	 * A key's first character is its match count, and its text from index 2 is parsed as a number.
	 * A suffix of 1 puts the key on the free tab, any other suffix on the multy tab. For count 3,
	 * a key starting with '4' is skipped and one starting with '2' is shown grey and unclickable.
	 */
	private void generateRadio() {
		int count = Integer.parseInt(intent.getStringExtra("count"));// 场次数
		radioiListFree = new ArrayList<RadioButton>();
		radioiListMulty = new ArrayList<RadioButton>();
		for (String key : engine.getBetTypeMap().keySet()) {
			if (!key.contains("单关")) {
				int matchCount = Integer.parseInt(key.substring(0, 1));
				if (matchCount > count)
					continue;
				RadioButton radioButton = new RadioButton(this);
				radioButton.setText(key);
				radioButton.setTextColor(getResources().getColor(R.color.lottery_buy_radio_text));
				if (matchCount < count) {
					radioButton.setClickable(false);
					radioButton.setTextColor(getResources().getColor(R.color.text_gray));
				}
				if (Integer.valueOf(key.substring(2, key.length())) == 1) {
					radioiListFree.add(radioButton);
				} else {
					radioiListMulty.add(radioButton);
				}
			}
		}

	}

	private int getMaxMulty(int baseValue) {
		if (baseValue > 0) {
			int rs = 20000 / baseValue;
			if (rs >= 99)
				return 99;
			else
				return rs > 0 ? rs : 1;
		}
		return 1;
	}

	/**
	 * Reads the current progress (0 counts as 1), resets the max, then clamps. Progress 50 with
	 * maxval 30 sets progress to 30 and returns 30; progress 0 with maxval 30 returns 1.
	 */
	private int getRealMultiple(int maxval) {
		int rs = 1;
		if (seekBar.getProgress() == 0) {
			rs = 1;
		} else {
			rs = seekBar.getProgress();
		}
		seekBar.setMax(maxval);
		if (rs > maxval)
			seekBar.setProgress(maxval);
		else{
			seekBar.setProgress(rs);
			return rs;
		}
		return maxval;
	}

	private void setListener() {
		beishu.setOnClickListener(this);
		free.setOnClickListener(this);
		multy.setOnClickListener(this);
		buy.setOnClickListener(this);
		findViewById(R.id.lottery_tab_back).setOnClickListener(this);
		findViewById(R.id.lottery_detail_foot_rule).setOnClickListener(this);
		// Every drag step posts what=1, which only updates the multiple label; releasing posts
		// what=2, which also recomputes the totals.
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				Message msg = new Message();
				msg.arg1 = seekBar.getProgress();
				msg.what = 2;
				handler.sendMessage(msg);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				Message msg = new Message();
				msg.arg1 = progress;
				msg.what = 1;
				handler.sendMessage(msg);

			}
		});
	}

	private void setViewContentAndSetDataField() {
		intent = this.getIntent();
		lotName = intent.getStringExtra("lotName");
		((TextView) findViewById(R.id.lottery_tab_text)).setText(lotName);
		((TextView) findViewById(R.id.lottery_firm_name)).setText(lotName);
		((TextView) findViewById(R.id.lottery_detail_foot_count_value)).setText(engine.getCount() + " 场");
	}

	private void showRadioById(int viewId) {
		if (conten.getChildCount() > 0) {
			conten.removeAllViews();
		}
		// Rebuilds the radio grid from the list that belongs to the given tab, with this activity
		// as the check listener.
		lv = MultyLineRadioFactory.getMultyLineRadioLayout(this, 3, viewId == R.id.lottery_detail_free ? radioiListFree : radioiListMulty, false, this);
		conten.addView(lv);
	}

	/**
	 * After the grid is rebuilt, the seek bar is restored from the selected tab's own bean.
	 */
	private void switchType(int viewId) {
		showRadioById(viewId);
		currentBean = viewId == R.id.lottery_detail_free ? freeBean : multyBean;
		currentRadioAero = viewId;
		seekBar.setMax(currentBean.getMaxMulty());
		seekBar.setProgress(currentBean.getCurrentMulty());
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int msgParam = msg.what;
			// Progress 0 is shown and used as multiple 1.
			int realParam = msg.arg1 == 0 ? 1 : msg.arg1;
			beishu.setText(String.valueOf(realParam));
			// Totals are recomputed only on release, and only when the bean already holds stakes
			// from a chosen bet type.
			if (msgParam == 2 && Integer.parseInt(currentBean.getTotalSum()) > 0) {
				calculateUiCostAndReward(realParam);
				writeUiCostAndReward();
			}
			super.handleMessage(msg);
		}
	};

	final void calculateUiCostAndReward(int maxMulty) {
		engine.calculateMultyCostAndReward(maxMulty, currentBean);
	}

	/**
	 * While the base stake count is 0, only the unit labels are shown.
	 */
	final void writeUiCostAndReward() {
		String plusvalue = "  元";
		String costvalue = "  元";
		String sumvalue = " 注";
		if (currentBean.getBaseSum() != 0) {
			plusvalue = currentBean.getReward() + "  元";
			costvalue = currentBean.getTotalCost() + "  元";
			sumvalue = currentBean.getBaseSum() + " 注";
		}
		plus.setText(plusvalue);
		cost.setText(costvalue);
		sum.setText(sumvalue);
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.lottery_detail_foot_double_text:
			if (multyPop == null) {
				multyPop = Utils.getPopupWindow(this, R.layout.lottery_double_select_aero, R.style.AlertDialogNoTitle);
				multyPop.getContentView().findViewById(R.id.lottery_double_select_confir).setOnClickListener(this);
				multyPop.getContentView().findViewById(R.id.lottery_double_select_cancel).setOnClickListener(this);
				leftWheel = (WheelView) multyPop.getContentView().findViewById(R.id.left);
				rightWheel = (WheelView) multyPop.getContentView().findViewById(R.id.right);
				NumericWheelAdapter adapter = new NumericWheelAdapter(this);
				leftWheel.setViewAdapter(adapter);
				rightWheel.setViewAdapter(adapter);
				leftWheel.addClickingListener(new OnWheelClickedListener() {
					public void onItemClicked(WheelView wheel, int itemIndex) {
						wheel.scroll(itemIndex, 0);
					}
				});

			}
			((TextView) multyPop.getContentView().findViewById(R.id.lottery_detail_multy)).setText("本次允许最大倍投数: " + maxMulty + " 倍");
			multyPop.showAtLocation((View) findViewById(R.id.lottery_onFab_rule), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.lottery_double_select_cancel:
			multyPop.dismiss();
			break;
		case R.id.lottery_double_select_confir:
			// Caps the wheel value at 20000 divided by twice the base stake count, with a floor of
			// 1. Base count 200 gives 20000/400 = 50, so a wheel choice of 80 becomes 50. Base
			// count 10 gives a cap of 1000, so any two-digit choice passes.
			int max = currentBean.getBaseSum() * 2;
			multyPop.dismiss();
			String temp = leftWheel.getItemText().toString();
			String temp2 = rightWheel.getItemText().toString();
			// Left wheel is the tens digit and right wheel the units: "4","2" gives 42 and "0","7"
			// gives 7; "0","0" gives 0 and is raised to 1.
			int mul = Integer.parseInt(!"0".equals(temp) ? temp + temp2 : temp2);
			if (mul == 0)
				mul = 1;
			if (max != 0) {
				int maxMulty = 20000 / max;
				maxMulty = maxMulty <= 0 ? 1 : maxMulty;
				mul = mul > maxMulty ? maxMulty : mul;
			}
			// setProgress fires only the label-updating what=1 message, so what=2 is posted here
			// as well to force the recompute.
			seekBar.setProgress(mul);
			Message msg = new Message();
			msg.arg1 = mul;
			msg.what = 2;
			handler.sendMessage(msg);

			break;
		case R.id.lottery_tab_back:
			finish();
			break;
		case R.id.lottery_detail_foot_rule:
			// The dialog is created once; calling setContentView after show installs a fresh
			// layout each time, so rows from an earlier opening are not added twice.
			HashMap<String, String> oddDetail = engine.getUIResultDetail();
			if (detailPop == null) {
				Builder build = new AlertDialog.Builder(LotteryMathineResultFoot.this);
				build.setTitle("详情");
				build.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});
				detailPop = build.create();
			}
			detailPop.show();
			detailPop.setContentView(R.layout.lottery_detail_bet_result_popup);
			detailPop.findViewById(R.id.lottery_detail_bet_result_confir).setOnClickListener(this);
			LinearLayout conten2 = (LinearLayout) detailPop.findViewById(R.id.lottery_detail_bet_result_content);
			for (Entry<String, String> en : oddDetail.entrySet()) {
				View contentLayout = View.inflate(this, R.layout.lottery_detail_bet_result_popup_content, null);
				((TextView) contentLayout.findViewById(R.id.lottery_detail_bet_result_team_vs)).setText(en.getKey());
				((TextView) contentLayout.findViewById(R.id.lottery_detail_bet_result_team_odd)).setText(en.getValue());
				conten2.addView(contentLayout);
			}
			break;
		case R.id.lottery_detail_bet_result_confir:
			detailPop.dismiss();
			break;
		case R.id.lottery_detail_multy:
		case R.id.lottery_detail_free:
			// Clicking the tab that is already active is ignored, which keeps its bean and
			// seek-bar state untouched.
			if (vid != currentRadioAero) {
				confirmStatus(v);
				switchType(vid);
				writeUiCostAndReward();
			}
			break;
		case R.id.lottery_detail_foot_buy:
			// Cost 0 means no bet type has been picked yet; more than 20000 is rejected before any
			// navigation.
			int tempMoneyVal = Integer.parseInt(currentBean.getTotalCost());
			System.out.println("金额+++++++++++"+tempMoneyVal);
			if (tempMoneyVal == 0) {
				AlertTools.showConfirmAlert(this, "提示", "请选择玩法");
				return;
			}
			if (tempMoneyVal > 20000) {
				AlertTools.showConfirmAlert(this, "提示", "很抱歉,投注总金额不能超过2万");
				return;
			}
			SharedPreferences p = getSharedPreferences("script", Context.MODE_PRIVATE);
			// An empty stored mobile number sends the user to the account page in Main instead of
			// the purchase flow.
			if (p.getString("user.mobile", "").length() == 0) {
				Intent cancle = new Intent(this, Main.class);
				cancle.putExtra("href", "http://portal.example/pafgml/system/account.p?");
				startActivity(cancle);
				return;
			} else {
				String beishuVal = beishu.getText().toString().trim();
				Intent intent = this.getIntent();
				// The launching intent is reused, so its existing extras travel along with the
				// ones added below.
				intent.setClass(this, LotteryLogin.class);
				intent.putExtra("termid", this.getIntent().getStringExtra("termid"));
				intent.putExtra("betType", currentBean.getBetTypeCode());
				// Multiple padded to two digits, then the engine's wager: "5" becomes "05"
				// followed by the wager text.
				intent.putExtra(
						"wid",
						new StringBuilder((beishuVal.length() == 1 ? "0" + beishuVal : beishuVal)).append(engine.getWager()).toString());
				intent.putExtra("lotid", engine.getLotid());
				intent.putExtra("prebetwager", "");
				intent.putExtra("sum", currentBean.getTotalSum());
				// Appending "00" turns the cost into hundredths as text, for example "12" becomes
				// "1200".
				intent.putExtra("betmoney", new StringBuilder(String.valueOf(currentBean.getTotalCost())).append("00").toString());
				this.startActivity(intent);
				return;
			}
		default:
			break;
		}
	}

	/**
	 * 选中玩法后重新计算注数、金额与奖金
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		RadioButton currentradio = (RadioButton) buttonView;
		if (currentradio != null) {
			// Blank button text is ignored; otherwise the engine fills the bean for that key, the
			// seek bar is clamped to the bean's new max, and the totals are recomputed and
			// written.
			String key = ((String) currentradio.getText()).trim();
			if (key.equals(""))
				return;
			engine.calculateCostAndReward(key, currentBean);
			maxMulty = currentBean.getMaxMulty();
			calculateUiCostAndReward(getRealMultiple(maxMulty));
			writeUiCostAndReward();
			// When the first character of the key is a digit above 6, the rule scroll view jumps
			// back to the top.
			int rs = Character.getNumericValue(key.charAt(0));
			System.out.println(rs);
			if (rs > 6) {
				scrollView.scrollTo(0, 0);
			}
		}
	}
}
