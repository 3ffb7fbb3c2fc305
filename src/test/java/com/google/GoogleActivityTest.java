/*
 * Checks that starting GoogleActivity makes it AppActivity.instance, with mHandler on the main
 * looper, and that the content view then holds exactly one child, a FrameLayout.
 */
package com.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleActivityTest {
    @Test
    public void startSetsInstanceAndAddsWebViewContainer() {
        GoogleActivity activity = Robolectric.buildActivity(GoogleActivity.class).setup().get();

        assertSame(activity, AppActivity.instance);
        // Robolectric runs the test on the main thread, so the handler's looper is the current
        // thread's.
        assertTrue(activity.mHandler.getLooper().isCurrentThread());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
    }
}
