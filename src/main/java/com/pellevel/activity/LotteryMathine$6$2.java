package com.pellevel.activity;

import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.pellevel.view.LotteryView;

import java.util.ArrayList;

/**
 * "取消" of the dan dialog: drops a fresh set of balls and puts the kept balls back to the dan
 * numbers last confirmed for the group.
 */
class LotteryMathine$6$2
    implements DialogInterface.OnClickListener
{
    final LotteryMathine$6 listener;
    private final FrameLayout danTemp;
    private final ArrayList ar;

    LotteryMathine$6$2(LotteryMathine$6 paramLotteryMathine$6, FrameLayout paramFrameLayout, ArrayList paramArrayList)
    {
        this.listener = paramLotteryMathine$6;
        this.danTemp = paramFrameLayout;
        this.ar = paramArrayList;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        this.ar.clear();
        Integer tag = (Integer)this.danTemp.getTag();
        ArrayList<Integer> nums = LotteryShake.ballList.get(tag);
        ArrayList<LotteryView> balls = this.listener.activity.ballList.get(tag);
        for (int i = 0; i < balls.size(); i++)
        {
            if (nums != null && nums.contains(balls.get(i).getNum()))
                balls.get(i).setStatus(LotteryView.CHECKED_DAN);
            else
                balls.get(i).reSet();
        }
        dialog.dismiss();
    }
}
