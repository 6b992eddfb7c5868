/*
 * Holds process-wide static references to the application and a context; getContext returns
 * whatever was last assigned to context.
 */
package app.base;

import android.app.Application;
import android.content.Context;

public class AppContextHolder {
    public static Application application;
    public static Context context;

    public static Context getContext() {
        return context;
    }
}
