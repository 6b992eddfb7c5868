package app.pic;

import lib.adapter.base.quick.list.ItemHolder;

import app.gallery.GalleryAdapter;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import photo.compress.video.compressor.videocompress.imagecompress.pic.PhotoPreviewActivity;
import photo.compress.video.compressor.videocompress.imagecompress.pic.PicResizeResultActivity;

/**
 * Opens the full-screen preview from a resized-results list item, starting at the tapped item.
 */
public class ResizeResultItemClickListener implements ItemHolder.ItemClickListener {

    public final PicResizeResultActivity activity;
    public final GalleryAdapter adapter;

    public ResizeResultItemClickListener(PicResizeResultActivity activity, GalleryAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onPhotoClick(ItemHolder holder, View view, int position) {
        Intent intent2 = new Intent(activity, PhotoPreviewActivity.class);
        // adapter.items must be an ArrayList of path strings; any other list type fails this cast.
        intent2.putStringArrayListExtra("extra_photos", (ArrayList<String>) adapter.items);
        // position indexes the list passed above.
        intent2.putExtra("extra_current_item", position);
        activity.startActivity(intent2);
    }

}
