/*
 * Drives the MDescc module both through the bridge and directly, then reads what the SDK recorded.
 * A success answer carries status true, code 0, a fixed date text, and the SDK's reply as JSON
 * inside msg. The tests compare that reply's url field against each environment's base url and
 * page. Permissions are granted up front except where refusal is the subject. The sign-request
 * tests run a local HTTP server and wait for answers that arrive from another thread.
 */
package com.pelronor.hybird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.pelronor.hybird.module.mdescc.CardMsg;
import com.pelronor.hybird.module.mdescc.MDescc;
import com.sun.net.httpserver.HttpServer;

import essclib.pingan.ai.request.biap.Biap;

import hc.mhis.paic.com.essclibrary.EsscSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import signserver.SignServer;

public class EsccTest extends PageTest {
    /**
     * Grants every permission these tests rely on, so calls answer without stopping at a
     * permission request.
     */
    private void grantAll() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
    }

    /** The url that the SDK was asked to open, from a successful answer. */
    private String openedUrl(JSONObject answer) throws Exception {
        assertTrue(answer.getBoolean("status"));
        assertEquals(0, answer.getInt("code"));
        assertEquals("SDK回调返回成功", answer.getString("date"));
        // msg holds the SDK's reply as JSON text, so it is parsed a second time to reach url.
        return new JSONObject(answer.getString("msg")).getString("url");
    }

    private boolean logged(String msg) {
        // Matches the whole log message, not a prefix.
        return ShadowLog.getLogsForTag("MDModule").stream().anyMatch(log -> log.msg.equals(msg));
    }

    @Test
    public void openSdkSetsUpEachEnvironmentAndStartsOnMainPage() throws Exception {
        grantAll();
        String[] bases = {"https://test-ssc.mohrss.gov.cn", "https://ssc.mohrss.gov.cn", "https://mdev.e-sscard.com"};
        // Each envType selects the base at index env - 1, and sign is appended after
        // /portal/main?. For example, env 2 with s=2 expects the second base followed by
        // /portal/main?s=2.
        for (int env = 1; env <= 3; env++) {
            call("MDescc", "openSDK", "{\"envType\":" + env + ",\"sdkType\":0,\"sign\":\"s=" + env + "\"}");
            assertEquals(bases[env - 1] + "/portal/main?s=" + env, openedUrl(answer()));
        }
    }

    @Test
    public void openSdkWithUserInfoNeedsSign() throws Exception {
        grantAll();
        // sdkType 1 with an empty sign is only logged and gets no answer, while empty params do
        // get a failure answer.
        call("MDescc", "openSDK", "{\"envType\":2,\"sdkType\":1,\"sign\":\"\"}");
        assertTrue(logged("sign不能为空！"));
        assertNull(answer());
        call("MDescc", "openSDK", "");
        assertFalse(answer().getBoolean("status"));
        call("MDescc", "openSDK", "{\"envType\":2,\"sdkType\":1,\"sign\":\"a=1\"}");
        // A nonempty sign opens the main page of environment 2 with that sign as the query.
        assertEquals("https://ssc.mohrss.gov.cn/portal/main?a=1", openedUrl(answer()));
    }

    @Test
    public void openSdkRefusedShowsDialog() throws Exception {
        call("MDescc", "openSDK", "{\"envType\":2,\"sdkType\":0,\"sign\":\"a=1\"}");
        // Refusing every requested permission shows a dialog naming the camera permission and
        // leaves the page unanswered.
        answerPermissions(PackageManager.PERMISSION_DENIED);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("相机权限"));
        assertNull(answer());
    }

    @Test
    public void openSceneSdkStartsOnThePageOfItsScene() throws Exception {
        grantAll();
        call("MDescc", "openSceneSDK", "{\"envType\":1,\"sceneType\":3,\"sign\":\"\"}");
        assertTrue(logged("sign不能为空！"));
        assertNull(answer());
        call("MDescc", "openSceneSDK", "");
        assertFalse(answer().getBoolean("status"));
        // sceneType indexes this page list, so scene 3 with x=1 expects /portal/faceValidate?x=1.
        String[] pages = {"main", "pwdValidate", "smsValidate", "faceValidate", "qrCode", "payCode", "workerValidate"};
        for (int scene = 0; scene < pages.length; scene++) {
            call("MDescc", "openSceneSDK", "{\"envType\":1,\"sceneType\":" + scene + ",\"sign\":\"x=1\"}");
            assertEquals("https://test-ssc.mohrss.gov.cn/portal/" + pages[scene] + "?x=1", openedUrl(answer()));
        }
    }

    @Test
    public void cashierDeskOpensForUrlAndAnswers() throws Exception {
        grantAll();
        // Params that are not JSON give a failure answer rather than an exception.
        call("MDescc", "pullCashierDesk", "not json");
        assertFalse(answer().getBoolean("status"));
        call("MDescc", "pullCashierDesk", "{\"url\":\"https://pay.example/order/7\"}");
        JSONObject sdkAnswer = new JSONObject(answer().getString("msg"));
        assertEquals("https://pay.example/order/7", sdkAnswer.getString("url"));
        // The SDK reply echoes the order url and reports paid as false.
        assertFalse(sdkAnswer.getBoolean("paid"));
    }

    @Test
    public void closeSdkClosesTheOpenPage() throws Exception {
        grantAll();
        call("MDescc", "openSDK", "{\"envType\":1,\"sdkType\":0,\"sign\":\"a=1\"}");
        call("MDescc", "closeSdk", "");
        // After closeSdk the SDK reports no open url.
        assertNull(EsscSDK.getInstance().getOpenUrl());
    }

    @Test
    public void everyDownloadOfTheSdkPageIsAnswered() throws Exception {
        call("MDescc", "setWebViewDownLoadListener", "");
        // Fires the listener the module gave the SDK directly, as a download in the SDK page
        // would.
        EsscSDK.getInstance().getDownloadListener().onDownloadStart("https://f.example/a.pdf", "ua", "attachment", "application/pdf", 42);
        // Idling the main looper lets any answer posted there reach the web view before it is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        JSONObject answer = answer();
        assertTrue(answer.getBoolean("status"));
        assertEquals("https://f.example/a.pdf", answer.getString("url"));
        assertEquals("application/pdf", answer.getString("mimetype"));
        assertEquals(42, answer.getLong("contentLength"));
    }

    @Test
    public void signRequestCarriesCardFieldsAndStartsSdk() throws Exception {
        HttpServer server = SignServer.start();
        try {
            // Points the SDK's sign requests at the local server on the port it chose.
            EsscSDK.init(activity.getApplication(), "http://127.0.0.1:" + server.getAddress().getPort());
            MDescc escc = new MDescc(activity, webview);
            // Built and initialised by hand rather than through the bridge, so the calls below do
            // not pass through the page.
            escc.init();
            CardMsg card = new CardMsg();
            card.setCardNum("110101199001011234");
            card.setCardName("张三");
            escc.startSDKUserInfo(card, "cb");
            String url = openedUrl(awaitAnswer());
            // The query carries the card number as aac002 and the percent-encoded UTF-8 name as
            // aac003, followed by an empty accessKey and the channelNo key.
            assertTrue(url, url.contains("?aac002=110101199001011234&aac003=%E5%BC%A0%E4%B8%89&accessKey=&channelNo="));
            // Makes the last evaluated script something other than cb(, so answer() reads null
            // until the next answer lands.
            webview.evaluateJavascript("reset()", null);
            escc.startSDKNoUserInfo("cb");
            // Without user info both fields are empty, and the url starts from the SDK's main url.
            assertTrue(openedUrl(awaitAnswer()).startsWith(Biap.getInstance().getMainUrl() + "?aac002=&aac003=&accessKey="));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void failedSignRequestAnswersFailure() throws Exception {
        HttpServer server = SignServer.start();
        try {
            // Two failing bases: a port with nothing listening, and the live server at a path it
            // does not serve.
            for (String base : new String[]{"http://127.0.0.1:1", "http://127.0.0.1:" + server.getAddress().getPort() + "/none"}) {
                webview.evaluateJavascript("reset()", null);
                EsscSDK.init(activity.getApplication(), base);
                new MDescc(activity, webview).startSDKNoUserInfo("cb");
                JSONObject answer = awaitAnswer();
                assertFalse(base, answer.getBoolean("status"));
                // Either failure answers with status false, code -1 and a nonempty message.
                assertEquals(-1, answer.getInt("code"));
                assertFalse(answer.getString("msg").isEmpty());
            }
        } finally {
            server.stop(0);
        }
    }
}
