/*
 * Tests the WeChat paths in both directions. For outgoing login and share requests, MobShareSDK's
 * wxapi field is swapped for a proxy that records each request and forwards it to the original
 * object. Incoming replies are sent the way WeChat would send them, from a context that reports
 * WeChat's package name, and delivered to WXEntryActivity. The events they produce are read with
 * GameEvents. The last test checks that opening WeChat shows a toast when it is absent and starts
 * its launcher once a package of that name is installed.
 */
package com.mob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;

import com.google.GoogleActivity;
import com.sylerel.Device;
import com.sylerel.utils.GameEvents;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.js_zcl_liuyao.wxapi.WXEntryActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
    private Application app;
    /**
     * A wrapper over the app whose getPackageName returns WeChat's package, so MMessageActV2 sends
     * as WeChat would.
     */
    private Context weChat;

    @Before
    public void start() {
        Robolectric.buildActivity(GoogleActivity.class).setup();
        app = RuntimeEnvironment.getApplication();
        weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
    }

    @Test
    public void loginAndShareRequestsGoToTheSdk() throws Exception {
        // Initialises the third-party SDKs, after which MobShareSDK holds the IWXAPI that gets
        // wrapped.
        Device.jsb_thirdPartySDKInit();
        // Records each request on its way to the real SDK, which finds no WeChat here.
        final IWXAPI sdk = MobShareSDK.getInstance().getWxapi();
        assertNotNull(sdk);
        final List<BaseReq> sent = new ArrayList<>();
        // setAccessible lets the test overwrite the field whatever its access modifier.
        Field field = MobShareSDK.class.getDeclaredField("wxapi");
        field.setAccessible(true);
        field.set(MobShareSDK.getInstance(), Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[] {IWXAPI.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add((BaseReq) args[0]);
                    }
                    // Every call, sendReq included, still reaches the original object, so only the
                    // recording is added.
                    return method.invoke(sdk, args);
                }));

        // Three requests go out in order, so sent holds the login at index 0, the chat share at 1
        // and the timeline share at 2.
        MobShareSDK.jsb_weiXinLogin();
        MobShareSDK.jsb_shareIcon(0, "title", "description", "https://example.com/a");
        // The first argument picks the scene: 0 gave WXSceneSession and 1 gives WXSceneTimeline.
        MobShareSDK.jsb_shareIcon(1, "title", "description", "https://example.com/b");

        assertEquals("snsapi_userinfo", ((SendAuth.Req) sent.get(0)).scope);
        SendMessageToWX.Req chat = (SendMessageToWX.Req) sent.get(1);
        assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) sent.get(2)).scene);
        assertEquals("title", chat.message.title);
        // thumbData must be image bytes that BitmapFactory can decode, 48 pixels wide.
        Bitmap thumb = BitmapFactory.decodeByteArray(chat.message.thumbData, 0, chat.message.thumbData.length);
        assertEquals(48, thumb.getWidth());
        assertTrue(Color.red(thumb.getPixel(24, 24)) > 150 && Color.green(thumb.getPixel(24, 24)) < 80);
    }

    @Test
    public void repliesToWXEntryActivityReachTheGame() {
        SendAuth.Resp login = new SendAuth.Resp();
        login.code = "auth-code";
        reply(login, BaseResp.ErrCode.ERR_OK);
        reply(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_OK);
        reply(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_USER_CANCEL);
        reply(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_SENT_FAILED);
        // A login with ERR_AUTH_DENIED is delivered too but adds no event, so the list has only
        // four entries.
        reply(new SendAuth.Resp(), BaseResp.ErrCode.ERR_AUTH_DENIED);

        // Share results map to code 0 for success, 4 for user cancel and 1 for a send failure; a
        // successful login carries the auth code as data.
        assertEquals(Arrays.asList(
                "native_wxshare_wxlgn {\"code\":\"0\",\"data\":\"auth-code\"}",
                "native_wxshare_sharetxt {\"code\":\"0\"}",
                "native_wxshare_sharetxt {\"code\":\"4\"}",
                "native_wxshare_sharetxt {\"code\":\"1\"}"), GameEvents.all());
    }

    // 扮演微信：从微信的包把回复发给本应用的WXEntryActivity
    private void reply(BaseResp resp, int errCode) {
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = new Bundle();
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        resp.toBundle(args.bundle);
        // send returns true once it has started the activity. Robolectric only records that
        // intent, so the test builds WXEntryActivity from it by hand.
        assertTrue(MMessageActV2.send(weChat, args));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // isFinishing confirms that onCreate finished the activity right after handling the reply.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).create().get().isFinishing());
    }

    @Test
    public void openWXAppStartsWeChatOnlyWhenInstalled() {
        // The loop waits up to five seconds, so a toast that appears after the call returns is
        // still caught.
        Device.jsb_openWXApp();
        long deadline = System.currentTimeMillis() + 5000;
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < deadline) {
            Thread.yield();
        }
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());

        // Installing a package with WeChat's package name is enough for the installed check to
        // pass.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        Device.jsb_openWXApp();
        Intent started = shadowOf(app).getNextStartedActivity();
        // The started intent names WeChat's launcher activity by class.
        assertEquals("com.tencent.mm.ui.LauncherUI", started.getComponent().getClassName());
    }
}
