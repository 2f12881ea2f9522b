/* Stand-in for the electronic social security card SDK (a sign-in and payment service, not rebuilt here). */
package hc.mhis.paic.com.essclibrary.listener;

public interface ESSCCallBack {
    void onESSCResult(String result);
}
