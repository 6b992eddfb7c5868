/*
 * Holds one shared SharedPreferences wrapper: getInstance creates it under the fixed name
 * "spUtils" from the first Context it receives and returns that same object on every later call.
 */
package app.camera.scan;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class PrefsHelper {
    public static Map<String, PrefsHelper> instances = new HashMap();
    public SharedPreferences preferences;

    public PrefsHelper(String name, Context context) {
        this.preferences = context.getSharedPreferences(name, 0);
    }

    public static PrefsHelper getInstance(Context context) {
        PrefsHelper userSettings = instances.get("spUtils");
        if (userSettings != null) {
            return userSettings;
        }
        userSettings = new PrefsHelper("spUtils", context);
        instances.put("spUtils", userSettings);
        return userSettings;
    }
}
