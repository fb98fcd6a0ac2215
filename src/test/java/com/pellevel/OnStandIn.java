package com.pellevel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

	/** A finger tap on v's middle, through its window (scrolled into view first, as a user would). */
	protected static void tap(View v) {
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		idle();
		int[] at = new int[2];
		v.getLocationInWindow(at);
		tap(v.getRootView(), at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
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

	/**
	 * Runs action with the next plain-http request relayed to the stand-in by a relay that holds the
	 * answer's body back, once its headers are out, until the main looper has run a message posted
	 * half a second later (at most 20 s). Answers true when the body waited those 20 s: the main
	 * thread was reading it from the network.
	 */
	protected boolean mainThreadWaitsForBody(Runnable action) throws Exception {
		final ServerSocket relay = new ServerSocket(0, 1, InetAddress.getByName(StandIn.LOOPBACK));
		final CountDownLatch release = new CountDownLatch(1);
		final boolean[] held = new boolean[1];
		Thread t = new Thread(() -> {
			try (Socket app = relay.accept(); Socket to = new Socket(StandIn.LOOPBACK, server.port())) {
				to.getOutputStream().write(head(app.getInputStream()));
				app.getOutputStream().write(head(to.getInputStream()));
				Thread.sleep(500);
				new Handler(Looper.getMainLooper()).post(release::countDown);
				held[0] = !release.await(20, TimeUnit.SECONDS);
				to.getInputStream().transferTo(app.getOutputStream());
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		t.start();
		System.setProperty("http.proxyPort", String.valueOf(relay.getLocalPort()));
		try {
			action.run();
			assertTrue("nothing was asked for", waitFor(() -> release.getCount() == 0, 25000));
			t.join(5000);
		} finally {
			server.useAsProxy();
			relay.close();
		}
		return held[0];
	}

	/** The request or status line and headers of an HTTP message, up to the blank line. */
	private static byte[] head(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; !b.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n") && (c = in.read()) != -1;)
			b.write(c);
		return b.toByteArray();
	}

	/** From here on plain http reaches no server, https still does: what an onlooker on the way could not read. */
	protected static void httpsOnly() {
		System.clearProperty("http.proxyHost");
	}

	/** The next activity that the app started, or null. */
	protected Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** Waits for the next activity that the app starts: the intent as it arrives there. */
	protected Intent started() throws Exception {
		final Intent[] got = new Intent[1];
		assertTrue("no activity started", waitFor(() -> (got[0] = nextStarted()) != null, 20000));
		return crossed(got[0]);
	}

	/** The intent as another activity gets it: through a parcel, as between activities. */
	protected static Intent crossed(Intent i) {
		Parcel p = Parcel.obtain();
		i.writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent out = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return out;
	}

	/** Presses the positive button of the alert shown last. */
	protected static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The message of the alert shown last, or null. */
	protected static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || !d.isShowing() ? null : String.valueOf(shadowOf(d).getMessage());
	}

	protected static boolean alertShows(final String message) throws Exception {
		return waitFor(() -> message.equals(alert()), 5000);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The TextView under v that shows text, depth first. */
	protected static TextView find(View v, String text) {
		return first(v, TextView.class, t -> text.equals(t.getText().toString()));
	}

	/** The first view of class c under v, depth first. */
	protected static <T extends View> T first(View v, Class<T> c) {
		return first(v, c, t -> true);
	}

	/** The first view of class c under v that matches, depth first. */
	protected static <T extends View> T first(View v, Class<T> c, Predicate<T> matches) {
		if (c.isInstance(v) && matches.test(c.cast(v)))
			return c.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = first(((ViewGroup) v).getChildAt(i), c, matches);
				if (t != null)
					return t;
			}
		return null;
	}
}
