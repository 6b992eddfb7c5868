/*
 * Connects the layout's views to PicResizeActivity's public fields and routes five buttons to its
 * clickView method. The constructor looks up each view by id with findRequiredView, which fails
 * with the quoted field or method description when the id is missing. It then casts each view to
 * the field's declared type. Each button gets its own DebouncingOnClickListener, so taps repeated
 * in quick succession are dropped before reaching clickView. The activity's bound fields stay null
 * until this constructor has run.
 */
package photo.compress.video.compressor.videocompress.imagecompress.pic;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.gigamole.navigationtabstrip.NavigationTabStrip;

import photo.compress.video.compressor.videocompress.imagecompress.R;
import photo.compress.video.compressor.videocompress.imagecompress.widgets.EditSeekBar;

public class PicResizeActivity_ViewBinding implements Unbinder {
    /**
     * The parameter named PicResizeActivity is the activity instance, not the class, and every
     * assignment below goes to that instance's fields.
     */
    public PicResizeActivity_ViewBinding(PicResizeActivity PicResizeActivity, View view) {
        // castView throws when the found view is not of the requested class and names the field,
        // so a change of widget type in the layout fails here rather than at first use.
        PicResizeActivity.tvTotal = Utils.castView(Utils.findRequiredView(view, R.id.tvTotal, "field 'tvTotal'"), R.id.tvTotal, "field 'tvTotal'", TextView.class);
        PicResizeActivity.tabMode = Utils.castView(Utils.findRequiredView(view, R.id.tabMode, "field 'tabMode'"), R.id.tabMode, "field 'tabMode'", NavigationTabStrip.class);
        PicResizeActivity.qualitySeekbar = Utils.castView(Utils.findRequiredView(view, R.id.qualitySeekbar, "field 'qualitySeekbar'"), R.id.qualitySeekbar, "field 'qualitySeekbar'", EditSeekBar.class);
        PicResizeActivity.checkResolution = Utils.castView(Utils.findRequiredView(view, R.id.checkResolution, "field 'checkResolution'"), R.id.checkResolution, "field 'checkResolution'", Switch.class);
        PicResizeActivity.qualityModeLayout = Utils.castView(Utils.findRequiredView(view, R.id.qualityModeLayout, "field 'qualityModeLayout'"), R.id.qualityModeLayout, "field 'qualityModeLayout'", LinearLayout.class);
        PicResizeActivity.sizeModeLayout = Utils.castView(Utils.findRequiredView(view, R.id.sizeModeLayout, "field 'sizeModeLayout'"), R.id.sizeModeLayout, "field 'sizeModeLayout'", LinearLayout.class);
        PicResizeActivity.etWidth = Utils.castView(Utils.findRequiredView(view, R.id.et_width, "field 'etWidth'"), R.id.et_width, "field 'etWidth'", EditText.class);
        PicResizeActivity.etHeight = Utils.castView(Utils.findRequiredView(view, R.id.et_height, "field 'etHeight'"), R.id.et_height, "field 'etHeight'", EditText.class);
        PicResizeActivity.checkCompress = Utils.castView(Utils.findRequiredView(view, R.id.checkCompress, "field 'checkCompress'"), R.id.checkCompress, "field 'checkCompress'", Switch.class);
        PicResizeActivity.seekbarCompress = Utils.castView(Utils.findRequiredView(view, R.id.seekbarCompress, "field 'seekbarCompress'"), R.id.seekbarCompress, "field 'seekbarCompress'", EditSeekBar.class);
        PicResizeActivity.compressLayout = Utils.castView(Utils.findRequiredView(view, R.id.compressLayout, "field 'compressLayout'"), R.id.compressLayout, "field 'compressLayout'", LinearLayout.class);
        PicResizeActivity.tvPath = Utils.castView(Utils.findRequiredView(view, R.id.tvPath, "field 'tvPath'"), R.id.tvPath, "field 'tvPath'", TextView.class);
        PicResizeActivity.tvFormat = Utils.castView(Utils.findRequiredView(view, R.id.tvFormat, "field 'tvFormat'"), R.id.tvFormat, "field 'tvFormat'", TextView.class);
        PicResizeActivity.tvSize = Utils.castView(Utils.findRequiredView(view, R.id.tvSize, "field 'tvSize'"), R.id.tvSize, "field 'tvSize'", TextView.class);
        PicResizeActivity.checkDelete = Utils.castView(Utils.findRequiredView(view, R.id.checkDelete, "field 'checkDelete'"), R.id.checkDelete, "field 'checkDelete'", Switch.class);
        PicResizeActivity.checkRestoreExif = Utils.castView(Utils.findRequiredView(view, R.id.checkRestoreExif, "field 'checkRestoreExif'"), R.id.checkRestoreExif, "field 'checkRestoreExif'", Switch.class);
        Utils.findRequiredView(view, R.id.btnShrink, "method 'clickView'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                PicResizeActivity.clickView(view);
            }
        });

        // The fl_custom, btnPath, btnSize and btnFormat listeners below repeat the btnShrink
        // pattern; clickView itself tells the buttons apart by view id.
        Utils.findRequiredView(view, R.id.fl_custom, "method 'clickView'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                PicResizeActivity.clickView(view);
            }
        });

        Utils.findRequiredView(view, R.id.btnPath, "method 'clickView'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                PicResizeActivity.clickView(view);
            }
        });

        Utils.findRequiredView(view, R.id.btnSize, "method 'clickView'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                PicResizeActivity.clickView(view);
            }
        });

        Utils.findRequiredView(view, R.id.btnFormat, "method 'clickView'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                PicResizeActivity.clickView(view);
            }
        });
    }

    /**
     * unbind is empty: it neither clears the fields nor removes the click listeners set above, so
     * the activity keeps its references to the views.
     */
    @Override
    public void unbind() {
    }
}
