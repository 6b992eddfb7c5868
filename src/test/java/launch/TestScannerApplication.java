package launch;

import androidx.core.content.FileProvider;
import java.util.Map;
import org.robolectric.util.ReflectionHelpers;
import talvaria.imagetotext.pdfscanner.camera.scanner.ScannerApplication;

/**
 * The app's Application for every test and the launcher (robolectric.properties): each test gets
 * new storage folders, while FileProvider keeps the roots of the first one in a static cache, so
 * the cache is emptied before the app starts. A device also creates the app's content providers
 * at start (Picasso's hands Picasso its context); Robolectric only on first use.
 */
public class TestScannerApplication extends ScannerApplication {
    @Override
    public void onCreate() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        super.onCreate();
        getContentResolver().acquireContentProviderClient(getPackageName() + ".com.squareup.picasso").close();
    }
}
