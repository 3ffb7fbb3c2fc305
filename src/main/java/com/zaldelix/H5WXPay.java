/*
 * Shows a full-screen WebView on top of the game activity, runs a web payment page in it, and
 * reports the result to the script layer. jsb_h5Pay and showWeb store the URL, POST body, referer
 * and screen geometry in static fields, then send H5WXPay_showWebView to AppActivity's handler.
 * loadWebView reads those fields, so showWeb must run first. The WebViewClient routes navigation:
 * it reloads web pages in place, hands the app pay scheme to another app, and ends the flow on the
 * appscheme callback. That callback calls hideWeb, which goes through the handler, and
 * removeWebView tears the views down.
 */
package com.zaldelix;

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
import android.widget.Toast;

import com.sylerel.utils.JSBCallBack;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;

public class H5WXPay {
    /**
     * m_webLayout and m_webView hold the single live view pair; both are null when nothing is
     * shown, and removeWebView resets them.
     */
    public static FrameLayout m_webLayout;
    public static WebView m_webView;
    /**
     * Message codes sent to AppActivity.instance.mHandler to request showing or hiding the web
     * view.
     */
    public static final short  H5WXPay_showWebView 			= 2;
    public static final short  H5WXPay_hideWebView 			= 3;
    
    private static String url; 
    private static String postData;
    private static String referer;
    /**
     * Geometry for the web view, which showWeb always sets to the whole screen: x=0, y=0, and w
     * and h equal to the screen size in pixels.
     */
    static int x;
    static int y;
    static int w;
    static int h;
    
    public static void jsb_h5Pay(String url, String data, String referer){
    	showWeb(url, data, referer);
    }
    
    public static void showWeb(String url, String data, String referer){
		H5WXPay.url = url; 
		H5WXPay.postData = data;
		H5WXPay.referer = referer;
		H5WXPay.x = 0;
		H5WXPay.y = 0; 
		H5WXPay.w = AppActivity.instance.getWidthPixels(); 
		H5WXPay.h = AppActivity.instance.getHeightPixels();
		// View creation is deferred to the handler instead of being done here, because Android
		// views must be created and changed on the thread that owns them.
		AppActivity.instance.mHandler.sendEmptyMessage(H5WXPay_showWebView);
	}
    
    public static void loadWebView(){
		// The layout fills the content area and is added over the views already there.
		m_webLayout = new FrameLayout(AppActivity.instance);
		AppActivity.instance.addContentView(m_webLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
		ViewGroup.LayoutParams.FILL_PARENT));
		m_webView = new WebView(AppActivity.instance);
		m_webLayout.addView(m_webView);
		// The cast relies on addView into a FrameLayout having given the WebView
		// FrameLayout.LayoutParams.
		final FrameLayout.LayoutParams m_loadParams = (FrameLayout.LayoutParams)m_webView.getLayoutParams();
		m_loadParams.leftMargin = x;
		m_loadParams.topMargin = y;
		m_loadParams.width = w;
		m_loadParams.height = h;
		m_webView.setLayoutParams(m_loadParams);
		m_webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//设置缓存模式

		m_webView.getSettings().setAppCacheEnabled(true);
		m_webView.requestFocus();
		m_webView.getSettings().setAllowFileAccess(true);
		m_webView.getSettings().setJavaScriptEnabled(true);
		m_webView.getSettings().setSupportZoom(false);
		m_webView.getSettings().setBuiltInZoomControls(true);
		
		//重写WebViewClient
        m_webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
 
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            
            @Override
        	public boolean shouldOverrideUrlLoading(WebView view, final String url) {

        		Log.i("TAG", "shouldOverrideUrlLoading: " + url);
        		// shouldOverrideUrlLoading always returns true, so every navigation is handled
        		// here. http and https URLs are loaded again into the same view, and any scheme
        		// not matched below is dropped.
        		if (url.startsWith("http:") || url.startsWith("https:")) {
        			// tenpay 页面需要带上 Referer 头
        			if (url.startsWith("https://wx.tenpay.com")) {
        				Map<String, String> extraHeaders = new HashMap<String, String>();
        				// Uses the referer stored by showWeb; the other http(s) loads send no
        				// extra headers.
        				extraHeaders.put("Referer", referer);
        				view.loadUrl(url, extraHeaders);
        			} else {
        				view.loadUrl(url);
        			}
        		} else if (url.startsWith("weixin://wap/pay?")) {
        			// Passes the pay URL to whichever app handles it. If no app does,
        			// startActivity throws, and the user sees a toast.
        			try {
        				Intent intent = new Intent(Intent.ACTION_VIEW,
        						Uri.parse(url));
        				AppActivity.instance.startActivity(intent);
        			} catch (Exception e) {
        				Toast.makeText(AppActivity.instance, "设备缺少微信应用，支付失败", Toast.LENGTH_SHORT)
        						.show();
        			}
        		} else if (url.startsWith("appscheme:")) {
        			hideWeb();
					// Sends "0" when the callback URL contains result=succ and "1" otherwise; for
					// example, "appscheme:...?result=fail" yields "1".
					JSBCallBack.jsbSendEvent("PaySystem_jsb_call_buy", url.contains("result=succ") ? "0" : "1");
        		}
        		return true;
        	}
        });
 
        //重写WebChromeClient
        m_webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
 
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
 
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Page alerts become native dialogs. They cannot be cancelled, so result.confirm
                // always runs and the page's script is not left waiting.
                AlertDialog.Builder b = new AlertDialog.Builder(Cocos2dxActivity.getContext());
                b.setTitle("提示对话框");
                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                b.setCancelable(false);
                b.create();
                b.show();
 
                return true;
            }
 
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // OK maps to result.confirm and Cancel to result.cancel, so the page's confirm()
                // returns true or false accordingly.
                AlertDialog.Builder b = new AlertDialog.Builder(Cocos2dxActivity.getContext());
                b.setTitle("带选择的对话框");
                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                b.setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        });
                b.setCancelable(false);
                b.create();
                b.show();
 
                return true;
            }
        });
		// The first page is requested by POST to the stored URL, with the body taken from postData
		// through EncodingUtils.getBytes.
		m_webView.postUrl(url, EncodingUtils.getBytes(postData, "BASE64"));
	}
	public static void hideWeb(){
		// Hiding also goes through the handler, so removeWebView runs on the view's thread even
		// when hideWeb is called from the page callback.
		AppActivity.instance.mHandler.sendEmptyMessage(H5WXPay_hideWebView);
	}
	public static void removeWebView(){
		// The WebView is detached and destroyed before its layout is removed; the null checks make
		// a second call do nothing.
		if(m_webView != null){
			m_webLayout.removeView(m_webView);
			m_webView.destroy();
			m_webView = null;
		}
		if(m_webLayout != null){
			// The layout is detached from the content parent it was added to in loadWebView.
			m_webLayout.destroyDrawingCache();
			((ViewGroup) m_webLayout.getParent()).removeView(m_webLayout);
			m_webLayout = null;
		}
	}
}
