/*
 * Checks CCWebView's in-app browser. Opening a page switches the activity to portrait and fills
 * m_webLayout with a WebView and a close button. The WebView's client keeps https links inside the
 * WebView and reports other schemes as handled without loading them. Pressing the button empties
 * the layout and returns the activity to landscape.
 */
package com.sylerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.GoogleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CCWebViewTest {
    @Test
    public void openWebViewLoadsLinksInsideAndBackButtonClosesIt() {
        GoogleActivity activity = Robolectric.buildActivity(GoogleActivity.class).setup().get();

        CCWebView.jsb_openWebView("https://example.com/page");

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        FrameLayout layout = CCWebView.getInstance().m_webLayout;
        // Child 0 is the WebView and child 1 the button; the casts below rely on that order.
        assertEquals(2, layout.getChildCount());
        WebView webView = (WebView) layout.getChildAt(0);
        assertEquals("https://example.com/page", shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.com/next"));
        assertEquals("https://example.com/next", shadowOf(webView).getLastLoadedUrl());
        // tel: is reported as handled, yet the last loaded URL stays the previous page.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:10086"));
        assertEquals("https://example.com/next", shadowOf(webView).getLastLoadedUrl());

        ((Button) layout.getChildAt(1)).performClick();

        // Both children are gone after the click.
        assertEquals(0, layout.getChildCount());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }
}
