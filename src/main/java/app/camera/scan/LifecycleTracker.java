/*
 * Once the shared instance is registered for activity lifecycle callbacks, onActivityCreated is
 * its only callback that does anything: it reads the stored language and country and applies them
 * to each new activity's resources. switchLanguage saves the choice and applies it at once to the
 * application's resources and to the calling activity's. The other callbacks are empty.
 */
package app.camera.scan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.Locale;

/**
 * Keeps the language chosen in the settings: switchLanguage stores it in user_settings and every
 * activity created afterwards gets it in its resources.
 */
public class LifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public static final LifecycleTracker instance = new LifecycleTracker();

    public static void switchLanguage(Activity activity, String lang, String country) {
        // apply() writes in the background, so the locale is set directly below instead of being
        // read back from the preferences.
        activity.getSharedPreferences("user_settings", Context.MODE_PRIVATE).edit()
                .putString("language", lang).putString("country", country).apply();
        // The application and the activity have separate Resources objects, so both are updated;
        // the calling activity already exists and will not pass through onActivityCreated again.
        applyLocale(activity.getApplicationContext().getResources(), new Locale(lang, country));
        applyLocale(activity.getResources(), new Locale(lang, country));
    }

    public static void applyLocale(Resources res, Locale locale) {
        // The configuration is copied so the locale change reaches the resources only through
        // updateConfiguration.
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        SharedPreferences prefs = activity.getSharedPreferences("user_settings", Context.MODE_PRIVATE);
        // An empty default means no language has been chosen yet, and the system locale is then
        // left as it is.
        String lang = prefs.getString("language", "");
        if (!lang.isEmpty()) {
            // An empty stored country gives a locale with only a language, e.g. ("en", "") becomes
            // plain en.
            applyLocale(activity.getResources(), new Locale(lang, prefs.getString("country", "")));
        }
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
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
