/*
 * Runs when the user confirms deleting an image: deletes the file at path, takes it out of the
 * pager's path list and rebuilds the pager on the page before it. When no paths are left, the
 * activity closes.
 */
package app.doclist.actions;

import app.scan.util.DocUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageViewActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogCheck;

import java.util.List;

public class ImageDeleteListener implements DialogCheck.DialogCheckListener {
   
    public final ImageViewActivity activity;
    public final String path;

    public ImageDeleteListener(ImageViewActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onConfirm() {
         int currPos=activity.viewPager.getCurrentItem();
         
         // Steps back one page so the pager lands before the deleted page, and the first page
         // stays at 0. Example: deleting index 2 reopens index 1, and deleting index 0 reopens
         // index 0.
         if (currPos>0) {
             currPos--;
         }
         DocUtils.deleteFile(path);
         // The list is the current adapter's own list, edited in place and then handed to the new
         // adapter.
         List<String> imagePaths2= activity.pagerAdapter.imagePaths;
         for (int i=0;i<imagePaths2.size();i++) {
             if (imagePaths2.get(i).equals(path)) {
                 imagePaths2.remove(i);
             }
         }
         // With no images left there is nothing to page through, so the screen closes.
         if (imagePaths2.size()==0) {
             activity.finish();
             return;
         }
         // A new adapter is set so the pager redraws from the shortened list.
         activity.pagerAdapter=activity.new ImagePagerAdapter(imagePaths2);
         activity.viewPager.setAdapter(activity.pagerAdapter);
         activity.viewPager.setCurrentItem(currPos);
         // The page listener is called directly, so whatever it updates for the selected page
         // follows the new position.
         activity.pageChangeListener.onPageSelected(currPos);
    }
    @Override
    public void onCancel() {

    }


}
