/*
 * Turns a phone shake into randomly drawn lottery numbers. onCreate reads the draw shape from the
 * launching Intent: ticket count "num", upper bound per group "s" and pick count per group
 * "normal", while "startZero" is read on each draw. onResume registers an accelerometer listener
 * and onStop removes it. A qualifying shake builds either plain picks or picks that leave room for
 * fixed numbers from the static ballList, stores them in one static field of LotteryMathineResult
 * and clears the other, then relaunches the same Intent at that activity before finishing.
 */
package com.pellevel.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

public class LotteryShake extends Activity implements View.OnClickListener {

    /**
     * Maps a group index j to the numbers already fixed for that group. If the map is non-empty at
     * shake time, generation switches to getRandomLotteryDan, which draws only the remaining
     * numbers and keeps them apart from these.
     */
    public static HashMap<Integer,ArrayList<Integer>> ballList=new HashMap<Integer,ArrayList<Integer>>();
    int groupCount=0;
    int num=0;
    int[] ballRanges=null;
    int[] ballCounts=null;
    int[] normal=null;
    /**
     * Set once a shake has been handled, so later sensor events in this instance do nothing while
     * the result screen starts.
     */
    boolean isShake=false;
    
    
    /**
     * Sorts ascending in place and returns the same list. Each outer pass compares position i with
     * every earlier position and swaps when i holds the smaller value, so the largest remaining
     * value ends at i. For example, [3,1,2] becomes [2,1,3] after i=2, then [1,2,3]. Removing at i
     * first leaves index j unshifted because j < i.
     */
    public static ArrayList<Integer> sort(ArrayList<Integer> oldList){
        for(int i=oldList.size()-1;i>=0;i--){
            for(int j=i-1;j>=0;j--){
                if(oldList.get(i)<oldList.get(j)){
                    Integer temp=oldList.get(i);
                    oldList.remove(i);
                    oldList.add(i, oldList.get(j));
                    oldList.remove(j);
                    oldList.add(j, temp);
                }
            }   
        }
       return oldList; 
    }
    /**
     * 检查
     */
    public boolean check(ArrayList<Integer> list,int number){
        // Zero is accepted only when the Intent sets startZero; otherwise draws effectively start
        // at 1. A number already in the list is also rejected, so callers keep drawing until they
        // get a new value.
        if(number==0&&!getIntent().getBooleanExtra("startZero", false))
        return false;
        for(int i =0;i<list.size();i++){
            if(list.get(i)==number){
                return false;
            }
        }
        return true;
    }

    /**
     * 检查
     */
    public boolean checkDan(ArrayList<Integer> list,int number,ArrayList<Integer> dan){
        if(number==0&&!getIntent().getBooleanExtra("startZero", false))
        return false;
        for(int i =0;i<list.size();i++){
            if(list.get(i)==number){
                return false;
            }
        }
        // Also rejects numbers fixed for this group, so the drawn remainder never repeats one of
        // them.
        for(int i=0;i<dan.size();i++){
            if(number==dan.get(i)){
                return false;
            }
        }
        
        return true;
    }
    /**
     * 随机
     */
    public ArrayList<ArrayList<ArrayList<Integer>>> getRandomLottery(){
        ArrayList<ArrayList<ArrayList<Integer>>> result=new ArrayList<ArrayList<ArrayList<Integer>>>();
        for(int i=0;i<num;i++){
            ArrayList<ArrayList<Integer>> lott=new ArrayList<ArrayList<Integer>>();
            for(int j=0;j<normal.length;j++){
                // range is how many numbers the group can hold: s, or s+1 when 0 is allowed. When
                // normal[j] equals both range and LotteryMathine.maxBall[j], the whole range is
                // taken without random draws; for example, s=10 and normal=10 without startZero
                // gives 1..10.
                int range=(getIntent().getBooleanExtra("startZero", false))?ballRanges[j]+1:ballRanges[j];
                ArrayList<Integer> row=new ArrayList<Integer>();
                if(LotteryMathine.maxBall[j]!=normal[j]||normal[j]!=range){
                    // Rejection sampling: the loop ends only after normal[j] distinct numbers are
                    // accepted, so normal[j] must not exceed range.
                    while(row.size()!=normal[j]){
                        // Draws 0..s; without "startZero" check discards 0. For example, s=35
                        // yields 1..35.
                        int randomNumber=(int)(Math.random() * (ballRanges[j]+1));
                        if(check(row, randomNumber)){
                            row.add(randomNumber);
                        }
                    }
                }else{
                    int index=(getIntent().getBooleanExtra("startZero", false))?0:1;
                    for(;index<=ballRanges[j];index++){
                        row.add(index);
                    }
                }
                row=sort(row);
                lott.add(row);
            }
            result.add(lott);
        }
        return result;
    }
    
    /**
     * 随机拖
     */
    public  ArrayList<ArrayList<ArrayList<ArrayList<Integer>>>> getRandomLotteryDan(){
        // Works like getRandomLottery, but each group becomes a list of rows so it can hold just
        // the drawn part. The nesting is tickets, then groups, then rows, then numbers.
        ArrayList<ArrayList<ArrayList<ArrayList<Integer>>>> result=new ArrayList<ArrayList<ArrayList<ArrayList<Integer>>>>();
        for(int i=0;i<num;i++){
            ArrayList<ArrayList<ArrayList<Integer>>> lott=new ArrayList<ArrayList<ArrayList<Integer>>>();
            for(int j=0;j<normal.length;j++){
                int range=(getIntent().getBooleanExtra("startZero", false))?ballRanges[j]+1:ballRanges[j];
                ArrayList<Integer> row=new ArrayList<Integer>();
                ArrayList<ArrayList<Integer>> allRow=new ArrayList<ArrayList<Integer>>();
                ArrayList<Integer> list=ballList.get(j);
                if(LotteryMathine.maxBall[j]!=normal[j]||normal[j]!=range){
                  // With fixed numbers present, only normal[j] minus their count are drawn. For
                  // example, normal=5 with 2 fixed gives 3 numbers that avoid each other and the
                  // fixed ones. The fixed numbers themselves are not added to the row.
                  if(list!=null&&list.size()>0){
                      ArrayList<Integer> row2=new ArrayList<Integer>();
                      while(row2.size()!=(normal[j]-list.size())){
                          int randomNumber=(int)(Math.random() * (ballRanges[j]+1));
                          if(checkDan(row2, randomNumber, list)){
                              row2.add(randomNumber);
                          }
                      }
                     row2=sort(row2);
                     allRow.add(row2);
                  }else{
                      while(row.size()!=normal[j]){
                          int randomNumber=(int)(Math.random() * (ballRanges[j]+1));
                          if(check(row, randomNumber)){
                              row.add(randomNumber);
                          }
                      }
                      row=sort(row);
                      allRow.add(row);
                  }
                }else{
                    // In the full-range case the fixed numbers are skipped and the rest are added
                    // in ascending order, so no sort is needed.
                    int index=(getIntent().getBooleanExtra("startZero", false))?0:1;
                    for(;index<=ballRanges[j];index++){
                        if(list!=null){
                            if(!list.contains(index)){
                                row.add(index);
                            }
                        }else{
                            row.add(index);
                        }
                    }
                    allRow.add(row);
                }
                lott.add(allRow);
            }
            result.add(lott);
        }
        return result;
    } 
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        // The back button leaves without drawing anything.
        case R.id.shake_lott_back:finish();
        break;
            }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.japan_lott_shake);
        findViewById(R.id.shake_lott_back).setOnClickListener(this);
        // A missing extra leaves num at 0, which yields no tickets, or leaves an array null;
        // onResume runs after this, so the listener sees these fields already set.
        groupCount=getIntent().getIntExtra("n", 0);
        num=getIntent().getIntExtra("num", 0);
        ballRanges=getIntent().getIntArrayExtra("s");
        ballCounts=getIntent().getIntArrayExtra("m");
        normal=getIntent().getIntArrayExtra("normal");
        
    }
    SensorListener mSensorLinstener;
    SensorManager sm;
    /**
     * 设置摇一摇
     */
    protected void setShakeListener(){
        sm = (SensorManager) getSystemService(SENSOR_SERVICE);

        mSensorLinstener = new SensorListener() {
            long lastUpdate;  
            float x, y;
            float last_x = 0, last_y = 0;  
            long lastShakeTime=0;
            @Override
            public void onAccuracyChanged(int sensor, int accuracy) {
            }

            @Override
            public void onSensorChanged(int sensor, float[] values) {
                if (sensor == SensorManager.SENSOR_ACCELEROMETER) {
                    long curTime = System.currentTimeMillis();
                    // only allow one update every 100ms.
                    if (curTime - lastUpdate > 100&&!isShake) {
                        long diffTime = (curTime - lastUpdate);
                        lastUpdate = curTime;
                        x = values[SensorManager.DATA_X];
                        y = values[SensorManager.DATA_Y];
                        float speed=0;
                        // speed is the change in x+y per millisecond, scaled by 10000. A change of
                        // 10 over 100 ms gives 10/100*10000 = 1000, which is above SHAKE_THRESHOLD
                        // of 800. Speed is 0 while last_x is still 0, which covers the first
                        // sample, where lastUpdate starts at 0 and diffTime is huge.
                        speed=(last_x != 0)? (Math.abs(x + y -last_x-last_y) / diffTime * 10000):0;
                        // lastShakeTime keeps qualifying shakes at least 1000 ms apart.
                        if (speed > SHAKE_THRESHOLD&&(curTime-lastShakeTime)>1000) {
                            lastShakeTime=curTime;
                            if(ballList!=null&&ballList.size()>0){
                                LotteryMathineResult.resultDan=getRandomLotteryDan();
                                LotteryMathineResult.result=null;
                            }else{
                                LotteryMathineResult.result=getRandomLottery();
                                LotteryMathineResult.resultDan=null;
                            }
                            // Reusing the launching Intent forwards all of its extras, including
                            // startZero, to the result activity.
                            Intent intent=getIntent();
                            intent.setClass(LotteryShake.this, LotteryMathineResult.class);
                            isShake=true;
                            startActivity(intent);
                            finish();
                        }
                        // The previous values update only on samples that pass the 100 ms gate, so
                        // each comparison spans at least that interval.
                        last_x = x;
                        last_y = y;  
                    }
                }
            }
        };
        sm.registerListener(mSensorLinstener, SensorManager.SENSOR_ACCELEROMETER,
                SensorManager.SENSOR_DELAY_GAME);
    }
    final static int SHAKE_THRESHOLD = 800;  
    @Override
    protected void onResume() {
        super.onResume();
        
        // A new listener is built on every resume and stored in the field, so onStop unregisters
        // that same instance.
        setShakeListener();
        
    }
    @Override
    protected void onStop() {
        super.onStop();
        ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(mSensorLinstener);
    }
    
}
