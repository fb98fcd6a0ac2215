/*
 * Defines a numbered selection button whose status changes on each click and is shown through one
 * of three background drawables. The first constructor labels the button with its number and
 * cycles UNCHECKED, CHECKED and CHECKED_DAN. The second, driven by an Intent, toggles only between
 * UNCHECKED and CHECKED, and relabels the button through convert2SSCNum and convert2SSC when
 * needConvert accepts the intent. After each click, both constructors' handlers call the shared
 * LotteryComMethod in the same order: checkMulti, check, setType, then refesh.
 */
package com.pellevel.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.pellevel.R;

public class LotteryView extends Button{
	private String name;
	/**
	 * Stays -1 until a constructor calls setNum; on a converted button it holds the remapped
	 * value, not the number passed in.
	 */
	private int num = -1;
	/**
	 * Only the first constructor assigns it, so buttons built from an Intent keep -1.
	 */
	private int maxBall = -1;
	public static final int UNCHECKED = 1;
	public static final int CHECKED = 0;
	
	public static final int CHECKED_DAN = 2;
	
	//单式
	public static final int SINGLE = 3;
	//复式
	public static final int FU_SHI =4;
	//胆拖
	public static final int DAN_TUO = 5;
	
	int status = UNCHECKED;
	/**
	 * Read only by the first constructor's handler: when true an unchecked button goes to CHECKED,
	 * when false straight to CHECKED_DAN.
	 */
	boolean isdan=true;
	private Intent intent;
	public LotteryView(Context context, final LotteryComMethod method,
			AttributeSet attrs, int number, int maxball) {
		super(context, attrs);
		setNum(number);
		maxBall = maxball;
		this.setText(String.valueOf(number));
		initialView();
		
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cycle is UNCHECKED to CHECKED (or CHECKED_DAN when isdan is false), CHECKED to
				// CHECKED_DAN, and CHECKED_DAN back to UNCHECKED.
				if(status==CHECKED){
					status=CHECKED_DAN;
				}
				else if(status==UNCHECKED&&isdan){
					status=CHECKED;
				}
				else if(status==UNCHECKED&&!isdan){
					status=CHECKED_DAN;
				}
				else if(status==CHECKED_DAN){
					status=UNCHECKED;
				}
				setStatus(status);
				// The type read here before check is handed back to setType after it, and refesh
				// runs last.
				int ori_type=method.checkMulti();
				method.check((LotteryView) v, true);
				method.setType(ori_type);
				method.refesh();
			}
		});
	}

	public LotteryView(Context context, final LotteryComMethod method,
			AttributeSet attrs, int number, Intent intent) {
		super(context, attrs);
		this.intent = intent;
		initialView();
		// A converted button stores the remapped number and shows its label; for example, number 2
		// maps to 5 and shows convert2SSC's case-5 label.
		if(needConvert(intent))	{
			int numTemp =0;
			numTemp= convert2SSCNum(number);
			setNum(numTemp);
			convertName(numTemp);
		}else {
			setNum(number);
			this.setText(String.valueOf(number));
		}/*
		 * 小 1   大  2  单 5   双  4
		 * */
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only these two states toggle; any other status is kept as it is but still passed
				// through setStatus.
				if(status == CHECKED){
					status=UNCHECKED;
				}
				else if(status==UNCHECKED){
					status=CHECKED;
				}
				setStatus(status);
				int ori_type=method.checkMulti();
				method.check((LotteryView) v, true);
				method.setType(ori_type);
				method.refesh();
			}
		});
		
		}

	/*
	 * @param  num, 1 小 2 大 4 双 5 单
	 * */
	public static String convert2SSC(int num){
		String name="";
		// Only 1, 2, 4 and 5 produce a label; 0, 3 and any other value leave name unset.
		switch (num) {
		case 0:
			
			break;
		case 1:
			name="小";
			break;
		case 2:
			name ="大";
			break;
		case 3:
			
			break;
		case 4: 
			name = "双" ;
			break;
		case 5:
			name = "单"  ;
			break;

		default:
			break;
		}
		return name;
	}
	/*
	 * 小 1   大  2  单 5   双  4
	 * */
	public static int convert2SSCNum(int num){
		int Num = 0;
		// Maps 0 to 2, 1 to 1, 2 to 5 and 3 to 4; 4, 5 and any other input give 0, which
		// convert2SSC gives no label.
		switch (num) {
		case CHECKED:
			Num=2;
			break;
		case UNCHECKED:
			Num =1;
			break;
		case CHECKED_DAN:
			Num = 5;
			break;
		case SINGLE:
			Num = 4;
			break;
		case FU_SHI:
			
			break;
		case DAN_TUO:
			
			break;

		default:
			break;
		}
		return Num;
	}
	private void convertName(int num){
		name = convert2SSC(num); 
		this.setText(name);
	}
	private void initialView(){
		this.setBackgroundResource(R.drawable.tail_state_unchecked);
		this.setPadding(0, 0, 0, 0);
		android.view.ViewGroup.LayoutParams lp = new android.view.ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(lp);
	}
	public static boolean needConvert(Intent intent){
		boolean flag = false;
		// A null intent or a missing "title" extra gives false.
		if(intent!=null){
			String title = (String) intent.getCharSequenceExtra("title"); 
			if(title!=null&&title.contains("重庆时时彩[大小单双]"))
				flag=true;
		}
		return flag;
	}
	public static boolean needQueryRemainTime(Intent intent){
		boolean flag = false;
		if(intent!=null){
			String title = (String) intent.getCharSequenceExtra("title"); 
			// This phrase is contained in needConvert's phrase, so every intent needConvert
			// accepts also passes here.
			if(title!=null&&title.contains("重庆时时彩"))
				flag=true;
		}
		return flag;
	}
	public static boolean showDan(Intent intent){
		boolean flag = false;
		if(intent!=null){
			String title = (String) intent.getCharSequenceExtra("title"); 
			// True when the title contains any one of four phrases, with the same null handling as
			// needConvert.
			if(title!=null&&(title.contains("双色球")||title.contains("福彩3")||title.contains("大乐透")||title.contains("排列")))
				flag=true;
		}
		return flag;
	}
	public String getName() {
		return name;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		// A status outside the three constants is still stored but leaves the background
		// unchanged.
		if (status ==UNCHECKED) {
			this.setBackgroundResource(R.drawable.tail_state_unchecked);
		} else if (status == CHECKED) {
			this.setBackgroundResource(R.drawable.tail_state_checked);
		} 
		else if (status==CHECKED_DAN) {
			this.setBackgroundResource(R.drawable.tail_state_checked_dan);
			
		}
		this.status = status;
	}
	public boolean isIsdan() {
		return isdan;
	}
	public void setIsdan(boolean isdan) {
		this.isdan = isdan;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

	}
	
	public void reSet(){
		// Writes the field and background directly instead of going through setStatus.
		status = UNCHECKED;
		this.setBackgroundResource(R.drawable.tail_state_unchecked);
	}
	public void reSetFu(){
		// Forces CHECKED by writing the field directly, bypassing setStatus.
		status = CHECKED;
		this.setBackgroundResource(2130837558);
	}
}
