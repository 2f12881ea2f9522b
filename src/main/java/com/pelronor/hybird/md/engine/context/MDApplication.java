/*
 * Keeps a static handle to the running application and relays each activity's stop and destroy
 * events to one replaceable ActivityLifecycleListener. onCreate stores the instance and registers
 * the callbacks, so getInstance and getContext depend on it having run.
 * setActivityLifecycleListener replaces any earlier listener rather than adding another.
 */
package com.pelronor.hybird.md.engine.context;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class MDApplication extends Application {
    private static MDApplication instance;
    private ActivityLifecycleListener activityLifecycleListener;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because getInstance and getContext read only this field.
        instance = this;
        // Each activity's stop and destroy go to the listener last set.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // With no listener set the event is dropped. Only stop and destroy are forwarded;
                // the other callbacks do nothing.
                if (activityLifecycleListener != null) {
                    activityLifecycleListener.onActivityStopped(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activityLifecycleListener != null) {
                    activityLifecycleListener.onActivityDestroyed(activity);
                }
            }
        });
    }

    public static MDApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    /**
     * One listener at a time: a later call replaces the earlier one, and null turns forwarding
     * off.
     */
    public void setActivityLifecycleListener(ActivityLifecycleListener listener) {
        activityLifecycleListener = listener;
    }
}
