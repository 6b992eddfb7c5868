/*
 * Opens the photo preview screen when a result item is tapped. It passes the full list of paths
 * from the gallery adapter and the tapped position, so the preview can start on that item.
 */
package app.pic;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.gallery.GalleryAdapter;
import photo.compress.video.compressor.videocompress.imagecompress.pic.PhotoPreviewActivity;
import photo.compress.video.compressor.videocompress.imagecompress.pic.PicCompressResultActivity;

public class ResultItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    public final PicCompressResultActivity activity;
    public final GalleryAdapter selector;

    public ResultItemClickListener(PicCompressResultActivity activity, GalleryAdapter selector) {
        this.activity = activity;
        this.selector = selector;
    }

    @Override
    public void onItemClick(BaseQuickAdapter holder, View v, int position) {
        Intent i = new Intent(activity, PhotoPreviewActivity.class);
        // The cast only works if selector.getData() is an ArrayList at run time; any other list type
        // throws.
        i.putStringArrayListExtra("extra_photos", (ArrayList)selector.getData());
        // position indexes the same list sent as extra_photos, so tapping the third item passes 2.
        i.putExtra("extra_current_item", position);
        activity.startActivity(i);
    }
}
