/*
 * Applies each page's chosen filter and brightness, contrast and saturation off the UI thread,
 * writing each result as an _edit JPEG beside its source. When listPath equals cameraFilePath, it
 * copies every listed image and its _edit image from the temp path to the JSON image path. It then
 * saves listJson at the document data path for path and deletes the old list file if the path
 * changed. It reads and writes ImageListActivity fields, so that state is shared with the UI
 * thread, and it ends by sending message 0.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import app.scan.util.DocUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListActivity;

import com.momohe.acfun.R;

import me.pqpo.smartcropperlib.SmartCropper;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 滤镜/调整功能，在后台线程中执行
 */
public class ImageCropThread2 extends Thread {
    public final ImageListActivity activity;
    public final String path;
    public final Handler handler;

    public ImageCropThread2(ImageListActivity activity, String path, Handler handler) {
        this.activity = activity;
        this.path = path;
        this.handler = handler;
    }

    @Override
    public void run() {
        for (int i = 0; i < activity.pageEdits.size(); i++) {
            ImageListActivity.ImageEdit edit = activity.pageEdits.get(i);
            // 如果没有执行任何滤镜或调整，则跳过
            if (edit.filterId == R.id.jg && edit.brightness == 0 && edit.contrast == 0 && edit.saturation == 0) {
                // A page on the R.id.jg filter with all three adjustments at zero writes no _edit
                // file.
                continue;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(edit.path);
            // Only one of these branches can match, since filterId holds a single id.
            if (edit.filterId == R.id.jl) {
                bitmap = SmartCropper.OooO0o(bitmap);
            }
            if (edit.filterId == R.id.jm) {
                bitmap = SmartCropper.OooO0oO(bitmap);
            }
            if (edit.filterId == R.id.jd) {
                bitmap = SmartCropper.OooO0OO(bitmap);
            }
            if (edit.filterId == R.id.jc) {
                bitmap = SmartCropper.OooO0O0(bitmap);
            }
            // 执行明暗/对比度/饱和度调整
            if (edit.brightness != 0 || edit.contrast != 0 || edit.saturation != 0) {
                // Contrast is offset by 1.0, so a stored 0 becomes 1.0 and 0.2 becomes 1.2.
                bitmap = SmartCropper.OooO0o0(bitmap, edit.contrast + 1.0f, edit.brightness, edit.saturation);
            }
            // 保存处理后的图片，带"_edit"后缀
            String filePath = edit.path;
            // For example, "page" is saved as "page_edit", while "page_edit" is overwritten in
            // place. A path shorter than five characters makes substring throw.
            boolean pathEndsWithEdit = filePath.substring(filePath.length() - 5, filePath.length()).equals("_edit");
            if (!pathEndsWithEdit) {
                filePath += "_edit";
            }
            DocUtils.saveBitmapJpeg(bitmap, filePath);
        }
        // 列表路径与 cameraFilePath 相同时，复制每张图片及其 _edit 版本
        if (activity.listPath.equals(activity.cameraFilePath)) {
            try {
                JSONArray imgList = activity.listJson.getJSONArray("img");
                for (int i = 0; i < imgList.length(); i++) {
                    String fileName = imgList.getString(i);
                    DocUtils.copyFile(DocUtils.getTempImagePath(fileName), DocUtils.getJsonImagePath(fileName));
                    DocUtils.copyFile(DocUtils.getTempImagePath(fileName + "_edit"), DocUtils.getJsonImagePath(fileName + "_edit"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 保存列表json，路径改变时删除旧文件
        String jsonFile = DocUtils.getDocDataPath(path);
        DocUtils.saveJsonDoc(activity.listJson, jsonFile);
        if (!activity.listPath.equals(jsonFile)) {
            DocUtils.deleteFile(activity.listPath);
        }
        // Later saves compare against this new path.
        activity.listPath = jsonFile;
        // Sent only after every file and the JSON have been written.
        handler.sendEmptyMessage(0);
    }
}
