package com.pellevel.activity;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.pellevel.lottery.beans.LotterResultBean;
import com.pellevel.lottery.beans.LotteryFootBall;
import com.pellevel.lottery.engine.EngineFoot;

/** Every activity of the manifest starts with the extras its callers give it. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesStartTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void onWifi() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	private Activity start(Class<? extends Activity> c, Intent extras) {
		Intent i = new Intent(app, c);
		if (extras != null)
			i.putExtras(extras);
		Activity a = Robolectric.buildActivity(c, i).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static Intent bet() {
		return new Intent().putExtra("lotid", "001").putExtra("termid", "2024001").putExtra("wid", "0105~07")
				.putExtra("prebetwager", "").putExtra("sum", "1").putExtra("betmoney", "200").putExtra("ut", "tok");
	}

	private static Intent game() {
		return new Intent().putExtra("lotteryType", "s").putExtra("title", "双色球").putExtra("n", 2)
				.putExtra("s", new int[] { 33, 16 }).putExtra("m", new int[] { 6, 1 })
				.putExtra("maxBall", new int[] { 20, 16 }).putExtra("name", new String[] { "红球", "蓝球" })
				.putExtra("startZero", false).putExtra("money", 2).putExtra("issue", "2024001")
				.putExtra("termid", "5").putExtra("endtime", "2030-01-01 20:00:00")
				.putExtra("remainingtime", "3600000").putExtra("lotid", 1).putExtra("moneymulti", "1")
				.putExtra("betmore", "1").putExtra("remainTime", 3600000L);
	}

	@Test
	public void everyActivityStarts() {
		start(SplashActivity.class, null);
		start(MainActivity.class, new Intent().putStringArrayListExtra("ticker", new ArrayList<String>(Arrays.asList("通知一")))
				.putExtra("cityid", new String[] { "10", "21" }).putExtra("city", new String[] { "北京", "上海" })
				.putExtra("haslot", "true"));
		start(CityActivity.class, new Intent().putExtra("city", new String[] { "重庆", "长沙" })
				.putExtra("cityid", new String[] { "23", "73" }).putStringArrayListExtra("ticker", new ArrayList<String>()));
		start(Loading.class, null);
		start(ShoppingGallery.class, null);
		start(VideoActivity.class, new Intent().putExtra("trailor", "http://portal.example/v.mp4"));
		start(Main.class, new Intent().putExtra("streambyte", "<page title=\"测试\"><vbox><text label=\"你好\"/></vbox></page>".getBytes()));
		start(LotteryMain.class, new Intent().putExtra("href", "caipiao"));
		start(LotterySub.class, game());
		start(LotteryChoose.class, new Intent().putExtra("firsttitle", "快乐十分").putExtra("title", new String[] { "任选二", "任选三" })
				.putExtra("money", new String[] { "2", "2" }).putExtra("issue", new String[] { "1", "1" })
				.putExtra("endtime", new String[] { "", "" }).putExtra("moneymulti", new String[] { "1", "1" })
				.putExtra("betmore", new String[] { "1", "1" }).putExtra("remainingtime", "3600000")
				.putExtra("n", new int[] { 1, 1 }).putExtra("lotid", new int[] { 2, 3 }).putExtra("s", "20:20")
				.putExtra("m", "2:3").putExtra("maxBall", "20:20").putExtra("name", "号码:号码").putExtra("termid", "5,5")
				.putExtra("startZero", new boolean[] { false, false }));
		start(LotteryMathine.class, game());
		LotteryMathine.maxBall = new int[] { 20, 16 };
		start(LotteryShake.class, game().putExtra("num", 3).putExtra("normal", new int[] { 8, 1 }).putExtra("firstm", new int[] { 6, 1 }));
		start(LotteryMathineResult.class, game().putExtra("count", "1").putExtra("result", new String[] { "1 2 3 4 5 6 ", "7 " }));
		start(LotteryIntro.class, game());
		start(LotteryConfirm.class, game().putExtra("count", "1").putExtra("result", new String[] { "1 2 3 4 5 6 ", "7 " }));
		start(LotteryInfomation.class, null);
		start(LotteryInfomationItem.class, new Intent().putExtra("infoid", "1"));
		HashMap<String, LotterResultBean> foot = new HashMap<String, LotterResultBean>();
		foot.put("让球胜平负", new LotterResultBean(new HashMap<String, String>(), "301", "123", "让球胜平负",
				new LinkedHashMap<String, String>(), "1"));
		EngineFoot.getInstance().initialResultBeans(foot);
		start(LotterySubFoot.class, new Intent().putExtra("termid", "123").putStringArrayListExtra("leagues", new ArrayList<String>()));
		LotteryFootBall match = new LotteryFootBall();
		match.setWhat_day("3");
		match.setStage("001");
		EngineFoot.getInstance().setCurrentBean(match);
		start(LotteryFootType.class, new Intent().putExtra("title", "比分").putStringArrayListExtra("keys", new ArrayList<String>(Arrays.asList("3", "1", "0")))
				.putStringArrayListExtra("values", new ArrayList<String>(Arrays.asList("1.50", "3.20", "4.00"))));
		start(LotterySelectRace.class, new Intent().putStringArrayListExtra("leagues", new ArrayList<String>(Arrays.asList("英超")))
				.putStringArrayListExtra("chooseLeagues", new ArrayList<String>()));
		LinkedHashMap<String, String> pick = new LinkedHashMap<String, String>();
		pick.put("3", "1.50");
		EngineFoot.getInstance().addSelect(pick);
		EngineFoot.getInstance().engineSelectDone();
		start(LotteryMathineResultFoot.class, new Intent().putExtra("lotName", "让球胜平负-单关投注").putExtra("count", "1").putExtra("termid", "123"));
		start(LotteryWebViewActivity.class, new Intent().putExtra("path", "http://lottery.example/a.htm").putExtra("title", true));
		start(LotteryLogin.class, bet());
		start(LotteryLoginMoney.class, bet());
		start(UserInfoActivity.class, null);
		start(LotteryUserMain.class, new Intent().putExtra("ut", "tok"));
		start(RechargeActivity.class, new Intent().putExtra("ut", "tok").putExtra("zongyue", "100").putExtra("chuzhiyue", "5000").putExtra("balance", "3000"));
		start(ToCashActivity.class, new Intent().putExtra("ut", "tok").putExtra("zongyue", "100").putExtra("chuzhiyue", "50")
				.putExtra("balance", "30").putExtra("ucard", "6222000011112222").putExtra("obank", "工商银行"));
		start(ToCashInfoActivity.class, new Intent().putExtra("id", "T1").putExtra("status", "0").putExtra("amount", "3000").putExtra("last_amount", "0"));
		start(ToCashMsgActivity.class, new Intent().putExtra("obank", "工商银行").putExtra("ucard", "6222000011112222"));
		LotteryBean football = new LotteryBean(null);
		football.setLotname("竞彩足球");
		LotteryMain.lotteryList.add(football);
		start(ImtateVoice.class, new Intent().putExtra("pos", "0"));
	}
}
