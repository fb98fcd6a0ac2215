package com.pellevel.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.pellevel.OnStandIn;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The upgrade check at start-up: the stand-in's version offer against the app's own version. */
public class UpgradeTest extends OnStandIn {

	/** Has the stand-in offer the app's own version plus ".1"; forced: below the minimum too. */
	private String offerNewer(boolean forced) throws Exception {
		// The offer is the installed versionName plus ".1", so the check treats it as newer.
		String mine = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		JSONObject v = server.store().object("system").getJSONObject("version");
		v.put("name", mine + ".1");
		// Setting minimum to the offer puts the installed version below it, which makes the
		// upgrade forced.
		if (forced)
			v.put("minimum", mine + ".1");
		return mine + ".1";
	}

	private AlertDialog offer(String version) throws Exception {
		// The dialog appears only after the check has finished, so the test polls up to 20
		// seconds.
		assertTrue("no upgrade dialog", waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("系统更新", shadowOf(d).getTitle().toString());
		// Only the start of the message is fixed; further text, such as the forced notice, may
		// follow.
		assertTrue(shadowOf(d).getMessage().toString().startsWith("发现新版本" + version + "，请更新！"));
		return d;
	}

	@Test
	public void upgradeOfferedAndDownloaded() throws Exception {
		String version = offerNewer(false);
		SplashActivity splash = start(SplashActivity.class, null);
		offer(version).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		Intent next = started();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("application/vnd.android.package-archive", next.getType());
		String file = server.store().object("system").getJSONObject("version").getString("file");
		assertArrayEquals(server.store().file(file), Files.readAllBytes(new File(next.getData().getPath()).toPath()));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void noOfferWhenTheVersionIsCurrent() throws Exception {
		String mine = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		// A name equal to the installed version must show no dialog.
		server.store().object("system").getJSONObject("version").put("name", mine);
		start(SplashActivity.class, null);
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void cancelGoesOnToMainActivity() throws Exception {
		String version = offerNewer(false);
		start(SplashActivity.class, null);
		offer(version).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void cancelQuitsWhenTheUpgradeIsForced() throws Exception {
		String version = offerNewer(true);
		SplashActivity splash = start(SplashActivity.class, null);
		AlertDialog d = offer(version);
		// A forced offer ends with the notice; cancelling it finishes the splash and starts
		// nothing.
		assertTrue(shadowOf(d).getMessage().toString().endsWith("若不更新将无法继续使用"));
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(splash.isFinishing());
		assertNull(nextStarted());
	}

	@Test
	public void missingPackageIsNotInstalled() throws Exception {
		String version = offerNewer(false);
		// Points the offer at a file the store does not have.
		server.store().object("system").getJSONObject("version").put("file", "missing.apk");
		start(SplashActivity.class, null);
		offer(version).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
		assertEquals("无法在存储卡上创建文件!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedDownloadSaysSoAndGoesOn() throws Exception {
		String version = offerNewer(false);
		start(SplashActivity.class, null);
		AlertDialog d = offer(version);
		server.stop();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
		assertEquals("无法在存储卡上创建文件!", ShadowToast.getTextOfLatestToast());
	}
}
