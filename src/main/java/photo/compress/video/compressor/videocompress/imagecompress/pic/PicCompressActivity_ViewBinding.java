/*
 * Connects PicCompressActivity to its inflated layout. The constructor finds each required view by
 * id under source, casts it to the field's type and stores it on target. It then attaches
 * debounced click listeners that forward taps on btnShrink, btnPath, btnSize, btnFormat and
 * iv_back to target.clickView. ButterKnife's findRequiredView and castView throw with the given
 * field or method description when an id is missing or a view has the wrong type. For that reason,
 * the layout ids and the field types must stay in step with this class.
 */
package photo.compress.video.compressor.videocompress.imagecompress.pic;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.gigamole.navigationtabstrip.NavigationTabStrip;

import photo.compress.video.compressor.videocompress.imagecompress.R;
import photo.compress.video.compressor.videocompress.imagecompress.widgets.EditSeekBar;

public class PicCompressActivity_ViewBinding implements Unbinder {
    /**
     * source is the root searched for every id, and the id variable is reused so each lookup and
     * its error text refer to the same view.
     */
    public PicCompressActivity_ViewBinding(PicCompressActivity target, View source) {
        int id;
        id = R.id.tvTotal;
        // Each castView call checks the found view against the class the target field declares,
        // such as TextView here.
        target.tvTotal = Utils.castView(Utils.findRequiredView(source, id, "field 'tvTotal'"), id, "field 'tvTotal'", TextView.class);
        id = R.id.tabMode;
        target.tabMode = Utils.castView(Utils.findRequiredView(source, id, "field 'tabMode'"), id, "field 'tabMode'", NavigationTabStrip.class);
        id = R.id.qualitySeekbar;
        target.qualitySeekbar = Utils.castView(Utils.findRequiredView(source, id, "field 'qualitySeekbar'"), id, "field 'qualitySeekbar'", EditSeekBar.class);
        id = R.id.sizeSeekbar;
        target.sizeSeekbar = Utils.castView(Utils.findRequiredView(source, id, "field 'sizeSeekbar'"), id, "field 'sizeSeekbar'", EditSeekBar.class);
        id = R.id.checkResolution;
        target.checkResolution = Utils.castView(Utils.findRequiredView(source, id, "field 'checkResolution'"), id, "field 'checkResolution'", Switch.class);
        id = R.id.checkResolutionForSize;
        Utils.castView(Utils.findRequiredView(source, id, "field 'checkResolutionForSize'"), id, "field 'checkResolutionForSize'", Switch.class);
        id = R.id.qualityModeLayout;
        target.qualityModeLayout = Utils.castView(Utils.findRequiredView(source, id, "field 'qualityModeLayout'"), id, "field 'qualityModeLayout'", LinearLayout.class);
        id = R.id.sizeModeLayout;
        target.sizeModeLayout = Utils.castView(Utils.findRequiredView(source, id, "field 'sizeModeLayout'"), id, "field 'sizeModeLayout'", LinearLayout.class);
        id = R.id.tvPath;
        target.tvPath = Utils.castView(Utils.findRequiredView(source, id, "field 'tvPath'"), id, "field 'tvPath'", TextView.class);
        id = R.id.tvFormat;
        target.tvFormat = Utils.castView(Utils.findRequiredView(source, id, "field 'tvFormat'"), id, "field 'tvFormat'", TextView.class);
        id = R.id.tvSize;
        target.tvSize = Utils.castView(Utils.findRequiredView(source, id, "field 'tvSize'"), id, "field 'tvSize'", TextView.class);
        id = R.id.checkDelete;
        target.checkDelete = Utils.castView(Utils.findRequiredView(source, id, "field 'checkDelete'"), id, "field 'checkDelete'", Switch.class);
        id = R.id.checkRestoreExif;
        target.checkRestoreExif = Utils.castView(Utils.findRequiredView(source, id, "field 'checkRestoreExif'"), id, "field 'checkRestoreExif'", Switch.class);
        id = R.id.checkReplace;
        target.checkReplace = Utils.castView(Utils.findRequiredView(source, id, "field 'checkReplace'"), id, "field 'checkReplace'", Switch.class);
        // Each DebouncingOnClickListener ignores further taps until the main thread has handled
        // the first one. A fast double tap on btnShrink therefore starts the next screen once.
        Utils.findRequiredView(source, R.id.btnShrink, "method 'clickView'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // The view is passed through unchanged, because clickView decides what to do from
                // its id.
                target.clickView(view);
            }
        });
        Utils.findRequiredView(source, R.id.btnPath, "method 'clickView'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickView(view);
            }
        });
        Utils.findRequiredView(source, R.id.btnSize, "method 'clickView'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickView(view);
            }
        });
        Utils.findRequiredView(source, R.id.btnFormat, "method 'clickView'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickView(view);
            }
        });
        Utils.findRequiredView(source, R.id.iv_back, "method 'clickView'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickView(view);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
