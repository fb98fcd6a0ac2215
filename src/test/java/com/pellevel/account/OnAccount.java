package com.pellevel.account;

import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.pellevel.OnStandIn;
import com.pellevel.activity.LotteryUserMain;
import com.pellevel.activity.R;
import com.pellevel.tools.ThreeDes;
import com.pellevel.view.WheelView;

/** Tests of the account and payment screens: a signed-in user of stubs/data/users.json. */
public abstract class OnAccount extends OnStandIn {

	/**
	 * Host part: with the SDK-sandbox activity flag on, Robolectric's ActivityThread cannot start an
	 * embedded activity (LocalActivityManager, the user centre's bet records): it has no system
	 * context and no sandbox package. The flag is turned off, as on a phone without the SDK sandbox.
	 */
	@Before
	public void noSandboxActivities() {
		FakeFeatureFlagsImpl f = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		f.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", f);
	}

	/** The user's record in the stand-in's data. */
	protected JSONObject user(String uid) throws Exception {
		JSONArray users = server.store().list("users");
		for (int i = 0; i < users.length(); i++)
			if (users.getJSONObject(i).getString("uid").equals(uid))
				return users.getJSONObject(i);
		return null;
	}

	/** Puts the user on the phone, as the server's script lines and Main's key store do. */
	protected JSONObject signIn(String uid) throws Exception {
		JSONObject u = user(uid);
		app.getSharedPreferences("script", Context.MODE_PRIVATE).edit().putString("user.uid", uid)
				.putString("user.clientId", u.getString("clientId")).putString("user.mobile", u.getString("mobile"))
				.putString("user.userType", u.getString("userType")).putString("user.udid", "udid-test")
				.putString("keykey", ThreeDes.DataEncrypt(u.getString("ukey"), u.getString("paykey"))).commit();
		return u;
	}

	/** A bet as the basket hands it to LotteryLogin. */
	protected Intent bet(int cents) {
		return new Intent().putExtra("lotid", 1).putExtra("termid", 2012031).putExtra("wid", "01,05,09,12,20,33|07")
				.putExtra("prebetwager", "").putExtra("sum", "1").putExtra("betmoney", String.valueOf(cents));
	}

	protected static void click(View root, int id) {
		root.findViewById(id).performClick();
		idle();
	}

	/** Picks a date on the wheel popup that the date button opens. */
	protected static String pickDate(LotteryUserMain a, int button, int yearItem, int monthItem, int dayItem) {
		click(a.getWindow().getDecorView(), button);
		View p = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) p.findViewById(R.id.year)).setCurrentItem(yearItem);
		((WheelView) p.findViewById(R.id.month)).setCurrentItem(monthItem);
		((WheelView) p.findViewById(R.id.day)).setCurrentItem(dayItem);
		click(p, R.id.cutdatesure);
		return text(a.getWindow().getDecorView(), button);
	}
}
