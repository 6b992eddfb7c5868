/*
 * Requests permissions through EasyPermissions. With no rationale text the request goes straight
 * to the system; otherwise EasyPermissions handles it and may show the rationale first.
 */
package app.scanner.misc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class PermissionHelper {

    @SuppressLint({"RestrictedApi"})
    public static void requestPermissions(Activity activity, String str, int i, String... strArr) {
        // TextUtils.isEmpty treats both null and "" as no rationale.
        if (TextUtils.isEmpty(str)) {
            new PermissionRequest.Builder(activity, i, strArr).build().getHelper().directRequestPermissions(i, strArr);
        } else {
            EasyPermissions.requestPermissions(activity, str, i, strArr);
        }
    }
}
