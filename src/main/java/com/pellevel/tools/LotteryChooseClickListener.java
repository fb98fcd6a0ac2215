package com.pellevel.tools;

import android.content.Intent;
import android.view.View;

import com.pellevel.activity.LotteryChoose;

/**
 * Opens LotteryChoose with values taken from "key=value" strings.
 */
class LotteryChooseClickListener implements View.OnClickListener
{
    private final String    widgets;
    private final String[]  titles;
    private final String    issue;
    private final String    endTime;
    private final String    remainingTime;
    private final String    money;

	LotteryChooseClickListener(String widgets, String[] titles, String issue,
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
        Intent intent = new Intent(XMLReader.main, LotteryChoose.class);
        // Uses the part after the first '=', split on '^' (escaped because split takes a regex).
        // Example: "w=a^b^c" gives [a, b, c]. A string without '=' throws.
        String[] widgetArray = widgets.split("=")[1].split("\\^");
        System.out.println(widgetArray.length);
        // Only the first title is passed.
        intent.putExtra("title", titles[0]);
		intent.putExtra("widgets", widgetArray);
        intent.putExtra("issue", issue.split("=")[1]);
        intent.putExtra("endtime", endTime.split("=")[1]);
        intent.putExtra("remainingtime", remainingTime.split("=")[1]);
        // Money has no key part; the whole string is split on '^'.
        intent.putExtra("money", money.split("\\^"));
        XMLReader.main.startActivity(intent);
	}
}
