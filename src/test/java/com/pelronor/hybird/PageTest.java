/*
 * Gives each test a fully set-up MDMainActivity and its MDWebview, plus helpers that stand in for
 * the page. call invokes the bridge with callback id cb and drains the main looper.
 * answerPermissions replies to the last permission request. answer parses the data argument out of
 * the last script the web view evaluated.
 */
package com.pelronor.hybird;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.pelronor.hybird.md.engine.ui.MDMainActivity;
import com.pelronor.hybird.md.engine.webview.MDWebview;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Starts the app as its host does and calls modules as its page does. */
@RunWith(RobolectricTestRunner.class)
public abstract class PageTest {
    protected ActivityController<MDMainActivity> controller;
    protected MDMainActivity activity;
    protected MDWebview webview;

    @Before
    public void startApp() {
        controller = Robolectric.buildActivity(MDMainActivity.class).setup();
        activity = controller.get();
        // The web view is the only child of the content frame, because the activity sets it as its
        // content view.
        webview = (MDWebview) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    protected void call(String module, String method, String params) {
        ((MDWebview) shadowOf(webview).getJavascriptInterface("MDBridge")).call(module, method, params, "cb");
        // Drains the bridge's posted call so the module has run when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void answerPermissions(int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        // Gives every requested permission the same result.
        Arrays.fill(results, result);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The data of the page's last answer cb(data, error), null while it has none. */
    protected JSONObject answer() throws Exception {
        String js = shadowOf(webview).getLastEvaluatedJavascript();
        if (js == null || !js.startsWith("cb(")) {
            return null;
        }
        // Strips cb( and the closing parenthesis and wraps the arguments in brackets. For example,
        // cb("{\"a\":1}","") parses as a two-element JSON array whose first string is the data.
        JSONArray args = new JSONArray("[" + js.substring(3, js.length() - 1) + "]");
        return new JSONObject(args.getString(0));
    }

    /** Waits for an answer that comes from another thread. */
    protected JSONObject awaitAnswer() throws Exception {
        // Up to 500 rounds of 10 ms, about five seconds, idling the looper so posts from worker
        // threads run.
        for (int i = 0; i < 500 && answer() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer();
    }
}
