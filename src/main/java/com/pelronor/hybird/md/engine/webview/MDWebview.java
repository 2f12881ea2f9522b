/*
 * Turns calls from page script into Java calls on bridge modules. Each call moves to the main
 * thread, finds or creates the module named in the config's modules table, and caches it by that
 * name. It then invokes the module's public (String, String) method by reflection, and the module
 * answers later through excuteCallback. Activity results and cleanup fan out to every cached
 * module.
 */
package com.pelronor.hybird.md.engine.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.pelronor.hybird.md.engine.bridge.MDModule;
import com.pelronor.hybird.md.engine.util.MDModlueUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The page calls MDBridge.call(module, method, params, callbackId); the module answers by calling
 * the JS function callbackId(data, error).
 */
public class MDWebview extends WebView {
    public static final String BRIDGE_NAME = "MDBridge";
    /**
     * Touched only on the main thread, through handler posts and activity callbacks, so it needs
     * no locking.
     */
    private final Map<String, MDModule> modules = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MDWebview(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, BRIDGE_NAME);
    }

    /**
     * Runs on the bridge thread: the call goes on to the main thread.
     */
    @JavascriptInterface
    public void call(final String moduleName, final String methodName, final String params, final String callbackId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    MDModule module = modules.get(moduleName);
                    if (module == null) {
                        // The first use of a name reads the config. An unknown name throws
                        // JSONException, which the catch below only logs; nothing is cached, so
                        // the next call tries again.
                        String className = MDModlueUtil.getConfig(getContext()).getJSONObject("modules").getString(moduleName);
                        module = (MDModule) Class.forName(className).getConstructor(Context.class, MDWebview.class)
                                .newInstance(getContext(), MDWebview.this);
                        modules.put(moduleName, module);
                    }
                    // The lookup needs a public method taking exactly two Strings, so an overload
                    // with other parameter types is never found. Exceptions thrown by the module
                    // arrive wrapped and are logged the same way.
                    module.getClass().getMethod(methodName, String.class, String.class).invoke(module, params, callbackId);
                } catch (Exception e) {
                    MDModlueUtil.log("调用失败：" + moduleName + "." + methodName + " " + e);
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (MDModule module : modules.values()) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void clean() {
        for (MDModule module : modules.values()) {
            module.clean();
        }
        // Cleared after cleanup so a later call builds fresh modules.
        modules.clear();
    }
}
