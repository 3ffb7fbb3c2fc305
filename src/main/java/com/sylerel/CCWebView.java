/*
 * Shows a full-screen WebView with a back button over the Activity, opened from the script side
 * through jsb_openWebView. init must run first: it keeps the Activity and adds one FrameLayout to
 * its content, and every later WebView and button go into that layout. openWebview switches to
 * portrait, then builds and loads the page on the UI thread. removeWebView, run by the button,
 * takes both views out and returns to landscape.
 */
package com.sylerel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

@SuppressLint("SetJavaScriptEnabled")
public class CCWebView {
    /**
     * Single shared instance, made lazily by getInstance; jsb_openWebView reads it directly, so
     * getInstance and init must have run before a page is opened.
     */
    static private CCWebView _ccWebView = null;
    Activity activity;
    Context context;
    FrameLayout m_webLayout; // WebView带这个layout里面
    WebView m_webView; // 显示的WebView
    Button m_backButton; // 回退按钮

    static public CCWebView getInstance() {
        if (_ccWebView == null) {
            _ccWebView = new CCWebView();
        }
        return _ccWebView;
    }

    /**
     * Static entry for the script bridge; it only forwards the URL to the shared instance.
     */
    static public void jsb_openWebView(String url) {
        _ccWebView.openWebview(url);
    }

    private void openWebview(final String url) { // 打开WebView
        // 开线程以在ui线程运行WebView函数
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A WebView that is still attached is taken out first, so a second open replaces
                // the earlier page and button instead of stacking them.
                if (m_webView != null && m_webView.getParent() != null) {
                    removeWebView(); // 先关掉还开着的页面
                }
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 把屏幕设为竖向
                m_webView = new WebView(context); // 初始化webView对象
                WebSettings settings = m_webView.getSettings(); // 取得WebView设置
                settings.setJavaScriptEnabled(true); // 允许Js运行
                settings.setSupportZoom(true); // 打开缩放
                settings.setBuiltInZoomControls(true); // 允许调用缩放风口
                // File URLs may not read other files or cross-origin content while JavaScript is
                // on.
                settings.setAllowUniversalAccessFromFileURLs(false);
                settings.setAllowFileAccessFromFileURLs(false);
                // The first URL is loaded before the client is set; links followed after that go
                // through the client below.
                m_webView.loadUrl(url); // 加开指定url
                // 相应url跳转
                m_webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning true for every URL keeps navigation inside this WebView. URLs
                        // without "tel:" anywhere in them are loaded here, and ones that contain
                        // it are dropped, so "tel:123" loads nothing.
                        if (url.indexOf("tel:") < 0) {
                            view.loadUrl(url);
                        }
                        return true;
                    }
                });
                // 把WebView添加到layout里
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // 获悉屏幕宽度
                WindowManager wm = activity.getWindowManager();
                // Sized to the display's pixel width and height as read at this moment, e.g. 1080
                // by 1920.
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                int screenWidth = dm.widthPixels;
                int screenHeight = dm.heightPixels;
                layoutParams.width = screenWidth;
                layoutParams.height = screenHeight;
                m_webView.setLayoutParams(layoutParams);
                // Each call adds a new WebView and button pair, after removing a page still open.
                m_webLayout.addView(m_webView);

                // 加开回退按钮
                m_backButton = new Button(context);
                m_backButton.setOnClickListener(new View.OnClickListener() { // 响应点击
                    @Override
                    public void onClick(View v) {
                        removeWebView();
                    }
                });
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.RIGHT; // 移至右上角
                m_backButton.setLayoutParams(lp);
                // Added after the WebView, so the button draws on top of the page.
                m_webLayout.addView(m_backButton);
            }
        });
    }

    /**
     * After this call, m_webView still points at the destroyed view but has no parent, so the next
     * openWebview skips removal and builds a fresh one.
     */
    private void removeWebView() {
        // 拿走WebView
        m_webLayout.removeView(m_webView);
        m_webView.destroy();
        // 拿走Button
        m_webLayout.removeView(m_backButton);
        m_backButton.destroyDrawingCache();
        // 设横向
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    // 初始化
    public void init(Activity act) {
        // The application context is used for the views built here and in openWebview, while the
        // Activity is kept for UI-thread posts, orientation and the window.
        activity = act;
        context = activity.getApplicationContext();
        m_webLayout = new FrameLayout(context);
        // 获悉屏幕宽度以供后用
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // The layout gets the metrics' height as its width and their width as its height, e.g.
        // 1920 by 1080 from a 1080x1920 reading, and is centred on the screen.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                screenHeight, screenWidth);
        lp.gravity = Gravity.CENTER; // 屏幕居中
        activity.addContentView(m_webLayout, lp);
    }
}
