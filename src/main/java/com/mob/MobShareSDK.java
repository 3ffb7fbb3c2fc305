/*
 * Connects script to the WeChat Open SDK for login and webpage sharing. A lazily created singleton
 * holds the context and IWXAPI that init sets up with the app id from Constant. The static jsb_
 * entry points send requests through it. The jsbwx methods report outcomes back as the
 * native_wxshare_sharetxt and native_wxshare_wxlgn events. init must run before any request.
 */
package com.mob;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.Constant;
import com.sylerel.dashi.liuyao.R;
import com.sylerel.utils.JSBCallBack;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MobShareSDK {

    private static final int Platform_Wechat = 0;
    private static final int Platform_WechatMoments = 1;

    private static final String native_wxshare_sharetxt = "native_wxshare_sharetxt";
    private static final String native_wxshare_wxlgn = "native_wxshare_wxlgn";

    private static MobShareSDK instance;

    /**
     * Created on the first call and reused after that. Its context and wxapi stay null until init
     * runs.
     */
    public static MobShareSDK getInstance() {
        if (instance == null) {
            instance = new MobShareSDK();
        }
        return instance;
    }

    private Context context;

    private IWXAPI wxapi;

    public void init(Context context) {
        this.context = context;
        // The same app id from Constant is used both to create the API object and to register with
        // WeChat.
        wxapi = WXAPIFactory.createWXAPI(context, Constant.getWxAppId(), true);
        wxapi.registerApp(Constant.getWxAppId());
    }

    public static void jsb_weiXinRemoveAccount() {
    }

    //微信登录
    public static void jsb_weiXinLogin() {
        SendAuth.Req wxlogin = new SendAuth.Req();
        wxlogin.scope = "snsapi_userinfo";
        // The state is the current time in milliseconds, so each login request carries a distinct
        // value that WeChat returns with its response.
        wxlogin.state = String.valueOf(System.currentTimeMillis());
        getInstance().getWxapi().sendReq(wxlogin);
    }

    //分享到微信
    private void shareWeXin(int platform, String title, String descriptin, String wxUrl, Bitmap message_icon) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = wxUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = descriptin;
        msg.setThumbImage(message_icon);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        // 0 sends to a chat session and 1 to Moments. For any other value this method leaves scene
        // unset.
        if (platform == Platform_Wechat) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (platform == Platform_WechatMoments) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        wxapi.sendReq(req);
    }

    public IWXAPI getWxapi() {
        return wxapi;
    }

    public static void jsb_shareIcon(int platform, String title, String discription, String wxUrl) {
        // Reads the static instance's context directly, so init must have run. The launcher icon
        // becomes the share thumbnail.
        Bitmap message_icon = ((BitmapDrawable) instance.context.getResources().getDrawable(R.mipmap.ic_launcher)).getBitmap();
        getInstance().shareWeXin(platform, title, discription, wxUrl, message_icon);
    }

    //发消息给JS
    public void jsbwxShareSuccCall() {
        // Share status codes sent to script: 0 for success, 1 for failure and 4 for cancel.
        JSBCallBack.jsbSendEvent(native_wxshare_sharetxt, "0");
    }

    public void jsbwxShareFailCall() {
        JSBCallBack.jsbSendEvent(native_wxshare_sharetxt, "1");
    }

    public void jsbwxShareCancelCall() {
        JSBCallBack.jsbSendEvent(native_wxshare_sharetxt, "4");
    }

    public void jsbwxLoginCall(String _code) {
        // Login success is sent as status "0" together with the authorization code.
        JSBCallBack.jsbSendEvent(native_wxshare_wxlgn, "0", _code);
    }

}
