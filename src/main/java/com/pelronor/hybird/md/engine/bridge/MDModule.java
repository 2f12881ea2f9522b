/*
 * The shared base that every bridge module inherits: it stores the host context and web view,
 * routes permission requests through PermissionUtils, offers a settings dialog for refused
 * permissions, and sends answers back to the page. A subclass method that needs a permission calls
 * setPermiss. On success it builds a CallbackInfo and passes it to excuteCallback, or to
 * excuteCallbackOnMainThread when it runs on a worker thread. onActivityResult and clean are empty
 * hooks that MDWebview forwards to every cached module.
 */
package com.pelronor.hybird.md.engine.bridge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.pelronor.hybird.md.engine.entity.CallbackInfo;
import com.pelronor.hybird.md.engine.util.MDTextUtil;
import com.pelronor.hybird.md.engine.util.PermissionUtils;
import com.pelronor.hybird.md.engine.webview.MDWebview;

import org.json.JSONObject;

/**
 * Base of the bridge modules: made once per web view with (MDMainActivity, MDWebview); the page
 * calls its public methods (String params, String callbackId).
 */
public class MDModule {
    protected Context mContext;
    protected MDWebview mWebview;

    public MDModule(Context context, MDWebview webview) {
        mContext = context;
        mWebview = webview;
    }

    /**
     * When nothing is missing the listener is answered at once. Otherwise the answer arrives later
     * through MDMainActivity, and mContext must be an Activity for the request to be made at all.
     */
    public void setPermiss(String[] permissions, PermissionUtils.OnPermissionListener listener) {
        PermissionUtils.requestPermissions(mContext, permissions, listener);
    }

    /**
     * A null or empty msg falls back to a default text built around permissionNames. The only
     * button opens this app's page in the system settings.
     */
    public void showPermissionDialog(String permissionNames, String msg) {
        new AlertDialog.Builder(mContext)
                .setTitle("权限申请")
                .setMessage(MDTextUtil.isEmpty(msg) ? "应用需要" + permissionNames + "才能正常使用，请在设置中开启。" : msg)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", mContext.getPackageName(), null)));
                    }
                })
                .show();
    }

    /**
     * Calls callbackId(data, error) in the page; must run on the main thread.
     */
    public void excuteCallback(CallbackInfo callbackInfo) {
        // JSONObject.quote turns each value into a quoted JS string literal, so data {"a":1} with
        // an empty error gives cb("{\"a\":1}","").
        mWebview.evaluateJavascript(callbackInfo.callbackId + "(" + JSONObject.quote(callbackInfo.data) + ","
                + JSONObject.quote(callbackInfo.error) + ")", null);
    }

    public void excuteCallbackOnMainThread(final CallbackInfo callbackInfo) {
        // A new main-looper Handler is made on each call, and the callback runs on a later turn of
        // the main loop, never before this method returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                excuteCallback(callbackInfo);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void clean() {
    }
}
