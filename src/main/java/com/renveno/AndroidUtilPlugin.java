/*
 * Static helpers that a Unity game calls to query the Android device and environment: network
 * state, device identifiers, the advertising ID, a secure random int, crash-reporting setup and
 * image sharing. Most lookups first get the current Unity activity by reflection through
 * getActivity. When no activity is found they return an empty string or false, so they still run
 * outside a Unity app. The advertising-ID, Raygun and share methods read
 * UnityPlayer.currentActivity directly instead. TestRaygun sends through the same static
 * RaygunClient that InitRaygun sets up.
 */
package com.renveno;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;

import main.java.com.mindscapehq.android.raygun4android.RaygunClient;
import main.java.com.mindscapehq.android.raygun4android.messages.RaygunUserInfo;

public class AndroidUtilPlugin {

	public static int getBuildVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	/**
	 * Looks up UnityPlayer by name and reads its public static currentActivity field. A failure at
	 * either step gives null, which callers treat as having no context. Because the field is
	 * static, the object passed to get is not used.
	 */
	private static Activity getActivity() {
		Field _unityPlayerActivityField = null;
		Class<?> _unityPlayerClass = null;
		try {
			_unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
			_unityPlayerActivityField = _unityPlayerClass.getField("currentActivity");
		} catch(ClassNotFoundException e) {
			/* nop- not a Unity app */
		} catch(NoSuchFieldException e) {
			/* nop- not a Unity app */
		} catch(Exception e) {
			/* nop- not a Unity app */
		}

		if(_unityPlayerActivityField != null) {
			try {
				return (Activity)_unityPlayerActivityField.get(_unityPlayerClass);
			} catch(Exception e) {
			}
		}
		return null;
	}

	/**
	 * True only while the active network is connected or connecting. It is false when there is no
	 * activity, no connectivity service or no active network.
	 */
	public static boolean isNetworkConnected() {
		Activity context = getActivity();
		boolean connected = false;
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo netInfo = cm.getActiveNetworkInfo();
				if (netInfo != null) {
					connected = netInfo.isConnectedOrConnecting();
				}
			}
		}
		return connected;
	}

	public static String getAndroidId() {
		Activity context = getActivity();
		if (context == null) {
			return "";
		}

		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Returns an empty string when there is no activity or no telephony service. Otherwise it
	 * returns whatever getDeviceId returns, which may be null.
	 */
	public static String getAndroidIMEI() {
		Activity context = getActivity();
		if (context == null) {
			return "";
		}

		String result = "";
		TelephonyManager _telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		if (_telephonyManager != null) {
			result = _telephonyManager.getDeviceId();
		}

		return result;
	}

	public static String getMACAddress() {
		Activity context = getActivity();
		if (context == null) {
			return "";
		}

		String result = "";
		WifiManager _wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		if (_wifiManager != null) {
			WifiInfo _wifiInfo = _wifiManager.getConnectionInfo();
			result = _wifiInfo.getMacAddress();
		}

		return result;
	}

	@SuppressLint("NewApi")
	public static String getAndroidSerialNumber() {
		Activity context = getActivity();
		if (context == null) {
			return "";
		}
        // Build.SERIAL is only read from API 9 (Gingerbread) upward, and older devices get an
        // empty string. This runtime check is why the NewApi lint warning is suppressed above.
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? Build.SERIAL : "";
	}

	public static int getSecureRandomInt() {
		// A new generator is made on each call, and the value can be any int, including a negative
		// one.
		return new SecureRandom().nextInt();
	}

	public static String getAndroidAdvertisingId() {
		String result = "";

		com.google.android.gms.ads.identifier.AdvertisingIdClient.Info adInfo = null;
		try {
			// Each of the three caught failures returns an empty string, and success returns the
			// ID from Play services.
			adInfo = com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(UnityPlayer.currentActivity);
		} catch(java.io.IOException e) {
			return result;
		} catch(com.google.android.gms.common.GooglePlayServicesRepairableException e) {
			return result;
		} catch(com.google.android.gms.common.GooglePlayServicesNotAvailableException e) {
			return result;
		}

		return adInfo.getId();
	}
	
	public static void InitRaygun(final String userID, String deviceID, boolean isReleaseBuild, String buildNumber, boolean isFirstInstall) {
		Context currentContext = UnityPlayer.currentActivity.getApplicationContext();
		RaygunClient.Init(currentContext);

		// The list always has three entries. For example, (true, "42", false) gives ["release",
		// "42", ""], so a non-first install still adds an empty tag.
		List<String> tags = Arrays.asList(isReleaseBuild ? "release" : "debug", buildNumber, isFirstInstall ? "first-install" : "");
		RaygunClient.SetTags(tags);

		// userID must be non-null. An empty ID skips attaching user info, and a non-empty one is
		// sent as an anonymous user with deviceID as its Uuid.
		if (userID.length() > 0) {
			RaygunUserInfo user = new RaygunUserInfo();
			user.Identifier = userID;
			user.Uuid = deviceID;
			user.IsAnonymous = true;
			RaygunClient.SetUser(user);
		}

		// The exception handler is attached last, after the client has been initialised, tagged
		// and given a user.
		RaygunClient.AttachExceptionHandler();
	}
	
	public static void TestRaygun() {
		RaygunClient.Send(new Exception("test"));
	}
	
	/**
	 * Opens a chooser titled title for a JPEG send intent. The uri is parsed into the stream extra
	 * and message goes in as text.
	 */
	public static void Share(String uri, String message, String title) {
	    Intent imageIntent = new Intent();
	    imageIntent.setAction(Intent.ACTION_SEND);
	    imageIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
	    imageIntent.putExtra(Intent.EXTRA_TEXT, message);
	    imageIntent.setType("image/jpeg");
	    imageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    UnityPlayer.currentActivity.startActivity(Intent.createChooser(imageIntent, title));
	}
}
