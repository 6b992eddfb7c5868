/*
 * Opens a photo preview for a tapped item in the resize results grid. It hands over the gallery
 * adapter's whole data list as the photo paths and the tapped position as the starting item.
 */
package app.pic;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.gallery.GalleryAdapter;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import photo.compress.video.compressor.videocompress.imagecompress.pic.PhotoPreviewActivity;
import photo.compress.video.compressor.videocompress.imagecompress.pic.PicResizeResultActivity;

public class ResizeResultItemClickListener implements BaseQuickAdapter.OnItemClickListener {

    public final PicResizeResultActivity activity;
    public final GalleryAdapter adapter;

    public ResizeResultItemClickListener(PicResizeResultActivity activity, GalleryAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(BaseQuickAdapter holder, View view, int position) {
        Intent intent2 = new Intent(activity, PhotoPreviewActivity.class);
        // adapter.getData() must be an ArrayList of path strings; any other list type fails this cast.
        intent2.putStringArrayListExtra("extra_photos", (ArrayList<String>) adapter.getData());
        // The position is used directly as an index into that list, since the grid shows the
        // adapter's data in the same order.
        intent2.putExtra("extra_current_item", position);
        activity.startActivity(intent2);
    }

}
