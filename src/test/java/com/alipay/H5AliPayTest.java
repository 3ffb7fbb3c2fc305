package com.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.GoogleActivity;
import com.sylerel.utils.GameEvents;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class H5AliPayTest {
    private static final String PAY_URL = "https://pay.example.com/gateway";
    private GoogleActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(GoogleActivity.class).setup().get();
    }

    /**
     * Shared by the tests. After the call the WebView must exist, its container must hang directly
     * under the activity's content view, and it must span the full screen width.
     */
    private WebView pay() {
        H5AliPay.jsb_h5Pay(PAY_URL, "order=1");
        // jsb_h5Pay only queues the show; m_webView is set once the main looper has handled that
        // message.
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = H5AliPay.m_webView;
        assertNotNull(webView);
        assertSame(activity.findViewById(android.R.id.content), H5AliPay.m_webLayout.getParent());
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, webView.getLayoutParams().width);
        return webView;
    }

    @Test
    public void appschemeReturnHidesThePageAndReportsTheResult() {
        WebView webView = pay();
        // true means the client handled the URL itself instead of letting the WebView load it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "appscheme://pay?result=succ"));
        // The hide also goes through the main looper, so the field clears only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(H5AliPay.m_webView);

        // A second payment after the first was removed gets a new WebView.
        webView = pay();
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "appscheme://pay?result=fail");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(H5AliPay.m_webView);

        // Events pile up across both payments, oldest first: succ gave code 0 and fail gave code
        // 1.
        assertEquals(Arrays.asList("PaySystem_jsb_call_buy {\"code\":\"0\"}", "PaySystem_jsb_call_buy {\"code\":\"1\"}"),
                GameEvents.all());
    }

    @Test
    public void loadErrorOnThePayUrlOnlyRemovesThePage() {
        WebView webView = pay();
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // An error on a sub-resource whose URL differs from the payment URL keeps the page and
        // sends no event.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "image", "https://cdn.example.com/a.png");
        assertSame(webView, H5AliPay.m_webView);
        assertEquals(Collections.emptyList(), GameEvents.all());

        // No idle comes before the check, so removal after an error on the payment URL happens at
        // once, and it reports code 1.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "pay", PAY_URL);
        assertNull(H5AliPay.m_webView);
        assertEquals(Collections.singletonList("PaySystem_jsb_call_buy {\"code\":\"1\"}"), GameEvents.all());
    }

    @Test
    public void linksLoadInsideOtherSchemesOpenOutsideAndAlertsShowDialogs() {
        WebView webView = pay();
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // An https link is loaded inside the same WebView.
        client.shouldOverrideUrlLoading(webView, "https://m.example.com/cashier");
        assertEquals("https://m.example.com/cashier", shadowOf(webView).getLastLoadedUrl());
        // A non-http scheme goes to the system as an ACTION_VIEW intent carrying the full URL.
        client.shouldOverrideUrlLoading(webView, "alipays://platformapi/startApp?appId=1");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("alipays://platformapi/startApp?appId=1", opened.getDataString());

        // A one-element array lets the anonymous receiver write a result the test can read.
        final boolean[] confirmed = {false};
        JsResult result = new JsResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                confirmed[0] = r.getResult();
            }
        });
        // true means the client shows its own dialog instead of the WebView's default one.
        assertTrue(shadowOf(webView).getWebChromeClient().onJsAlert(webView, PAY_URL, "支付提示", result));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("支付提示", shadowOf(dialog).getMessage());
        // OK must confirm the JsResult; the receiver sees the result once the main looper has run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmed[0]);
    }
}
