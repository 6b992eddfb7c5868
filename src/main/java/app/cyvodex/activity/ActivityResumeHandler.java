/*
 * Wraps one Activity so that applying it to an observer forwards a resume event for that Activity.
 */
package app.cyvodex.activity;

import android.app.Activity;

public class ActivityResumeHandler implements ActivityHooks.ActivityCallback {

    public final Activity activity;

    /**
     * The owner argument is ignored, and only the Activity is kept.
     */
    public ActivityResumeHandler(ActivityHooks owner, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void apply(ActivityHooks.ActivityObserver observer) {
        observer.onResume(activity);
    }
}
