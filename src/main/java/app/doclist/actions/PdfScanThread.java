/*
 * Runs on a background thread and queries the MediaStore files table for entries whose path ends
 * in .pdf. For each row it posts one JSON object to the handler holding the path, the file name
 * and selected set to 0. When the cursor is exhausted, or when the query returns no cursor at all,
 * it sends a message with what 1 to mark the end.
 */
package app.doclist.actions;

import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PdfSelectInterfaceActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.scan.util.DocUtils;

//接受handler值: 0收到json文件对象 1扫描到最后一个文件
public class PdfScanThread extends Thread {

    public final PdfSelectInterfaceActivity activity;
    public final Handler handler;

    public PdfScanThread(PdfSelectInterfaceActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        String[] projection = {BaseColumns._ID, FileColumns.MIME_TYPE, FileColumns.SIZE,
                FileColumns.DATE_MODIFIED, FileColumns.DATA
        };
        String selection = "(" + FileColumns.DATA + " LIKE '%.pdf')";
        Uri tableUri = MediaStore.Files.getContentUri("external");
        Cursor cursor = activity.getContentResolver().query(tableUri, projection, selection, null, null);
        // The DATA column index is looked up once, before the loop, and reused for every row.
        int col = 0;
        if (cursor != null) {
            col = cursor.getColumnIndexOrThrow(FileColumns.DATA);
        }

        if (cursor != null) {
            System.out.println("CURSOR IS NOT NULL");
            while (cursor.moveToNext()) {
                String path = cursor.getString(col);
                System.out.println("CURSOR IS : " + path);
                JSONObject json = new JSONObject();
                try {
                    json.put("path", path);
                    String name = DocUtils.getFileName(path);
                    json.put("name", name);
                    json.put("selected", 0);
                    // A new Message has what 0, which the receiving handler reads as an item
                    // rather than the end marker.
                    Message message = new Message();
                    message.obj = json;
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }else {
            System.out.println("CURSOR IS NULL");
        }

        // Sent in both cases after the loop; messages to one handler are delivered in the order
        // sent, so this arrives after every item.
        handler.sendEmptyMessage(1);

    }
}
