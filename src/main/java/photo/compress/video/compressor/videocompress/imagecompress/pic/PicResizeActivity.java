/*
 * Collects compression settings for a batch of image paths received from the launching screen. It
 * then splits the batch by file size and passes it to the progress screen, or straight to the
 * result screen when no file needs work. onCreate fills defaults from string-array resources and
 * installs the tab, switch and back listeners. clickView, reached through the binding class,
 * handles the shrink button and the four option pickers. The popups and dialog write each choice
 * back into shared views such as tvSize and tvFormat, and the shrink handler later reads those
 * labels to build the compression options.
 */
package photo.compress.video.compressor.videocompress.imagecompress.pic;

import lib.storage.path.util.StorageUtils;
import app.ui.filechooser.PathPickerDialog;
import lib.utils.common.file.ProgressUpdate;

import media.video.tools.core.common.utils.VideoUtils;

import app.pic.PicResizeModeTabListener;
import app.pic.PicResizeCompressListener;
import app.pic.PicResizePathCallback;
import app.pic.ResizePresetClickListener;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gigamole.navigationtabstrip.NavigationTabStrip;
import com.zxy.tiny.Tiny;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import photo.compress.video.compressor.videocompress.imagecompress.R;
import photo.compress.video.compressor.videocompress.imagecompress.base.BaseActivity;
import photo.compress.video.compressor.videocompress.imagecompress.popup.OptionsPopup;
import photo.compress.video.compressor.videocompress.imagecompress.widgets.EditSeekBar;

public class PicResizeActivity extends BaseActivity {

    @BindView(R.id.tvTotal)
    public TextView tvTotal;
    @BindView(R.id.tabMode)
    public NavigationTabStrip tabMode;
    @BindView(R.id.qualitySeekbar)
    public EditSeekBar qualitySeekbar;
    @BindView(R.id.checkResolution)
    public Switch checkResolution;
    @BindView(R.id.qualityModeLayout)
    public LinearLayout qualityModeLayout;
    @BindView(R.id.sizeModeLayout)
    public LinearLayout sizeModeLayout;
    @BindView(R.id.et_width)
    public EditText etWidth;
    @BindView(R.id.et_height)
    public EditText etHeight;
    @BindView(R.id.checkCompress)
    public Switch checkCompress;
    @BindView(R.id.seekbarCompress)
    public EditSeekBar seekbarCompress;
    @BindView(R.id.compressLayout)
    public LinearLayout compressLayout;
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

    /**
     * Paths delivered under the "item" extra; onCreate calls size() on this list, so the launching
     * intent must carry it.
     */
    public ArrayList<String> imagePaths;
    public String[] sizeOptions;
    public String[] formatOptions;
    public String[] ratioOptions;

    /**
     * Filled by the shrink handler: paths at or under the ignoreBy threshold go to skippedPaths,
     * the rest to pendingPaths, and both lists are sent on as extras.
     */
    public ArrayList<String> skippedPaths = new ArrayList<>();
    public ArrayList<String> pendingPaths = new ArrayList<>();
    /**
     * Rebuilt on every shrink click and handed to the next screen as the "option" extra.
     */
    public Tiny.FileCompressOptions compressOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_resize);

        sizeOptions = getResources().getStringArray(R.array.compress_size);
        formatOptions = getResources().getStringArray(R.array.compress_format);
        ratioOptions = getResources().getStringArray(R.array.ratio);

        // The initial size label is index 1, so the size array needs at least two entries; the
        // format label starts at the first entry.
        tvSize.setText(sizeOptions[1]);
        tvFormat.setText(formatOptions[0]);
        tvPath.setText(VideoUtils.getSavePath());

        // Both seekbars run from 0 to 100 and show a percent unit; their progress values are
        // copied unchanged into whPercent and quality.
        qualitySeekbar.setMax(100);
        qualitySeekbar.setProgress(50);
        qualitySeekbar.setTextUnit("%");

        seekbarCompress.setMax(100);
        seekbarCompress.setProgress(80);
        seekbarCompress.setTextUnit("%");

        imagePaths = getIntent().getStringArrayListExtra("item");
        tvTotal.setText(getString(R.string.option_image_select, imagePaths.size()));

        // Tab 0 means width/height mode in the shrink handler; any other index uses the percentage
        // from qualitySeekbar instead.
        tabMode.setTabIndex(0);
        tabMode.setOnTabStripSelectedIndexListener(new PicResizeModeTabListener(this));

        checkCompress.setOnCheckedChangeListener(new PicResizeCompressListener(this));

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick
    public void clickView(View view) {
        // Only the five ids checked in this chain do anything; any other view passes through with
        // no effect.
        if (view.getId() == R.id.btnShrink) {
            //压缩
            compressOptions = new Tiny.FileCompressOptions();
            // With compression switched off, quality is pinned at 100, so only the resize settings
            // change the output.
            if (checkCompress.isChecked()) {
                compressOptions.quality = seekbarCompress.getProgress();
            } else {
                compressOptions.quality = 100;
            }
            compressOptions.isKeepSampling = checkResolution.isChecked();
            compressOptions.isDeleteOldFile = checkDelete.isChecked();
            compressOptions.isKeepExif = checkRestoreExif.isChecked();
            if (tabMode.getTabIndex() == 0) {
                //尺寸模式
                try {
                    compressOptions.width = Integer.parseInt(etWidth.getText().toString());
                    compressOptions.height = Integer.parseInt(etHeight.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
            } else {
                //大小模式
                compressOptions.whPercent = qualitySeekbar.getProgress();
            }

            // Maps the displayed size label to a threshold in kilobytes; the case strings must
            // equal the entries of the size array. A label matching none of the five leaves
            // ignoreBy as the fresh options object set it.
            switch (tvSize.getText().toString()) {
                case "30K以下":
                    compressOptions.ignoreBy = 30;
                    break;
                case "50K以下":
                    compressOptions.ignoreBy = 50;
                    break;
                case "100K以下":
                    compressOptions.ignoreBy = 100;
                    break;
                case "500K以下":
                    compressOptions.ignoreBy = 500;
                    break;
                case "1000K以下":
                    compressOptions.ignoreBy = 1000;
                    break;
            }
            // The save path is read again at click time, not taken from the tvPath label.
            compressOptions.outFilePath = VideoUtils.getSavePath();
            // An unmatched format label leaves compressFormat at the options object's initial
            // value.
            switch (tvFormat.getText().toString()) {
                case "JPEG":
                    compressOptions.compressFormat = Bitmap.CompressFormat.JPEG;
                    break;
                case "PNG":
                    compressOptions.compressFormat = Bitmap.CompressFormat.PNG;
                    break;
                case "WEBP":
                    compressOptions.compressFormat = Bitmap.CompressFormat.WEBP;
                    break;
            }
            //校验,去掉大小不符合要求的
            for (String path : imagePaths) {
                long fileSize = ProgressUpdate.getFileSize(path);
                if (fileSize <= compressOptions.ignoreBy * 1024) {
                    skippedPaths.add(path);
                } else {
                    pendingPaths.add(path);
                }
            }

            // When every file is skipped there is nothing to compress, so the result screen
            // receives the full input list as "result" together with the skip list.
            if (pendingPaths.isEmpty()) {
                //全被跳过
                Intent intent = new Intent(PicResizeActivity.this, PicResizeResultActivity.class);
                intent.putStringArrayListExtra("result", imagePaths);
                intent.putStringArrayListExtra("skip", skippedPaths);
                startActivity(intent);
                finish();
            } else {
                //不是全跳过
                Intent intent = new Intent(PicResizeActivity.this, PicProgressActivity.class);
                intent.putStringArrayListExtra("action", pendingPaths);
                intent.putStringArrayListExtra("skip", skippedPaths);
                // Total byte size of the queued files, sent as "size"; for two files of 60000 and
                // 80000 bytes it is 140000.
                long size = 0;

                for (String s : pendingPaths) {
                    size += ProgressUpdate.getFileSize(s);
                }
                intent.putExtra("size", size);
                intent.putExtra("option", compressOptions);
                intent.putExtra("type", 2);
                // Both branches finish this screen right after starting the next one, so it is
                // removed from the back stack.
                startActivity(intent);
                finish();
            }


        } else if (view.getId() == R.id.fl_custom) {
            // The ratio presets open in a popup, and a tapped preset is handled by
            // ResizePresetClickListener, which gets this activity and the popup.
            List<String> ratios = Arrays.asList(ratioOptions);
            final OptionsPopup popup = new OptionsPopup(PicResizeActivity.this);
            ListView lvList = (ListView) popup.findViewById(R.id.lv_list);

            ArrayAdapter<String> infoAdapter = new ArrayAdapter<String>(
                    PicResizeActivity.this, R.layout.popup_option_item, R.id.tv_info, ratios);
            lvList.setAdapter(infoAdapter);
            lvList.setOnItemClickListener(new ResizePresetClickListener(this, popup));
            popup.showPopupWindow();
        } else if (view.getId() == R.id.btnSize) {
            // The second argument picks which label receives the choice: 2 for size and 1 for
            // format, matching the check in showOptionsPopup.
            showOptionsPopup(Arrays.asList(sizeOptions), 2);
        } else if (view.getId() == R.id.btnFormat) {
            showOptionsPopup(Arrays.asList(formatOptions), 1);
        } else if (view.getId() == R.id.btnPath) {
            //选择保存路径
            PathPickerDialog dialog = new PathPickerDialog(PicResizeActivity.this);
            // The starting folder is the save path if one is set, otherwise the storage root from
            // StorageUtils. A path that is not a directory is replaced by its parent, and a null
            // parent by the storage root again.
            dialog.setMode(true, false);
            if (VideoUtils.getSavePath() != null) {
                dialog.initialDir = new File(VideoUtils.getSavePath());
            } else {
                dialog.initialDir = new File(StorageUtils.getStoragePath(dialog.context,
                        false));
            }
            if (!dialog.initialDir.isDirectory()) {
                dialog.initialDir = dialog.initialDir.getParentFile();
            }
            if (dialog.initialDir == null) {
                dialog.initialDir = new File(StorageUtils.getStoragePath(dialog.context, false));
            }
            // The chosen folder is delivered to PicResizePathCallback, which holds this activity.
            dialog.listener = new PicResizePathCallback(this);
            dialog.build();
            dialog.show();
        }
    }

    /**
     * Lists the options in a popup and writes the tapped entry's text into tvSize when target is
     * 2, or into tvFormat for any other value. It then dismisses the popup; the shrink handler
     * later reads that text back.
     */
    public final void showOptionsPopup(List<String> options, final int target) {
        final OptionsPopup popup = new OptionsPopup(this);
        ListView lvList = (ListView) popup.findViewById(R.id.lv_list);

        ArrayAdapter<String> infoAdapter = new ArrayAdapter<String>(
                PicResizeActivity.this, R.layout.popup_option_item, R.id.tv_info, options);
        lvList.setAdapter(infoAdapter);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                String item = parent.getItemAtPosition(position).toString();
                // 2 fills the size option, anything else the format option
                if (target == 2) {
                    tvSize.setText(item);
                } else {
                    tvFormat.setText(item);
                }
                popup.dismiss(true);
            }
        });
        popup.showPopupWindow();
    }

}
