/*
 * Builds and starts the intent for the LotteryChoose screen from strings that describe several
 * plays. The widget, issue, end time and remaining time strings carry their data after an '='.
 * intent() splits these into per-play arrays and joined strings, and onClick starts the result
 * from XMLReader.main.
 */
package com.pellevel.tools;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pellevel.activity.LotteryChoose;

public class LotteryChooseClickListener implements View.OnClickListener
{
    private final String    widgets;
    private final String[]  titles;
    private final String    issue;
    private final String    endTime;
    private final String    remainingTime;
    private final String    money;

	public LotteryChooseClickListener(String widgets, String[] titles, String issue,
			String endTime, String remainingTime, String money)
	{
		this.widgets = widgets;
		this.titles = titles;
		this.issue = issue;
		this.endTime = endTime;
		this.remainingTime = remainingTime;
		this.money = money;
	}

	public void onClick(View v)
	{
        // The clicked view is not read; the intent is rebuilt from the stored strings on every
        // click.
        XMLReader.main.startActivity(intent(XMLReader.main));
	}

	/** The intent that opens LotteryChoose on the plays (ImtateVoice hands the lottery home's plays in the same form). */
	public Intent intent(Context context)
	{
        Intent intent = new Intent(context, LotteryChoose.class);
        // Only the text between the first and second '=' is kept, split on '^' into plays; a
        // widgets string with no '=' throws ArrayIndexOutOfBoundsException.
        String[] widgetArray = widgets.split("=")[1].split("\\^");
        System.out.println(widgetArray.length);
        // Each play is "title,lotid,termid,moneymulti,betmore|group|group..." with the groups of
        // LotterySubClickListener (name:start:end:m:maxBall). LotteryChoose takes s, m, maxBall and
        // name with the plays joined by ':' and each play's groups by ','; termid joined by ','.
        int size = widgetArray.length;
        String[] title = new String[size];
        String[] moneymulti = new String[size];
        String[] betmore = new String[size];
        int[] n = new int[size];
        int[] lotid = new int[size];
        boolean[] startZero = new boolean[size];
        StringBuilder s = new StringBuilder();
        StringBuilder m = new StringBuilder();
        StringBuilder maxBall = new StringBuilder();
        StringBuilder name = new StringBuilder();
        StringBuilder termid = new StringBuilder();
        for (int i = 0; i < size; i++) {
            String[] groups = widgetArray[i].split("\\|");
            String[] head = groups[0].split(",");
            title[i] = head[0];
            lotid[i] = Integer.parseInt(head[1]);
            termid.append(i > 0 ? "," : "").append(head[2]);
            moneymulti[i] = head[3];
            betmore[i] = head[4];
            // n counts the groups after the head, so each play needs at least one group or
            // groups[1] below throws.
            n[i] = groups.length - 1;
            // Only the first group's start field decides: "1" gives false, any other value gives
            // true.
            startZero[i] = !"1".equals(groups[1].split(":")[1]);
            for (int k = 1; k < groups.length; k++) {
                String[] g = groups[k].split(":");
                // The separator is ',' between the groups of one play, ':' before the first group
                // of each later play, and nothing at the very start. Example: groups r:1:33:6:20
                // and b:1:16:1:5 in play 0 and x:0:9:1:9 in play 1 give name "r,b:x" and s
                // "33,16:9".
                String sep = k > 1 ? "," : i > 0 ? ":" : "";
                name.append(sep).append(g[0]);
                s.append(sep).append(g[2]);
                m.append(sep).append(g[3]);
                maxBall.append(sep).append(g[4]);
            }
        }
        // The first title is the lot's; the plays' titles go on LotteryChoose's buttons.
        intent.putExtra("firsttitle", titles[0]);
        intent.putExtra("title", title);
		intent.putExtra("widgets", widgetArray);
        // issue and endtime are split on '^' into one entry per play, the same way as widgets;
        // remainingtime stays a single value, and money has no '=' prefix, so it is split on '^'
        // directly.
        intent.putExtra("issue", issue.split("=")[1].split("\\^"));
        intent.putExtra("endtime", endTime.split("=")[1].split("\\^"));
        intent.putExtra("n", n);
        intent.putExtra("lotid", lotid);
        intent.putExtra("moneymulti", moneymulti);
        intent.putExtra("betmore", betmore);
        intent.putExtra("s", s.toString());
        intent.putExtra("m", m.toString());
        intent.putExtra("maxBall", maxBall.toString());
        intent.putExtra("name", name.toString());
        intent.putExtra("termid", termid.toString());
        intent.putExtra("startZero", startZero);
        intent.putExtra("remainingtime", remainingTime.split("=")[1]);
        intent.putExtra("money", money.split("\\^"));
        return intent;
	}
}
