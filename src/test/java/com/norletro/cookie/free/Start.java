/*
 * Runs as a JUnit test so that Robolectric can host the app. After the launch and after each call
 * it advances the looper three seconds and prints the captured log lines at INFO or above. It then
 * clears those lines and drains and prints the activities the app asked to start. Each call is
 * found by reflection as a public MainActivity method taking as many Strings as the call has
 * arguments.
 */
package com.norletro.cookie.free;

import android.content.Intent;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches MainActivity, then makes the Unity game's calls given in -Dcalls
 * (name, or name:argument:..., comma-separated), printing what each gave.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        System.out.println("Starting MainActivity");
        MainActivity activity = Launch.mainActivity().get();
        settle(activity);
        // With no calls property the split gives one empty entry, which is skipped, so only the
        // launch is printed.
        for (String call : System.getProperty("calls", "").split(",")) {
            if (call.isEmpty()) {
                continue;
            }
            String[] parts = call.split(":");
            Object[] arguments = Arrays.copyOfRange(parts, 1, parts.length);
            Class<?>[] types = new Class<?>[arguments.length];
            Arrays.fill(types, String.class);
            // Throws NoSuchMethodException, ending the run, when no public method has that name
            // and that many String parameters.
            Method method = MainActivity.class.getMethod(parts[0], types);
            Object result = method.invoke(activity, arguments);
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
        // Cleared so that the next settle prints only new lines.
        ShadowLog.clear();
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("  started activity: action " + intent.getAction() + ", data " + intent.getData()
                    + ", package " + intent.getPackage() + ", categories " + intent.getCategories()
                    + ", flags 0x" + Integer.toHexString(intent.getFlags()));
        }
    }
}
