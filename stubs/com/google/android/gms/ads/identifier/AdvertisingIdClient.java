// Stand-in for Play services' advertising-ID client: a random ID kept in SharedPreferences.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
	public static class Info {
		String id;

		public String getId() {
			return id;
		}
	}

	public static Info getAdvertisingIdInfo(Context context) throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
		try {
			context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
		} catch(Exception e) {
			throw new GooglePlayServicesNotAvailableException();
		}
		SharedPreferences prefs = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE);
		if (!prefs.contains("id")) {
			// Here the ID is a random UUID kept in this app's own preferences, while Play services
			// supplies an ID shared across apps.
			prefs.edit().putString("id", UUID.randomUUID().toString()).commit();
		}
		Info info = new Info();
		info.id = prefs.getString("id", "");
		return info;
	}
}
