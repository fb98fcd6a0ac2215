/*
 * Shows a grid of check boxes, one per league name from the starting intent, each ticked when its
 * name is in the intent's chosen list. The select-all and inverse buttons change only the ticks.
 * OK rewrites the chosen list from the ticks, while cancel and the back key leave it as it was
 * received. Each of these three exits returns that list under "leagueNames" with result code 11
 * and closes the screen.
 */
package com.pellevel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

public class LotterySelectRace extends Activity implements OnClickListener{
	ArrayList<String> leagues;
	/**
	 * Parallel to leagues: the box at index i carries the name at index i.
	 */
	ArrayList<CheckBox> cheks;
	ArrayList<String> chooseLeagues;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lottery_select_race);
		// Both lists must be passed in the intent.
		leagues = getIntent().getStringArrayListExtra("leagues");
		chooseLeagues = getIntent().getStringArrayListExtra("chooseLeagues");
		cheks = new ArrayList<CheckBox>();
		// one check box per league, kept for the whole screen, so ticks stay with their league
		for(String league : leagues){
			CheckBox text = (CheckBox)(View.inflate(this, R.layout.overunder_grid_item, null).findViewById(R.id.text));
			text.setTextColor(getResources().getColor(R.color.item_league_name));
			text.setText(league);
			text.setChecked(chooseLeagues.contains(league));
			cheks.add(text);
		}
		((TextView)findViewById(R.id.center)).setText("赛事筛选");
		findViewById(R.id.cancel_button).setOnClickListener(this);
		findViewById(R.id.ok_btn).setOnClickListener(this);
		findViewById(R.id.select_all).setOnClickListener(this);
		findViewById(R.id.inverse).setOnClickListener(this);
		GridView grid = (GridView)findViewById(R.id.grid);
		grid.setAdapter(new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Ignores convertView and hands back the same inflated item that holds the box, so
				// a box keeps its tick when its cell is scrolled out and back.
				return (View) cheks.get(position).getParent();
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				return leagues.get(position);
			}
			
			@Override
			public int getCount() {
				return leagues.size();
			}
		});
	}
	@Override
	public void onClick(View v) {
		int size;
		Intent in = getIntent();
		switch(v.getId()){
		// Breaks to the shared result code below with chooseLeagues unchanged, so the caller gets
		// back the same names it passed in.
		case R.id.cancel_button:
			break;
		case R.id.ok_btn:
			// The list is rebuilt from the check boxes of all leagues.
			chooseLeagues.clear();
			size = cheks.size();
			for(int i=0;i<size;i++){
				CheckBox check = cheks.get(i);
				if(check.isChecked()){
					// The chosen names are the check box labels, which onCreate sets from leagues.
					chooseLeagues.add((String) check.getText());
				}
			}
			break;
		case R.id.select_all:
			size = cheks.size();
			for(int i=0;i<size;i++){
				CheckBox check = cheks.get(i);
				if(!check.isChecked()){
					check.setChecked(true);
				}
			}
			// Returns instead of breaking, so the screen stays open and no result is set.
			return;
		case R.id.inverse:
			size = cheks.size();
			for(int i=0;i<size;i++){
				CheckBox check = cheks.get(i);
				check.setChecked(!check.isChecked());
			}
			return;
		default:
			return;
		}
		in.putStringArrayListExtra("leagueNames", chooseLeagues);
		// The intent that started the screen is sent back, now also holding the chosen names.
		setResult(11, in);
		this.finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key sets a result here; every other key goes straight to the default
		// handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent in = getIntent();
			in.putStringArrayListExtra("leagueNames", chooseLeagues);
			setResult(11, in);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
