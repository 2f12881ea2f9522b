/*
 * The single activity that hosts an MDWebview, loads the start page named in the config, and
 * forwards permission and activity results into the bridge.
 */
package com.pelronor.hybird.md.engine.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelronor.hybird.md.engine.util.MDModlueUtil;
import com.pelronor.hybird.md.engine.util.PermissionUtils;
import com.pelronor.hybird.md.engine.webview.MDWebview;

/**
 * Hosts the app's pages: its content is one MDWebview showing the config's start page.
 */
public class MDMainActivity extends Activity {
    private MDWebview webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webview = new MDWebview(this);
        setContentView(webview);
        webview.loadUrl(MDModlueUtil.getConfig(this).optString("startPage"));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Needed because PermissionUtils asks through this activity. It ignores results whose
        // request code is not its own.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every cached module sees every result, so each module must check requestCode itself.
        webview.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // clean runs first so modules drop their state while the web view still exists; destroy
        // then releases the web view itself.
        webview.clean();
        webview.destroy();
        super.onDestroy();
    }
}
