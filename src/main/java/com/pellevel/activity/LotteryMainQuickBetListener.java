package com.pellevel.activity;

import android.content.Intent;
import android.view.View;

import com.pellevel.tools.AlertTools;

import java.util.ArrayList;

class LotteryMainQuickBetListener implements View.OnClickListener
{
	final LotteryMain main;

	LotteryMainQuickBetListener(LotteryMain main)
	{
		this.main = main;
	}

	@Override
	public void onClick(View view)
	{
		// Guard against an empty list so the selected type index below has an entry; otherwise
		// only an alert is shown.
		if (main.list != null && main.list.size() > 0)
		{
			// The type spinner position is used as a list index, so spinner entries must stay in
			// the same order as the list.
			LotteryBean l = main.list.get(main.type.getSelectedItemPosition());
			String num = (String) main.num.getSelectedItem();
			ArrayList<ArrayList<ArrayList<Integer>>> result = LotteryMain.getRandomLottery(Integer.parseInt(num), l.getM(), l.getMin()[0] == 1 ? false : true, l.getS());
			// The result screen reads the numbers from static fields. The second field is cleared
			// so nothing from an earlier bet carries over.
			LotteryMathineResult.result = result;
			LotteryMathineResult.resultDan = null;
			// The basket checks the term through LotterySub.remainTime (seconds left), so it gets this
			// lot's time, less the time since the list gave it, as LotterySub counts it.
			Long loaded = LotterySub.remainTimeAndCurrentTime.get(l.getRemainingtime());
			LotterySub.remainTime = (l.getRemainingtime() - (loaded == null ? 0 : System.currentTimeMillis() - loaded)) / 1000;
			// Reuses this activity's own intent, so any extras it already holds travel with it.
			Intent intent = main.getIntent();
			intent.putExtra("title", l.getLotname());
			intent.putExtra("money", l.getMoney());
			intent.putExtra("name", l.getName());
			intent.putExtra("n", l.getName().length);
			intent.putExtra("s", l.getS());
			intent.putExtra("m", l.getM());
			intent.putExtra("firstm", l.getM());
			intent.putExtra("moneymulti", l.getMoneymulti());
			intent.putExtra("m", l.getM());
			intent.putExtra("lotid", l.getLotid());
			intent.putExtra("termid", l.getTermid());
			// 重新选择 in the basket opens the machine pick, which reads these too
			intent.putExtra("maxBall", l.getMaxBall());
			intent.putExtra("startZero", l.getMin()[0] == 1 ? false : true);

			intent.setClass(main, LotteryMathineResult.class);
			main.startActivity(intent);
		}
		else
		{
			AlertTools.showConfirmAlert(main, "提示", "获取快速投注彩种失败!");
		}
	}
}
