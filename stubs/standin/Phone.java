// The phone stand-in for the start command (mvn -B test -Dtest=Phone; surefire's default includes
// skip it): starts the stand-in server, points the JVM at it, puts the Robolectric device on Wi-Fi,
// launches SplashActivity as the launcher does and follows the app until MainActivity is up (or
// -Dphone.seconds, default 60, pass). Each screen's title and visible texts are printed and a
// picture is saved to target/screens/NN-Name.png. A dialog that shows is printed, saved and
// answered with its negative button.
package standin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
	static final String LAUNCHER = "com.pellevel.activity.SplashActivity";
	static final String HOME = "com.pellevel.activity.MainActivity";

	private final File screens = new File("target/screens");
	private int shot;
	private String current = "";

	@Test
	public void start() throws Exception {
		StandIn server = StandIn.start(0);
		server.log = true;
		server.useAsProxy();
		System.out.println("stand-in server on " + server.base());
		try {
			assertTrue(HOME + " was not reached", follow());
		} finally {
			server.stop();
		}
	}

	private boolean follow() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		screens.mkdirs();
		for (File f : screens.listFiles())
			f.delete();

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, LAUNCHER);
		show(open(launch));
		Set<Dialog> seen = new HashSet<>();
		long deadline = System.currentTimeMillis() + 1000L * Integer.getInteger("phone.seconds", 60);
		while (System.currentTimeMillis() < deadline) {
			idle();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				ComponentName c = next.getComponent();
				// An intent that names no component is only printed and skipped here, whereas
				// Android would resolve it against the installed activities.
				if (c == null) {
					System.out.println("== the app asked the system for: " + next);
					continue;
				}
				if (HOME.equals(c.getClassName())) {
					Activity home = open(next);
					settle(1000);
					show(home);
					return true;
				}
				show(open(next));
				continue;
			}
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing() && seen.add(d)) {
				show(current + "-dialog", "(dialog)", d.getWindow().getDecorView());
				View no = d instanceof AlertDialog ? ((AlertDialog) d).getButton(AlertDialog.BUTTON_NEGATIVE) : null;
				if (no != null && no.getVisibility() == View.VISIBLE) {
					System.out.println("== pressing the dialog's negative button");
					no.performClick();
				}
			}
			Thread.sleep(100);
		}
		return false;
	}

	private Activity open(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		System.out.println("== starting " + cls.getName());
		current = cls.getSimpleName();
		// Each screen is built fresh through Robolectric and left resumed; unlike Android, the
		// screen before it is never paused, stopped or finished, so its Activity object stays
		// alive for the rest of the run.
		Activity a = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return a;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background threads finish and their posts run. */
	private static void settle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			idle();
			Thread.sleep(100);
		}
		idle();
	}

	private void show(Activity a) throws Exception {
		show(a.getClass().getSimpleName(), a.getTitle(), a.getWindow().getDecorView());
	}

	/** Prints the title and the shown texts, and saves a picture of the window. */
	private void show(String name, CharSequence title, View decor) throws Exception {
		System.out.println("== screen: " + name + ", title \"" + title + "\"");
		texts(decor);
		int w = decor.getWidth(), h = decor.getHeight();
		if (w == 0 || h == 0) {
			DisplayMetrics dm = decor.getResources().getDisplayMetrics();
			w = dm.widthPixels;
			h = dm.heightPixels;
			decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, w, h);
		}
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(b));
		File f = new File(screens, String.format("%02d-%s.png", ++shot, name));
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   picture: " + f.getPath());
	}

	private static void texts(View v) {
		if (!v.isShown())
			return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0)
				System.out.println("   " + v.getClass().getSimpleName() + ": " + t.toString().trim().replace("\n", " / "));
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i));
	}
}
