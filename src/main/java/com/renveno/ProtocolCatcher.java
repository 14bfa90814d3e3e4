/*
 * Activity that receives intent data URIs and keeps the latest one starting with "alphabear" in a
 * static field, which Unity code reads through GetAccessToken. On creation it stores the token and
 * starts the game through the proxy activity if no Unity activity is running. It then finishes at
 * once. onNewIntent handles URIs delivered to an instance that already exists.
 */
package com.renveno;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerProxyActivity;

public class ProtocolCatcher extends Activity {
	/**
	 * Static, so the value outlives this activity after finish. It stays null until a matching URI
	 * arrives.
	 */
	private static String accessToken = null;
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleAccessToken(intent);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleAccessToken(getIntent());

        // Launch the game if it is not already running
        if (UnityPlayer.currentActivity == null) {
            Intent intent = new Intent(this, UnityPlayerProxyActivity.class);
            startActivity(intent);
        }
        finish();
    }

	private void handleAccessToken(Intent intent) {
		Uri data = intent.getData();
		// Logs only whether data was present, never the token itself.
		Log.d("Unity", "raw access token received: " + (data != null));
		
		if (data != null) {
			String token = data.toString();
			// URIs with any other prefix are ignored and leave the earlier token in place.
			if (token.startsWith("alphabear")) {
				accessToken = token;
			}
		}
	}
	
	public static String GetAccessToken() {
		return accessToken;
	}
}
