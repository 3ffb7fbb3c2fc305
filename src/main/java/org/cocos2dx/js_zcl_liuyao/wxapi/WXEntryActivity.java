/*
 * Receives WeChat's login and share results and forwards them to MobShareSDK for the game. Each
 * launch builds its own IWXAPI and lets it dispatch the incoming intent to onReq or onResp. It
 * then finishes at once, so the activity never stays on screen.
 */
package org.cocos2dx.js_zcl_liuyao.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.Constant;
import com.mob.MobShareSDK;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

//接收微信登录与分享的回调
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 微信可能在游戏初始化SDK之前启动本页面，所以自行创建IWXAPI
        WXAPIFactory.createWXAPI(this, Constant.getWxAppId(), true).handleIntent(getIntent(), this);
        finish();
    }

    /**
     * Requests coming from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only ERR_OK forwards the auth code; a denied or failed login sends nothing to the game.
        if (resp instanceof SendAuth.Resp) { // 登录
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                MobShareSDK.getInstance().jsbwxLoginCall(((SendAuth.Resp) resp).code);
            }
        } else if (resp instanceof SendMessageToWX.Resp) { // 分享
            // Every share result reaches the game: success, user cancel, and any other error code
            // as failure.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                MobShareSDK.getInstance().jsbwxShareSuccCall();
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                MobShareSDK.getInstance().jsbwxShareCancelCall();
            } else {
                MobShareSDK.getInstance().jsbwxShareFailCall();
            }
        }
    }
}
