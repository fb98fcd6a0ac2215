/*
 * Builds a full-screen popup with year, month and day wheels and passes the picked date to an
 * ActionSeter. The constructor creates the popup at once through getDataWheeleView. That method
 * fills the wheel fields that the change listener and the confirm button read later. Moving the
 * year or month wheel calls updateDays, which resizes the day wheel to that month's length. On
 * confirm, wheel indexes become values: the year is the index plus startYear, and the month and
 * day are the index plus one.
 */
package com.pellevel.tools;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.pellevel.view.NumericWheelAdapter;
import com.pellevel.view.OnWheelChangedListener;
import com.pellevel.view.WheelView;

import java.util.Calendar;

public class DataWheelViewFactory {
	
	/**
	 * Year shown at wheel index 0; every year index is an offset from it.
	 */
	int startYear;
	WheelView leftWheel,midWheel,rightWheel;
	int year,month,day;
	Context context;
	ActionSeter action;
	PopupWindow multyPop;
	
	

	public DataWheelViewFactory(Context context,ActionSeter action,int startYear,int endYear){
		this.context = context;
		this.action = action;
		this.startYear = startYear;
		multyPop = getDataWheeleView(endYear);
	}
	
	/**
	 * Rebuilds the day wheel for the chosen year and month and keeps the old day where it fits.
	 * With day index 30 (the 31st) and February 2023 chosen, the month has 28 days, so the index
	 * becomes min(28, 31) - 1 = 27, the 28th.
	 */
	void updateDays(WheelView year, WheelView month, WheelView day,Context context) {
    	Calendar calendar = Calendar.getInstance();
        // Day 1 is set first so that setting the month cannot roll over into the next month, as
        // the 31st would with February.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year.getCurrentItem() + startYear);
        calendar.set(Calendar.MONTH, month.getCurrentItem());
        int daysInCurrentMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        NumericWheelAdapter adapter = new NumericWheelAdapter(context, 1, daysInCurrentMonth, "%d日");
        day.setViewAdapter(adapter);
        day.setCurrentItem(Math.min(daysInCurrentMonth, day.getCurrentItem() +1) - 1, true);
        
    }
	
	/**
	 * 初始化日期选择视图
	 * @return 日期选择弹窗
	 */
	public PopupWindow getDataWheeleView(int endYear) {
		View parent  = View.inflate(context,R.layout.datewheelview, null);
		
		multyPop = new PopupWindow(parent, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
		multyPop.setAnimationStyle(R.style.AnimBottom);
		multyPop.setBackgroundDrawable(new BitmapDrawable());
		View sureBtn = multyPop.getContentView().findViewById(R.id.cutdatesure);
		sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				multyPop.dismiss();
				// These assign the fields. The locals of the same names are declared later in the
				// method and are not in scope here.
				year = leftWheel.getCurrentItem()+startYear;
        	    month = midWheel.getCurrentItem()+1;
        	    day = rightWheel.getCurrentItem()+1;
        	    action.onDataConfirm(year, month, day);
			}
		});
		
		multyPop.getContentView().findViewById(R.id.cutdatecancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				multyPop.dismiss();	
			}
		});

		leftWheel = (WheelView)multyPop.getContentView().findViewById(R.id.year);
		midWheel = (WheelView)multyPop.getContentView().findViewById(R.id.month);
		rightWheel = (WheelView)multyPop.getContentView().findViewById(R.id.day);
		OnWheelChangedListener listener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
               updateDays(leftWheel, midWheel, rightWheel,context);
            }
        };

        // Only year and month change the day count, so the day wheel has no listener.
        leftWheel.addChangingListener(listener);
        midWheel.addChangingListener(listener);
        
        NumericWheelAdapter yearAdapter=new NumericWheelAdapter(context, startYear, endYear, "%d年");
        NumericWheelAdapter monthAdapter=new NumericWheelAdapter(context, 1, 12, "%d月");
        leftWheel.setViewAdapter(yearAdapter);
        midWheel.setViewAdapter(monthAdapter);
        
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day   = calendar.get(Calendar.DAY_OF_MONTH);
        // Today's date is preselected. The day is set after updateDays so that the day adapter
        // already has the month's length.
        leftWheel.setCurrentItem(year-startYear);
        midWheel.setCurrentItem(month);
        updateDays(leftWheel, midWheel, rightWheel,context);
        rightWheel.setCurrentItem(day-1);
        return multyPop;
	}
	
	public PopupWindow getPopWindow(){
		return multyPop;
	}
	
	
	public static interface ActionSeter{
		void onDataConfirm(int year,int month,int day);
	}

}
