// Stand-in for the Cocos2d-x script engine: there are no game scripts here, so the script it is handed
// is written to the Android log, where a run can see what the game was told.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
	public static final String TAG = "Cocos2dxJavascriptJavaBridge";

	public static void evalString(String script) {
		Log.i(TAG, script);
	}
}
