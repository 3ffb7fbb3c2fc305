/*
 * Checks how JSBCallBack.jsbSendEvent builds its script. The first argument is the event name, an
 * optional second is the code and an optional third is the data. Code and data are packed into
 * JSON, which is Base64-encoded into the user data.
 */
package com.sylerel.utils;

import static org.junit.Assert.assertEquals;

import com.google.GoogleActivity;

import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class JSBCallBackTest {
    @Test
    public void eventsCarryBase64JsonWithoutNulls() {
        Robolectric.buildActivity(GoogleActivity.class).setup();

        JSBCallBack.jsbSendEvent("native_wxshare_wxlgn", "0", "code-1");
        JSBCallBack.jsbSendEvent("a");
        JSBCallBack.jsbSendEvent("b", "1");
        JSBCallBack.jsbSendEvent("c", null, "数据");

        // The first event is checked as exact script text, fixing the format that GameEvents
        // parses.
        assertEquals("var ev=new cc.Event.EventCustom(\"native_wxshare_wxlgn\",true);"
                        + "ev.setUserData(\"eyJjb2RlIjoiMCIsImRhdGEiOiJjb2RlLTEifQ==\");cc.systemEvent.dispatchEvent(ev);",
                ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG).get(0).msg);
        // A null or missing code leaves the code key out rather than writing null, and non-ASCII
        // data survives the encoding.
        assertEquals(Arrays.asList("native_wxshare_wxlgn {\"code\":\"0\",\"data\":\"code-1\"}", "a {}",
                "b {\"code\":\"1\"}", "c {\"data\":\"数据\"}"), GameEvents.all());
    }
}
