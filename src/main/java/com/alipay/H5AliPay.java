/*
 * Runs an Alipay H5 payment in a full-screen WebView placed over the game activity and reports the
 * outcome to script through JSBCallBack. jsb_h5Pay goes to showWeb, which stores the url, POST
 * data and full-screen bounds in static fields and sends a show message to AppActivity's handler.
 * loadWebView builds the views from those fields. Navigation is intercepted: an appscheme return
 * link, or a load error on the payment url, ends the flow with a PaySystem_jsb_call_buy event.
 * removeWebView tears the views down.
 */
package com.alipay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.sylerel.utils.JSBCallBack;

import org.apache.http.util.EncodingUtils;
import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;

public class H5AliPay {
    //H5支付
    static int x;
    static int y;
    static int w;
    static int h;
    /**
     * url is set by showWeb and read by loadWebView and onReceivedError. data becomes the POST
     * body.
     */
    private static String url;
    private static String data;

    //只是为了支付宝支付，所以只需要一个全局的WebView
    public static WebView m_webView;
    /**
     * Both views are null until loadWebView runs and again after removeWebView.
     */
    public static FrameLayout m_webLayout;

    //加载WebView的消息类型
    public static final short H5AliPay_showWebView = 0;
    /**
     * These are the what codes of the empty messages sent to AppActivity.instance.mHandler.
     */
    public static final short H5AliPay_hideWebView = 1;

    //显示WebView
    public static void showWeb(String _url, String _data){
        url = _url;
        data = _data;
        // The page covers the whole screen: origin 0,0 and a size equal to the activity's pixel
        // width and height.
        x=0; y=0; w = AppActivity.instance.getWidthPixels(); h = AppActivity.instance.getHeightPixels();
        // This only sends a message; no view is created in this call.
        AppActivity.instance.mHandler.sendEmptyMessage(H5AliPay_showWebView);
    }
    //隐藏WebView
    public static void hideWeb(){
        AppActivity.instance.mHandler.sendEmptyMessage(H5AliPay_hideWebView);
    }

    /**
     * Must run after showWeb, because it reads url, data, x, y, w and h from the static fields.
     */
    public static void loadWebView(){
        // 创建全屏布局并加入WebView
        m_webLayout = new FrameLayout(AppActivity.instance);
        AppActivity.instance.addContentView(m_webLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        m_webView = new WebView(AppActivity.instance);
        m_webLayout.addView(m_webView);
        // addView gave the WebView FrameLayout.LayoutParams, so this cast holds. The margins and
        // size then come from the static bounds.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) m_webView.getLayoutParams();
        params.leftMargin = x;
        params.topMargin = y;
        params.width = w;
        params.height = h;
        m_webView.setLayoutParams(params);

        // WebView设置
        m_webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        m_webView.getSettings().setAppCacheEnabled(true);
        m_webView.requestFocus();
        m_webView.getSettings().setAllowFileAccess(true);
        m_webView.getSettings().setJavaScriptEnabled(true);
        m_webView.getSettings().setSupportZoom(false);
        m_webView.getSettings().setBuiltInZoomControls(true);
        // Every navigation goes through shouldOverrideUrlLoading below, which always returns true,
        // so the app handles each URL itself.
        m_webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.i("TAG", "onPageStarted: "+url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only an error whose failing URL contains the payment url ends the flow, reported
                // as failure "1". Errors on other resources are only logged.
                if (failingUrl.contains(url)) {
                    removeWebView();
                    JSBCallBack.jsbSendEvent("PaySystem_jsb_call_buy", "1");
                }

                Log.i("TAG", "onReceivedError:"+failingUrl+"<---->"+url);
            }

            //这个函数监听url跳转
            @Override
            public boolean shouldOverrideUrlLoading(WebView wvs, String url) {
                Log.i("TAG", "shouldOverrideUrlLoading: "+url);
                // 普通网页在WebView内加载
                if(url.startsWith("http:") || url.startsWith("https:") ) {
                    wvs.loadUrl(url);
                }
                else if(url.startsWith("appscheme:")){    //H5支付宝回跳app收到回调
                    // A return link ends the payment: a hide message is sent, and script gets "0"
                    // when the link contains result=succ and "1" otherwise.
                    hideWeb();
                    String payStatus = "0";
                    if (url.contains("result=succ")) {
                        payStatus = "0";
                    } else {
                        payStatus = "1";
                    }

                    JSBCallBack.jsbSendEvent("PaySystem_jsb_call_buy", payStatus);

                }else{ // 其他scheme交给系统打开
                    try{
                        // Other schemes are passed to the system as a browsable view intent.
                        // Clearing component and selector leaves the choice of app to the system.
                        // A failure, such as no app that can handle the link, is only printed.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        AppActivity.instance.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return true;
            }

        }); // for open web in app
        // Script alerts and confirms become native dialogs that can't be cancelled, so each
        // JsResult is always settled by a button press.
        m_webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
            {
                AlertDialog.Builder localBuilder = new AlertDialog.Builder(Cocos2dxActivity.getContext());
                localBuilder.setTitle("提示对话框");
                localBuilder.setMessage(message);
                localBuilder.setPositiveButton(android.R.string.ok,
                        new AlertDialog.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                result.confirm();
                            }
                        });
                localBuilder.setCancelable(false);
                localBuilder.create();
                localBuilder.show();
                return true;
            }
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
            {
                AlertDialog.Builder localBuilder = new AlertDialog.Builder(Cocos2dxActivity.getContext());
                localBuilder.setTitle("带选择的对话框");
                localBuilder.setMessage(message);
                localBuilder.setPositiveButton(android.R.string.ok,
                        new AlertDialog.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                result.confirm();
                            }
                        });
                localBuilder.setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                result.cancel();
                            }
                        });
                localBuilder.setCancelable(false);
                localBuilder.create();
                localBuilder.show();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        // Starts the payment by POSTing data to url; EncodingUtils.getBytes turns the data into
        // bytes.
        m_webView.postUrl(url, EncodingUtils.getBytes(data, "BASE64"));
    }

    /**
     * Removes the WebView from its layout before destroying it, then detaches the layout from its
     * parent. After one call both fields are null, so a second call does nothing.
     */
    public static void removeWebView(){
        if (m_webView != null) {
            m_webLayout.removeView(m_webView);
            m_webView.destroy();
            m_webView = null;
        }
        if (m_webLayout != null) {
            m_webLayout.destroyDrawingCache();
            ((ViewGroup) m_webLayout.getParent()).removeView(m_webLayout);
            m_webLayout = null;
        }
    }

    /**
     * Entry point from script for starting an H5 payment; it only forwards to showWeb.
     */
    public static void jsb_h5Pay(String _url, String _data) {
        showWeb(_url, _data);
    }
}
