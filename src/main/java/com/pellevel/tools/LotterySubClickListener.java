/*
 * Starts the LotterySub screen for a single lot. onClick parses the widget string into a head and
 * per-group arrays of names, highest balls, picks and maximums, then adds issue, end time and
 * remaining time (each the part after '='), money as given, and lotid and termid taken from the
 * head.
 */
package com.pellevel.tools;

import android.content.Intent;
import android.view.View;

import com.pellevel.activity.LotterySub;

class LotterySubClickListener implements View.OnClickListener
{
    private final String    widgets;
    private final String[]  titles;
    private final String    issue;
    private final String    endTime;
    private final String    remainingTime;
    private final String    money;

	LotterySubClickListener(String widgets, String[] titles, String issue,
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
        Intent intent = new Intent(XMLReader.main, LotterySub.class);
        
        String[] names;
        int[] m;
        int[] s;
        int[] maxBalls;
	
        // After the first '=' come the lot "title,lotid,termid,moneymulti,betmore", as a play of
        // LotteryChooseClickListener, and its groups, separated by '|'. Each group is name:start:end:m:maxBall.
        String[] lot = widgets.split("=")[1].split("\\|", 2);
        String[] head = lot[0].split(",");
        // The limit of 2 in the split above keeps every group together in lot[1]; if no '|'
        // follows the head, lot[1] does not exist and this throws ArrayIndexOutOfBoundsException.
        String[] groups = lot[1].split("\\|");
		names = new String[groups.length];
		m = new int[groups.length];
		s = new int[groups.length];
		
		maxBalls = new int[groups.length];

		for(int k=0;k<groups.length;k++)
		{
			String[] n = groups[k].split(":");
			names[k] = n[0];
			// s is the highest ball, as LotterySub draws it. Example: "red:1:33:6:20" gives s=33, m=6,
			// maxBall=20. Non-numeric fields throw NumberFormatException.
			s[k] = Integer.parseInt(n[2]);
			m[k] = Integer.parseInt(n[3]);
			
			maxBalls[k] = Integer.parseInt(n[4]);
			
            // Each group overwrites the startZero extra, so the last group's start field decides:
            // "1" gives false, anything else gives true.
            if("1".equals(n[1]))
            {
                intent.putExtra("startZero", false);
            }
            else
            {
                intent.putExtra("startZero", true);
            }
		}
		intent.putExtra("title", titles[0]);
		intent.putExtra("n", groups.length);
		intent.putExtra("s", s);
		intent.putExtra("m", m);
		intent.putExtra("name", names);
		intent.putExtra("maxBall", maxBalls);
		
        intent.putExtra("issue", issue.split("=")[1]);
        intent.putExtra("endtime", endTime.split("=")[1]);
        intent.putExtra("remainingtime", remainingTime.split("=")[1]);
        intent.putExtra("money", money);
        // moneymulti is fixed at "1" here, and only head[1] and head[2] are read from the head.
        intent.putExtra("moneymulti", "1");
        intent.putExtra("lotid", Integer.parseInt(head[1]));
        intent.putExtra("termid", head[2]);
        XMLReader.main.startActivity(intent);
	}
}
