package com.pellevel.activity;

import android.content.DialogInterface;

class LotteryMathine$8
  implements DialogInterface.OnClickListener
{
  final LotteryMathine activity;

  LotteryMathine$8(LotteryMathine paramLotteryMathine)
  {
    this.activity = paramLotteryMathine;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    // Only closes the dialog; no activity state changes.
    dialog.dismiss();
  }
}
