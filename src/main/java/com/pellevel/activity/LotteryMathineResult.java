/*
 * Shows the bets assembled before payment as a list of rows, lets the user set each row's multiple
 * and chase periods, and packs the rows into extras for LotteryLogin. onCreate builds the rows
 * from one of three sources: the static result list (plain machine picks), resultDan (dan-tuo
 * picks paired with LotteryShake.ballList), or, when both are null, a single row described by
 * intent extras. Each row is a lottery_sub_result layout whose tag is a HashMap holding the wire
 * string under "ball" and the bet count under "total", and whose multiple, count and chase buttons
 * carry the row as their own tag. beiClick and zhuiClick edit those buttons, setMoney recomputes
 * the row amount from them, and refeshMoney sums all live rows into allmoney, which the confirm
 * button then submits. contentList, delButton, result and resultDan are static: onCreate reads
 * result and resultDan, resets the first two and clears the last two.
 */
package com.pellevel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.pellevel.lottery.LotteryCommon;
import com.pellevel.tools.AlertTools;
import com.pellevel.view.LotteryView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each row's wire string pads every number to two digits, puts '~' between positions and '*'
 * between dan and tuo parts; btn_sure joins rows with '^', each behind its multiple padded to two
 * digits.
 */
public class LotteryMathineResult extends Activity implements OnClickListener{
	/**
	 * Container the row layouts are added to; contentList tracks the same rows minus any deleted.
	 */
	LinearLayout content;
	
	/**
	 * Per-position array from the "s" extra; only its length is used, as the number of positions
	 * in the intent-built row.
	 */
	int[] positionCounts;
	/**
	 * Position count from the "n" extra, 0 if absent; it bounds the loops in getDanTuoTotal and
	 * getFuShiTotal.
	 */
	int groupCount;
	/**
	 * Per-position values from the "m" extra, used as the first argument to combination for
	 * machine picks and, less the dan count, for dan-tuo picks.
	 */
	int[] ballCounts;
	/**
	 * Per-position values from the "firstm" extra, the second argument to combination; in
	 * resultDan rows a dan list as long as firstm[i] makes that position count as
	 * getTotal(firstm[i], firstm[i]).
	 */
	int[] firstm;
	/**
	 * Multiplies the bet count of each machine-picked row; parsed from the "moneymulti" string
	 * extra, which must be present and numeric or onCreate throws NumberFormatException.
	 */
	int moneymulti=1;
	/**
	 * True when LotteryView.needConvert accepts the intent; it makes result rows pass every number
	 * through convert2SSCNum and convert2SSC.
	 */
	private boolean isCCS;
	
	String type="fushi";
	
	/**
	 * Bet count from the "count" extra, left at 0 when absent; the intent-built row is only
	 * created when that extra exists.
	 */
	private int total=0;
	/** The rows came from a random pick (the static lists), so 重新选择 goes back to the machine pick. */
	boolean random;
	/**
	 * Position labels from the "name" extra, indexed in step with the positions of each row, so it
	 * needs at least as many entries as any row has positions.
	 */
	String[] name;
	/**
	 * Delete buttons of the machine-picked rows, shown or hidden together by btn_edit; static, and
	 * replaced with a new list on each onCreate.
	 */
	public static ArrayList<Button> delButton;
	/**
	 * Machine picks: one entry per row, each a list of positions, each a list of numbers. Read
	 * once by onCreate and then set to null.
	 */
	public static ArrayList<ArrayList<ArrayList<Integer>>> result;
	/**
	 * Dan-tuo picks: one entry per row, each a list of positions, each a list of number lists; the
	 * dan numbers for position i come from LotteryShake.ballList, not from here.
	 */
	public static ArrayList<ArrayList<ArrayList<ArrayList<Integer>>>> resultDan;
	
	/**
	 * Rows still live; deleting removes a row here but only hides its view, so every sum iterates
	 * this list, not the container.
	 */
	public static ArrayList<LinearLayout> contentList;
	/**
	 * Unit price per bet from the "money" extra, 2 when absent; it multiplies every row amount.
	 */
	private int money;
	private TextView moneyTextView;
	/**
	 * Total amount set by refeshMoney; btn_sure sends it with two zeros appended as text, so 24
	 * becomes "2400".
	 */
	int allmoney;
	
	/**
	 * 获取胆拖的注数；
	 */
	public int getDanTuoTotal(int[] t,int[] d){
		// Multiplies lc.combination(t[i], firstm[i]) over the first groupCount positions; d is not
		// read. If combination returns 10 and 3 for two positions the result is 30, and with
		// groupCount 0 the loop is skipped and 1 is returned.
		LotteryCommon lc=LotteryCommon.Instance();
		int _total=1;
		for(int i=0;i<groupCount;i++){
			_total*=lc.combination(t[i],firstm[i]);
		}
		return _total;
	}
	
	/**
	 * Same product as getDanTuoTotal but with ballCounts as the second argument, e.g. factors 4
	 * and 5 give 20; t and ballCounts must have an entry for every index below groupCount.
	 */
	public int getFuShiTotal(int[] t){
		LotteryCommon lc=LotteryCommon.Instance();
		int _total=1;
		for(int i=0;i<groupCount;i++){
			_total*=lc.combination(t[i],ballCounts[i]);
		}
		return _total;
	}
	
	/**
	 * Thin wrapper over LotteryCommon.combination; onCreate uses it for each position's factor in
	 * a row's bet count.
	 */
	public int getTotal(int _total,int count){
		LotteryCommon lc=LotteryCommon.Instance();
		return lc.combination(_total,count);
	}
	
	/**
	 * Sums the text_total label of every live row for the "sum" extra; each label must hold a
	 * plain integer or parseInt throws. An empty contentList gives "0".
	 */
	public String getTotal(){
		int _total=0;
		for(int i=0;i<contentList.size();i++){
			TextView _tv=(TextView)contentList.get(i).findViewById(R.id.text_total);
			_total+=Integer.parseInt((String)_tv.getText());
		}
		return String.valueOf(_total);
	}
	
	/**
	 * Handles only btn_edit and btn_sure; other views that use this listener fall through the
	 * switch.
	 */
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.btn_edit:
			Button _btn=(Button)v;
			// The button's own label is the toggle state: the first label switches to the second
			// and shows every delete button, anything else switches back and hides them with GONE.
			if(_btn.getText().equals("编辑")){
				_btn.setText("完成");
				for(int i=0;i<delButton.size();i++){
					delButton.get(i).setVisibility(View.VISIBLE);
				}
			}else{
				_btn.setText("编辑");
				for(int i=0;i<delButton.size();i++){
					delButton.get(i).setVisibility(View.GONE);
				}
			}
			break;
		case R.id.btn_sure:
			//判断封单期
			if (LotterySub.remainTime<=0) {
				AlertTools.showConfirmAlert(this, "提示", "当前彩期已关闭，请等待下一期!");
				return;
			}
			
			// An empty stored mobile number is treated as not logged in; the break skips
			// submission and leaves this screen open under Main.
			String mobile = getSharedPreferences("script", 0).getString("user.mobile", "");
			
			if (mobile.length()==0) {
				//未登录跳转到登录页面
				Intent intent1 = new Intent(this, Main.class);
				intent1.putExtra("href", "http://lottery.example/system/account.p");
				startActivity(intent1);
				break;
			}
			
			// Reuses the intent this screen was started with, so every extra received from the
			// caller, such as termid, travels on to LotteryLogin together with the ones added
			// below.
			Intent intent = this.getIntent();
			intent.setClass(this, LotteryLogin.class);
			
			StringBuffer sb = new StringBuffer();
			StringBuffer chaseIssue = new StringBuffer();
			if(contentList.size()>0){
				for(int i=0;i<contentList.size();i++){
					LinearLayout _ll=contentList.get(i);
					HashMap _m=(HashMap)_ll.getTag();
					Button btnTime=(Button)_ll.findViewById(R.id.btn_time);
					String time=btnTime.getText().toString().trim();
					// The multiple is padded to two digits ahead of the row's numbers: multiple 3
					// with ball "0105" appends "030105".
					if(Integer.parseInt(time)<10){
						sb.append("0"+time);
					}else{
						sb.append(time);
					}
					
					int _total = this.total;
					int _money = this.money;
					_total = Integer.parseInt(time);
					// Rows built in this class always have "ball"; the dan/tuo fallback only
					// applies to maps carrying those keys instead.
					if(_m.get("ball")!=null){
						sb.append((String)_m.get("ball"));
					}else{
						sb.append(((String)_m.get("dan"))+"*"+((String)_m.get("tuo")));
					}
					// '^' separates rows, added after every row except the last.
					if(i!=contentList.size()-1)
						sb.append("^");
					
					//追期投注，提交的参数
					String zhuichongTime = ((TextView)_ll.findViewById(R.id.btn_zhui)).getText()
							.toString().trim();
					// btn_zhui holds the number of chase periods and btn_count the multiple used
					// for them; a row with 0 periods is left out of prebetwager entirely, so
					// chaseIssue can stay empty even when rows exist.
					String zhuichongCount = ((TextView)_ll.findViewById(R.id.btn_count)).getText()
							.toString().trim();
					
					//只有追冲次数大于0时，才加入提交参数中
					if (Integer.parseInt(zhuichongTime)>0) {
						//预投注号：^分隔
						if (chaseIssue.length()!=0) {
							// The separator depends on chaseIssue already having content, not on
							// the row index, because skipped rows leave no entry.
							chaseIssue.append("^");
						}
						if(Integer.parseInt(zhuichongCount)<10){
							chaseIssue.append("0"+zhuichongCount);
						}else{
							chaseIssue.append(zhuichongCount);
						}
						// Each chase entry is the padded multiple, the numbers, then
						// "(total,periods,amount)" with amount = total*money*periods*multiple;
						// total 6, money 2, 3 periods and multiple 2 give "(6,3,72)".
						if(_m.get("ball")!=null){
							chaseIssue.append((String)_m.get("ball"));
						}else{
							chaseIssue.append(((String)_m.get("dan"))+"*"+((String)_m.get("tuo")));
						}
						
						//加上注数、期号、金额信息
						chaseIssue.append("("+(String)_m.get("total")+","+zhuichongTime+","
								+(Integer.parseInt((String)_m.get("total"))*money*Integer.parseInt(zhuichongTime)*Integer.parseInt(zhuichongCount))
								+")");
					}
				}
				
				System.out.println(sb.toString());
				System.out.println(chaseIssue.toString());
				// wid holds all rows, prebetwager only rows with chase periods; betmoney comes
				// from allmoney, so refeshMoney must have run after the last edit, which setMoney
				// and the delete dialog both do.
				intent.putExtra("wid", sb.toString());
				intent.putExtra("prebetwager", chaseIssue.toString());
				
				intent.putExtra("sum", this.getTotal());
				
				intent.putExtra("betmoney", allmoney+"00");
				
				System.out.println(intent.getExtras().get("termid")+"---------->");
				this.startActivity(intent);
				
			}else{
				// Reached when every row has been deleted, or when the intent branch built none
				// because "count" was missing.
				AlertTools.showConfirmAlert(this, "提示", "您的投注为空,请重新投注!");
				return;
			}
			break;
		}
	
	}

	
	
	
	/**
	 * Reads the extras first because the row builders below depend on name, ballCounts, firstm,
	 * money and moneymulti; then picks one source for the rows and finishes with refeshMoney.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.lottery_machine_result);
		
		content=(LinearLayout)this.findViewById(R.id.list);
		name=this.getIntent().getStringArrayExtra("name");
		groupCount=this.getIntent().getIntExtra("n", 0);
		ballCounts=this.getIntent().getIntArrayExtra("m");
		firstm=this.getIntent().getIntArrayExtra("firstm");
		if(this.getIntent().getStringExtra("count")!=null){
			total=Integer.parseInt(this.getIntent().getStringExtra("count"));
		}
        isCCS = LotteryView.needConvert(getIntent());
		this.moneymulti=Integer.parseInt(this.getIntent().getStringExtra("moneymulti"));
		positionCounts=this.getIntent().getIntArrayExtra("s");
		
		// Fresh static lists for this instance; rows from an earlier instance are dropped from
		// them.
		delButton=new ArrayList<Button>();
		contentList=new ArrayList<LinearLayout>();
		money=this.getIntent().getIntExtra("money", 2);
		this.findViewById(R.id.btn_edit).setOnClickListener(this);
		
		this.findViewById(R.id.btn_sure).setOnClickListener(this);
		
		 ((TextView)this.findViewById(R.id.name)).setText(this.getIntent().getStringExtra("title"));
		 this.findViewById(R.id.redi).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Rows from a random pick go back to LotteryMathine; this screen always finishes.
				if(random){
					Intent intent=getIntent();
					intent.setClass(LotteryMathineResult.this, LotteryMathine.class);
					startActivity(intent);
				}
				finish();
			}
		});
		 this.findViewById(R.id.backButton).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
				finish();
				
				}
			});
		
		// Shared params used for every row added to content.
		LayoutParams params=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		
		//隐藏编辑
		if(result==null&&resultDan==null){
			// Neither static list is set, so the single row comes from extras; it cannot be
			// deleted, so the edit toggle is hidden.
			this.findViewById(R.id.btn_edit).setVisibility(View.GONE);
			// Without a "count" extra no row is built and the list stays empty, which btn_sure
			// then reports.
			if(this.getIntent().getStringExtra("count")!=null){
				HashMap _m=new HashMap();
				_m.put("total", this.getIntent().getStringExtra("count"));
				// A missing "danMa" array means a plain pick in "result"; otherwise dan and tuo
				// arrays are read per position.
				if(this.getIntent().getStringArrayExtra("danMa")==null){
					LinearLayout _ll=(LinearLayout)this.getLayoutInflater().inflate(R.layout.lottery_sub_result, null);
					((TextView)_ll.findViewById(R.id.text_total)).setText(String.valueOf(Integer.parseInt(this.getIntent().getStringExtra("count"))));
					((TextView)_ll.findViewById(R.id.text_money)).setText("金额："+(Integer.parseInt(this.getIntent().getStringExtra("count"))*money)+"元");
					contentList.add(_ll);
					// The map becomes the row's tag, and each button below gets the row as its tag
					// so beiClick and zhuiClick can find the row to recompute.
					_ll.setTag(_m);
					((Button)_ll.findViewById(R.id.btn_time)).setOnClickListener(this.beiClick);
					((Button)_ll.findViewById(R.id.btn_count)).setOnClickListener(this.beiClick);
					((Button)_ll.findViewById(R.id.btn_zhui)).setOnClickListener(this.zhuiClick);
					
					((Button)_ll.findViewById(R.id.btn_count)).setTag(_ll);
					((Button)_ll.findViewById(R.id.btn_zhui)).setTag(_ll);
					((Button)_ll.findViewById(R.id.btn_time)).setTag(_ll);
					
					// One string per position, numbers separated by single spaces; positionCounts
					// decides how many are read, so the array must be at least that long.
					String[] results=this.getIntent().getStringArrayExtra("result");
					LinearLayout ll=(LinearLayout)_ll.findViewById(R.id.group_list);
					StringBuilder sb=new StringBuilder();
					for(int i=0;i<this.positionCounts.length;i++){
						LinearLayout _ll1=(LinearLayout)this.getLayoutInflater().inflate(R.layout.lottery_sub_result_item, null);
						((TextView)_ll1.findViewById(R.id.name)).setText(name[i]+"："+"");
						// Under conversion the whole entry is parsed as one number, so a converted
						// position must hold a single value.
						if(LotteryView.needConvert(getIntent())){
							((TextView)_ll1.findViewById(R.id.group_ball)).setText(LotteryView.convert2SSC(Integer.parseInt(results[i].trim())));
						}else{
							((TextView)_ll1.findViewById(R.id.group_ball)).setText(results[i]);
						}
						
						// Multi-number entries are split on spaces and each number padded to two
						// digits: results {"1 12","5"} build "0112~05". A space at index 0 would
						// send the entry down the single-number branch.
						if(results[i].indexOf((char)32)>0){
							String[] rr=results[i].split(" ");
							for(int c=0;c<rr.length;c++){
								if(Integer.parseInt(rr[c])<10){
									sb.append("0"+rr[c]);
								}else{
									sb.append(rr[c]);
								}
							}
						}else{
							if(Integer.parseInt(results[i])<10){
								sb.append("0"+results[i]);
							}else{
								sb.append(results[i]);
							}
						}
						if(i!=this.positionCounts.length-1)
							sb.append("~");
						ll.addView(_ll1);
					}
					Log.i("服务器：：：", sb.toString());
					// Only "ball" is stored here; "total" was put from the count extra above.
					_m.put("ball", sb.toString());
					// The single row has no delete, matching the hidden edit toggle.
					_ll.findViewById(R.id.btn_del).setVisibility(View.GONE);
					this.content.addView(_ll, params);
				}else{
					LinearLayout _ll=(LinearLayout)this.getLayoutInflater().inflate(R.layout.lottery_sub_result, null);
					((TextView)_ll.findViewById(R.id.text_total)).setText(String.valueOf(Integer.parseInt(this.getIntent().getStringExtra("count"))));
					((TextView)_ll.findViewById(R.id.text_money)).setText("金额："+(Integer.parseInt(this.getIntent().getStringExtra("count"))*money)+"元");
					contentList.add(_ll);
					_ll.setTag(_m);
					((Button)_ll.findViewById(R.id.btn_time)).setOnClickListener(this.beiClick);
					((Button)_ll.findViewById(R.id.btn_count)).setOnClickListener(this.beiClick);
					((Button)_ll.findViewById(R.id.btn_zhui)).setOnClickListener(this.zhuiClick);
					
					((Button)_ll.findViewById(R.id.btn_count)).setTag(_ll);
					((Button)_ll.findViewById(R.id.btn_zhui)).setTag(_ll);
					((Button)_ll.findViewById(R.id.btn_time)).setTag(_ll);
					
					LinearLayout ll=(LinearLayout)_ll.findViewById(R.id.group_list);
					// dan and tuo hold one space-separated string per position; a position with an
					// empty dan string is treated as tuo only.
					String[] dan=this.getIntent().getStringArrayExtra("danMa");
					String[] tuo=this.getIntent().getStringArrayExtra("tuoMa");
					StringBuilder sb=new StringBuilder();
					StringBuilder tsb=new StringBuilder();
					for(int i=0;i<positionCounts.length;i++){
						LinearLayout _ll1=(LinearLayout)this.getLayoutInflater().inflate(R.layout.lottery_sub_result_item, null);
						// With dan numbers the position shows two rows and encodes as dan, '*',
						// tuo: dan "3" and tuo "7 12" give "03*0712", while an empty tuo leaves
						// "03*".
						if(dan[i].length()>0){
							((TextView)_ll1.findViewById(R.id.name)).setText(name[i]+"胆码："+"");
							((TextView)_ll1.findViewById(R.id.group_ball)).setText(dan[i]);
							if(dan[i].indexOf((char)32)>0){
								String[] da=dan[i].split(" ");
								for(int c=0;c<da.length;c++){
									if(Integer.parseInt(da[c])<10){
										sb.append("0"+da[c]);
									}else{
										sb.append(da[c]);
									}
								}
							}else{
								if(Integer.parseInt(dan[i])<10){
									sb.append("0"+dan[i]);
								}else{
									sb.append(dan[i]);
								}
							}
							sb.append("*");
							ll.addView(_ll1);
							
							LinearLayout _ll2=(LinearLayout)this.getLayoutInflater().inflate(R.layout.lottery_sub_result_item, null);
							((TextView)_ll2.findViewById(R.id.name)).setText(name[i]+"拖码："+"");
							((TextView)_ll2.findViewById(R.id.group_ball)).setText(tuo[i]);
							if(tuo[i].indexOf((char)32)>0){
								String[] da=tuo[i].split(" ");
								for(int c=0;c<da.length;c++){
									if(Integer.parseInt(da[c])<10){
										sb.append("0"+da[c]);
									}else{
										sb.append(da[c]);
									}
								}
							}else{
								if(tuo[i]!=null&&!"".equals(tuo[i])){
									if(Integer.parseInt(tuo[i])<10){
										sb.append("0"+tuo[i]);
									}else{
										sb.append(tuo[i]);
									}
								}
							}
							ll.addView(_ll2);
							if(i!=positionCounts.length-1)
								sb.append("~");
						}else{
							((TextView)_ll1.findViewById(R.id.name)).setText(name[i]+"："+"");
							((TextView)_ll1.findViewById(R.id.group_ball)).setText(tuo[i]);
							// Tuo-only positions encode like a plain pick, with no '*'.
							if(tuo[i].indexOf((char)32)>0){
								String[] da=tuo[i].split(" ");
								for(int c=0;c<da.length;c++){
									if(Integer.parseInt(da[c])<10){
										sb.append("0"+da[c]);
									}else{
										sb.append(da[c]);
									}
								}
							}else{
								if(tuo[i]!=null&&!"".equals(tuo[i])){
									if(Integer.parseInt(tuo[i])<10){
										sb.append("0"+tuo[i]);
									}else{
										sb.append(tuo[i]);
									}
								}
							}
							if(i!=positionCounts.length-1)
								sb.append("~");
							ll.addView(_ll1);
						}
					}
					Log.i("服务器：：：", sb.toString());
					_m.put("ball", sb.toString());
					_ll.findViewById(R.id.btn_del).setVisibility(View.GONE);
					
					this.content.addView(_ll, params);
				}
				
			}
		}else{
			random=true;
			// Machine-picked rows can be deleted, so the edit toggle is shown.
			this.findViewById(R.id.btn_edit).setVisibility(View.VISIBLE);
			// result wins when both lists are non-empty; an empty result falls through to
			// resultDan, and if that is empty too no rows are built.
			if(result!=null&&result.size()>0){
					for(int c=0;c<result.size();c++){
						ArrayList<ArrayList<Integer>> list=result.get(c);
						final LinearLayout _linearLayout1=(LinearLayout)this.getLayoutInflater().inflate(R.layout.lottery_sub_result, null);
						LayoutParams params1=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
						HashMap _map=new HashMap();
						params1.setMargins(0, 10, 0, 0);
						_linearLayout1.setLayoutParams(params1);
						_linearLayout1.setTag(_map);
						contentList.add(_linearLayout1);
						
						((Button)_linearLayout1.findViewById(R.id.btn_time)).setOnClickListener(this.beiClick);
						((Button)_linearLayout1.findViewById(R.id.btn_count)).setOnClickListener(this.beiClick);
						((Button)_linearLayout1.findViewById(R.id.btn_zhui)).setOnClickListener(this.zhuiClick);
						
						((Button)_linearLayout1.findViewById(R.id.btn_count)).setTag(_linearLayout1);
						((Button)_linearLayout1.findViewById(R.id.btn_zhui)).setTag(_linearLayout1);
						((Button)_linearLayout1.findViewById(R.id.btn_time)).setTag(_linearLayout1);
						
						Button _btn=(Button)_linearLayout1.findViewById(R.id.btn_del);
						// Registered in delButton so btn_edit can toggle every row's delete button
						// together.
						delButton.add(_btn);
						_btn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								final LinearLayout _lln=_linearLayout1;

								final AlertDialog.Builder _dd=new Builder(LotteryMathineResult.this);
								_dd.setMessage("是否删除?");

								DialogInterface.OnClickListener dl=new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface _dialog, int arg1) {
										// The view is only hidden, while contentList.remove takes
										// it out of every sum; refeshMoney then recomputes the
										// total without it.
										_lln.setVisibility(View.GONE);
										contentList.remove(_lln);
										refeshMoney();
										_dialog.dismiss();
									}
								};
								
								_dd.setPositiveButton("确定", dl);
								_dd.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface _dialog, int arg1) {
										_dialog.dismiss();
									}
								});
								AlertDialog _aa=_dd.create();
								_aa.show(); 
							}
						});
						
						// sb collects the row's wire string across positions, rowSb the comma list
						// shown for one position.
						StringBuilder sb=new StringBuilder();
						LinearLayout ll=(LinearLayout)_linearLayout1.findViewById(R.id.group_list);
						int totals=1;
						for(int i=0;i<list.size();i++){
							ArrayList<Integer> l=list.get(i);
							LinearLayout _ll=(LinearLayout)this.getLayoutInflater().inflate(R.layout.lottery_sub_result_item, null);
							((TextView)_ll.findViewById(R.id.name)).setText(name[(i)]+":");
							StringBuilder rowSb=new StringBuilder();
								
							 // Padding is decided on the raw value before convert2SSCNum, and the
							 // display passes the converted value through convert2SSC.
							 if(isCCS){
	                                for(int j=0;j<l.size();j++)
	                                {
	                                    if(l.get(j)<10)
	                                    {
	                                        sb.append("0"+LotteryView.convert2SSCNum(l.get(j)));
	                                    }
	                                    else
	                                    {
	                                        sb.append(LotteryView.convert2SSCNum(l.get(j)));
	                                    }
	                                    if(j==l.size()-1)
	                                    {
	                                        rowSb.append(LotteryView.convert2SSC(LotteryView.convert2SSCNum(l.get(j))));
	                                    }
	                                    else
	                                    {
	                                    	rowSb.append(LotteryView.convert2SSC(LotteryView.convert2SSCNum(l.get(j)))+",");
	                                    }
	                                }
	                            }
	                            else
	                            {
	                            	 // Plain numbers 1 and 12 give wire "0112" and display "1,12".
	                            	 for(int j=0;j<l.size();j++)
	 								{
	 									if(l.get(j)<10)
	 									{
	 										sb.append("0"+l.get(j));
	 									}
	 									else
	 									{
	 										sb.append(l.get(j));
	 									}
	 									if(j==l.size()-1)
	 									{
	 										rowSb.append(l.get(j));
	 									}
	 									else
	 									{
	 										rowSb.append(l.get(j)+",");
	 									}
	 								}
	                            }
							// The factor comes from ballCounts[i] and firstm[i], not from how many
							// numbers the position holds; totals starts at 1, so a row with no
							// positions counts as one bet.
							totals*=this.getTotal(ballCounts[i],firstm[i]);
							((TextView)_ll.findViewById(R.id.group_ball)).setText(rowSb.toString());
							ll.addView(_ll);
							if(i!=list.size()-1)
								sb.append('~');
						}
						((TextView)_linearLayout1.findViewById(R.id.text_total)).setText(String.valueOf(moneymulti*totals));
						((TextView)_linearLayout1.findViewById(R.id.text_money)).setText("金额："+String.valueOf(moneymulti*totals*money)+"元");
						Log.i("服务器数据：：", sb.toString());
						// Row total is moneymulti times the product: a product of 3 with
						// moneymulti 2 and money 2 shows 6 bets and 12; the same total string is
						// stored for btn_sure.
						_map.put("ball", sb.toString());
						_map.put("total", String.valueOf(moneymulti*totals));
						
						content.addView(_linearLayout1, params);
					}
			}else if(resultDan!=null&&resultDan.size()>0){
					for(int c=0;c<resultDan.size();c++){
						ArrayList<ArrayList<ArrayList<Integer>>> list=resultDan.get(c);
						final LinearLayout _linearLayout1=(LinearLayout)this.getLayoutInflater().inflate(R.layout.lottery_sub_result, null);
						HashMap _map=new HashMap();
						_linearLayout1.setTag(_map);
						contentList.add(_linearLayout1);
						
						((Button)_linearLayout1.findViewById(R.id.btn_time)).setOnClickListener(this.beiClick);
						((Button)_linearLayout1.findViewById(R.id.btn_count)).setOnClickListener(this.beiClick);
						((Button)_linearLayout1.findViewById(R.id.btn_zhui)).setOnClickListener(this.zhuiClick);
						
						((Button)_linearLayout1.findViewById(R.id.btn_count)).setTag(_linearLayout1);
						((Button)_linearLayout1.findViewById(R.id.btn_zhui)).setTag(_linearLayout1);
						((Button)_linearLayout1.findViewById(R.id.btn_time)).setTag(_linearLayout1);
						
						Button _btn=(Button)_linearLayout1.findViewById(R.id.btn_del);
						delButton.add(_btn);
						_btn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								final LinearLayout _lln=_linearLayout1;

								AlertDialog.Builder _dd=new Builder(LotteryMathineResult.this);
								_dd.setMessage("是否删除?");

								DialogInterface.OnClickListener dl=new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface _dialog, int arg1) {
										_lln.setVisibility(View.GONE);
										contentList.remove(_lln);
										refeshMoney();
										_dialog.dismiss();
									}
								};
								
								_dd.setPositiveButton("确定", dl);
								_dd.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface _dialog, int arg1) {
										_dialog.dismiss();
									}
								});
								AlertDialog _aa=_dd.create();
								_aa.show(); 
							}
						});
						LinearLayout ll=(LinearLayout)_linearLayout1.findViewById(R.id.group_list);
						
						int _n=1;
						StringBuilder sb=new StringBuilder();
						for(int i=0;i<list.size();i++){
							ArrayList<ArrayList<Integer>> l=list.get(i);
							// The dan numbers for position i come from LotteryShake.ballList, so
							// that list must have an entry for every position a row has.
							ArrayList<Integer> ms=LotteryShake.ballList.get(i);
							LinearLayout _ll=(LinearLayout)this.getLayoutInflater().inflate(R.layout.lottery_sub_result_item, null);
							LinearLayout _llc=(LinearLayout)this.getLayoutInflater().inflate(R.layout.lottery_sub_result_item, null);
							// With dan numbers the position shows a tuo row then a dan row, and
							// the fixed dan count is taken out of both arguments: ballCounts 5,
							// firstm 3 and one dan number give getTotal(4, 2).
							if(ms!=null&&ms.size()>0){
								((TextView)_ll.findViewById(R.id.name)).setText(name[i]+"拖码:");
								((TextView)_llc.findViewById(R.id.name)).setText(name[i]+"胆码:");
								ll.addView(_ll);
								ll.addView(_llc);
								
								if(firstm[i]!=ms.size())
									_n*=this.getTotal(ballCounts[i]-ms.size(),firstm[i]-ms.size());
								else
									_n*=this.getTotal(firstm[i],firstm[i]);
							}else{
								((TextView)_ll.findViewById(R.id.name)).setText(name[i]+":");
								ll.addView(_ll);
								_n*=this.getTotal(ballCounts[i],firstm[i]);
							}
							StringBuilder _sb=new StringBuilder();
							StringBuilder _sbc=new StringBuilder();
							if(ms!=null&&ms.size()>0){
								// Tuo numbers are padded and comma-joined within each inner list
								// and appended to _sb; the shown text is reset after each list, so
								// it ends with all of them.
								for(int j=0;j<l.size();j++)
								{
									ArrayList<Integer> _al=l.get(j);
									for(int z=0;z<_al.size();z++){
										if(z==_al.size()-1){
												if(_al.get(z)!=null&&_al.get(z)<10){
													_sb.append("0"+_al.get(z));
												}else{
													_sb.append(_al.get(z));
												}
											
										}else{
											if(_al.get(z)!=null&&_al.get(z)<10){
												_sb.append("0"+_al.get(z)+",");
											}else{
												_sb.append(_al.get(z)+",");
											}
										}
									}
									((TextView)_ll.findViewById(R.id.group_ball)).setText(_sb.toString());
								}
								
								// Dan numbers from ms, padded and comma-joined into _sbc for the
								// dan row.
								for(int j=0;j<ms.size();j++){
									if(j==ms.size()-1){
										if(ms.get(j)!=null&&ms.get(j)<10){
											_sbc.append("0"+ms.get(j));
										}else{
											_sbc.append(ms.get(j));
										}
									}else{
										if(ms.get(j)!=null&&ms.get(j)<10){
											_sbc.append("0"+ms.get(j)+",");
										}else{
											_sbc.append(ms.get(j)+",");
										}
									}
								}
									
								((TextView)_llc.findViewById(R.id.group_ball)).setText(_sbc.toString());
								
								// When the dan numbers alone fill the pick, the tuo row is shown
								// empty.
								if(ms.size()==firstm[i]){
									((TextView)_ll.findViewById(R.id.group_ball)).setText("");
								}
								// Commas are stripped for the wire: dan 3 with tuo 7,12 gives
								// "03*0712", and with no tuo only "03".
								if(_sb.length()>0){
									sb.append(_sbc.toString().replaceAll(",", "")+"*"+_sb.toString().replaceAll(",", ""));
								}else{
									sb.append(_sbc.toString().replaceAll(",", ""));
								}
							}else{
								for(int j=0;j<l.size();j++)
								{
									ArrayList<Integer> _al=l.get(j);
									for(int z=0;z<_al.size();z++){
										if(z==_al.size()-1){
										if(_al.get(z)!=null&&_al.get(z)<10){
											_sb.append("0"+_al.get(z));
										}else{
											_sb.append(_al.get(z));
										}
										}else{
											if(_al.get(z)!=null&&_al.get(z)<10){
												_sb.append("0"+_al.get(z)+",");
											}else{
												_sb.append(_al.get(z)+",");
											}
										}
									}
								}
								((TextView)_ll.findViewById(R.id.group_ball)).setText(_sb.toString());
								sb.append(_sb.toString().replaceAll(",", ""));
							}
							
							if(i!=list.size()-1)
								sb.append("~");
						}
						Log.i("服务器：：：", sb.toString());
						// Bet count and amount use the same moneymulti and money multipliers as
						// machine-picked rows.
						_map.put("ball", sb.toString());
						((TextView)_linearLayout1.findViewById(R.id.text_total)).setText(String.valueOf(moneymulti*_n));
						_map.put("total", String.valueOf(moneymulti*_n));
						((TextView)_linearLayout1.findViewById(R.id.text_money)).setText("金额："+String.valueOf(moneymulti*_n*money)+"元");
						content.addView(_linearLayout1, params);

					}
			}
			// Clearing the static lists means a later launch without new picks takes the intent
			// branch instead of repeating these rows.
			result=null;
			resultDan=null;
		}			
				
		// Runs once the rows exist so the footer shows their sum, 0 when none were built.
		moneyTextView=(TextView)this.findViewById(R.id.total_money);
		refeshMoney();
	}
	
	/**
	 * 计算金额
	 */
	public int refeshMoney(){
		// Reads each live row's amount back from its label: the three-character prefix and the
		// one-character suffix are cut, so "金额：24元" yields 24; anything else between them makes
		// parseInt throw.
		int _allMoney=0;
		for(int i=0;i<contentList.size();i++){
			TextView _tv=(TextView)contentList.get(i).findViewById(R.id.text_money);
			String _totalMo=(String)_tv.getText();
			if(_totalMo.length()>3){
				_totalMo=_totalMo.substring(3, _totalMo.length()-1);
			}else{
				_totalMo=String.valueOf(_allMoney);
			}
			int _money=Integer.parseInt(_totalMo);
			_allMoney+=_money;
		}
		// Stored for btn_sure; the same sum is returned.
		allmoney=_allMoney;
		moneyTextView.setText("合计金额："+_allMoney+"元");
		return _allMoney;
	}
	
	/**
	 * 按注数、倍数、追期计算一行的金额
	 */
	public void setMoney(LinearLayout _ll,int num){
		// Reads the row's multiple (btn_time), chase periods (btn_zhui), chase multiple
		// (btn_count) and bet count from its labels, so the new button text must be set first; num
		// is not read. Multiple 2, 3 bets, 4 periods, chase multiple 1 and money 2 give (6+12)*2 =
		// 36.
		int i=Integer.parseInt((String)((Button)_ll.findViewById(R.id.btn_time)).getText());
		int j=Integer.parseInt((String)((Button)_ll.findViewById(R.id.btn_zhui)).getText());
		int k=Integer.parseInt((String)((Button)_ll.findViewById(R.id.btn_count)).getText());
		int m=Integer.parseInt((String)((TextView)_ll.findViewById(R.id.text_total)).getText());
		int _money=(i*m+j*(m*k))*money;
		((TextView)_ll.findViewById(R.id.text_money)).setText("金额："+_money+"元");
		this.refeshMoney();
	}
	
	/**
	 * Shared by btn_time and btn_count; the clicked button's tag must be its row, as set in
	 * onCreate.
	 */
	private OnClickListener beiClick=new OnClickListener() {
		
		@Override
		public void onClick(final View arg0) {
			Builder _builder = new AlertDialog.Builder(LotteryMathineResult.this);
			LayoutInflater _lf=LotteryMathineResult.this.getLayoutInflater();
			LinearLayout _linearLayout = (LinearLayout) _lf.inflate(R.layout.lottery_bei_layout, null);
			final EditText _editText=(EditText)_linearLayout.findViewById(R.id.editText);
			_builder.setView(_linearLayout);
			_builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface _dialog, int arg1) {
					try{
						int _i=Integer.parseInt(_editText.getText().toString());
						// A positive maxBei extra caps the value: maxBei 50 and input 80 set the
						// button to 50. Otherwise only 1 to 99 is accepted, so with maxBei above
						// 99, inputs from 100 up are still refused.
						if(LotteryMathineResult.this.getIntent().getIntExtra("maxBei", -1)>0&&_i>LotteryMathineResult.this.getIntent().getIntExtra("maxBei", -1)){
							((Button)arg0).setText(String.valueOf(LotteryMathineResult.this.getIntent().getIntExtra("maxBei", 99)));
							setMoney((LinearLayout)arg0.getTag(),LotteryMathineResult.this.getIntent().getIntExtra("maxBei", 99));
						}else if(_i>0&&_i<=99){
							((Button)arg0).setText(_editText.getText().toString());
							setMoney((LinearLayout)arg0.getTag(),_i);
						}else{
							AlertTools.showConfirmAlert(LotteryMathineResult.this, "提示","只能输入大于等于1并小于等于99的整数");
						}
					}catch(Exception e){
						// Non-numeric or empty input makes parseInt throw and lands here, leaving
						// the button and amount unchanged.
						AlertTools.showConfirmAlert(LotteryMathineResult.this, "提示","只能输入数字");
						e.printStackTrace();
					}
				}
			});
			_builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface _dialog, int arg1) {
					_dialog.dismiss();
				}
			});
			_builder.create().show();
		}
	};
	
	/**
	 * Only for btn_zhui; 0 is allowed and drops the row from prebetwager.
	 */
	private OnClickListener zhuiClick=new OnClickListener() {
		
		@Override
		public void onClick(final View arg0) {
			Builder _builder = new AlertDialog.Builder(LotteryMathineResult.this);
			LayoutInflater _lf=LotteryMathineResult.this.getLayoutInflater();
			LinearLayout _linearLayout = (LinearLayout) _lf.inflate(R.layout.lottery_bei_layout, null);
			final EditText _editText=(EditText)_linearLayout.findViewById(R.id.editText);
			_builder.setView(_linearLayout);
			_builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface _dialog, int arg1) {
					try{
						int _i=Integer.parseInt(_editText.getText().toString());
						// Range is 0 to 100 inclusive; no maxBei cap applies to chase periods.
						if(_i>=0&&_i<=100){
							((Button)arg0).setText(_editText.getText().toString());
							setMoney((LinearLayout)arg0.getTag(),_i);
						}else{
							AlertTools.showConfirmAlert(LotteryMathineResult.this, "提示","只能输入大于等于0且小于等于100的整数");
						}
					}catch(Exception e){
						AlertTools.showConfirmAlert(LotteryMathineResult.this, "提示","只能输入数字");
						e.printStackTrace();
					}
				}
			});
			_builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface _dialog, int arg1) {
					_dialog.dismiss();
				}
			});
			_builder.create().show();
		}
	};

	
}
