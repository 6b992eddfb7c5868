/*
 * Sets up process-wide state at launch: a static handle to the application, the scan page address,
 * and a lifecycle tracker registered for the app's activities.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner;

import app.camera.scan.LifecycleTracker;
import app.camera.scan.ScanConfig;

import android.app.Application;

import androidx.multidex.MultiDexApplication;

import java.util.Map;

public class ScannerApplication extends MultiDexApplication {
    public static Application instance;
    public Map<String, Object> mParams = null;


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // The page address depends on whether the package name equals one fixed id.
        if (getPackageName().equals("com.moyuyu.moyu")) {
            ScanConfig.SCAN_PAGE_URL = "https://docs.example/privacy/scan_a.html";
        } else {
            ScanConfig.SCAN_PAGE_URL = "https://docs.example/privacy/scan_b.html";
        }

        registerActivityLifecycleCallbacks(LifecycleTracker.instance);
    }


}
