/* Stand-in for the electronic social security card SDK (a sign-in and payment service, not rebuilt here):
 * it keeps its settings, "opens" a page by remembering its url and answers at once; the cashier desk
 * always answers unpaid. */
package hc.mhis.paic.com.essclibrary;

import android.app.Application;
import android.content.Context;
import android.webkit.DownloadListener;

import hc.mhis.paic.com.essclibrary.listener.ESSCCallBack;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class EsscSDK {
    private static EsscSDK instance;
    private String baseUrl = "";
    private String titleColor;
    private boolean bright;
    private String textColor;
    private String backIconColor;
    private String openUrl;
    private DownloadListener downloadListener;

    public static void init(Application application, String baseUrl) {
        getInstance().baseUrl = baseUrl;
    }

    public static EsscSDK getInstance() {
        if (instance == null) {
            instance = new EsscSDK();
        }
        return instance;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** The url of the SDK page that is open, null when closed. */
    public String getOpenUrl() {
        return openUrl;
    }

    /** The listener that the SDK's pages report downloads to. */
    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    public void setTitleColor(String titleColor, boolean bright) {
        this.titleColor = titleColor;
        this.bright = bright;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setBackIconColor(String backIconColor) {
        this.backIconColor = backIconColor;
    }

    public void startSdk(Context context, String url, ESSCCallBack callBack) {
        openUrl = url;
        Map<String, Object> result = new HashMap<>();
        result.put("action", "startSdk");
        result.put("url", url);
        callBack.onESSCResult(new JSONObject(result).toString());
    }

    public void pullCashierDesk(Context context, String url, ESSCCallBack callBack) {
        openUrl = url;
        Map<String, Object> result = new HashMap<>();
        result.put("action", "pullCashierDesk");
        result.put("url", url);
        result.put("paid", false);
        callBack.onESSCResult(new JSONObject(result).toString());
    }

    public void closeSDK() {
        openUrl = null;
    }

    public void setWebViewDownLoadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }
}
