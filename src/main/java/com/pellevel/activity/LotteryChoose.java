/*
 * Builds one button per play title from parallel arrays in the launching intent, and tapping a
 * button starts LotterySub with that play's values. The strings s, m, maxBall and name pack every
 * play into one value, with ":" between plays and "," between a play's items. The click handler
 * slices each of them at the button's index and parses the number fields into int arrays. The back
 * button only finishes the screen.
 */
package com.pellevel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LotteryChoose extends Activity{
	
	Button zhiXuan;
	Button zuSan;
	Button zuLiu;
	/**
	 * Holds one entry per play, filled from the comma-separated "termid" extra; it stays null when
	 * that extra is absent.
	 */
	String [] termid;
	String [] moneymulti;
	String [] betmore;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.lottery_choose);
		final Intent intent=this.getIntent();
		final String firsttitle=intent.getStringExtra("firsttitle");
		((TextView)this.findViewById(R.id.lottery_choose_firsttitle)).setText(firsttitle);
		// titles, moneys, issues, endtimes, n, lotid, moneymulti, betmore and startZero are read
		// by the same button index, so each must hold at least as many entries as titles.
		final String []titles=intent.getStringArrayExtra("title");
		final String [] moneys=intent.getStringArrayExtra("money");
		final String [] issues=intent.getStringArrayExtra("issue");
		final String [] endtimes=intent.getStringArrayExtra("endtime");
		final String remainingtime=intent.getStringExtra("remainingtime");
		final int []n=intent.getIntArrayExtra("n");
		
		final int []lotid=intent.getIntArrayExtra("lotid");
		
		moneymulti = intent.getStringArrayExtra("moneymulti");
		
		betmore = intent.getStringArrayExtra("betmore");
		
		
		// Packed per play, e.g. "1,5:2,2,2" holds play 0 = "1,5" and play 1 = "2,2,2".
		final String s=intent.getStringExtra("s");
		
		final String m=intent.getStringExtra("m");
		
		final String maxBall=intent.getStringExtra("maxBall");
		
		final String name=intent.getStringExtra("name");
		String termidd=intent.getStringExtra("termid");
		// One termid per play, separated by commas (a single play has no comma).
		if (termidd != null){
			termid = termidd.split(",");
		}
		
		intent.getSerializableExtra("s");
		
		boolean [] startZero=intent.getBooleanArrayExtra("startZero");
		LinearLayout layout=(LinearLayout) findViewById(R.id.lotteyr_choose_vbody);
		// Backgrounds mark position: index 0 gets button_first, the final index button_last, the
		// rest button_default; with a single title only the first case runs.
		for(int i=0;i<titles.length;i++){
			Button button=new Button(this);
			if(i==0){
				button.setBackgroundResource(R.drawable.button_first);
			}else if(i==titles.length-1) {
				button.setBackgroundResource(R.drawable.button_last);
			}else {
				button.setBackgroundResource(R.drawable.button_default);
			}
			button.setText(titles[i]);
			// The index rides in the tag because the listener reads v.getTag() to find which play
			// was tapped.
			button.setTag(i);
			button.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					Intent subIntent = new Intent(LotteryChoose.this, LotterySub.class);
					subIntent.putExtra("lotteryType", "s");
					subIntent.putExtra("title", titles[(Integer)v.getTag()]);
					subIntent.putExtra("n", n[(Integer)v.getTag()]);
					
					// The array is sized from the split and then filled by parsing, e.g. s =
					// "1,5:2,2,2" with tag 1 yields {2,2,2}; Integer.parseInt throws
					// NumberFormatException on any non-numeric item.
					int []sss=new int[s.toString().split(":")[(Integer)v.getTag()].split(",").length];
					
					for(int i=0;i<sss.length;i++){
						sss[i]=Integer.parseInt(s.toString().split(":")[(Integer)v.getTag()].split(",")[i]);
					}
					
					subIntent.putExtra("s", sss);
					
					int[] mm=new int[m.toString().split(":")[(Integer)v.getTag()].split(",").length];
					for(int i=0;i<mm.length;i++){
						mm[i]=Integer.parseInt(m.toString().split(":")[(Integer)v.getTag()].split(",")[i]);
					}
					
					subIntent.putExtra("m", mm);
					
					// name is the one packed field passed on as a String array rather than parsed
					// to ints.
					subIntent.putExtra("name", name.toString().split(":")[(Integer)v.getTag()].split(","));
					
					subIntent.putExtra("startZero", startZero[(Integer)v.getTag()]);
					
					int []maxBall1=new int[maxBall.toString().split(":")[(Integer)v.getTag()].split(",").length];
					for(int i=0;i<maxBall1.length;i++){
						maxBall1[i]=Integer.parseInt(maxBall.toString().split(":")[(Integer)v.getTag()].split(",")[i]);
					}
					
					
					subIntent.putExtra("maxBall", maxBall1);
					subIntent.putExtra("money", moneys[(Integer)v.getTag()]);
					System.out.println("money:"+moneys[(Integer)v.getTag()]+"----->");
					subIntent.putExtra("issue",issues[(Integer)v.getTag()] );
					// termid is split on "," alone, so its entries line up with buttons by
					// position.
					subIntent.putExtra("termid", termid[(Integer)v.getTag()]);
					subIntent.putExtra("endtime", endtimes[(Integer)v.getTag()]);
				    subIntent.putExtra("remainingtime", remainingtime);
					subIntent.putExtra("lotid",lotid[(Integer)v.getTag()]);
				    subIntent.putExtra("moneymulti", moneymulti[(Integer)v.getTag()]);
				    subIntent.putExtra("betmore",betmore[(Integer)v.getTag()] );
					
					
					LotteryChoose.this.startActivity(subIntent);
				}	
			});
			layout.addView(button);
		}
		
		(this.findViewById(R.id.lottery_choose_top_back)).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				  LotteryChoose.this.finish();
				}
		});
		
	}
	
	
	
	
	
	/**
	 *  拆分字符串：取]及其之前的部分，其余部分去掉首1个和末2个字符后按|分割
	 * @param s 待处理字符串
	 * @return 二维数组 第1行为]及其之前的部分 第2行为分割后的各项
	 */
	public String[][] select(String s ){
		// Example: "ab]x1|2yz" gives s1 = "ab]" and s2 = "x1|2yz", and trimming one leading and
		// two trailing characters leaves "1|2", which splits into {"1","2"}.
		String s1 = s.substring(0,s.indexOf(']')+1);
		// With no ']' present, indexOf returns -1, so s1 is empty and s2 is the whole string.
		String s2 = s.substring(s.indexOf(']')+1);
		// substring throws when fewer than three characters follow the ']'.
		s2 = s2.substring(1,s2.length()-2);
		String[] filter = s2.split("\\|");
		return  new String[][]{{s1},filter};
		
	}

}
