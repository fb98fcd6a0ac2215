package com.pellevel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * 打开首页第pos行的彩种的投注页面：竞彩足球到LotterySubFoot，有子彩种的到LotteryChoose选玩法，其余直接到LotterySub
 */
public class ImtateVoice extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int pos = Integer.parseInt(getIntent().getStringExtra("pos"));
		LotteryBean bean = LotteryMain.lotteryList.get(pos);
		Intent intent;
		if ("竞彩足球".equals(bean.getLotname())) {
			intent = new Intent(this, LotterySubFoot.class);
			intent.putExtra("termid", LotteryMain.termid);
			intent.putStringArrayListExtra("leagues", new ArrayList<String>(LotteryMain.leagues));
		} else if (bean.getSubLot() != null && bean.getSubLot().size() > 0) {
			ArrayList<LotteryBean> subs = bean.getSubLot();
			int size = subs.size();
			String[] title = new String[size];
			String[] money = new String[size];
			String[] issue = new String[size];
			String[] endtime = new String[size];
			String[] moneymulti = new String[size];
			String[] betmore = new String[size];
			int[] n = new int[size];
			int[] lotid = new int[size];
			boolean[] startZero = new boolean[size];
			// 各玩法之间用':'分隔，每个玩法各组之间用','分隔
			StringBuilder s = new StringBuilder();
			StringBuilder m = new StringBuilder();
			StringBuilder maxBall = new StringBuilder();
			StringBuilder name = new StringBuilder();
			StringBuilder termid = new StringBuilder();
			for (int i = 0; i < size; i++) {
				LotteryBean b = subs.get(i);
				title[i] = b.getLotname();
				money[i] = String.valueOf(b.getMoney());
				issue[i] = b.getIssue();
				endtime[i] = b.getEndtime();
				moneymulti[i] = b.getMoneymulti();
				betmore[i] = b.getBetmore();
				n[i] = b.getName().length;
				lotid[i] = b.getLotid();
				startZero[i] = b.getMin()[0] == 1 ? false : true;
				if (i > 0) {
					s.append(":");
					m.append(":");
					maxBall.append(":");
					name.append(":");
					termid.append(",");
				}
				for (int j = 0; j < n[i]; j++) {
					if (j > 0) {
						s.append(",");
						m.append(",");
						maxBall.append(",");
						name.append(",");
					}
					s.append(b.getS()[j]);
					m.append(b.getM()[j]);
					maxBall.append(b.getMaxBall()[j]);
					name.append(b.getName()[j]);
				}
				termid.append(b.getTermid());
			}
			intent = new Intent(this, LotteryChoose.class);
			intent.putExtra("firsttitle", bean.getLotname());
			intent.putExtra("title", title);
			intent.putExtra("money", money);
			intent.putExtra("issue", issue);
			intent.putExtra("endtime", endtime);
			intent.putExtra("remainingtime", String.valueOf(bean.getRemainingtime()));
			intent.putExtra("n", n);
			intent.putExtra("lotid", lotid);
			intent.putExtra("moneymulti", moneymulti);
			intent.putExtra("betmore", betmore);
			intent.putExtra("s", s.toString());
			intent.putExtra("m", m.toString());
			intent.putExtra("maxBall", maxBall.toString());
			intent.putExtra("name", name.toString());
			intent.putExtra("termid", termid.toString());
			intent.putExtra("startZero", startZero);
		} else {
			intent = new Intent(this, LotterySub.class);
			intent.putExtra("lotteryType", "s");
			intent.putExtra("title", bean.getLotname());
			intent.putExtra("n", bean.getName().length);
			intent.putExtra("s", bean.getS());
			intent.putExtra("m", bean.getM());
			intent.putExtra("maxBall", bean.getMaxBall());
			intent.putExtra("name", bean.getName());
			intent.putExtra("startZero", bean.getMin()[0] == 1 ? false : true);
			intent.putExtra("money", bean.getMoney());
			intent.putExtra("issue", bean.getIssue());
			intent.putExtra("termid", String.valueOf(bean.getTermid()));
			intent.putExtra("endtime", bean.getEndtime());
			intent.putExtra("remainingtime", String.valueOf(bean.getRemainingtime()));
			intent.putExtra("lotid", bean.getLotid());
			intent.putExtra("moneymulti", bean.getMoneymulti());
			intent.putExtra("betmore", bean.getBetmore());
		}
		startActivity(intent);
		finish();
	}
}
