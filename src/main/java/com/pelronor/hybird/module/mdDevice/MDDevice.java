/*
 * Answers the web bridge's getDeviceId call with a JSON string sent back to the caller's callback
 * id. When the OAID helper reports support, the id is read asynchronously through it. Otherwise,
 * once the phone-state permission is granted, it tries the telephony device id, then ANDROID_ID,
 * then a fresh random UUID. Each answer is built by getJsonObj and delivered through
 * handleCallback, with code 0 for success and negative codes for failure.
 */
package com.pelronor.hybird.module.mdDevice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import com.pelronor.hybird.md.engine.bridge.MDModule;
import com.pelronor.hybird.md.engine.entity.CallbackInfo;
import com.pelronor.hybird.md.engine.util.MDModlueUtil;
import com.pelronor.hybird.md.engine.util.MDTextUtil;
import com.pelronor.hybird.md.engine.util.PermissionUtils;
import com.pelronor.hybird.md.engine.webview.MDWebview;
import com.pelronor.hybird.module.mdDevice.oaid.DeviceID;
import com.pelronor.hybird.module.mdDevice.oaid.IDeviceId;
import com.pelronor.hybird.module.mdDevice.oaid.IOAIDGetter;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MDDevice extends MDModule {
    public MDDevice(Context context, MDWebview webView) {
        super(context, webView);
    }

    private int code = -1;
    private String msg = "";
    JSONObject resultObj;
    private String startCheckCallback;

    public void getDeviceId(String param, final String callback) {
        // DeviceID.with gives the OAID helper for this context, and supportOAID picks which of the
        // two branches below answers the callback.
        final IDeviceId deviceId = DeviceID.with(mContext);
        if (!deviceId.supportOAID()) {
            MDModlueUtil.log("不支持OAID，须自行生成GUID");

            final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // The permission path runs only when the context is an Activity. For any other context
            // this branch returns without calling back.
            if (mContext instanceof Activity) {
                setPermiss(new String[]{"android.permission.READ_PHONE_STATE"}, new PermissionUtils.OnPermissionListener() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onPermissionGranted() {
                        // Fall back from IMEI to ANDROID_ID, then to a random UUID
                        if (!MDTextUtil.isEmpty(tm.getDeviceId())) {
                            handleCallback(getJsonObj(0, "获取getDeviceId", tm.getDeviceId()), callback);
                        } else {
                            String ANDROID_ID = Settings.System.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                            if (!MDTextUtil.isEmpty(ANDROID_ID)) {
                                handleCallback(getJsonObj(0, "获取ANDROID_ID", ANDROID_ID), callback);
                            } else {
                                // A random UUID differs on each call, so this last fallback does
                                // not give the same id across calls.
                                UUID uuid = UUID.randomUUID();
                                String strId = uuid.toString();
                                if (MDTextUtil.isEmpty(strId)) {
                                    handleCallback(getJsonObj(-2, "设备唯一码获取失败", ""), callback);
                                } else {
                                    handleCallback(getJsonObj(0, "获取uuid", uuid.toString()), callback);
                                }
                            }
                        }
                    }

                    @Override
                    public void onPermissionDenied(String[] deniedPermissions) {
                        // Denial sends no callback to the page. Only the permission dialog is
                        // shown.
                        showPermissionDialog("电话权限", "");
                    }
                });
            }
        }else {
            // doGet reports through this listener rather than returning a value, so the callback
            // fires whenever the helper completes.
            deviceId.doGet(new IOAIDGetter() {
                @Override
                public void onOAIDGetComplete(@NonNull String oaid) {
                    MDModlueUtil.log("onOAIDGetComplete====>" + deviceId);
                    handleCallback(getJsonObj(0, "获取OAID", oaid), callback);
                }

                @Override
                public void onOAIDGetError(@NonNull Exception error) {
                    MDModlueUtil.log("onOAIDGetError====>" + error);
                    // Errors answer with code -3 and the exception's localized message as the
                    // result value.
                    handleCallback(getJsonObj(-3, "获取OAID异常", error.getLocalizedMessage()), callback);
                }
            });
        }
    }

    @Override
    public void clean() {
        super.clean();
    }

    private void isNull(String param) {
        if (MDTextUtil.isEmpty(param)) {
            MDModlueUtil.log("参数不能为空！");
        }
    }

    /**
     * Builds the reply string from code and msg, adding result only when data is non-empty. For
     * example, getJsonObj(-2, "m", "") yields {"code":-2,"msg":"m"} with no result key.
     */
    private String getJsonObj(int code, String msg, String data) {
        // The shared field is replaced on every call, so it holds only the most recent reply.
        resultObj = new JSONObject();
        try {
            resultObj.put("code", code);
            resultObj.put("msg", msg);
            if (!MDTextUtil.isEmpty(data)) {
                resultObj.put("result", data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultObj.toString();
    }

    /**
     * Wraps an already serialized JSON reply with no error and passes it to the inherited
     * excuteCallback under the given callback id.
     */
    public void handleCallback(String result, String callBack) {
        CallbackInfo callbackInfo = new CallbackInfo();
        callbackInfo.callbackId = callBack;
        callbackInfo.data = result;
        callbackInfo.error = null;
        excuteCallback(callbackInfo);
    }

    /**
     * Same as handleCallback except that it hands the info to excuteCallbackOnMainThread.
     */
    public void handleCallbackOnUi(String result, String callBack) {
        CallbackInfo callbackInfo = new CallbackInfo();
        callbackInfo.callbackId = callBack;
        callbackInfo.data = result;
        callbackInfo.error = null;
        excuteCallbackOnMainThread(callbackInfo);
    }
}
