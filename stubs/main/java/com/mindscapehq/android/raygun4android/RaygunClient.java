// Stand-in for Raygun's client: each report is a JSON file in the cache dir's raygun folder.
package main.java.com.mindscapehq.android.raygun4android;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import main.java.com.mindscapehq.android.raygun4android.messages.RaygunUserInfo;

public class RaygunClient {
	private static Context context;
	private static List<String> tags;
	private static RaygunUserInfo user;

	public static void Init(Context initContext) {
		context = initContext;
		tags = null;
		user = null;
	}

	public static void SetTags(List<String> newTags) {
		tags = newTags;
	}

	public static void SetUser(RaygunUserInfo newUser) {
		user = newUser;
	}

	public static void AttachExceptionHandler() {
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			Send(e);
			if (previous != null) {
				previous.uncaughtException(thread, e);
			}
		});
	}

	/**
	 * Nothing goes over the network here, whereas Raygun's client posts each report to the Raygun
	 * service.
	 */
	public static void Send(Throwable error) {
		File dir = new File(context.getCacheDir(), "raygun");
		dir.mkdirs();
		try (FileWriter out = new FileWriter(File.createTempFile("report", ".json", dir))) {
			JSONObject report = new JSONObject().put("className", error.getClass().getName())
				.put("message", error.getMessage()).put("stackTrace", Log.getStackTraceString(error))
				.put("tags", new JSONArray(tags));
			if (user != null) {
				report.put("user", new JSONObject().put("identifier", user.Identifier)
					.put("uuid", user.Uuid).put("isAnonymous", user.IsAnonymous));
			}
			out.write(report.toString());
		} catch(Exception e) {
			Log.e("Raygun", "report not written", e);
		}
	}
}
