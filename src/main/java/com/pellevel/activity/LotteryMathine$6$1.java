package com.pellevel.activity;

import android.content.DialogInterface;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pellevel.view.LotteryView;

import java.util.ArrayList;

/**
 * "确定" of the dan dialog: keeps the group's balls for the next opening and stores the numbers
 * marked as dan in LotteryShake.ballList under the group tag.
 */
class LotteryMathine$6$1
    implements DialogInterface.OnClickListener
{
    final LotteryMathine$6 listener;
    private final ArrayList ar;
    private final FrameLayout danTemp;

    LotteryMathine$6$1(LotteryMathine$6 paramLotteryMathine$6, ArrayList paramArrayList, FrameLayout paramFrameLayout)
    {
        this.listener = paramLotteryMathine$6;
        this.ar = paramArrayList;
        this.danTemp = paramFrameLayout;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        LotteryMathine activity = this.listener.activity;
        Integer tag = (Integer)this.danTemp.getTag();
        ArrayList<LotteryView> balls = activity.ballList.get(tag);
        // A fresh set built by the dialog is kept, so the next opening reuses it.
        if (this.ar.size() > 0)
        {
            balls.addAll(this.ar);
            this.ar.clear();
        }
        ArrayList<Integer> nums = new ArrayList<Integer>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < balls.size(); i++)
        {
            if (balls.get(i).getStatus() == LotteryView.CHECKED_DAN)
            {
                if (nums.size() > 0)
                    buf.append(",");
                nums.add(balls.get(i).getNum());
                buf.append(balls.get(i).getNum());
            }
        }
        if (nums.size() > 0)
        {
            LotteryShake.ballList.put(tag, nums);
            ((TextView)this.danTemp.getChildAt(0)).setText(activity.name[tag.intValue()] + "胆码:" + buf.toString());
        }
        else
        {
            LotteryShake.ballList.remove(tag);
            ((TextView)this.danTemp.getChildAt(0)).setText("点击选择胆码");
        }
        activity.setType(activity.checkMulti());
        activity.refesh();
        dialog.dismiss();
    }
}
