/*
 * Runs the app from end to end off a script. It launches whatever activity the manifest's launcher
 * intent names, then reads the calls file line by line and invokes each line as a static method.
 * After each call it idles the main looper and prints the result and any new bridge log lines. The
 * events counter carries across lines, so each call prints only the events it added.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app in its host, Robolectric standing in for the phone: the launcher activity that
 * the manifest names comes up, then the game's JavaScript is played as the engine's bridge plays
 * it, calling the static methods listed in the file named by -Dcalls, a call a line:
 * class, method, arguments (separated by commas; # starts a comment). The main looper runs after
 * each call, and its return value and the events that reached the game are printed.
 * Not a test: surefire's default run leaves it out; README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // An installed APK is signed; the package that Robolectric installs is not.
        shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("stand-in signing certificate".getBytes(StandardCharsets.UTF_8))};
        // getLaunchIntentForPackage returns null when no launcher activity is declared, and the
        // next line would then fail.
        Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume, as a real launch would.
        Robolectric.buildActivity(launcher, launch).setup();
        System.out.println("started " + launcher.getName());

        int events = 0;
        // Without -Dcalls, example/calls.txt is read relative to the working directory.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // Commas with any spaces around them split the line, so an argument cannot hold a
            // comma. For "a/B, m, 3", call is {"a/B", "m", "3"}.
            String[] call = line.split("\\s*,\\s*");
            // Slashes in the class name become dots, so a/B names class a.B.
            Object result = invoke(call[0].replace('/', '.'), call[1], call);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(call[0] + "." + call[1] + " -> " + result);
            // ShadowLog keeps every line since start, so the index resumes where the previous call
            // stopped.
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG);
            for (; events < logs.size(); events++) {
                System.out.println("  event to the game: " + logs.get(events).msg);
            }
        }
    }

    // 如引擎的桥：按类名、方法名与参数个数找到静态方法，把字符串参数转为其类型
    private static Object invoke(String className, String methodName, String[] call) throws Exception {
        // The first two entries are the class and the method, so "Device, f, 1, x" gives count 2.
        int count = call.length - 2;
        // getMethods lists only public methods, inherited ones included. The first one with a
        // matching name and argument count wins, and reflection does not define which of several
        // same-count overloads comes first.
        for (Method method : Class.forName(className).getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(methodName) || types.length != count) {
                continue;
            }
            Object[] args = new Object[count];
            for (int i = 0; i < count; i++) {
                String arg = call[i + 2];
                // Only int, float and boolean are converted; every other parameter type gets the
                // raw text.
                if (types[i] == int.class) {
                    args[i] = Integer.parseInt(arg);
                } else if (types[i] == float.class) {
                    args[i] = Float.parseFloat(arg);
                } else if (types[i] == boolean.class) {
                    // parseBoolean gives true only for "true", in any letter case; anything else
                    // is false.
                    args[i] = Boolean.parseBoolean(arg);
                } else {
                    args[i] = arg;
                }
            }
            // A null receiver works only for static methods; an instance method here throws
            // NullPointerException.
            return method.invoke(null, args);
        }
        // Reached when no public method has this name and argument count.
        throw new NoSuchMethodException(className + "." + methodName + " with " + count + " arguments");
    }
}
