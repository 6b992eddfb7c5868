/*
 * Dialog click handler that requests the stored permissions directly for the activity, without
 * rationale text, whatever button was clicked.
 */
package app.scanner.misc;

import android.app.Activity;
import android.content.DialogInterface;

public final class PermissionClick3 implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final String[] permissions;

    public PermissionClick3(Activity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Request code 3 lets the result callback tell this request apart.
        PermissionHelper.requestPermissions(activity, (String) null, 3, permissions);
    }
}
