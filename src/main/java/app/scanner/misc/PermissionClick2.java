/*
 * Dialog click handler that asks the system directly for the stored permissions for the activity,
 * using request code 2 and no rationale text, whichever button was pressed.
 */
package app.scanner.misc;

import android.app.Activity;
import android.content.DialogInterface;

public final class PermissionClick2 implements DialogInterface.OnClickListener {

    public final Activity activity;
    public final String[] permissions;

    public PermissionClick2(Activity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The null rationale makes PermissionHelper take its direct request path.
        PermissionHelper.requestPermissions(
                activity,
                (String) null,
                2,
                 permissions);
    }
}
