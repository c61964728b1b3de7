// Stand-in for the Cocos2d-x game engine's activity, which this project doesn't have: a plain Activity.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
