/*
 * Handles confirmation of the image viewer's rename dialog. It checks the typed base name, moves
 * the file or folder, and then swaps the old path for the new one in the pager's list. It then
 * rebuilds the pager at the same position. The suffix is appended to whatever the user typed, so
 * the extension is kept. Empty names and names already taken in the same folder get a toast and
 * leave the dialog open.
 */
package app.doclist.actions;

import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageViewActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.momohe.acfun.R;

import java.io.File;
import java.util.List;

import app.scan.util.DocUtils;

public class FileRenameListener2 implements DialogInputMore.InputMoreListener {
    public final ImageViewActivity activity;
    public final String suffix;
    public final String oldPath;
    public final File file;
    public final DialogInputMore dialog;

    public FileRenameListener2(ImageViewActivity activity, String suffix, String oldPath, File file, DialogInputMore dialog) {
        this.activity = activity;
        this.suffix = suffix;
        this.oldPath = oldPath;
        this.file = file;
        this.dialog = dialog;
    }

    @Override
    public void onInputConfirmed(List<String> inputs) {
        // Example: with oldPath /docs/a.jpg, suffix .jpg and input b, if getParentPath returns
        // /docs the new path is /docs/b.jpg.
        String name = inputs.get(0) + suffix;
        String fileRoot = DocUtils.getParentPath(oldPath);
        String newPath = fileRoot + "/" + name;
        if (inputs.get(0).equals("")) {
            Toast.makeText(activity,
                    (file.isDirectory() ? R.string.gx : R.string.gw),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Keeping the same name is allowed: the name then exists but equals the old path, so this
        // check passes and no move is made.
        if (DocUtils.containsFileName(fileRoot, name) && !newPath.equals(oldPath)) {
            Toast.makeText(activity,
                    (file.isDirectory() ? R.string.gv : R.string.fm),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (!newPath.equals(oldPath)) {
            DocUtils.moveFileOrDir(oldPath, newPath);
        }
        Toast.makeText(activity, R.string.aa, Toast.LENGTH_SHORT)
                .show();
        dialog.dismiss();
        activity.currentImagePath = newPath;
        //替换先前的路径
        List<String> paths = activity.pagerAdapter.imagePaths;
        for (int pos = 0; pos < paths.size(); pos++) {
            if (paths.get(pos).equals(oldPath)) {
                paths.set(pos, newPath);
            }
        }
        //刷新列表并更新到修改后的位置
        int currentPos = activity.viewPager.getCurrentItem();
        activity.pagerAdapter = activity.new ImagePagerAdapter(paths);
        activity.viewPager.setAdapter(activity.pagerAdapter);
        activity.viewPager.setCurrentItem(currentPos);
        activity.pageChangeListener.onPageSelected(currentPos);
    }
}
