/*
 * Adapts an AppCompatActivity as the host for an EasyPermissions support helper. Permission
 * requests and rationale checks go through ActivityCompat on that activity. The activity itself
 * serves as the context, and its support fragment manager is returned to the base helper.
 */
package app.permission.helper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import pub.devrel.easypermissions.helper.BaseSupportPermissionsHelper;

public class ActivityPermissionHelper extends BaseSupportPermissionsHelper<AppCompatActivity> {
    public ActivityPermissionHelper(AppCompatActivity host) {
        super(host);
    }

    @Override
    public void directRequestPermissions(int requestCode, String... perms) {
        ActivityCompat.requestPermissions(getHost(), perms, requestCode);
    }

    @Override
    public android.content.Context getContext() {
        return getHost();
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String perm) {
        return ActivityCompat.shouldShowRequestPermissionRationale(getHost(), perm);
    }

    @Override
    public FragmentManager getSupportFragmentManager() {
        return getHost().getSupportFragmentManager();
    }
}
