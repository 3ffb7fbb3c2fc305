/*
 * Stand-in for the Cocos2d-x engine's JavaScript bridge, which is not rebuilt here. There is no
 * JavaScript engine: evalString logs the script it is handed under the tag "Cocos2dxJsBridge",
 * so that a run shows each event sent to the game.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJsBridge";

    public static void evalString(String value) {
        // The engine's evalString runs the script; here it is only logged.
        Log.i(TAG, value);
    }
}
