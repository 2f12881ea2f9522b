/* Stand-in for the electronic social security card SDK's page addresses: each is the base URL given to
 * EsscSDK.init plus a path of its own. */
package essclib.pingan.ai.request.biap;

import hc.mhis.paic.com.essclibrary.EsscSDK;

public class Biap {
    private static final Biap INSTANCE = new Biap();

    public static Biap getInstance() {
        return INSTANCE;
    }

    private String page(String path) {
        return EsscSDK.getInstance().getBaseUrl() + path;
    }

    public String getMainUrl() {
        return page("/portal/main");
    }

    public String getPwdValidate() {
        return page("/portal/pwdValidate");
    }

    public String getSmsValidate() {
        return page("/portal/smsValidate");
    }

    public String getFaceValidate() {
        return page("/portal/faceValidate");
    }

    public String getQrCode() {
        return page("/portal/qrCode");
    }

    public String getPayCode() {
        return page("/portal/payCode");
    }

    public String getWorkerValidate() {
        return page("/portal/workerValidate");
    }

    public String getSign() {
        return page("/portal/token/sign");
    }
}
