// Stand-in for Tiny's defaults (com.zxy.android:tiny, not served).
package lib.compress.engine.util;

import android.graphics.Bitmap;

public class CompressDefaults {
    public static final Bitmap.Config DEFAULT_CONFIG = Bitmap.Config.ARGB_8888;
}
