/*
 * Fragment counterpart of the activity permission helper. Requests and rationale checks go to the
 * fragment itself, so results come back through the fragment. The context is the fragment's
 * activity, and the fragment manager is its child manager.
 */
package app.permission.helper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import pub.devrel.easypermissions.helper.BaseSupportPermissionsHelper;

public class FragmentPermissionHelper extends BaseSupportPermissionsHelper<Fragment> {
    public FragmentPermissionHelper(Fragment host) {
        super(host);
    }

    @Override
    public void directRequestPermissions(int requestCode, String... perms) {
        getHost().requestPermissions(perms, requestCode);
    }


    @Override
    public android.content.Context getContext() {
        return getHost().getActivity();
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String perm) {
        return getHost().shouldShowRequestPermissionRationale(perm);
    }

    @Override
    public FragmentManager getSupportFragmentManager() {
        return getHost().getChildFragmentManager();
    }
}
