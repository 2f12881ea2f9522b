/*
 * Exposes two security switches to a hybrid web page, plus helpers that send results back through
 * callbacks. setAntiStatus parses JSON parameters and installs an application-wide activity
 * lifecycle listener. When an activity stops and the feature is on, a worker thread runs a
 * hijacking check; if the check fails, it posts a message to the shared static handler, which
 * shows a toast. setScreenStatus adds or clears FLAG_SECURE on the host window.
 */
package com.pelronor.hybird.module.mdjiagu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import com.pelronor.hybird.md.engine.bridge.MDModule;
import com.pelronor.hybird.md.engine.context.ActivityLifecycleListener;
import com.pelronor.hybird.md.engine.context.MDApplication;
import com.pelronor.hybird.md.engine.entity.CallbackInfo;
import com.pelronor.hybird.md.engine.ui.MDMainActivity;
import com.pelronor.hybird.md.engine.util.AntiHijackingUtil;
import com.pelronor.hybird.md.engine.util.MDModlueUtil;
import com.pelronor.hybird.md.engine.util.MDTextUtil;
import com.pelronor.hybird.md.engine.webview.MDWebview;

import org.json.JSONException;
import org.json.JSONObject;

public class MDjiagu extends MDModule {

    /**
     * This handler is static and shared by every instance. It acts only on messages whose what is
     * 0 and reads the toast text from the bundle key "content".
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                String content = msg.getData().getString("content");
                // An empty or missing content falls back to a fixed Chinese warning, so a toast is
                // still shown.
                if (MDTextUtil.isEmpty(content)) content = "应用已切换至后台，请谨慎使用！";
                Toast.makeText(MDApplication.getContext(), content, Toast.LENGTH_LONG).show();
            }
        }
    };

    public MDjiagu(Context context, MDWebview webview) {
        super(context, webview);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void clean() {
        super.clean();
    }

    /**
     * Each getJsonObj call overwrites this field, so it holds only the most recently built result.
     */
    JSONObject resultObj;

    /**
     * 应用切至后台提醒
     */
    public void setAntiStatus(String params, String CallBackID) {

        JSONObject object = null;
        try {
            object = new JSONObject(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On malformed JSON the method returns without touching the lifecycle listener, and no
        // callback is sent.
        if (object == null) {
            return;
        }
        //是否开启
        final boolean isOpen = object.optBoolean("isOpen", false);
        final String content = object.optString("content");
        // isOpen and content are captured as final values when the listener is created, so
        // changing them takes another call.
        MDApplication.getInstance().setActivityLifecycleListener(new ActivityLifecycleListener() {
            @Override
            public void onActivityStopped(Activity activity) {
                // With isOpen false, activity stops are ignored and no check runs.
                if (isOpen) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Each stop starts a new thread, so the check never runs on the thread
                            // that delivered the stop event.
                            boolean safe = AntiHijackingUtil.checkActivity(mContext);
                            if (!safe) {
                                Looper.prepare();
                                Message msg = Message.obtain();
                                Bundle bundle = new Bundle();
                                bundle.putString("content", content);
                                msg.setData(bundle);
                                // A what of 0 matches the only branch the handler handles.
                                msg.what = 0;
                                handler.sendMessage(msg);
                                // The handler runs on the main thread, so this looper quits at once
                                // and the thread ends.
                                Looper.myLooper().quitSafely();
                                Looper.loop();
                            }
                        }
                    }).start();
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * 是否允许录屏
     */
    public void setScreenStatus(String params, String CallBackID) {
        JSONObject object = null;
        try {
            object = new JSONObject(params);
            // A true isOpen allows recording by clearing FLAG_SECURE. A false or missing value
            // adds the flag, which blocks screenshots and screen recording of the window. The cast
            // fails with a ClassCastException unless mContext is an MDMainActivity.
            boolean isOpen = object.optBoolean("isOpen", false);
            if(isOpen){
                ((MDMainActivity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }else{
                ((MDMainActivity)mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * This method only logs; it neither throws nor stops the caller.
     */
    private void isNull(String params) {
        if (MDTextUtil.isEmpty(params)) {
            MDModlueUtil.log("参数不能为空！");
        }
    }

    /**
     * For example, getJsonObj(0, "ok", "") yields {"code":0,"msg":"ok"}. A non-empty content also
     * adds a "detectionString" key.
     */
    private String getJsonObj(int code, String msg, String content) {
        resultObj = new JSONObject();
        try {
            resultObj.put("code", code);
            resultObj.put("msg", msg);
            if (!MDTextUtil.isEmpty(content)) {
                resultObj.put("detectionString", content);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultObj.toString();
    }


    /**
     * 回调
     */
    public void handleCallback(String data, String CallBackID) {
        // The callback carries the data with a null error, so it reports success.
        CallbackInfo callbackInfo = new CallbackInfo();
        callbackInfo.callbackId = CallBackID;
        callbackInfo.data = data;
        callbackInfo.error = null;
        excuteCallback(callbackInfo);
    }

    /**
     * 在主线程回调
     */
    public void handleCallbackOnUi(String data, String CallBackID) {
        // This matches handleCallback but dispatches through the main-thread variant.
        CallbackInfo callbackInfo = new CallbackInfo();
        callbackInfo.callbackId = CallBackID;
        callbackInfo.data = data;
        callbackInfo.error = null;
        excuteCallbackOnMainThread(callbackInfo);
    }

}
