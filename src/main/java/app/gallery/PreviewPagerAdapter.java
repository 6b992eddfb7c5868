/*
 * Builds full-screen preview pages for a ViewPager from a list of local image paths or http URLs.
 * For each position it inflates item_preview, fills the path, size, resolution and date labels,
 * loads the image into a zoomable PhotoView with Glide, and adds the page to the container.
 * destroyItem removes that page again. A single tap on the image calls the shared callback, if one
 * is set, so the host can react, for example by closing the preview.
 */
package app.gallery;

import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.OnViewTapListener;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lib.utils.common.file.ProgressUpdate;

import photo.compress.video.compressor.videocompress.imagecompress.R;

public class PreviewPagerAdapter extends PagerAdapter {

    /**
     * The constructor replaces this default with the caller's list, so the page count follows that
     * list.
     */
    public List<String> paths = new ArrayList<>();

    public Context context;

    /**
     * Set by the host after construction; while it is null, taps on the image do nothing.
     */
    public PreviewCallback callback;

    public LayoutInflater inflater;

    public PreviewPagerAdapter(Context context, List<String> paths){
        this.context = context;
        this.paths = paths;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return paths.size();
    }


    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View view = inflater.inflate(R.layout.item_preview, container, false);
        PhotoView photoView = (PhotoView) view.findViewById(R.id.iv_pager);
        TextView tv_size = view.findViewById(R.id.tv_size);
        TextView tv_path = view.findViewById(R.id.tv_path);
        TextView tv_date = view.findViewById(R.id.tv_date);
        String path = paths.get(position);
        Uri uri;
        if (path.startsWith("http")) {
            uri =  Uri.parse(path);
        } else {
            uri =  Uri.fromFile(new File(path));
        }
        tv_path.setText("路径：" + path);
        tv_size.setText("大小：" + ProgressUpdate.getSize(path) + " " + ProgressUpdate.getResolution(path));
        String retDate = null;
        try {
            // Reads the original capture time from EXIF; an IOException leaves retDate null, so
            // the fallback below runs.
            ExifInterface exifInterface = new ExifInterface(path);
            retDate = exifInterface.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 没有拍摄时间时使用文件的最近修改时间
        if (retDate == null){
            File file = new File(path);
            if (file.exists()){
                System.out.println("File Exist.");
            }
            // lastModified yields 0 when the file cannot be read, so the label then shows the
            // start of the epoch.
            long time = file.lastModified();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            retDate = sdf.format(time);
        }
        tv_date.setText("日期："+retDate);

        RequestOptions options = new RequestOptions();
        Glide.with(context).load(uri)
                .apply(options)
                .into(photoView);
        photoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (callback != null) {
                    callback.finished();
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes ViewPager drop and rebuild every page on notifyDataSetChanged, so
        // changes to paths show up.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page object is the inflated view itself, as returned by instantiateItem.
        return view == object;
    }

    public interface PreviewCallback {
        void finished();
    }
}
