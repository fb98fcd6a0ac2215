package com.pellevel;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pellevel.dev.DevConst;
import com.pellevel.tools.ConnManager;

import standin.StandIn;
import standin.Store;

/**
 * Base of the tests that run the app against the stand-in server: a fresh server with the data of
 * stubs/data for each test, the JVM pointed at it, the device on Wi-Fi, and ConnManager given the
 * application and DevConst the screen size, as SplashActivity gives them (SpinView reads the size
 * when its class loads).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class OnStandIn {

	protected final Application app = RuntimeEnvironment.getApplication();
	protected StandIn server;

	@Before
	public void startStandIn() throws Exception {
		server = StandIn.start(0, Store.load(Store.defaultDir()));
		server.useAsProxy();
		// Host part: the TLS provider keeps the first default trust manager it made for the JVM; one
		// made by an earlier test, before the stand-in's trust store was named, would not know it.
		ReflectionHelpers.setStaticField(Class.forName("org.conscrypt.SSLParametersImpl"), "defaultX509TrustManager", null);
		ReflectionHelpers.setStaticField(Class.forName("org.conscrypt.SSLParametersImpl"), "defaultParameters", null);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		ConnManager.ct = app;
		DevConst.SCREEN_WIDTH = app.getResources().getDisplayMetrics().widthPixels;
		DevConst.SCREEN_HEIGHHT = app.getResources().getDisplayMetrics().heightPixels;
	}

	@After
	public void stopStandIn() {
		server.stop();
	}

	protected <T extends Activity> T start(Class<T> c, Intent intent) {
		T a = Robolectric.buildActivity(c, intent == null ? new Intent(app, c) : intent.setClass(app, c)).setup().get();
		idle();
		return a;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger's tap at x, y of v (in its own pixels): down, then up, as the screen hands them on. */
	protected static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** Runs the main looper until done answers true (background threads post back to it), at most ms. */
	protected static boolean waitFor(Callable<Boolean> done, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			idle();
			if (done.call())
				return true;
			Thread.sleep(50);
		}
		idle();
		return done.call();
	}

	/** The next activity that the app started, or null. */
	protected Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}
}
