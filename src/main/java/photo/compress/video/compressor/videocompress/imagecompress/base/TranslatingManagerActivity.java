/*
 * Shows the progress and result of a single compression job that arrives in the intent. onCreate
 * binds the views, reads the entity and posts a first redraw. The listener is only attached to the
 * shared compressor instance between onResume and onPause, so events arrive only while the screen
 * is in front. Each event becomes a ProgressRunnable, which drops entities other than the one
 * shown. Once a job is done, a tap on its item opens a ResultEditDialog handled by
 * ResultEditHandler.
 */
package photo.compress.video.compressor.videocompress.imagecompress.base;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import video.compress.callback.CompressListener;

import photo.compress.video.compressor.videocompress.imagecompress.R;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.ResultEditDialog;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.core.CompressEntity;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.core.CompressInstance;

public class TranslatingManagerActivity extends BaseThreadHandlerActivity implements View.OnClickListener {

    public static final int INITIAL_VALUE = 0;


    public ImageView iconView;
    public ImageView moreView;
    public TextView filenameView;
    public TextView sizeView;
    public TextView tipsView;
    public ProgressBar progressBar;
    public View compressItemView;
    public TextView backgroundButton;

    /**
     * This is read from the intent extra. If it is null, every ProgressRunnable returns without
     * drawing.
     */
    public CompressEntity entity;


    // Every compression event refreshes the shown item on the handler thread
    public CompressListener mProgressListener = new CompressListener() {
        @Override
        public void onStart(CompressEntity compressEntity) {
            postProgress(compressEntity);
        }

        @Override
        public void onProgress(CompressEntity compressEntity) {
            postProgress(compressEntity);
        }

        @Override
        public void onComplete(CompressEntity compressEntity) {
            postProgress(compressEntity);
        }

        @Override
        public void onFail(CompressEntity compressEntity) {
            postProgress(compressEntity);
        }
    };

    /**
     * Drawing is always queued through postUiRunnable and never done inside the compressor
     * callback itself.
     */
    public void postProgress(CompressEntity compressEntity) {
        postUiRunnable(new ProgressRunnable(this, compressEntity));
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // The background button only closes this screen.
        if (v.getId() == R.id.tv_background_translating) {
            finish();
        } else if (v.getId() == R.id.compress_item) {
            // This tag is set by ProgressRunnable, and it is absent before the first update.
            Object tag = v.getTag(R.id.tag_cache);
            if (tag != null && tag instanceof CompressEntity) {
                CompressEntity entity = (CompressEntity) tag;
                // Taps on jobs that are waiting, failed or still running are ignored.
                if (entity.progress >= 100) {
                    ResultEditDialog dialog = new ResultEditDialog(this);
                    dialog.filePath = entity.outputPath;
                    dialog.listener = new ResultEditHandler(this, dialog);
                    dialog.show();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translation_manager);
        ActionBar arf = this.getSupportActionBar();
        arf.setDisplayHomeAsUpEnabled(true);
        arf.setDisplayShowHomeEnabled(true);
        arf.setDisplayShowTitleEnabled(true);
        arf.setDisplayUseLogoEnabled(true);
        arf.setTitle(R.string.waiting);

        this.iconView = findViewById(R.id.iv_icon);
        this.moreView = findViewById(R.id.iv_more);
        this.filenameView = findViewById(R.id.tv_filename);
        this.sizeView = findViewById(R.id.tv_size);
        this.tipsView = findViewById(R.id.tv_tips);
        this.progressBar = findViewById(R.id.pb_compress);
        // This matches the 0 to 99 progress scale; 100 and above counts as done.
        this.progressBar.setMax(100);
        this.compressItemView = findViewById(R.id.compress_item);
        this.compressItemView.setOnClickListener(this);
        // The key must match the one the sender used, or entity stays null.
        entity = getIntent().getParcelableExtra("CompressEntity");
        backgroundButton = findViewById(R.id.tv_background_translating);
        backgroundButton.setOnClickListener(this);

        // This draws the starting state before any listener event, because the listener is only
        // attached later, in onResume.
        postProgress(this.entity);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar up arrow acts the same as back.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Detaching here stops events from reaching this screen while it is not in front.
        CompressInstance.Instance.INSTANCE.instance.listener2 = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This replaces any listener2 already set on the shared instance.
        CompressInstance.Instance.INSTANCE.instance.listener2 = mProgressListener;
    }
}
