/*
 * Sends native results to the script side as custom events. The overloads put only the non-null
 * code and data into a JSON object, so ("pay","0") gives {"code":"0"}. sendEvent then
 * Base64-encodes that text and, on the GL thread, dispatches a bubbling cc.Event.EventCustom named
 * name, with the encoded text as its user data.
 */
package com.sylerel.utils;

import android.util.Base64;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class JSBCallBack {
    public static void jsbSendEvent(String name) {
        jsbSendEvent(name, null, null);
    }

    public static void jsbSendEvent(String name, String code) {
        jsbSendEvent(name, code, null);
    }

    public static void jsbSendEvent(String name, String code, String data) {
        try {
            JSONObject json = new JSONObject();
            if (code != null) {
                json.put("code", code);
            }
            if (data != null) {
                json.put("data", data);
            }
            sendEvent(name, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void sendEvent(String name, String data) {
        try {
            // data以Base64编码后交给js事件
            final String encodedText = Base64.encodeToString(data.getBytes("UTF-8"), Base64.NO_WRAP);
            AppActivity.instance.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("var ev=new cc.Event.EventCustom(\"" + name + "\",true);"
                            + "ev.setUserData(\"" + encodedText + "\");" + "cc.systemEvent.dispatchEvent(ev);");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
