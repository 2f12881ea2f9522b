/*
 * Checks the MDjiagu module's two switches through the bridge. The first is a warning toast shown
 * when the app stops while its process is not in the foreground; the second is the window's
 * FLAG_SECURE bit. The toast comes from a separate check thread, so after each stop the tests poll
 * the main looper, and then wait for that thread's frames to disappear from every stack.
 */
package com.pelronor.hybird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.view.WindowManager;

import com.pelronor.hybird.module.mdjiagu.MDjiagu;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class JiaguTest extends PageTest {
    private void leaveFront() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                activity.getPackageName(), 1, null);
        // Reports this app's process as cached rather than foreground; before this, stopping shows
        // no toast.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    /** Stops the activity, then gives the module's check thread time to post its toast. */
    private String toastAfterStop() throws InterruptedException {
        controller.pause().stop();
        // Up to 50 rounds of 10 ms, idling the main looper each round so a posted toast appears.
        // It stops as soon as a toast exists.
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        controller.restart().resume();
        String text = ShadowToast.getTextOfLatestToast();
        // Reset so the next stop starts with no toast.
        ShadowToast.reset();
        return text;
    }

    /** Whether the check thread that showed the warning has ended. */
    private boolean checkThreadEnds() throws InterruptedException {
        // Up to 100 checks 10 ms apart. A thread counts as running while any stack has a frame
        // from an MDjiagu class; the prefix match also catches nested and anonymous classes.
        for (int i = 0; i < 100; i++) {
            boolean running = false;
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                for (StackTraceElement element : stack) {
                    running |= element.getClassName().startsWith(MDjiagu.class.getName());
                }
            }
            if (!running) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    @Test
    public void warnsWhenAppLeavesTheFront() throws Exception {
        call("MDjiagu", "setAntiStatus", "{\"isOpen\":true,\"content\":\"注意安全\"}");
        assertNull(toastAfterStop());
        leaveFront();
        assertEquals("注意安全", toastAfterStop());
        assertTrue(checkThreadEnds());
        // An empty content falls back to the default warning text.
        call("MDjiagu", "setAntiStatus", "{\"isOpen\":true,\"content\":\"\"}");
        assertEquals("应用已切换至后台，请谨慎使用！", toastAfterStop());
        call("MDjiagu", "setAntiStatus", "{\"isOpen\":false}");
        assertNull(toastAfterStop());
    }

    @Test
    public void screenStatusSetsAndClearsFlagSecure() {
        call("MDjiagu", "setScreenStatus", "{\"isOpen\":false}");
        // isOpen false sets FLAG_SECURE, and isOpen true clears it.
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        call("MDjiagu", "setScreenStatus", "{\"isOpen\":true}");
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }
}
