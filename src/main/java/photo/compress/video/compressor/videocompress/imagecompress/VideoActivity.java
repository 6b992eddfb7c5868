/*
 * Entry screen of the video tools. Each tap first asks for the write-storage permission, then
 * either opens the file manager or starts a video picker whose selection is forwarded to the
 * matching tool screen. The request code given to the picker is the only link between the tapped
 * entry and onActivityResult. That method maps the code back to the compress, crop or to-audio
 * screen and copies the picker's extras onto the new intent.
 */
package photo.compress.video.compressor.videocompress.imagecompress;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import photo.compress.video.compressor.videocompress.imagecompress.base.BaseActivity;
import photo.compress.video.compressor.videocompress.imagecompress.filemanager.FileManagerActivity;
import photo.compress.video.compressor.videocompress.imagecompress.video2audio.Video2AudioActivity;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.VideoResolutionActivity;
import photo.compress.video.compressor.videocompress.imagecompress.videocorp.VideoCorpActivity;

/**
 * 视频处理: compress, crop and to-audio pick videos first; the manager lists the outputs.
 */
public class VideoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes passed to the picker and matched again in onActivityResult. They must stay
     * distinct, since the code alone decides which tool screen opens.
     */
    public final static int REQUEST_COMPRESS = 30;
    public final static int REQUEST_CROP = 31;
    public final static int REQUEST_AUDIO = 32;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        // These four entries share this activity's onClick, which tells them apart by view id.
        findViewById(R.id.ll_video_compress).setOnClickListener(this);
        findViewById(R.id.ll_video_crop).setOnClickListener(this);
        findViewById(R.id.ll_video2audio).setOnClickListener(this);
        findViewById(R.id.ll_video_manager).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 申请存储权限后处理各入口的点击
     */
    @Override
    public void onClick(View view) {
        // The permission is requested on every tap, and an entry's action runs only after a
        // granted result arrives from RxPermissions.
        new RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean granted) {
                        // A denial only shows a toast: no picker opens and the manager is not
                        // started.
                        if (!granted) {
                            Toast.makeText(VideoActivity.this, R.string.permission_request_denied, Toast.LENGTH_LONG).show();
                        } else if (view.getId() == R.id.ll_video_compress) {
                            // Compress and to-audio accept up to 100 videos in one pick.
                            pickVideos(100, REQUEST_COMPRESS);
                        } else if (view.getId() == R.id.ll_video_crop) {
                            // The crop screen works on one video.
                            pickVideos(1, REQUEST_CROP);
                        } else if (view.getId() == R.id.ll_video2audio) {
                            pickVideos(100, REQUEST_AUDIO);
                        } else if (view.getId() == R.id.ll_video_manager) {
                            startActivity(new Intent(VideoActivity.this, FileManagerActivity.class));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Opens the picker limited to videos, without camera capture or numbered selection badges. The
     * result returns to onActivityResult under requestCode.
     */
    public final void pickVideos(int max, int requestCode) {
        Matisse.from(this)
                .choose(MimeType.ofVideo())
                .theme(R.style.Matisse_Dracula)
                .countable(false)
                .maxSelectable(max)
                .capture(false)
                .imageEngine(new GlideEngine())
                .showSingleMediaType(true)
                .forResult(requestCode);
    }

    /**
     * The picker's result extras ("extra_result_selection_path") go on to the screen of the entry.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing result intent ends here, so no tool screen opens.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // Maps the request code back to its screen, e.g. 31 gives VideoCorpActivity. An unknown
        // code yields null, and nothing is started.
        Class<?> target = requestCode == REQUEST_COMPRESS ? VideoResolutionActivity.class
                : requestCode == REQUEST_CROP ? VideoCorpActivity.class
                : requestCode == REQUEST_AUDIO ? Video2AudioActivity.class : null;
        if (target != null) {
            Intent intent = new Intent(this, target);
            // All picker extras are copied, so the tool screen reads the selection under the
            // picker's own keys.
            intent.putExtras(data);
            startActivity(intent);
        }
    }
}
