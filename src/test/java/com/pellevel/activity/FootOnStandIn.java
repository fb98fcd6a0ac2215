package com.pellevel.activity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.junit.Before;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.pellevel.OnStandIn;
import com.pellevel.lottery.beans.LotterResultBean;
import com.pellevel.lottery.engine.EngineFoot;
import com.pellevel.lottery.engine.LotteryFootTool;
import com.pellevel.tools.ConnManager;

/**
 * The football screens against the stand-in: the engine holds the football plays of the lot list
 * and LotteryMain the matches of the stored play, as LotteryDataTask leaves them, before the list
 * opens the way the lottery home opens it.
 */
public abstract class FootOnStandIn extends OnStandIn {

	protected ArrayList<String> leagues = new ArrayList<String>();
	protected String termid;

	@Before
	public void footballPlays() throws Exception {
		EngineFoot.getInstance().destroyEngin();
		HashMap<String, LotterResultBean> plays = new HashMap<String, LotterResultBean>();
		JSONArray lots = server.store().list("lots"), subs = null;
		for (int i = 0; i < lots.length(); i++)
			if ("300".equals(lots.getJSONObject(i).getString("lotid")))
				subs = lots.getJSONObject(i).getJSONArray("sublots");
		for (int i = 0; i < subs.length(); i++) {
			LotterResultBean b = LotteryFootTool.getJsonDataToBean(subs.getJSONObject(i).toString(), LotterResultBean.class);
			plays.put(b.getLotname(), b);
		}
		EngineFoot.getInstance().initialResultBeans(plays);
		app.getSharedPreferences("script", Context.MODE_PRIVATE).edit().clear().commit();
	}

	/** The match list for play typeNum (football_play_type), as the lottery home opens it. */
	protected LotterySubFoot openList(int typeNum) throws Exception {
		String type = app.getResources().getStringArray(R.array.football_play_type)[typeNum];
		app.getSharedPreferences("script", Context.MODE_PRIVATE).edit().putInt("typeNum", typeNum).putString("lotteryType", type).commit();
		String json = ConnManager.getJsonData(LotteryMain.FOOT_URL + LotteryMain.getLotIdAndType(typeNum));
		termid = LotteryMain.encapsualFootBallBean(json, leagues, LotteryMain.footListsMap, app);
		return start(LotterySubFoot.class, crossed(new Intent().putExtra("termid", termid).putStringArrayListExtra("leagues", leagues)));
	}

	/** Expands only the group and gives the row of the match (both counted from 0). */
	protected static View row(Activity list, int group, int child) {
		ExpandableListView exl = (ExpandableListView) list.findViewById(R.id.lottery_sub_edit);
		for (int g = 0; g < exl.getExpandableListAdapter().getGroupCount(); g++)
			if (g != group)
				exl.collapseGroup(g);
		exl.expandGroup(group);
		idle();
		int flat = exl.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		return exl.getChildAt(flat - exl.getFirstVisiblePosition());
	}
}
