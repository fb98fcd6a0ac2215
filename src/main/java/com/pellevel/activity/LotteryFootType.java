/*
 * Lets the user pick odds for the current match from a grid, working on a clone of the EngineFoot
 * singleton's current selection. Each tap flips a cell through confirmStatus and adds or removes
 * its key/value in the clone. OK hands the clone to engin.addSelect and returns result code 1.
 * Cancel and the back key return 2 and leave the engine's selection untouched.
 */
package com.pellevel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.pellevel.lottery.adapter.LotteryGridAdapter;
import com.pellevel.lottery.engine.EngineFoot;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class LotteryFootType extends Activity implements OnClickListener{
	
	private EngineFoot engin = EngineFoot.getInstance();
	private GridView gv;
	LinkedHashMap<String,String> tempSelect;

	ArrayList<String> keys;
	ArrayList<String> values;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.lotteryfootball_odds2pick);
		Intent intent = this.getIntent();
		// Cloning keeps taps local until OK; editing the engine's own map would commit choices
		// even on cancel.
		tempSelect = (LinkedHashMap<String, String>) engin.getCurrenctSelectedResult().clone();
		
		// keys and values are parallel lists matched by grid position.
		keys =intent.getStringArrayListExtra("keys");
		values = intent.getStringArrayListExtra("values");

		((TextView)this.findViewById(R.id.lotteryball_home_team)).setText(engin.getCurrentBean().getHome_team());
 		((TextView)this.findViewById(R.id.lotteryball_vistor_team)).setText(engin.getCurrentBean().getVisiting_team());
		 ((TextView)this.findViewById(R.id.lottery_choose_firsttitle)).setText(intent.getStringExtra("title"));//设置 标题
		 findViewById(R.id.lotteryball_cancel).setOnClickListener(this);
		 findViewById(R.id.lotteryball_ok).setOnClickListener(this);
		 
		 gv = (GridView)this.findViewById(R.id.lotteryball_gv);
		 LotteryGridAdapter adapter = new LotteryGridAdapter(this,engin.changeString4UI(keys), values, keys,tempSelect);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 1 means the cell just became selected and 0 means it was just cleared.
				int b = confirmStatus(view);
				if(b==1){
					tempSelect.put(keys.get(position),values.get(position));
				}else if(b==0){
					if(tempSelect.containsKey(keys.get(position))){
						tempSelect.remove(keys.get(position));
					}
				}
				
			}

		});

	}

	
	/**
	 * The selected state lives in the tag of shouKou (set by the adapter), and a missing tag counts as 0
	 * (unselected). Each call flips the cell's background and tag and returns the new state.
	 */
	final int confirmStatus(View view){
		
		final View selectbg = view.findViewById(R.id.shouKou);
		int b = 0;
		if(selectbg.getTag()!=null){
			b = (Integer)selectbg.getTag();
		}
		
		// A tag other than 0 or 1 matches no case, so b comes back unchanged and the click
		// listener neither puts nor removes.
		switch(b){
			case 0:{
				view.findViewById(R.id.shouKouBg).setBackgroundResource(R.drawable.shouko_yellow);
				selectbg.setTag(1);
				b=1;
				break;
			}
			case 1:{
				view.findViewById(R.id.shouKouBg).setBackgroundResource(R.drawable.shouko_gray);
				selectbg.setTag(0);
				b=0;
				break;
			}
		}
		return b;
	}
	
	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		Intent intent = getIntent();
		switch(id){
			// Commits the edited clone to the engine, then finish() at the end of the method
			// closes the screen.
			case R.id.lotteryball_ok:{
					engin.addSelect(tempSelect);
					this.setResult(1,intent);
					break;
				}
			case R.id.lotteryball_cancel:{
					this.setResult(2,intent);
					break;
				}
			}
			// Runs for both buttons, since only ok and cancel have this listener.
			finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back returns the same code as cancel, so no selection is committed.
			this.setResult(2,getIntent());
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
