package com.zaldelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class H5WXPayTest {
    private GoogleActivity activity;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void pay() {
        activity = Robolectric.buildActivity(GoogleActivity.class).setup().get();
        // The third argument becomes the Referer header on tenpay page loads.
        H5WXPay.jsb_h5Pay("https://pay.example.com/h5", "order=2", "https://shop.example.com");
        shadowOf(Looper.getMainLooper()).idle();
        webView = H5WXPay.m_webView;
        assertNotNull(webView);
        client = shadowOf(webView).getWebViewClient();
    }

    @Test
    public void tenpayPagesCarryTheRefererAndWeixinPayOpensWeChat() {
        client.shouldOverrideUrlLoading(webView, "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?id=1");
        assertEquals("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?id=1", shadowOf(webView).getLastLoadedUrl());
        assertEquals(Collections.singletonMap("Referer", "https://shop.example.com"),
                shadowOf(webView).getLastAdditionalHttpHeaders());
        // Other https pages load with no extra headers at all rather than an empty map.
        client.shouldOverrideUrlLoading(webView, "https://m.example.com/other");
        assertNull(shadowOf(webView).getLastAdditionalHttpHeaders());

        client.shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=1");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("weixin://wap/pay?prepayid=1", opened.getDataString());

        // With activity checking on, startActivity throws when no activity resolves the intent;
        // the client then shows a toast instead of crashing.
        shadowOf(activity.getApplication()).checkActivities(true);
        client.shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=2");
        assertEquals("设备缺少微信应用，支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appschemeReturnHidesThePageAndReportsTheResult() {
        // result=cancel reports code 1, the same as a failure; succ reports 0.
        client.shouldOverrideUrlLoading(webView, "appscheme://pay?result=cancel");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(H5WXPay.m_webView);

        // Calling pay again replaces activity, webView and client with those of a new payment.
        pay();
        client.shouldOverrideUrlLoading(webView, "appscheme://pay?result=succ");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(H5WXPay.m_webView);

        assertEquals(Arrays.asList("PaySystem_jsb_call_buy {\"code\":\"1\"}", "PaySystem_jsb_call_buy {\"code\":\"0\"}"),
                GameEvents.all());
    }

    @Test
    public void confirmsShowADialogWhoseCancelCancelsThePage() {
        // A JsResult with no receiver is enough, since only its cancelled state is checked.
        JsResult result = new JsResult(null);
        // true means the client handles the confirm with its own native dialog.
        assertTrue(shadowOf(webView).getWebChromeClient().onJsConfirm(webView, "https://pay.example.com/h5", "确认支付？", result));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确认支付？", shadowOf(dialog).getMessage());
        // The negative button must cancel the JsResult.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(result).wasCancelled());
    }
}
