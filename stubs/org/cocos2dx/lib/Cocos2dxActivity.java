/*
 * Stand-in for the Cocos2d-x engine's activity, which is not rebuilt here. It keeps only what
 * the app's code calls: the static context and runOnGLThread. There is no GL view, so a runnable
 * meant for the GL thread runs at once on the calling thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {
    private static Context sContext = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    public void runOnGLThread(final Runnable runnable) {
        // Cocos2d-x queues it on the GL thread; here it completes before returning.
        runnable.run();
    }
}
