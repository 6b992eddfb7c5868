/*
 * A Robolectric shadow of the hidden sandbox check that reports no intent as an SDK-sandbox
 * activity intent, so started activities go through the ordinary path.
 */
package launch;

import android.content.Context;
import android.content.Intent;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSandboxAuthority {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) { return false; }
}
