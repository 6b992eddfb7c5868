/*
 * Shows the outcome of a resize batch: the save location, a count line built from the "result" and
 * "skip" path lists of the launching intent, a four-column grid of the result images, and a share
 * action. Taps on grid items go to ResizeResultItemClickListener, which gets this activity and the
 * adapter.
 */
package photo.compress.video.compressor.videocompress.imagecompress.pic;

import markup.html.core.TextUtilsKt;
import lib.utils.common.file.ProgressUpdate;

import media.video.tools.core.common.utils.VideoUtils;

import app.gallery.GalleryAdapter;
import app.pic.ResizeResultItemClickListener;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.io.File;
import java.util.ArrayList;

import photo.compress.video.compressor.videocompress.imagecompress.R;
import photo.compress.video.compressor.videocompress.imagecompress.base.BaseActivity;

public class PicResizeResultActivity extends BaseActivity {

    @BindView(R.id.tv_path)
    public TextView tvPath;
    @BindView(R.id.tvDone)
    public TextView tvDone;
    @BindView(R.id.lv_pic)
    public RecyclerView lvPic;

    public ArrayList<String> skippedPaths, resultPaths;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_resize_result);

        skippedPaths = getIntent().getStringArrayListExtra("skip");
        resultPaths = getIntent().getStringArrayListExtra("result");

        // The path is read from VideoUtils when the screen is created, not passed in with the
        // batch.
        tvPath.setText(TextUtilsKt.newBuilder("存储路径：").append(VideoUtils.getSavePath()).toString());
        // If either list extra is absent, size() throws; the catch only logs the error and leaves
        // tvDone's text unchanged.
        try {
            tvDone.setText("成功处理" + resultPaths.size() + "张图片," + "其中" + skippedPaths.size() + "张图片跳过");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Four images per row; the adapter shows resultPaths in the order the previous screen sent
        // them.
        lvPic.setLayoutManager(new GridLayoutManager(PicResizeResultActivity.this, 4));
        GalleryAdapter adapter = new GalleryAdapter(resultPaths);
        lvPic.setAdapter(adapter);
        adapter.setOnItemClickListener(new ResizeResultItemClickListener(this,adapter));

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Converts each result path to a File in list order and shares them all at once,
                // including every input path when the whole batch was skipped.
                ArrayList<File> files = new ArrayList<>();
                for (String path : resultPaths) {
                    files.add(new File(path));
                }
                ProgressUpdate.shareFiles(PicResizeResultActivity.this,files);
            }
        });


    }
}
