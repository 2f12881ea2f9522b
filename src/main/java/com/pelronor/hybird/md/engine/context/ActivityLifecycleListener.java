/*
 * Receives the stop and destroy events that MDApplication forwards from every activity.
 */
package com.pelronor.hybird.md.engine.context;

import android.app.Activity;

public interface ActivityLifecycleListener {
    void onActivityStopped(Activity activity);

    void onActivityDestroyed(Activity activity);
}
