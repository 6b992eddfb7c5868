/*
 * Collects compression settings for a list of image paths and starts the next screen. onCreate
 * fills the labels and seek bars with defaults and reads the "item" paths. clickView turns the
 * current widget state into a Tiny.FileCompressOptions and splits the paths into those at or below
 * the chosen size threshold and the rest. If nothing is left to compress it opens the result
 * screen directly; otherwise it opens the progress screen with the options. The size and format
 * choices exist only as the text of tvSize and tvFormat, which showOptionsPopup writes and
 * clickView reads back.
 */
package photo.compress.video.compressor.videocompress.imagecompress.pic;

import app.ui.filechooser.PathPickerDialog;
import lib.utils.common.file.ProgressUpdate;

import media.video.tools.core.common.utils.VideoUtils;

import app.pic.PicModeTabListener;
import app.pic.CheckDeleteListener;
import app.pic.CheckReplaceListener;
import app.pic.PicPathCallback;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gigamole.navigationtabstrip.NavigationTabStrip;
import com.zxy.tiny.Tiny;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import photo.compress.video.compressor.videocompress.imagecompress.R;
import photo.compress.video.compressor.videocompress.imagecompress.base.BaseActivity;
import photo.compress.video.compressor.videocompress.imagecompress.popup.OptionsPopup;
import photo.compress.video.compressor.videocompress.imagecompress.widgets.EditSeekBar;

public class PicCompressActivity extends BaseActivity {


    @BindView(R.id.tvTotal)
    public TextView tvTotal;
    @BindView(R.id.tabMode)
    public NavigationTabStrip tabMode;
    @BindView(R.id.qualitySeekbar)
    public EditSeekBar qualitySeekbar;
    @BindView(R.id.sizeSeekbar)
    public EditSeekBar sizeSeekbar;
    @BindView(R.id.checkResolution)
    public Switch checkResolution;

    @BindView(R.id.qualityModeLayout)
    public LinearLayout qualityModeLayout;
    @BindView(R.id.sizeModeLayout)
    public LinearLayout sizeModeLayout;
    @BindView(R.id.tvPath)
    public TextView tvPath;
    @BindView(R.id.tvFormat)
    public TextView tvFormat;
    @BindView(R.id.tvSize)
    public TextView tvSize;

    @BindView(R.id.checkDelete)
    public Switch checkDelete;
    @BindView(R.id.checkRestoreExif)
    public Switch checkRestoreExif;
    @BindView(R.id.checkReplace)
    public Switch checkReplace;

    /**
     * Labels from compress_size; clickView turns only the exact label texts in its switch into a
     * threshold.
     */
    public String[] sizeOptions;
    /**
     * Labels from compress_format; clickView recognises only the texts JPEG, PNG and WEBP.
     */
    public String[] formatOptions;

    /**
     * Built fresh on each shrink click and sent as the "option" extra, so putExtra must accept it
     * as Serializable or Parcelable.
     */
    public Tiny.FileCompressOptions compressOptions;
    /**
     * Input paths from the "item" extra; onCreate calls size() on it, so the launching Intent must
     * supply it.
     */
    public ArrayList<String> items;

    /**
     * Save folder shown in tvPath at start; clickView reads VideoUtils.getSavePath() again for
     * outFilePath instead of using this field.
     */
    public String outputPath;


    /**
     * On each shrink click, every input path goes into exactly one of these lists: skippedPaths
     * when at or under the threshold, compressPaths otherwise.
     */
    public ArrayList<String> skippedPaths = new ArrayList<>();
    public ArrayList<String> compressPaths = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pic_compress);

        checkDelete.setOnCheckedChangeListener(new CheckReplaceListener(this));
        checkReplace.setOnCheckedChangeListener(new CheckDeleteListener(this));

        sizeOptions = getResources().getStringArray(R.array.compress_size);
        formatOptions = getResources().getStringArray(R.array.compress_format);

        // Initial labels come from fixed indexes, so compress_size needs at least two entries and
        // compress_format at least one.
        tvSize.setText(sizeOptions[1]);
        tvFormat.setText(formatOptions[0]);

        // Quality runs from 0 to 100 with 80 preset and becomes compressOptions.quality in quality
        // mode.
        qualitySeekbar.setMax(100);
        qualitySeekbar.setProgress(80);
        qualitySeekbar.setTextUnit("%");

        // Target size runs from 0 to 2048 kb with 500 preset and becomes compressOptions.size in
        // size mode.
        sizeSeekbar.setMax(2048);
        sizeSeekbar.setProgress(500);
        sizeSeekbar.setTextUnit("kb");

        items = getIntent().getStringArrayListExtra("item");

        tvTotal.setText(getString(R.string.option_image_select, items.size()));

        // Tab 0 is quality mode; clickView checks this index to choose which seek bar applies.
        tabMode.setTabIndex(0);


        outputPath = VideoUtils.getSavePath();

        tvPath.setText(outputPath);


        tabMode.setOnTabStripSelectedIndexListener(new PicModeTabListener(this));
    }

    /**
     * Adds ProgressUpdate.getFileSize for each path and returns 0 for an empty list; it feeds the
     * "origin" and "size" extras.
     */
    public final long sumFileSizes(List<String> paths) {
        long size = 0;

        for (String imagePath : paths) {
            size += ProgressUpdate.getFileSize(imagePath);
        }

        return size;
    }

    /**
     * No ids are given here; the view binding sends btnShrink, btnPath, btnSize, btnFormat and
     * iv_back clicks to this method, which branches on the view id.
     */
    @OnClick
    public void clickView(final View view) {
        if (view.getId() == R.id.btnShrink) {
            compressOptions = new Tiny.FileCompressOptions();

            // Only one of quality or size is set; any tab index other than 0 counts as size mode.
            if (tabMode.getTabIndex() == 0) {
                compressOptions.quality = qualitySeekbar.getProgress();
            } else {
                compressOptions.size = sizeSeekbar.getProgress();
            }

            compressOptions.isKeepSampling = checkResolution.isChecked();
            compressOptions.isDeleteOldFile = checkDelete.isChecked();
            compressOptions.isReplaceOldFile = checkReplace.isChecked();
            compressOptions.isKeepExif = checkRestoreExif.isChecked();

            // Maps the size label to ignoreBy in kilobytes. A label not listed leaves ignoreBy at
            // the options' own default.
            switch (tvSize.getText().toString()) {
                case "30K以下": {
                    compressOptions.ignoreBy = 30;
                    break;
                }
                case "50K以下": {
                    compressOptions.ignoreBy = 50;
                    break;
                }
                case "100K以下": {
                    compressOptions.ignoreBy = 100;
                    break;
                }
                case "500K以下": {
                    compressOptions.ignoreBy = 500;
                    break;
                }
                case "1000K以下": {
                    compressOptions.ignoreBy = 1000;
                    break;
                }
            }

            compressOptions.outFilePath = VideoUtils.getSavePath();

            // A label other than these three leaves compressFormat at the options' own default.
            switch (tvFormat.getText().toString()) {
                case "JPEG": {
                    compressOptions.compressFormat = Bitmap.CompressFormat.JPEG;
                    break;
                }
                case "PNG": {
                    compressOptions.compressFormat = Bitmap.CompressFormat.PNG;
                    break;
                }
                case "WEBP": {
                    compressOptions.compressFormat = Bitmap.CompressFormat.WEBP;
                    break;
                }
            }

            // Files already below the size limit are skipped
            for (String path : items) {
                // The threshold is ignoreBy * 1024, in the units getFileSize returns. With
                // ignoreBy 100 it is 102400, so a file of 80000 is skipped, 150000 is compressed,
                // and exactly 102400 is also skipped.
                if (ProgressUpdate.getFileSize(path) <= compressOptions.ignoreBy * 1024) {
                    skippedPaths.add(path);
                    continue;
                } else {
                    compressPaths.add(path);
                }
            }

            // All is Skip
            if (compressPaths.isEmpty()) {
                // The result screen gets an empty "result" list and the total size of all inputs
                // as "origin"; it then shows the skipped files.
                ArrayList<String> temp = compressPaths;

                Intent intent = new Intent(PicCompressActivity.this, PicCompressResultActivity.class);
                intent.putStringArrayListExtra("result", temp);
                intent.putStringArrayListExtra("skip", skippedPaths);
                intent.putExtra("origin", sumFileSizes(items));
                startActivity(intent);
                finish();
            } else {
                // The progress screen gets the paths to compress, the skipped paths, the total
                // size of only the paths to compress, the options and type 1. finish() keeps back
                // navigation from returning here.
                Intent p = new Intent(PicCompressActivity.this, PicProgressActivity.class);
                p.putStringArrayListExtra("action", compressPaths);
                p.putStringArrayListExtra("skip", skippedPaths);
                p.putExtra("size", sumFileSizes(compressPaths));
                p.putExtra("option", compressOptions);
                p.putExtra("type", 1);
                startActivity(p);
                finish();
            }
        } else if (view.getId() == R.id.btnPath) {
            PathPickerDialog pathDialog = new PathPickerDialog(this);
            pathDialog.setMode(true, false);

            // PicPathCallback, given this activity, handles the path the dialog returns.
            pathDialog.listener = new PicPathCallback(this);
            pathDialog.build();
            pathDialog.show();
        } else if (view.getId() == R.id.btnSize) {
            // Type 2 marks the size list; 1 marks the format list in showOptionsPopup.
            showOptionsPopup(Arrays.asList(sizeOptions), 2);
        } else if (view.getId() == R.id.btnFormat) {
            showOptionsPopup(Arrays.asList(formatOptions), 1);
        } else if (view.getId() == R.id.iv_back) {
            finish();
        }

    }

    /**
     * Lists the options in a popup. A tap writes the chosen label into tvSize when type is 2 and
     * into tvFormat for any other type, then closes the popup.
     */
    public final void showOptionsPopup(final List<String> options, final int type) {
        final OptionsPopup popup = new OptionsPopup(this);
        ListView lvList = (ListView) popup.findViewById(R.id.lv_list);
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.popup_option_item, R.id.tv_info, options);
        lvList.setAdapter(arrayAdapter);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                String selectedOption = parent.getItemAtPosition(position).toString();

                if (type == 2) {
                    tvSize.setText(selectedOption);
                } else {
                    tvFormat.setText(selectedOption);
                }

                popup.dismiss(true);
            }
        });
        popup.showPopupWindow();
    }
}
