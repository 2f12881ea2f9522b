/*
 * Posts a JSON sign request to the URL that Biap provides and passes the server's "result" string,
 * or a failure message, to a CallBackNet. The short overload fills every optional field with null
 * and forwards to the full one. The call is enqueued on the OkHttp client from OkHttpUtils, so the
 * callbacks run on OkHttp's worker threads, not the caller's.
 */
package com.pelronor.hybird.module.mdescc;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import essclib.pingan.ai.request.biap.Biap;
import essclib.pingan.ai.request.biap.net.OkHttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SignUtil {
    /**
     * Content type used for every sign request body.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * 云支持接口采集——不带社保功能启动SDK调用
     * <p>
     * accessKey	是	accessKey
     * channelNo	是	渠道号
     *
     */
    public static void sign(String aac002,
                            String aac003,
                            String accessKey,
                            String channelNo,
                            CallBackNet callBackNet) {
        sign(aac002, aac003, null, null, null, accessKey, channelNo, null, null, null,null,callBackNet);

    }


    /**
     * 云支持接口采集——带社保功能启动SDK调用
     * <p>
     * aac002 是	社保号
     * aac003 是	姓名
     * accessKey	是	accessKey
     * channelNo	是	渠道号
     * signSeq	否	签约序号
     * signNo	否	签约号
     * aab301	否	区域代码
     */

    public static void sign(String aac002,
                            String aac003,
                            String aab301,
                            String signSeq,
                            String signNo,
                            String accessKey,
                            String channelNo,
                            String aac067,
                            String historyFlag,
                            String openID,
                            String isIndep,
                            CallBackNet callBackNet) {

        // aab301 and openId are added only when non-empty; every other key is put even when its
        // value is null.
        Map<String, String> data = new HashMap<>();
        data.put("accessKey", accessKey);
        data.put("channelNo", channelNo);
        if(!TextUtils.isEmpty(aab301)) {
            data.put("aab301", aab301);
        }
        data.put("aac002",aac002);
        data.put("aac003", aac003);

        data.put("signSeq", signSeq);
        data.put("signNo", signNo);

        data.put("aac067", aac067);
        data.put("historyFlag",historyFlag);
        if(!TextUtils.isEmpty(openID)) {
            // The request key is "openId", though the parameter is named openID.
            data.put("openId", openID);
        }

        data.put("isIndep", isIndep);

        RequestBody body = RequestBody.create(JSON, JSONObject.toJSONString(data));

        // The endpoint comes from Biap, not from the environment chosen in MDescc.
        String signUrl = Biap.getInstance().getSign();

        Request request = new Request.Builder()
                .url(signUrl)
                .post(body)
                .build();


        OkHttpUtils.getInstance()
                .newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A null callBackNet means errors are dropped silently.
                if (callBackNet != null) {
                    callBackNet.onFail(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx response is closed unread and goes to onFail with its status line.
                if (response.isSuccessful()) {
                    if (callBackNet != null) {
                        // string() reads and closes the body. If the JSON has no "result" key,
                        // onSuccess gets null.
                        Map<String, String> result = JSONObject.parseObject(response.body().string(), Map.class);
                        callBackNet.onSuccess(result.get("result"));
                        Log.d("", "onResponse: ");
                    }

                } else {
                    // The status line comes from the response object, so the code and message are
                    // still available after close.
                    response.close();
                    if (callBackNet != null) {
                        callBackNet.onFail(response.code() + " " + response.message());
                    }
                }
            }
        });


    }


    /**
     * Receives the sign outcome. onSuccess gets the server's "result" string, and onFail gets the
     * IOException message, or the status line of a non-2xx answer.
     */
    public interface CallBackNet {
        void onFail(String data);

        void onSuccess(String data);
    }
}
