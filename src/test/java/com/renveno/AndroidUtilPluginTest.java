/*
 * Tests the plugin's static calls and ProtocolCatcher under Robolectric, each against a fresh stub
 * game activity whose onCreate publishes it as UnityPlayer.currentActivity. Device and network
 * values are planted through shadows, Raygun reports are read back from the stub client's JSON
 * files, and started intents come from the shadow activity's queue.
 */
package com.renveno;

import static com.renveno.AndroidUtilPlugin.*;
import static com.renveno.ProtocolCatcher.GetAccessToken;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.*;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.unity3d.player.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilPluginTest {
	/**
	 * Built anew for each test because JUnit makes one instance per test; setup() runs onCreate,
	 * so currentActivity is set before any test body runs.
	 */
	private Activity game = buildActivity(UnityPlayerProxyActivity.class).setup().get();

	@After
	public void stopGame() {
		// The static would otherwise still hold this test's activity when the next test starts.
		UnityPlayer.currentActivity = null;
	}

	private String report() throws Exception {
		// Expects exactly one report from the current test; with no raygun folder or no file in
		// it, this throws.
		return new String(Files.readAllBytes(new File(game.getCacheDir(), "raygun").listFiles()[0].toPath()));
	}

	private static Intent link(String uri) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
	}

	@Test
	public void deviceValues() {
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
		shadowOf(game.getSystemService(TelephonyManager.class)).setDeviceId("35");
		// The MAC is Android's fixed placeholder, and the IMEI is expected to be the device ID set
		// on the shadow TelephonyManager.
		assertEquals("35 a1 35 02:00:00:00:00:00 unknown", getBuildVersion() + " " + getAndroidId() + " " + getAndroidIMEI() + " " + getMACAddress() + " " + getAndroidSerialNumber());
	}

	@Test
	public void networkAndValuesWithoutTheGame() {
		ShadowConnectivityManager cm = shadowOf(game.getSystemService(ConnectivityManager.class));
		// The network is only CONNECTING, yet it is expected to count as connected.
		cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
		assertTrue(isNetworkConnected());
		cm.setActiveNetworkInfo(null);
		assertFalse(isNetworkConnected());
		UnityPlayer.currentActivity = null;
		assertFalse(isNetworkConnected());
		// Each getter must give "" when there is no activity, because a null would join in as
		// "null".
		assertEquals("", getAndroidId() + getAndroidIMEI() + getMACAddress() + getAndroidSerialNumber());
	}

	@Test
	public void secureRandomSpansBothSigns() {
		int negative = 0;
		for (int i = 0; i < 64; i++) {
			// The unsigned shift leaves only the sign bit: 1 for a negative value, 0 otherwise.
			negative += getSecureRandomInt() >>> 31;
		}
		// Passes when 1 to 63 of the 64 draws are negative, so it fails only if all 64 share a
		// sign.
		assertTrue(negative % 64 > 0);
	}

	@Test
	public void advertisingIdNeedsPlayServices() {
		assertEquals("", getAndroidAdvertisingId());
		// Registering the package lets the stub advertising client answer instead of throwing.
		shadowOf(game.getPackageManager()).addPackage("com.google.android.gms");
		assertNotEquals("", getAndroidAdvertisingId());
	}

	@Test
	public void testReportHasTagsAndUser() throws Exception {
		// Set beside the next test, the third argument picks release or debug, and the fifth picks
		// first-install or an empty tag.
		InitRaygun("p7", "d9", true, "120", true);
		TestRaygun();
		assertTrue(report().matches(".*\"test\".*\\[\"release\",\"120\",\"first-install\"].*\"identifier\":\"p7\",\"uuid\":\"d9\".*"));
	}

	@Test
	public void crashIsReportedWithNoUserForAnEmptyId() throws Exception {
		// Cleared here and again after the crash, so the handler installed by InitRaygun has
		// nothing to chain to and does not outlive this test.
		Thread.setDefaultUncaughtExceptionHandler(null);
		InitRaygun("", "d9", false, "121", false);
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(null, new Error("crash"));
		Thread.setDefaultUncaughtExceptionHandler(null);
		// The closing ]} means tags was the last key put, so no user object was added for the
		// empty ID.
		assertTrue(report().matches(".*\"crash\".*\\[\"debug\",\"121\",\"\"]}"));
	}

	@Test
	public void shareOpensATitledChooser() {
		Share("content://p/7.jpg", "Hi", "Send");
		Intent chooser = shadowOf(game).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Send " + Intent.ACTION_SEND + " image/jpeg Hi content://p/7.jpg", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE) + " " + send.getAction() + " " + send.getType() + " " + send.getStringExtra(Intent.EXTRA_TEXT) + " " + send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void linksKeepTheTokenAndStartTheGame() {
		// The game is still current, so the catcher is expected to start nothing and to keep only
		// the alphabear link delivered through newIntent.
		ProtocolCatcher running = buildActivity(ProtocolCatcher.class, link("https://t0")).create().newIntent(link("alphabear://t1")).get();
		assertNull(shadowOf(running).getNextStartedActivity());
		assertEquals("alphabear://t1", GetAccessToken());
		UnityPlayer.currentActivity = null;
		assertEquals(ProtocolCatcher.class.getName(), game.getPackageManager().resolveActivity(link("alphabear://t2"), 0).activityInfo.name);
		ProtocolCatcher catcher = buildActivity(ProtocolCatcher.class, link("alphabear://t2")).create().get();
		assertEquals(UnityPlayerProxyActivity.class.getName(), shadowOf(catcher).getNextStartedActivity().getComponent().getClassName());
		assertTrue(catcher.isFinishing());
		// An https link is expected to leave the stored token unchanged.
		buildActivity(ProtocolCatcher.class, link("https://t3")).create();
		assertEquals("alphabear://t2", GetAccessToken());
	}
}
