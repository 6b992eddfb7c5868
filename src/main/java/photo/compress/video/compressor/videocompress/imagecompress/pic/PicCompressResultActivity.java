/*
 * Summarises a compression run from the "result", "skip" and "origin" extras. onCreate writes the
 * counts of both lists. When results exist, it also shows their summed size, the original size and
 * their ratio on a progress bar. When there are none, it hides both summary rows and shows the
 * skipped files instead. The grid and the share button both use that one list, and sharing turns
 * each path into a File for ProgressUpdate.shareFiles.
 */
package photo.compress.video.compressor.videocompress.imagecompress.pic;

import lib.utils.common.file.ProgressUpdate;

import media.video.tools.core.common.utils.VideoUtils;

import app.rating.StarDialog;
import app.gallery.GalleryAdapter;
import app.pic.ResultItemClickListener;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;

import photo.compress.video.compressor.videocompress.imagecompress.R;
import photo.compress.video.compressor.videocompress.imagecompress.base.BaseActivity;

public class PicCompressResultActivity extends BaseActivity {

    public static final int defaultCode = 0;
    @BindView(R.id.lv_pic)
    public RecyclerView lvPic;
    @BindView(R.id.tvOrigin)
    public TextView tvOrigin;
    @BindView(R.id.tvDone)
    public TextView tvDone;
    @BindView(R.id.tv_path)
    public TextView tvPath;
    @BindView(R.id.tvShrink)
    public TextView tvShrink;
    @BindView(R.id.ll_result1)
    public LinearLayout llResult1;
    @BindView(R.id.ll_result2)
    public LinearLayout llResult2;
    @BindView(R.id.shrinkBar)
    public ProgressBar shrinkBar;

    public ArrayList<String> skipList;
    public ArrayList<String> resultList;
    /**
     * Original total passed by the launcher; getLongExtra gives 0 when it is absent.
     */
    public long originSize;

    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pic_compress_result);

        StarDialog.checkAndShow(this);

        skipList = getIntent().getStringArrayListExtra("skip");
        resultList = getIntent().getStringArrayListExtra("result");
        originSize = getIntent().getLongExtra("origin", 0);

        tvPath.setText("存储路径：" + VideoUtils.getSavePath());
        // Counts are taken before resultList may be swapped, so they show the real numbers; both
        // extras must be present because size() is called on each.
        tvDone.setText("已压缩" + resultList.size() + "张图片," + "其中" + skipList.size() + "张图片跳过");

        if (resultList.isEmpty()) {
            llResult1.setVisibility(View.GONE);
            llResult2.setVisibility(View.GONE);
            // From here on, resultList points at the skip list, so the grid and the share button
            // show the skipped files.
            resultList = skipList;
        } else {
            // Sums the current sizes of the result files for tvShrink and the ratio.
            long size = 0;

            for (String imagePath : resultList) {
                size += ProgressUpdate.getFileSize(imagePath);
            }

            tvShrink.setText(ProgressUpdate.formatFileSize(size));
            tvOrigin.setText(ProgressUpdate.formatFileSize(originSize));

            double result = 0;

            // The ratio is rounded half-up to two decimals before being multiplied by 100, so the
            // bar moves in whole percent. For example, 333/1000 gives 0.33, then 33.0, then 33,
            // and 2/3 gives 0.67, then 67. The bar shows the compressed size as a share of the
            // original.
            result = BigDecimal.valueOf(BigDecimal.valueOf(size).divide(BigDecimal.valueOf(originSize), 2, BigDecimal.ROUND_HALF_UP).doubleValue())
                    .multiply(BigDecimal.valueOf(100.0))
                    .doubleValue();

            shrinkBar.setProgress((int) result);

        }

        // Shows the images in a grid of four columns.
        GridLayoutManager t = new GridLayoutManager(this, 4);
        lvPic.setLayoutManager(t);

        GalleryAdapter adapter = new GalleryAdapter(resultList);
        lvPic.setAdapter(adapter);
        adapter.setOnItemClickListener(new ResultItemClickListener(this, adapter));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The File list is built at tap time from whichever list resultList points at.
                ArrayList<File> temp = new ArrayList<>();
                for (String path:resultList) {
                    temp.add(new File(path));
                }
                ProgressUpdate.shareFiles(PicCompressResultActivity.this, temp);
            }
        });
    }


}
