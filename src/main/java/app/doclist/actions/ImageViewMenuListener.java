/*
 * Acts on the option picked from the large-image menu, always for the image on the current
 * ViewPager page. Option 0 shares it, 1 saves it to the gallery and shows a toast, 2 opens a
 * rename dialog and 3 asks to confirm deletion. Rename hands the result to FileRenameListener2,
 * and delete hands it to ImageDeleteListener.
 */
package app.doclist.actions;

import android.widget.Toast;

import app.dialog.AnchoredSelectDialog;
import app.scan.util.DocUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageViewActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogCheck;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.momohe.acfun.R;

import java.io.File;
import java.util.ArrayList;

/*
大图页面点击功能菜单的选择事件
 */
public class ImageViewMenuListener implements AnchoredSelectDialog.OptionListener {
    public final ImageViewActivity activity;

    public ImageViewMenuListener(ImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(int actionId) {
        if (actionId == 0) { // 分享图片
            // The current page index looks up pagerAdapter.imagePaths, so the adapter list and the
            // pager positions must match.
            String imagePath = activity.pagerAdapter.imagePaths.get(activity.viewPager.getCurrentItem());
            ArrayList<String> files = new ArrayList<>();
            files.add(imagePath);
            activity.shareFiles(files);
        }
        if (actionId == 1) { // 保存到相册
            DocUtils.saveImageToGallery(activity, activity.pagerAdapter.imagePaths.get(activity.viewPager.getCurrentItem()));
            // The toast is shown right after the call, whatever the save did.
            Toast.makeText(activity, R.string.aa, Toast.LENGTH_SHORT).show();
        }
        if (actionId == 2) { // 重命名
            String imagePath = activity.pagerAdapter.imagePaths.get(activity.viewPager.getCurrentItem());
            File file = new File(imagePath);
            String fileBase = DocUtils.getFileName(imagePath);
            // The extension is the text after the last dot: "scan.page.jpg" gives ".jpg" and base
            // "scan.page". A name without a dot has no extension and keeps its whole name as the
            // base.
            String[] exList = fileBase.split("\\.");
            // A name such as ".jpg" splits into "" and "jpg", so the whole name becomes the
            // extension and the base is empty.
            String extension = exList.length > 1 ? "." + exList[exList.length - 1] : "";
            fileBase = fileBase.substring(0, fileBase.length() - extension.length());
            DialogInputMore dialog = new DialogInputMore(activity);
            dialog.title = activity.getString(R.string.x_);
            // The label depends on whether the path is a directory, and the field starts filled
            // with the base name without its extension.
            dialog.addItem(
                    activity.getString(file.isDirectory() ? R.string.gx : R.string.gw),
                    fileBase, 0
            );
            // The listener gets the extension, the old path, its File and the dialog.
            dialog.listener = new FileRenameListener2(activity, extension, imagePath, file, dialog);
            dialog.show();
        }
        if (actionId == 3) { // 删除
            final String imagePath = activity.pagerAdapter.imagePaths.get(activity.viewPager.getCurrentItem());
            DialogCheck dialog = new DialogCheck(activity);
            dialog.setTitleText(activity.getString(R.string.m8));
            dialog.setMessageText(activity.getString(R.string.m7));
            dialog.listener = new ImageDeleteListener(activity, imagePath);
            dialog.show();
        }
    }
}
