/*
 * On confirmation, keeps every "img" entry whose path is not among the selected paths, writes the
 * result to listPath and reloads the list.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListOne;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogCheck;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import app.scan.util.DocUtils;

// Removes the selected pages; deletes the document when no page is left
public class ImageListOneDeleteConfirm implements DialogCheck.DialogCheckListener {
    public final ImageListOne activity;

    public ImageListOneDeleteConfirm(ImageListOne activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        List<String> checkedPath = activity.getSelectedPaths();
        try {
            JSONArray imgList = activity.listJson.getJSONArray("img");
            JSONArray newList = new JSONArray();
            // Matching is by exact path string, so every occurrence of a selected path is dropped.
            // For pages a, b, a with a selected, only b remains.
            for (int i = 0; i < imgList.length(); i++) {
                boolean contains = false;
                for (String images : checkedPath) {
                    if (images.equals(imgList.getString(i))) {
                        contains = true;
                    }
                }
                if (!contains) {
                    newList.put(imgList.getString(i));
                }
            }
            activity.listJson.put("img", newList);
            // The trimmed array is put into listJson before this check, so the in-memory document
            // holds no pages even when its file is deleted rather than saved.
            if (newList.length() == 0) {
                DocUtils.deleteDocFile(activity.listPath);
            } else {
                DocUtils.saveJsonDoc(activity.listJson, activity.listPath);
            }
            activity.loadImageList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel() {
    }
}
