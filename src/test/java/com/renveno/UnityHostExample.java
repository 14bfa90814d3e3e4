/*
 * Drives the plugin's device and network calls against a stub game activity with Play services
 * registered. It then sends a Raygun test report, shares a photo and hands a login link to
 * ProtocolCatcher, printing each result. Nothing is asserted, so the test fails only when an
 * exception is thrown.
 */
package com.renveno;

import static com.renveno.AndroidUtilPlugin.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.unity3d.player.UnityPlayerProxyActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The start: plays Unity's part and prints what the plugin gives.
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void run() throws Exception {
		Activity game = buildActivity(UnityPlayerProxyActivity.class).setup().get();
		shadowOf(game.getPackageManager()).addPackage("com.google.android.gms");
		System.out.println("Calls: " + getBuildVersion() + " " + isNetworkConnected() + " " + getAndroidId() + " " + getAndroidIMEI()
			+ " " + getMACAddress() + " " + getAndroidSerialNumber() + " " + getSecureRandomInt() + " " + getAndroidAdvertisingId());
		InitRaygun("player1", "device7", true, "100", true);
		TestRaygun();
		// Reads the first file in the stub client's cache folder, which is where TestRaygun's
		// report lands.
		System.out.println("Raygun: " + new String(Files.readAllBytes(new File(game.getCacheDir(), "raygun").listFiles()[0].toPath())));
		Share("content://photos/1.jpg", "My score", "Share");
		Intent chooser = shadowOf(game).getNextStartedActivity();
		System.out.println("Share: " + chooser.getExtras() + chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getExtras());
		// The game activity built above is still current, so the link is expected to be stored
		// rather than to start the game.
		buildActivity(ProtocolCatcher.class, new Intent(Intent.ACTION_VIEW, Uri.parse("alphabear://login?token=abc"))).create();
		System.out.println("GetAccessToken: " + ProtocolCatcher.GetAccessToken());
	}
}
