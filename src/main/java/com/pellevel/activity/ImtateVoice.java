/*
 * Reads the "pos" extra as a row index into LotteryMain.lotteryList, builds an intent for that
 * row's lottery, starts it and closes itself. The row named "竞彩足球" goes to LotterySubFoot with the
 * football term id and league names. A row with sub-lotteries is flattened into delimited strings,
 * and LotteryChooseClickListener builds the intent from them. Any other row goes straight to
 * LotterySub with its fields as extras. The activity depends on LotteryMain's static lists, so
 * those must be filled before it is started.
 */
package com.pellevel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pellevel.tools.LotteryChooseClickListener;

import java.util.ArrayList;

/**
 * 打开首页第pos行的彩种的投注页面：竞彩足球到LotterySubFoot，有子彩种的到LotteryChoose选玩法，其余直接到LotterySub
 */
public class ImtateVoice extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getStringExtra gives null when "pos" is missing, and parseInt then throws, as it does on
		// non-numeric text; a pos past the end of lotteryList throws on get.
		int pos = Integer.parseInt(getIntent().getStringExtra("pos"));
		LotteryBean bean = LotteryMain.lotteryList.get(pos);
		Intent intent;
		if ("竞彩足球".equals(bean.getLotname())) {
			intent = new Intent(this, LotterySubFoot.class);
			intent.putExtra("termid", LotteryMain.termid);
			// putStringArrayListExtra needs an ArrayList, so the static league list is passed as a
			// new list.
			intent.putStringArrayListExtra("leagues", new ArrayList<String>(LotteryMain.leagues));
		} else if (bean.getSubLot() != null && bean.getSubLot().size() > 0) {
			// 各玩法写成首页彩票行的格式 "名称,lotid,termid,moneymulti,betmore|组|组..."(组为 名称:min:s:m:maxBall)，由行的监听器解析
			StringBuilder widgets = new StringBuilder("widgets="), issue = new StringBuilder("issue="),
					endtime = new StringBuilder("endtime="), money = new StringBuilder();
			for (LotteryBean b : bean.getSubLot()) {
				// The money builder has no "key=" prefix, so its length shows whether a
				// sub-lottery was already written; sub-lotteries A and B give "issue=IA^IB".
				String sep = money.length() > 0 ? "^" : "";
				widgets.append(sep).append(b.getLotname()).append(',').append(b.getLotid()).append(',').append(b.getTermid())
						.append(',').append(b.getMoneymulti()).append(',').append(b.getBetmore());
				// Appends one "|name:min:s:m:maxBall" group for each entry of getName(), so
				// getMin, getS, getM and getMaxBall must be at least as long.
				for (int j = 0; j < b.getName().length; j++)
					widgets.append('|').append(b.getName()[j]).append(':').append(b.getMin()[j]).append(':').append(b.getS()[j])
							.append(':').append(b.getM()[j]).append(':').append(b.getMaxBall()[j]);
				issue.append(sep).append(b.getIssue());
				endtime.append(sep).append(b.getEndtime());
				money.append(sep).append(b.getMoney());
			}
			intent = new LotteryChooseClickListener(widgets.toString(), new String[] { bean.getLotname() }, issue.toString(),
					endtime.toString(), "remainingtime=" + bean.getRemainingtime(), money.toString()).intent(this);
		} else {
			intent = new Intent(this, LotterySub.class);
			intent.putExtra("lotteryType", "s");
			intent.putExtra("title", bean.getLotname());
			intent.putExtra("n", bean.getName().length);
			intent.putExtra("s", bean.getS());
			intent.putExtra("m", bean.getM());
			intent.putExtra("maxBall", bean.getMaxBall());
			intent.putExtra("name", bean.getName());
			// Only a first group whose minimum is exactly 1 numbers its balls from 1; any other
			// minimum, for example 0, sets startZero.
			intent.putExtra("startZero", bean.getMin()[0] == 1 ? false : true);
			intent.putExtra("money", bean.getMoney());
			intent.putExtra("issue", bean.getIssue());
			// termid and remainingtime go out as strings, while lotid, moneymulti and betmore are
			// passed with whatever types the bean returns.
			intent.putExtra("termid", String.valueOf(bean.getTermid()));
			intent.putExtra("endtime", bean.getEndtime());
			intent.putExtra("remainingtime", String.valueOf(bean.getRemainingtime()));
			intent.putExtra("lotid", bean.getLotid());
			intent.putExtra("moneymulti", bean.getMoneymulti());
			intent.putExtra("betmore", bean.getBetmore());
		}
		startActivity(intent);
		// Finishing right after the start removes this activity from the back stack, so Back skips
		// it.
		finish();
	}
}
