/*
 * Opens path when its message arrives and picks the screen from what the path is. The export
 * directory opens ExportListActivity, and any other directory opens DocListMoreActivity. A file is
 * read as JSON, and its integer "type" picks the screen: 2, 0 and 3 start ImageListActivity and
 * then ImagePintuActivity, ImageToTextActivity or ImageToExcel. Any other type opens ImageListOne.
 * Except for the export directory, path reaches the next screen through "open_list_path" in
 * MainActivity.getParams.
 */
package app.doclist.actions;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import app.scan.util.DocUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoreActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ExportListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListOne;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImagePintuActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageToExcel;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageToTextActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开指定的文件或目录
 */
public class OpenPathHandler extends Handler {
    public final DocListActivity activity;
    public final String path;

    public OpenPathHandler(DocListActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void handleMessage(Message msg) {
        File file = new File(path);
        if (file.isDirectory()) {
            // This is an exact string comparison with getExportPath2(""), so any other spelling of
            // the same directory opens as a normal list.
            if (path.equals(DocUtils.getExportPath2(""))) { // 导出目录
                Intent intent = new Intent(activity, ExportListActivity.class);
                activity.startActivity(intent);
            } else { // 如果是普通目录
                MainActivity.getParams(activity).put("open_list_path", path);
                Intent intent = new Intent(activity, DocListMoreActivity.class);
                activity.startActivity(intent);
            }
        } else {
            // Stored before parsing, so it stays set even when the file cannot be read as JSON.
            MainActivity.getParams(activity).put("open_list_path", path);
            try {
                // If the file is not JSON or has no integer "type", a JSONException is thrown and
                // printed, and no screen opens.
                JSONObject obj = new JSONObject(DocUtils.readFileToString(path));
                if (obj.getInt("type") == 2) { // 拼图
                    // ImageListActivity starts first, and the matching tool screen is started
                    // right after it; the same pair pattern repeats for types 0 and 3.
                    Intent intent = new Intent(activity, ImageListActivity.class);
                    activity.startActivity(intent);
                    intent = new Intent(activity, ImagePintuActivity.class);
                    activity.startActivity(intent);
                } else if (obj.getInt("type") == 0) { // OCR
                    Intent intent = new Intent(activity, ImageListActivity.class);
                    activity.startActivity(intent);
                    intent = new Intent(activity, ImageToTextActivity.class);
                    activity.startActivity(intent);
                } else if (obj.getInt("type") == 3) { // Excel
                    Intent intent = new Intent(activity, ImageListActivity.class);
                    activity.startActivity(intent);
                    intent = new Intent(activity, ImageToExcel.class);
                    activity.startActivity(intent);
                } else {
                    // Every type other than 2, 0 and 3, such as 1, opens this single screen
                    // without ImageListActivity.
                    Intent intent = new Intent(activity, ImageListOne.class);
                    activity.startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
