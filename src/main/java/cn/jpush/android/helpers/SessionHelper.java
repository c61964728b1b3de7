package cn.jpush.android.helpers;

import android.content.Context;

public class SessionHelper {
	/** The SharedPreferences that keep the device's IM session. */
	public static final String PREFS = "jpush_im_session";

	public static void onLogout(Context context) {
		// This clears every key in the session file, not just one. apply() empties the in-memory
		// prefs at once and writes to disk later.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
	}
}
