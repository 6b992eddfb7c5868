// Stand-in for Toasty's static configuration (com.github.GrenderG:Toasty, not served), under the
// name the app uses: its defaults.
package toast.style.config;

import android.graphics.Typeface;
import android.widget.Toast;

public class ToastState {
    public static Typeface defaultTypeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
    public static Typeface currentTypeface = defaultTypeface;
    public static int textSize = 16;
    public static boolean allowQueue = true;
    public static Toast lastToast;
}
