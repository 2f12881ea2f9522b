/*
 * Bridges JavaScript calls from a web page to the EsscSDK. Each entry point requests runtime
 * permissions, parses the JSON params into a CardMsg and configures the SDK environment. It then
 * starts an SDK page and sends the result to the page through a callback id on the main thread.
 * Channel number, access key, sign URL and page URL are static, so every instance shares them and
 * they keep their last values between calls. A page is started either with a sign string from the
 * caller appended to a Biap URL, or after SignUtil fetches that string from the server, and
 * results are wrapped by getJsonObj into one JSON shape.
 */
package com.pelronor.hybird.module.mdescc;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.DownloadListener;

import com.pelronor.hybird.md.engine.bridge.MDModule;
import com.pelronor.hybird.md.engine.entity.CallbackInfo;
import com.pelronor.hybird.md.engine.util.MDGsonUtil;
import com.pelronor.hybird.md.engine.util.MDModlueUtil;
import com.pelronor.hybird.md.engine.util.MDTextUtil;
import com.pelronor.hybird.md.engine.util.PermissionUtils;
import com.pelronor.hybird.md.engine.webview.MDWebview;

import essclib.pingan.ai.request.biap.Biap;

import hc.mhis.paic.com.essclibrary.EsscSDK;
import hc.mhis.paic.com.essclibrary.listener.ESSCCallBack;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on members it does not declare itself (mContext, setPermiss, showPermissionDialog,
 * excuteCallback, excuteCallbackOnMainThread), so they come from MDModule or its supertypes.
 */
public class MDescc extends MDModule {
    /**
     * Static, so a value set by init on one instance is seen by all later instances; an empty
     * string means not yet configured.
     */
    private static String CHANNELNO = "";
    private static String ACCESSKEY = "";
    private static String SIGNURL = "";
    /**
     * Set by openSDK for sdkType 1 and by openSceneSDK, and read by startSDKUserInfoBackSupport
     * and startSDKUserInfo; while still empty, the started URL is just "?" followed by the data.
     */
    private static String PAGEURL = "";
    /**
     * Replaced on every getJsonObj call; only its string form leaves that method.
     */
    private JSONObject resultObj = null;


    public MDescc(Context context, MDWebview webview) {
        super(context, webview);
        // Runs before the native library loads; each reflective step inside catches its own
        // exception, so the constructor does not fail here.
        closeAndroidPDialog();
        // Loads a bundled native library by its name; if it is absent, System.loadLibrary throws
        // UnsatisfiedLinkError and construction fails.
        System.loadLibrary("nllvm1624117532");
    }

    /**
     * Fills CHANNELNO and ACCESSKEY from the module's third-party config only while either is
     * empty, so values loaded once are kept for later calls. getString throws on a missing key; if
     * channelNo was read before accessKey failed, CHANNELNO stays set and ACCESSKEY stays empty.
     */
    public void init() {
        String thirdConfig = MDModlueUtil.getThirdConfigInfo("mdescc",mContext);
        if (MDTextUtil.isEmpty(CHANNELNO) || MDTextUtil.isEmpty(ACCESSKEY)) {
            if (!TextUtils.isEmpty(thirdConfig)) {
                try {
                    JSONObject obj = new JSONObject(thirdConfig);
                    CHANNELNO = obj.getString("channelNo");
                    ACCESSKEY = obj.getString("accessKey");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Checked again after parsing; an empty or malformed config only logs here and does not
        // stop the caller from signing.
        if (MDTextUtil.isEmpty(CHANNELNO) || MDTextUtil.isEmpty(ACCESSKEY)) {
            MDModlueUtil.log("channelNo或者accessKey不能为空！");
        }
    }

    /**
     * 全功能
     *
     * @param params
     * @param callback
     */
    public void openSDK(final String params, final String callback) {
        // Empty params are logged here. Gson yields null for them, and onPermissionGranted answers
        // with a failure.
        isNull(params);
        // The listener below runs only on the granted path; on denial a dialog is shown and no
        // JavaScript callback is sent for this call.
        setPermiss(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION},
                new PermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        CardMsg cardMsg = MDGsonUtil.getInstance().fromJson(params, CardMsg.class);
                        if (cardMsg == null) {
                            handleCallbackOnUi(getJsonObj(false, -1, "参数不能为空！", "回调返回失败"), callback);
                            return;
                        }
                        // sdkType 0 starts the main page without social-security fields, 1 starts
                        // the PAGEURL page with them; any other value matches no case and sends no
                        // callback.
                        int sdkType = cardMsg.getSdkType();
                        String sign = cardMsg.getSign();
                        // Must run before any startSdk call because it performs EsscSDK.init and
                        // applies the colors; for an envType other than 1, 2 or 3 it only logs.
                        initENV(cardMsg);
                        // When true the caller supplies a ready sign string; when false, init
                        // loads credentials and SignUtil fetches the string from the server.
                        boolean isBackSupport = true;//云支持后台采集   true--是   false--否
                        switch (sdkType) {
                            case 0:
                                if (isBackSupport) {
                                    startSDKNoUserInfoBackSupport(sign, callback);
                                } else {
                                    init();
                                    startSDKNoUserInfo(callback);
                                }
                                break;
                            case 1:
                                PAGEURL = Biap.getInstance().getMainUrl();
                                if (isBackSupport) {
                                    // An empty sign is only logged, and no callback is sent.
                                    if (MDTextUtil.isEmpty(sign)) {
                                        MDModlueUtil.log("sign不能为空！");
                                    } else {
                                        startSDKUserInfoBackSupport(sign, callback);
                                    }
                                } else {
                                    init();
                                    // Both the social-security number and name are required before
                                    // the server sign request is made; otherwise it only logs.
                                    if (TextUtils.isEmpty(cardMsg.getCardNum()) || TextUtils.isEmpty(cardMsg.getCardName())) {
                                        MDModlueUtil.log("社会保障号和姓名不能为空！");
                                    } else {
                                        startSDKUserInfo(cardMsg, callback);
                                    }
                                }
                                break;
                        }
                    }

                    @Override
                    public void onPermissionDenied(String[] deniedPermissions) {
                        showPermissionDialog("相机权限、电话权限、储存权限", "");
                    }
                });
    }


    /**
     * 场景化
     *
     * @param params
     * @param callback
     */
    public void openSceneSDK(final String params, final String callback) {
        isNull(params);
        // Same flow as openSDK, but asks for CALL_PHONE instead of the location permissions.
        setPermiss(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE},
                new PermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        CardMsg cardMsg = MDGsonUtil.getInstance().fromJson(params, CardMsg.class);
                        if (cardMsg == null) {
                            handleCallbackOnUi(getJsonObj(false, -1, "参数不能为空！", "回调返回失败"), callback);
                            return;
                        }
                        boolean isBackSupport = true;////云支持后台采集   true--是   false--否
                        String sign = cardMsg.getSign();
                        // Applied before the page choice so the SDK is initialised for whichever
                        // page is picked.
                        initENV(cardMsg);
                        int sceneType = cardMsg.getSceneType();
                        // The sceneType picks the Biap page for the start call. Values outside 0–6
                        // keep the previous PAGEURL.
                        switch (sceneType) {
                            case 0://1.身份认证
                                PAGEURL = Biap.getInstance().getMainUrl();
                                break;
                            case 1://2.人脸+密码
                                PAGEURL = Biap.getInstance().getPwdValidate();
                                break;
                            case 2://3.人脸+短信验证码
                                PAGEURL = Biap.getInstance().getSmsValidate();
                                break;
                            case 3://4.人脸认证
                                PAGEURL = Biap.getInstance().getFaceValidate();
                                break;
                            case 4:
                                PAGEURL = Biap.getInstance().getQrCode();
                                break;
                            case 5:
                                PAGEURL = Biap.getInstance().getPayCode();
                                break;
                            case 6:// 7.农民工识别码采集
                                PAGEURL = Biap.getInstance().getWorkerValidate();
                                break;
                        }
                        // Every scene uses the same start path; only PAGEURL differs between
                        // scenes.
                        if (isBackSupport) {
                            if (MDTextUtil.isEmpty(sign)) {
                                MDModlueUtil.log("sign不能为空！");
                            } else {
                                startSDKUserInfoBackSupport(sign, callback);
                            }
                        } else {
                            init();
                            startSDKUserInfo(cardMsg, callback);

                        }
                    }

                    @Override
                    public void onPermissionDenied(String[] deniedPermissions) {
                        showPermissionDialog("相机权限、电话权限、储存权限、拨打电话权限", "");
                    }
                });
    }


    /**
     * SDK高版本调用隐藏Api弹窗
     */
    @SuppressLint("PrivateApi")
    private void closeAndroidPDialog() {
        // The first block makes a hidden PackageParser$Package constructor accessible. The second
        // gets the current ActivityThread and sets its mHiddenApiWarningShown field to true.
        // Separate try blocks mean a failure in one does not skip the other.
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 拉起收银台
     *
     * @param params
     * @param callback
     */
    public void pullCashierDesk(final String params, final String callback) {
        isNull(params);
        // Uses the same permission set as openSceneSDK.
        setPermiss(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE},
                new PermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // Invalid params JSON is answered with a failure. A missing "url" gives ""
                        // through optString.
                        try {
                            JSONObject paramsObj = new JSONObject(params);
                            String url = paramsObj.optString("url");
                            // The SDK's result string becomes msg in a success response with code
                            // 0; the callback may fire on a non-UI thread, so it goes through
                            // handleCallbackOnUi.
                            EsscSDK.getInstance().pullCashierDesk(mContext, url, new ESSCCallBack() {
                                @Override
                                public void onESSCResult(String s) {
                                    String jsonObj = getJsonObj(true, 0, s, "SDK回调返回成功");
                                    handleCallbackOnUi(jsonObj, callback);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handleCallbackOnUi(getJsonObj(false, -1, e.getMessage(), "回调返回失败"), callback);
                        }

                    }

                    @Override
                    public void onPermissionDenied(String[] deniedPermissions) {
                        showPermissionDialog("相机权限、电话权限、储存权限、拨打电话权限", "");
                    }
                });
    }

    /**
     * 关闭SDK
     *
     * @param params
     * @param callback
     */
    public void closeSdk(String params, String callback) {
        // params and callback are not used, and nothing is sent back to the page.
        EsscSDK.getInstance().closeSDK();

    }

    /**
     * 初始化SDK
     *
     * @param cardMsg
     */
    private void initENV(CardMsg cardMsg) {

        // Defaults are written into cardMsg itself, so callers that read it later see the filled
        // colors.
        if (MDTextUtil.isEmpty(cardMsg.getTitleColor())) {
            cardMsg.setTitleColor("#666F78");
        }
        if (MDTextUtil.isEmpty(cardMsg.getTextColor())) {
            cardMsg.setTextColor("#ffffffff");
        }
        // envType 1, 2 and 3 each choose a host for EsscSDK.init and a matching SIGNURL; the three
        // branches otherwise apply the same title, text and optional back-icon colors.
        switch (cardMsg.getEnvType()) {
            case 1://测试环境
                EsscSDK.init((Application) mContext.getApplicationContext(), "https://test-ssc.mohrss.gov.cn");
                EsscSDK.getInstance().setTitleColor(cardMsg.getTitleColor(), cardMsg.isBright());
                EsscSDK.getInstance().setTextColor(cardMsg.getTextColor());
                // The back-icon color is optional; when it is empty, the SDK keeps whatever it
                // had.
                if (!MDTextUtil.isEmpty(cardMsg.getBackColor())) {
                    EsscSDK.getInstance().setBackIconColor(cardMsg.getBackColor());//设置返回箭头图标颜色
                }
                SIGNURL = "https://test-ssc.mohrss.gov.cn/portal/token/sign";
                break;
            case 2://生产环境
                EsscSDK.init((Application) mContext.getApplicationContext(), "https://ssc.mohrss.gov.cn");
                EsscSDK.getInstance().setTitleColor(cardMsg.getTitleColor(), cardMsg.isBright());//设置标题及状态栏颜色
                EsscSDK.getInstance().setTextColor(cardMsg.getTextColor());//设置标题字体颜色
                if (!MDTextUtil.isEmpty(cardMsg.getBackColor())) {
                    EsscSDK.getInstance().setBackIconColor(cardMsg.getBackColor());//设置返回箭头图标颜色
                }
                SIGNURL = "https://ssc.mohrss.gov.cn/portal/token/sign";
                break;
            case 3://联调环境
                EsscSDK.init((Application) mContext.getApplicationContext(), "https://mdev.e-sscard.com");
                EsscSDK.getInstance().setTitleColor(cardMsg.getTitleColor(), cardMsg.isBright());//设置标题及状态栏颜色
                EsscSDK.getInstance().setTextColor(cardMsg.getTextColor());//设置标题字体颜色
                if (!MDTextUtil.isEmpty(cardMsg.getBackColor())) {
                    EsscSDK.getInstance().setBackIconColor(cardMsg.getBackColor());//设置返回箭头图标颜色
                }
                SIGNURL = "https://mdev.e-sscard.com/portal/token/sign";
                break;
            default:
                MDModlueUtil.log("envtype不能为空");
                break;
        }

    }


    /**
     * 1.云支持后台采集——带社保功能启动SDK处理
     *
     * @param data
     * @param callback
     */
    public void startSDKUserInfoBackSupport(String data, final String callback) {
        // The URL is plain concatenation with no encoding: a PAGEURL of "P" and data "a=1" give
        // "P?a=1".
        EsscSDK.getInstance().startSdk(mContext, (PAGEURL + "?" + data), new ESSCCallBack() {
            @Override
            public void onESSCResult(String s) {
                String jsonObj = getJsonObj(true, 0, s, "SDK回调返回成功");
                handleCallbackOnUi(jsonObj, callback);
            }
        });
    }

    /**
     * 2.云支持后台采集——不带社保功能启动SDK处理
     *
     * @param sign
     * @param callback
     */
    public void startSDKNoUserInfoBackSupport(String sign, final String callback) {
        // Always uses the Biap main URL. PAGEURL is not read here.
        EsscSDK.getInstance().startSdk(mContext, Biap.getInstance().getMainUrl() + "?" + sign, new ESSCCallBack() {
            @Override
            public void onESSCResult(String s) {
                String jsonObj = getJsonObj(true, 0, s, "SDK回调返回成功");
                handleCallbackOnUi(jsonObj, callback);
            }
        });
    }

    /**
     * 3.云支持接口采集——带社保功能启动SDK调用
     * aac002 是	社保号
     * aac003 是	姓名
     * accessKey	是	accessKey
     * channelNo	是	渠道号
     * signSeq	否	签约序号
     * signNo	否	签约号
     * aab301	否	区域代码
     *
     * @param cardMsg
     * @param callback
     */
    public void startSDKUserInfo(CardMsg cardMsg, final String callback) {
        // Posts the card fields with ACCESSKEY and CHANNELNO to the sign endpoint; callers must
        // have run init first or both credentials may be empty.
        SignUtil.sign(cardMsg.getCardNum(), //身份证号码
                cardMsg.getCardName(),//姓名
                cardMsg.getCardArea(),//所属地区
                cardMsg.getSignSeq(),//签约序号
                cardMsg.getSignNo() //签约号
                , ACCESSKEY
                , CHANNELNO
                , cardMsg.getPhoneNum()//手机号
                , cardMsg.getHistoryFlag()//签约历史
                , cardMsg.getOpenID()//openid
                , cardMsg.getIsIndep()//独立用户标记
                , new SignUtil.CallBackNet() {
                    @Override
                    public void onSuccess(String data) {
                        // The server's result string becomes the query part of the PAGEURL page; a
                        // null result is appended as the text "null".
                        EsscSDK.getInstance().startSdk(mContext, (PAGEURL + "?" + data), new ESSCCallBack() {
                            @Override
                            public void onESSCResult(String s) {
                                String jsonObj = getJsonObj(true, 0, s, "SDK回调返回成功");
                                handleCallbackOnUi(jsonObj, callback);
                            }
                        });
                    }

                    @Override
                    public void onFail(String data) {
                        // The failure text is the IOException message or the HTTP status line from
                        // SignUtil.
                        String jsonObj = getJsonObj(false, -1, data, "SDK回调返回失败");
                        handleCallbackOnUi(jsonObj, callback);
                    }
                });
    }

    /**
     * 4.云支持接口采集——不带社保功能启动SDK调用
     * accessKey	是	accessKey
     * channelNo	是	渠道号
     */
    public void startSDKNoUserInfo(final String callback) {
        // Empty strings stand for the ID number and name; the short overload passes null for every
        // optional field.
        SignUtil.sign("",//身份证号码
                "",//姓名
                ACCESSKEY
                , CHANNELNO
                , new SignUtil.CallBackNet() {
                    @Override
                    public void onSuccess(String data) {
                        // Always opens the Biap main page, whatever PAGEURL holds.
                        EsscSDK.getInstance().startSdk(mContext, (Biap.getInstance().getMainUrl() + "?" + data), new ESSCCallBack() {
                            @Override
                            public void onESSCResult(String s) {
                                String jsonObj = getJsonObj(true, 0, s, "SDK回调返回成功");
                                handleCallbackOnUi(jsonObj, callback);
                            }
                        });
                    }

                    @Override
                    public void onFail(String data) {
                        String jsonObj = getJsonObj(false, -1, data, "回调返回失败");
                        handleCallbackOnUi(jsonObj, callback);
                    }
                });
    }


    /**
     * 设置webview下载文件监听器
     */
    public void setWebViewDownLoadListener(String params, final String callback) {
        // Each download started inside the SDK web view sends one callback with status true and
        // the download details; the same callback id is reused for every download.
        EsscSDK.getInstance().setWebViewDownLoadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // A local object, separate from the resultObj field, so this listener does not
                // disturb getJsonObj.
                JSONObject resultObj = new JSONObject();
                try {
                    resultObj.put("status", true);
                    resultObj.put("url", url);
                    resultObj.put("userAgent", userAgent);
                    resultObj.put("contentDisposition", contentDisposition);
                    resultObj.put("mimetype", mimetype);
                    resultObj.put("contentLength", contentLength);
                    handleCallbackOnUi(resultObj.toString(), callback);
                } catch (JSONException e) {
                    // On a JSON error no callback is sent for that download.
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 清除资源
     */
    @Override
    public void clean() {
        super.clean();
    }

    /**
     * 参数判断
     *
     * @param params
     */
    private void isNull(String params) {
        // Only logs an empty value; the caller continues either way.
        if (MDTextUtil.isEmpty(params)) {
            MDModlueUtil.log("参数不能为空！");
        }
    }

    /**
     * 统一返回格式
     * status
     * code
     * msg
     * date
     *
     * @return
     */
    private String getJsonObj(boolean status, int code, String msg, String data) {
        // The data argument is stored under the key "date". msg is left out when empty, so
        // getJsonObj(false, -1, "", "x") gives an object with status false, code -1 and date "x"
        // and no msg key.
        resultObj = new JSONObject();

        try {
            resultObj.put("status", status);
            resultObj.put("code", code);
            resultObj.put("date", data);
            if (!MDTextUtil.isEmpty(msg)) {
                resultObj.put("msg", msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultObj.toString();
    }

    /**
     * 子线程返回结果处理
     *
     * @param result
     * @param jsCallbackId
     */
    public void handleCallback(String result, String jsCallbackId) {
        // Runs the callback on the current thread; the listeners in this class use
        // handleCallbackOnUi instead because SDK and network results may arrive on other threads.
        CallbackInfo callbackInfo = new CallbackInfo();
        callbackInfo.callbackId = jsCallbackId;
        callbackInfo.data = result;
        callbackInfo.error = null;
        excuteCallback(callbackInfo);
    }

    /**
     * 子线程返回结果处理，到主线程
     *
     * @param result
     * @param callbackId
     */
    public void handleCallbackOnUi(String result, String callbackId) {
        CallbackInfo callbackInfo = new CallbackInfo();
        callbackInfo.callbackId = callbackId;
        callbackInfo.data = result;
        callbackInfo.error = null;
        // error is always null, so failures reach the page only through status false in the data
        // JSON.
        excuteCallbackOnMainThread(callbackInfo);
    }
}
