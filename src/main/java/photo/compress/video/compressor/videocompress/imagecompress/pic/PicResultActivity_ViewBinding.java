/*
 * Binds the views and click handler of PicResultActivity from a root view, as ButterKnife.bind
 * does for that activity. It stores recyclerView, ivShare, ivDelete and ivEmpty in the activity's
 * fields. Clicks on the share, delete, back and floating share views go to clickView through
 * debouncing listeners, which ignore repeat clicks that come too close together.
 */
package photo.compress.video.compressor.videocompress.imagecompress.pic;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import photo.compress.video.compressor.videocompress.imagecompress.R;

public class PicResultActivity_ViewBinding implements Unbinder {

    public PicResultActivity_ViewBinding(final PicResultActivity target, View source) {
        View view;
        // findRequiredView throws if the id is missing from the layout, and castView throws if the
        // view is not of the given class. The strings only name the field in that error.
        target.recyclerView = Utils.castView(Utils.findRequiredView(source, R.id.recyclerview, "field 'recyclerView'"), R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'clickView'");
        target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'clickView'");
        target.ivDelete = Utils.castView(view, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
        target.ivEmpty = Utils.castView(Utils.findRequiredView(source, R.id.iv_empty, "field 'ivEmpty'"), R.id.iv_empty, "field 'ivEmpty'", RelativeLayout.class);
        // The back and floating share views get a listener but are not kept in fields.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'clickView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fb_share, "method 'clickView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
    }

    @Override
    public void unbind() {
        // No references are kept, so there is nothing to release.
    }
}
