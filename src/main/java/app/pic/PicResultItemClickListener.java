/*
 * Opens a photo preview when an item in the activity's result list is tapped. It gathers the path
 * of every ResultBean in the adapter's data, in adapter order, and passes that list with the
 * tapped position so the preview can start on the tapped photo.
 */
package app.pic;

import com.chad.library.adapter.base.BaseQuickAdapter;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import photo.compress.video.compressor.videocompress.imagecompress.entities.ResultBean;
import photo.compress.video.compressor.videocompress.imagecompress.pic.PhotoPreviewActivity;
import photo.compress.video.compressor.videocompress.imagecompress.pic.PicResultActivity;

public class PicResultItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    public final PicResultActivity activity;

    public PicResultItemClickListener(PicResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(BaseQuickAdapter holder, View view, int position) {
        Intent intent2 = new Intent(activity, PhotoPreviewActivity.class);
        List<ResultBean> items = activity.adapter.getData();
        ArrayList<String> paths = new ArrayList<>();
        for (ResultBean bean : items) {
            paths.add(bean.path);
        }
        intent2.putStringArrayListExtra("extra_photos", paths);
        // The position indexes the paths list because both follow the adapter's data order;
        // tapping the third row, for example, sends 2.
        intent2.putExtra("extra_current_item", position);
        activity.startActivity(intent2);
    }
}
