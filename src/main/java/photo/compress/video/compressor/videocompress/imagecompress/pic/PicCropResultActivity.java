/*
 * Shows one finished image, given as a path in the "item" intent extra, along with the folder that
 * results are saved to. onCreate loads the image into ivPic with Glide and wires three buttons.
 * Back finishes the screen. Tapping the image opens PhotoPreviewActivity with a one-element list.
 * Share passes the file to ProgressUpdate.shareFiles.
 */
package photo.compress.video.compressor.videocompress.imagecompress.pic;

import markup.html.core.TextUtilsKt;

import media.video.tools.core.common.utils.VideoUtils;

import lib.utils.common.file.ProgressUpdate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import photo.compress.video.compressor.videocompress.imagecompress.R;
import photo.compress.video.compressor.videocompress.imagecompress.base.BaseActivity;

public class PicCropResultActivity extends BaseActivity {
    public static final int DEFAULT_INDEX = 0;
    @BindView(R.id.iv_pic)
    public ImageView ivPic;
    /**
     * Read once in onCreate and used by all three click handlers; it is null if the launching
     * intent carried no "item" extra.
     */
    public String imagePath;
    @BindView(R.id.tv_path)
    public TextView tvPath;

    @Override
    public void onCreate(Bundle bundle) {
        // tvPath and ivPic are used right after setContentView, so they must already be bound by
        // then or these calls fail with a null reference.
        super.onCreate(bundle);
        setContentView(R.layout.activity_pic_crop_result);
        this.imagePath = getIntent().getStringExtra("item");
        // The label prefix is joined with the app's save folder; the image's own path is not shown
        // here.
        this.tvPath.setText(TextUtilsKt.newBuilder("存储路径：").append(VideoUtils.getSavePath()).toString());
        Glide.with(this).load(this.imagePath).into(this.ivPic);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.iv_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preview screen takes a list of photos plus a start position, so the single
                // path is wrapped in a list.
                Intent intent = new Intent(PicCropResultActivity.this, PhotoPreviewActivity.class);
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(PicCropResultActivity.this.imagePath);
                intent.putStringArrayListExtra("extra_photos", arrayList);
                // Position 0 selects the only entry in the one-element list.
                intent.putExtra("extra_current_item", 0);
                PicCropResultActivity.this.startActivity(intent);
            }
        });
        findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<File> arrayList = new ArrayList<>();
                // shareFiles takes File objects, so the stored path string is wrapped before
                // sharing.
                arrayList.add(new File(PicCropResultActivity.this.imagePath));
                ProgressUpdate.shareFiles(PicCropResultActivity.this, arrayList);
            }
        });
    }
}
