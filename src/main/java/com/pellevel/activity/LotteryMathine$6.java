package com.pellevel.activity;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pellevel.layout.LotteryBox;
import com.pellevel.view.LotteryView;

import java.util.ArrayList;

/**
 * Opens the selection dialog for the group tagged on danTemp; the tag indexes alertList, ballList,
 * name and s.
 */
class LotteryMathine$6 implements View.OnClickListener
{
    final LotteryMathine activity;
    private final FrameLayout danTemp;
    private final ArrayList ar;

    LotteryMathine$6(LotteryMathine paramLotteryMathine, FrameLayout paramFrameLayout, ArrayList paramArrayList)
    {
        this.activity=paramLotteryMathine;
        this.danTemp =paramFrameLayout;
        this.ar=paramArrayList;
    }

    public void onClick(View v)
    {
        this.activity.dan.add(this.danTemp);
        this.activity.ad=((AlertDialog.Builder)this.activity.alertList.get((Integer)this.danTemp.getTag()));
        this.activity.ad=new AlertDialog.Builder(this.activity);
        this.activity.alertList.put((Integer)this.danTemp.getTag(), this.activity.ad);
        LinearLayout la1 = (LinearLayout)this.activity.getLayoutInflater().inflate(R.layout.select_ball, null);
        LotteryBox bo=new LotteryBox(this.activity, null, this.activity.name[((Integer)this.danTemp.getTag()).intValue()]+"胆码");
        bo.setGravity(17);
        // Previously chosen balls are reused; otherwise a fresh set is built.
        if (((ArrayList)this.activity.ballList.get((Integer)this.danTemp.getTag())).size()>0)
        {
            // move the already chosen balls from their current parent into the dialog box
            for (int j=0; j<((ArrayList)this.activity.ballList.get((Integer)this.danTemp.getTag())).size(); j++)
            {
                ((ViewGroup)((LotteryView)((ArrayList)this.activity.ballList.get((Integer)this.danTemp.getTag())).get(j)).getParent()).removeView((View)((ArrayList)this.activity.ballList.get((Integer)this.danTemp.getTag())).get(j));
                // Detaching first matters: a view that still has a parent cannot be added to
                // another.
                bo.addBall((LotteryView)((ArrayList)this.activity.ballList.get((Integer)this.danTemp.getTag())).get(j));
            }
        }
        else
        {
            // Balls run 0..s when startZero is set, else 1..s; for s = 33 that is 34 or 33 balls.
            for (int j=0; j<(this.activity.startZero?this.activity.s[((Integer)this.danTemp.getTag()).intValue()]+1:this.activity.s[((Integer)this.danTemp.getTag()).intValue()]); j++)
            {
                LotteryView textView1 = new LotteryView(this.activity, this.activity, null, this.activity.startZero?j:(j+1), 1);
                textView1.setIsdan(false);
                bo.addBall(textView1);
                // ar collects the new balls for the two button listeners.
                this.ar.add(textView1);
            }
        }
        
        la1.addView(bo);
        this.activity.ad.setView(la1);
        // Not cancelable, so only the two buttons close the dialog.
        this.activity.ad.setCancelable(false);
        this.activity.ad.setPositiveButton("确定", new LotteryMathine$6$1(this, this.ar, this.danTemp));
        this.activity.ad.setNegativeButton("取消", new LotteryMathine$6$2(this, this.danTemp, this.ar));
        this.activity.ad.show();
    }
}
