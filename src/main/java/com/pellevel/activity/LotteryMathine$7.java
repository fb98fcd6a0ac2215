package com.pellevel.activity;

import android.content.DialogInterface;
import android.widget.TextView;

import com.pellevel.tools.AlertTools;

class LotteryMathine$7
  implements DialogInterface.OnClickListener
{
  final LotteryMathine activity;

  LotteryMathine$7(LotteryMathine paramLotteryMathine)
  {
    this.activity = paramLotteryMathine;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    try
    {
      // parseInt throws on empty, non-numeric or out-of-int-range text, handled by the catch; zero
      // and negatives are rejected and num stays unchanged.
      if (Integer.parseInt(this.activity.et.getText().toString()) <= 0)
      {
        AlertTools.showConfirmAlert(this.activity, "提示", "只能输入大于零的整数");
        return;
      }
      ((TextView)this.activity.findViewById(R.id.qian)).setText(this.activity.et.getText().toString());
      this.activity.num = Integer.parseInt(this.activity.et.getText().toString());
      return;
    }
    catch (Exception e)
    {
      AlertTools.showConfirmAlert(this.activity, "提示", "只能输入整数");
    }
  }
}
