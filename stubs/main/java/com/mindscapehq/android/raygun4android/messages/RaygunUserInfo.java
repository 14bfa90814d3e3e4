// Stand-in for Raygun's user info.
package main.java.com.mindscapehq.android.raygun4android.messages;

public class RaygunUserInfo {
	public String Identifier;
	public String Uuid;
	public boolean IsAnonymous;
}
