/*
 * On confirmation, rebuilds the document's "img" array without the entry at the ViewPager's
 * current index, saves it to listPath and reloads the pages.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogCheck;

import org.json.JSONArray;
import org.json.JSONException;

import app.scan.util.DocUtils;

// Deletes the current page, or the whole document when only one page is left
public class ImageDeleteConfirm implements DialogCheck.DialogCheckListener {
    public final ImageListActivity activity;

    public ImageDeleteConfirm(ImageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        try {
            JSONArray imgList = activity.listJson.getJSONArray("img");
            // With one page or none, removing the page would leave the document empty, so the
            // document file is deleted and the screen closed instead.
            if (imgList.length() <= 1) {
                DocUtils.deleteDocFile(activity.listPath);
                activity.finish();
            } else {
                JSONArray newList = new JSONArray();
                // Pages are matched by index, not by path. With pages a, b, c and current item 1,
                // the new array is a, c.
                for (int i = 0; i < imgList.length(); i++) {
                    String img = imgList.getString(i);
                    if (i != activity.viewPager.getCurrentItem()) {
                        newList.put(img);
                    }
                }
                activity.listJson.put("img", newList);
                DocUtils.saveJsonDoc(activity.listJson, activity.listPath);
                activity.reloadImageList();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel() {
    }
}
