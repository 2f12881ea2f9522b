/* Stand-in for the electronic social security card SDK's HTTP helper: one shared OkHttpClient. */
package essclib.pingan.ai.request.biap.net;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static OkHttpClient getInstance() {
        return CLIENT;
    }
}
