/*
 * Binds a list of image path strings to item_pic rows through BaseQuickAdapter, and Glide fills
 * each row's image view from the string at that position.
 */
package app.gallery;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

import photo.compress.video.compressor.videocompress.imagecompress.R;

// 布局适配器（显示正常图片）
public class GalleryAdapter extends BaseQuickAdapter {

    public GalleryAdapter(ArrayList<String> list) {
        super(R.layout.item_pic, list);
    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        // The constructor takes a String list, so each item is expected to be a path or URL
        // string.
        String path = (String) item;
        ImageView iv_pic = helper.getView(R.id.iv_pic);
        Glide.with(iv_pic.getContext()).load(path).into(iv_pic);
    }

}
