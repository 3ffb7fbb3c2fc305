/*
 * Hosts the Cocos2d-x game. It gives other code a static handle to the running activity, a handler
 * bound to the main looper, screen size helpers and an exit dialog. The four message codes from
 * H5AliPay and H5WXPay choose whether a payment WebView is loaded or removed. Because the handler
 * uses the main looper, that work runs on the UI thread whatever thread sends the message.
 */
package org.cocos2dx.javascript;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.H5AliPay;
import com.zaldelix.H5WXPay;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    /**
     * Set only in onCreate and never cleared here. It stays null until the first onCreate, then
     * points at the most recently created activity.
     */
    public static AppActivity instance = null;

    // 在主线程加载或移除H5支付的WebView
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Codes other than these four are ignored. The four constants must differ, since
            // duplicate case labels do not compile.
            switch (msg.what) {
                case H5AliPay.H5AliPay_showWebView:
                    H5AliPay.loadWebView();
                    break;
                case H5AliPay.H5AliPay_hideWebView:
                    H5AliPay.removeWebView();
                    break;
                case H5WXPay.H5WXPay_showWebView:
                    H5WXPay.loadWebView();
                    break;
                case H5WXPay.H5WXPay_hideWebView:
                    H5WXPay.removeWebView();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published only after super.onCreate returns, so during the engine's own setup instance
        // is still null or the previous activity.
        instance = this;
    }

    // 屏幕宽度
    public int getWidthPixels() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    // 屏幕高度
    public int getHeightPixels() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    // 退出对话框：确定退出应用，取消则继续；对话框在UI线程显示
    public void showExitDialog() {
        // Dialogs must be built and shown on the UI thread. runOnUiThread runs the block at once
        // when already on that thread and posts it otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(AppActivity.this);
                builder.setTitle("提示");
                builder.setMessage("确定要退出吗？");
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // finish closes only this activity; it does not end the process.
                        finish();
                    }
                });
                // A null listener just dismisses the dialog and leaves the game running.
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
            }
        });
    }
}
