package com.norletro.cookie.free;

import android.content.Intent;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches MainActivity, then makes the Unity game's calls given in -Dcalls
 * (name or name:argument, comma-separated), printing what each gave.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        System.out.println("Starting MainActivity");
        MainActivity activity = Launch.mainActivity().get();
        settle(activity);
        for (String call : System.getProperty("calls", "").split(",")) {
            if (call.isEmpty()) {
                continue;
            }
            String[] parts = call.split(":", 2);
            Method method = parts.length == 1 ? MainActivity.class.getMethod(parts[0])
                    : MainActivity.class.getMethod(parts[0], String.class);
            Object result = parts.length == 1 ? method.invoke(activity) : method.invoke(activity, parts[1]);
            System.out.println("> " + call + (method.getReturnType() == void.class ? "" : " returned " + result));
            settle(activity);
        }
    }

    private static void settle(MainActivity activity) {
        Launch.runLooper(3);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type >= Log.INFO) {
                System.out.println("  log " + item.tag + ": " + item.msg);
            }
        }
        ShadowLog.clear();
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("  started activity: action " + intent.getAction() + ", data " + intent.getData()
                    + ", package " + intent.getPackage() + ", categories " + intent.getCategories()
                    + ", flags 0x" + Integer.toHexString(intent.getFlags()));
        }
    }
}
