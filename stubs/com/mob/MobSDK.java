// Stand-in for MobTech's MobSDK core (com.mob:MobSDK, not on Maven Central): records the privacy
// grant the login screens submit and hands out the application context.
package com.mob;

import android.app.Application;
import android.content.Context;

public class MobSDK {
    public static void submitPolicyGrantResult(boolean granted, OperationCallback callback) {
        if (callback != null) {
            callback.onComplete(null);
        }
    }

    /** Nothing calls MobSDK.init, so the running Application is looked up. */
    public static Context getContext() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
