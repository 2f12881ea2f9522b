/*
 * Exercises the engine end to end through PageTest. It covers the app class and start page, the
 * MDBridge binding, a call that waits on a permission before answering, a refused permission,
 * unknown names, and teardown.
 */
package com.pelronor.hybird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.pelronor.hybird.md.engine.context.MDApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class EngineTest extends PageTest {
    /** The README's start command runs this test. */
    @Test
    public void startsApp() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MDApplication);
        // Expects the config's startPage to be a bundled asset page.
        assertEquals("file:///android_asset/index.html", shadowOf(webview).getLastLoadedUrl());
        assertEquals(webview, shadowOf(webview).getJavascriptInterface("MDBridge"));
    }

    @Test
    public void bridgeCallIsAnsweredThroughCallbackOnceGranted() throws Exception {
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("861234567890123");
        call("MDDevice", "getDeviceId", "");
        // No answer yet, because the call is waiting on the permission request.
        assertNull(answer());
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        // On success the error argument is quoted as an empty string.
        assertTrue(shadowOf(webview).getLastEvaluatedJavascript().endsWith(",\"\")"));
        JSONObject answer = answer();
        assertEquals(0, answer.getInt("code"));
        assertEquals("获取getDeviceId", answer.getString("msg"));
        assertEquals("861234567890123", answer.getString("result"));
    }

    @Test
    public void refusedPermissionShowsDialogAndNoAnswer() throws Exception {
        call("MDDevice", "getDeviceId", "");
        answerPermissions(PackageManager.PERMISSION_DENIED);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("电话权限"));
        // A refusal shows the settings dialog and never calls back.
        assertNull(answer());
    }

    @Test
    public void unknownModuleOrMethodIsOnlyLogged() throws Exception {
        call("MDNone", "getDeviceId", "");
        call("MDDevice", "getNothing", "");
        // Both failures go through MDWebview's catch, one for the missing module entry and one for
        // the missing method. Each is logged once under the MDModule tag.
        assertEquals(2, ShadowLog.getLogsForTag("MDModule").stream().filter(log -> log.msg.startsWith("调用失败")).count());
        assertNull(answer());
    }

    @Test
    public void destroyDestroysWebview() {
        // Loads a module first so that onDestroy's clean pass has a cached module to visit.
        call("MDjiagu", "setScreenStatus", "{\"isOpen\":true}");
        controller.pause().stop().destroy();
        assertTrue(shadowOf(webview).wasDestroyCalled());
    }
}
