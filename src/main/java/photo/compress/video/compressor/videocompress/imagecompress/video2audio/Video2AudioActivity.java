/*
 * Turns videos picked in a Matisse picker into audio conversion tasks. onCreate reads the chosen
 * paths and posts message 1 through threadMessenger. onThreadMessage then reads each file's size,
 * dimensions and duration into a VideoEntity, stores the list in videos and sends message 1 to the
 * UI handler, where onUIMessage hands it to the adapter. Tapping a row or the format button opens
 * AudioSettingDialog, and confirming it, or tapping the confirm button directly, runs
 * startConversion. startConversion queues one CompressEntity per video with CompressInstance and
 * opens VCompressManagerActivity, while the add-file button just closes the screen.
 */
package photo.compress.video.compressor.videocompress.imagecompress.video2audio;

import media.video.tools.core.common.utils.VideoUtils;

import com.zhihu.matisse.Matisse;
import markup.html.core.TextUtilsKt;

import app.base.BaseRecyclerAdapter;
import app.handler2.HandlerRegistry;
import app.handler2.MainLooperMessenger;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import photo.compress.video.compressor.videocompress.imagecompress.R;
import photo.compress.video.compressor.videocompress.imagecompress.base.BaseThreadHandlerActivity;
import photo.compress.video.compressor.videocompress.imagecompress.entities.VideoEntity;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.VCompressManagerActivity;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.core.CompressEntity;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.core.CompressInstance;

public class Video2AudioActivity extends BaseThreadHandlerActivity implements View.OnClickListener {

    public static final int DEFAULT_VALUE = 0;
    public RecyclerView translationList;
    public Video2AudioAdapter adapter;
    /**
     * Written by onThreadMessage and read on the UI side in onUIMessage and startConversion, hence
     * volatile. It stays null until loading finishes, and until then startConversion does nothing.
     */
    public volatile List<VideoEntity> videos;
    /**
     * Paths from the picker result. When this is null or empty, no rows are ever loaded.
     */
    public List<String> files;
    public View audioFormatButton;
    public View addFileButton;
    public View confirmButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video2_audio);

        setupActionBar();

        files = Matisse.obtainPathResult(getIntent());

        threadMessenger.sendMessage(1);

        translationList = (RecyclerView) findViewById(R.id.rv_translist);
        translationList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        adapter = new Video2AudioAdapter(this);
        translationList.setAdapter(adapter);

        audioFormatButton = findViewById(R.id.tv_audio_fmt_set);
        audioFormatButton.setOnClickListener(this);

        addFileButton = findViewById(R.id.ll_addfile);
        addFileButton.setOnClickListener(this);

        confirmButton = findViewById(R.id.tv_confrim);
        confirmButton.setOnClickListener(this);
    }

    private void setupActionBar() {
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setDisplayShowHomeEnabled(true);
        supportActionBar.setDisplayShowTitleEnabled(true);
        supportActionBar.setDisplayUseLogoEnabled(true);
        supportActionBar.setTitle(R.string.video_to_audio);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly instead of calling the superclass.
        finish();
    }

    @Override
    public void onUIMessage(Message msg) {
        // Message 1 means the background load has finished. A null list leaves the adapter as it
        // is.
        if (msg.what == 1) {
            if (videos != null) {
                adapter.setItems(videos);
            }
        }
    }

    @Override
    public void onThreadMessage(Message msg) {
        try {
            threadMessenger.onMessage(msg);
            if (msg.what == 1) {
                // With no picked files nothing is loaded and no UI message is sent, so the list
                // stays empty.
                if (files != null && files.size() > 0) {
                    List<VideoEntity> loaded = new ArrayList<>();
                    for (String filepath : files) {
                        float size = (float) VideoUtils.getFileSize(filepath, 3);
                        VideoEntity videoEntity = new VideoEntity();
                        videoEntity.size_M = size;
                        videoEntity.filepath = filepath;
                        // A metadata failure is logged and leaves the fields not yet filled at the
                        // entity's defaults. The entity is still added with its size and path.
                        MediaMetadataRetriever retr = null;
                        try {
                            retr = new MediaMetadataRetriever();
                            retr.setDataSource(filepath);
                            String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                            String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                            String duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            if (!TextUtils.isEmpty(width)) {
                                videoEntity.width = Integer.parseInt(width);
                            }
                            if (!TextUtils.isEmpty(height)) {
                                videoEntity.height = Integer.parseInt(height);
                            }
                            if (!TextUtils.isEmpty(duration)) {
                                videoEntity.duration = Long.parseLong(duration);
                            }
                        } catch (Exception e) {
                            Log.e("Video2AudioActivity", new File(filepath).getName() + ":" + e.getMessage());
                        } finally {
                            // Releases the retriever for each file whether or not reading
                            // succeeded.
                            retr.release();
                        }
                        loaded.add(videoEntity);
                    }
                    // The whole list is published in one assignment, so readers see either null or
                    // the complete list.
                    videos = loaded;
                    // The UI handler is looked up from the messenger's listener through
                    // HandlerRegistry. If either is missing, the result is stored but the adapter
                    // is not told.
                    MainLooperMessenger messenger = this.messenger;
                    if (messenger.listener != null) {
                        Handler handler = HandlerRegistry.getInstance().getHandler(messenger.listener);
                        if (handler != null) {
                            handler.obtainMessage(1).sendToTarget();
                        }
                    }
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any failure unchanged rather than wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onClick(View v) {
        // Rows use this activity as their click listener, so tapping a row behaves like the format
        // button.
        if (v.getId() == R.id.item_video2audio || v.getId() == R.id.tv_audio_fmt_set) {
            AudioSettingDialog dialog = new AudioSettingDialog(this);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface di) {
                    // Only a confirm tap sets selectedOption to 1. Cancel or any other dismissal
                    // starts nothing.
                    if (dialog.selectedOption == 1) {
                        startConversion();
                    }
                }
            });
            dialog.show();
        } else if (v.getId() == R.id.ll_addfile) {
            finish();
        } else if (v.getId() == R.id.tv_confrim) {
            startConversion();
        }
    }

    public final void startConversion() {
        // Does nothing until the background load has produced at least one video.
        if (videos == null || videos.size() <= 0) {
            return;
        }
        List<CompressEntity> convertList = null;
        for (VideoEntity vd : videos) {
            String filepath = vd.filepath;
            String transName;
            if (TextUtils.isEmpty(filepath)) {
                transName = null;
            } else {
                // Only the parent directory of transName is used below, so the output lands in
                // that folder rather than next to the source.
                String name = new File(filepath).getName();
                if (name.endsWith("\\.mp3") || name.endsWith("\\.aac") || name.endsWith("\\.wav")) {
                    name = name.substring(0, name.length() - 4);
                }
                StringBuilder builder = new StringBuilder();
                builder.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
                String separator = File.separator;
                TextUtilsKt.appendFourStrings(builder, separator, "compress", separator, name);
                transName = builder.append(".m4a").toString();
            }
            File vdFile = new File(vd.filepath);
            // Example: /sdcard/clip.mp4 gives video2audio_clip.mp4 in transName's parent, and the
            // next step turns that into video2audio_clip.aac. Any other name not ending in .aac is
            // combined with .aac through concatPair.
            String newPath = new File(transName).getParent() + File.separator + "video2audio_" + vdFile.getName();
            if (newPath.endsWith(".mp4")) {
                newPath = newPath.substring(0, newPath.length() - 4) + ".aac";
            }
            if (!newPath.endsWith(".aac")) {
                newPath = TextUtilsKt.concatPair(newPath, ".aac");
            }

            // One task per video maps the source path to its .aac output path.
            CompressEntity encodeTask = new CompressEntity(vd.filepath, newPath, 2);

            // The list is created on the first video, so it is not null by the time it reaches
            // addEntities, because videos is non-empty here.
            if (convertList == null) {
                convertList = new ArrayList<>();
            }
            convertList.add(encodeTask);

        }
        // Queues every task on the shared CompressInstance before opening the manager screen.
        CompressInstance.Instance.INSTANCE.instance.addEntities(convertList);

        Intent codeMgrIntent = new Intent(this, VCompressManagerActivity.class);
        // Matches the prefix put on every output name above.
        codeMgrIntent.putExtra("Prefix", "video2audio_");
        startActivity(codeMgrIntent);
    }

    // Rethrows any throwable without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public class Video2AudioAdapter extends BaseRecyclerAdapter {
        public Video2AudioAdapter(Context context) {
            super(context);
        }

        public Video2AudioHolder inflateHolder(ViewGroup parent) {
            View itemView = LayoutInflater.from(Video2AudioActivity.this)
                    .inflate(R.layout.item_video2audio, parent, false);
            return new Video2AudioHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Video2AudioHolder vHolder = (Video2AudioHolder) holder;
            // Tags the row view with its VideoEntity under tag_cache.
            VideoEntity videoEntity = items == null ? null : (VideoEntity) items.get(position);
            if (videoEntity != null) {
                vHolder.itemView.setTag(R.id.tag_cache, videoEntity);
                if (!TextUtils.isEmpty(videoEntity.filepath)) {
                    File videoFile = new File(videoEntity.filepath);
                    Glide.with(Video2AudioActivity.this)
                            .load(Uri.fromFile(videoFile))
                            .into(vHolder.thumbView);
                    vHolder.fileNameView.setText(videoFile.getName());
                }
                // Duration is in milliseconds. For example, 125000 gives 125 seconds, which is 5
                // seconds and 2 minutes, passed to the time_str format.
                int totalSeconds = (int) (videoEntity.duration / 1000L);
                int seconds = totalSeconds % 60;
                int minutes = (totalSeconds - seconds) / 60;
                String duration = getString(R.string.time_str, minutes, seconds);
                vHolder.durationView.setText(duration);

                // The size text is computed from the file path, not from the size_M read during
                // loading.
                String filesize = VideoUtils.formatFileSize(videoEntity.filepath);
                vHolder.sizeView.setText(filesize);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent);
        }
    }

    /**
     * Holds the views of one row, and the whole row is wired to the activity's onClick.
     */
    public class Video2AudioHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView;
        public TextView fileNameView;
        public TextView durationView;
        public TextView sizeView;

        public Video2AudioHolder(View itemView) {
            super(itemView);

            thumbView = (ImageView) itemView.findViewById(R.id.iv_thumb);
            fileNameView = (TextView) itemView.findViewById(R.id.tv_filename);
            TextView codecView = (TextView) itemView.findViewById(R.id.tv_codec);
            durationView = (TextView) itemView.findViewById(R.id.tv_duration);
            sizeView = (TextView) itemView.findViewById(R.id.tv_size);
            itemView.setOnClickListener(Video2AudioActivity.this);
        }
    }
}
