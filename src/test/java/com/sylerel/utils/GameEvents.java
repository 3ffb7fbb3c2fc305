/*
 * Rebuilds the list of game events from log lines under the bridge's tag. It matches the script
 * that creates a cc EventCustom and sets its user data, then decodes that data from Base64 as
 * UTF-8. Lines that do not match are skipped.
 */
package com.sylerel.utils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.shadows.ShadowLog;

/** The events that reached the game, read from what the engine stand-in's evalString logged. */
public final class GameEvents {
    /**
     * Group 1 is the event name and group 2 the Base64 user data; neither may contain a double
     * quote, or the line is not matched.
     */
    private static final Pattern EVENT =
            Pattern.compile("EventCustom\\(\"([^\"]*)\",true\\);ev\\.setUserData\\(\"([^\"]*)\"\\);");

    /** Each event as its name, a space and its decoded user data, oldest first. */
    public static List<String> all() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            Matcher m = EVENT.matcher(item.msg);
            // find takes only the first event in a log line.
            if (m.find()) {
                events.add(m.group(1) + " " + new String(Base64.getDecoder().decode(m.group(2)), StandardCharsets.UTF_8));
            }
        }
        return events;
    }
}
