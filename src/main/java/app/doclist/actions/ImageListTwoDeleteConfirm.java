/*
 * On confirmation, copies the adapter's imageData by reparsing its text, so the adapter's object
 * is not edited in place. It keeps each "img" entry not among the current image paths, then saves
 * to openListPath and reloads.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListTwo;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogCheck;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.scan.util.DocUtils;

// Removes the selected pages; deletes the document when no page is left
public class ImageListTwoDeleteConfirm implements DialogCheck.DialogCheckListener {
    public final ImageListTwo activity;

    public ImageListTwoDeleteConfirm(ImageListTwo activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        List<String> currentImagePaths = activity.getCurrentImagePaths();
        try {
            JSONObject json = new JSONObject(activity.pageAdapter.imageData.toString());
            JSONArray imgList = json.getJSONArray("img");
            JSONArray newList = new JSONArray();
            for (int i = 0; i < imgList.length(); i++) {
                boolean contains = false;
                // Paths are compared as exact strings, so duplicates of a listed path are all
                // removed.
                for (String imgPath : currentImagePaths) {
                    if (imgPath.equals(imgList.getString(i))) {
                        contains = true;
                    }
                }
                if (!contains) {
                    newList.put(imgList.getString(i));
                }
            }
            json.put("img", newList);
            // If every page was removed, the document file is deleted instead of saving an empty
            // "img" array.
            if (newList.length() == 0) {
                DocUtils.deleteDocFile(activity.openListPath);
            } else {
                DocUtils.saveJsonDoc(json, activity.openListPath);
            }
            activity.loadImageList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override public void onCancel() {
    }
}
