/*
 * Lets the user pick an output resolution for a batch of selected videos and queues their
 * compression. onCreate reads the video paths from the launching intent and posts message 1
 * through threadMessenger. onThreadMessage's branch for message 1 reads each file's size and
 * metadata, finds the short-side ceiling, and builds one ResolutionItem per allowed CodecEnum. It
 * then posts UI messages 1 and 2, so onUIMessage can fill the digest text and the list. A row tap
 * stores selectedItem, and the compress button turns every video large enough for that choice into
 * a CompressEntity before opening the manager screen.
 */
package photo.compress.video.compressor.videocompress.imagecompress.videocompress;

import media.video.tools.core.common.utils.VideoUtils;

import androidx.appcompat.app.ActionBar;

import app.base.BaseRecyclerAdapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import photo.compress.video.compressor.videocompress.imagecompress.R;
import photo.compress.video.compressor.videocompress.imagecompress.base.BaseThreadHandlerActivity;
import photo.compress.video.compressor.videocompress.imagecompress.entities.VideoEntity;
import photo.compress.video.compressor.videocompress.imagecompress.enums.CodecEnum;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.core.CompressEntity;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.core.CompressInstance;

public class VideoResolutionActivity extends BaseThreadHandlerActivity implements View.OnClickListener {

    /**
     * Shows resolutionItems; its rows read selectedItem when bound to draw the selection mark.
     */
    public ResolutionAdapter adapter;
    /**
     * Absolute video paths from the launching intent; the worker scan only runs when this is
     * non-null and non-empty.
     */
    public List<String> filePaths;
    /**
     * One entry per path, filled in path order by the worker scan and read by both addResolutions
     * and onClick.
     */
    public List<VideoEntity> videoEntities;
    public List<ResolutionItem> resolutionItems;
    public View compressButton;
    public TextView digestView;
    public RecyclerView recyclerView;
    /**
     * Defaults to the first generated option, which is the highest profile that was added; row
     * taps replace it.
     */
    public ResolutionItem selectedItem;
    public Switch compressSwitch;

    /**
     * Chooses which video caps the offered resolutions: true takes the smallest short side, false
     * the largest.
     */
    public boolean useSmallestEntity = true;

    @Override
    public void onUIMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // msg.arg1 is the video count and msg.obj the boxed float total of the
                // getFileSize(v, 3) values.
                digestView.setText(getString(R.string.compress_resolution_digest, msg.arg1, (float) msg.obj));
                break;
            case 2:
                // Runs after the worker has assigned resolutionItems; the items are appended to
                // whatever the adapter already holds.
                if (resolutionItems != null && resolutionItems.size() > 0) {
                    if (adapter.items == null) {
                        adapter.items = new ArrayList<>();
                    }
                    adapter.items.addAll(resolutionItems);
                    adapter.notifyDataSetChanged();
                }
                break;
        }

    }

    @Override
    public void onThreadMessage(Message msg) {
        // The base messenger sees every thread message before this class reacts to message 1.
        threadMessenger.onMessage(msg);
        if (msg.what == 1) {
            if (filePaths != null && filePaths.size() > 0) {
                int itemCount = filePaths.size();
                double sourceSize = 0;
                float size = 0;

                VideoEntity smallEntity = null;
                VideoEntity largeEntity = null;
                videoEntities = new ArrayList<>();
                for (String v : filePaths) {
                    // Two size readings per file: unit code 3 for each entity and the digest
                    // total, unit code 2 summed as the ratio base in addResolutions.
                    float mSize = (float) VideoUtils.getFileSize(v, 3);
                    sourceSize += VideoUtils.getFileSize(v, 2);

                    VideoEntity videoEntitie = new VideoEntity();
                    videoEntitie.size_M = mSize;
                    videoEntitie.filepath = v;

                    MediaMetadataRetriever mmr = null;
                    // Unreadable metadata is only logged, leaving that entity's width, height or
                    // duration at their defaults while it still joins the list.
                    try {
                        mmr = new MediaMetadataRetriever();
                        mmr.setDataSource(v);
                        String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                        String heigh = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                        String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                        if (!TextUtils.isEmpty(width)) {
                            videoEntitie.width = Integer.parseInt(width);
                        }
                        if (!TextUtils.isEmpty(heigh)) {
                            videoEntitie.height = Integer.parseInt(heigh);
                        }
                        if (!TextUtils.isEmpty(duration)) {
                            videoEntitie.duration = Long.parseLong(duration);
                        }
                    } catch (Exception e) {
                        Log.e("VideoResolutionActivity", new File(v).getName() + ":" + e.getMessage());
                    } finally {
                        try { mmr.release(); } catch (java.io.IOException ignored) { }
                    }

                    // The first video seeds both extremes; later ones replace them only on a
                    // strictly smaller or larger short side, so ties keep the earlier file.
                    if (smallEntity == null) {
                        smallEntity = largeEntity = videoEntitie;
                    } else {
                        // Short side is min(width, height), so 1920x1080 and 1080x1920 both count
                        // as 1080.
                        int w0 = smallEntity.width < smallEntity.height ? smallEntity.width : smallEntity.height;
                        int w1 = videoEntitie.width < videoEntitie.height ? videoEntitie.width : videoEntitie.height;
                        if (w1 < w0) {
                            smallEntity = videoEntitie;
                        }
                        if (w1 > w0) {
                            largeEntity = videoEntitie;
                        }
                    }

                    videoEntities.add(videoEntitie);
                    size += mSize;
                }

                // With the default true flag, the video with the smallest short side sets the
                // ceiling.
                VideoEntity fileEntity = useSmallestEntity ? smallEntity : largeEntity;
                LinkedHashMap<String, ResolutionItem> map = new LinkedHashMap<>();
                // Each branch tests the short side against a threshold, highest first, and only
                // the first match calls addResolutions. A 1920x1080 ceiling video gives 960; a
                // 720x1280 one fails 960 and gives 720. A short side under 240 matches no branch
                // and leaves the map empty.
                if ((fileEntity.width >= fileEntity.height && fileEntity.height >= 960) || (fileEntity.width < fileEntity.height && fileEntity.width >= 960)) {
                    addResolutions(960, sourceSize, map);
                } else if ((fileEntity.width >= fileEntity.height && fileEntity.height >= 720) || (fileEntity.width < fileEntity.height && fileEntity.width >= 720)) {
                    addResolutions(720, sourceSize, map);
                } else if ((fileEntity.width >= fileEntity.height && fileEntity.height >= 640) || (fileEntity.width < fileEntity.height && fileEntity.width >= 640)) {
                    addResolutions(640, sourceSize, map);
                } else if ((fileEntity.width >= fileEntity.height && fileEntity.height >= 480) || (fileEntity.width < fileEntity.height && fileEntity.width >= 480)) {
                    addResolutions(480, sourceSize, map);
                } else if ((fileEntity.width >= fileEntity.height && fileEntity.height >= 360) || (fileEntity.width < fileEntity.height && fileEntity.width >= 360)) {
                    addResolutions(360, sourceSize, map);
                } else if ((fileEntity.width >= fileEntity.height && fileEntity.height >= 320) || (fileEntity.width < fileEntity.height && fileEntity.width >= 320)) {
                    addResolutions(320, sourceSize, map);
                } else if ((fileEntity.width >= fileEntity.height && fileEntity.height >= 240) || (fileEntity.width < fileEntity.height && fileEntity.width >= 240)) {
                    addResolutions(240, sourceSize, map);
                }

                // LinkedHashMap keeps the CodecEnum iteration order, so the list order follows the
                // enum's declaration order.
                resolutionItems = new ArrayList<>(map.values());
                if (resolutionItems.size() > 0) {
                    selectedItem = resolutionItems.get(0);
                }
                // The digest goes out before the list so the summary text is set first.
                Message mMsg = obtainUiMessage(1);
                mMsg.obj = size;
                mMsg.arg1 = itemCount;
                mMsg.sendToTarget();

                obtainUiMessage(2).sendToTarget();
            }
        }
    }

    /**
     * Builds an option for each of the first seven CodecEnum constants whose profile is at most
     * the ceiling, estimating the batch's output size for each. It returns null for a null map and
     * returns the map unchanged when the profile is below 240.
     */
    public final LinkedHashMap addResolutions(int profile, double sourceSize, LinkedHashMap map) {
        if (map == null) return null;
        if (profile >= 240) {
            CodecEnum[] codecEnums = CodecEnum.values();
            for (int i = 0; i < 7; i++) {
                // A codec above the ceiling is skipped, so a 720 ceiling never offers the 960
                // option.
                if (codecEnums[i].profile > profile) continue;
                // With no scanned entities no option is added.
                if (videoEntities == null) continue;
                float rowSize = 0;
                for (VideoEntity entity : videoEntities) {
                    // Every video counts toward the estimate, including ones whose dimensions are
                    // smaller than this profile.
                    int[] wh = VideoUtils.computeTargetSize(entity.width, entity.height, codecEnums[i]);
                    //取视频时长(秒)
                    rowSize += Math.round(entity.duration / 1000) * 1.f * wh[2] / 1024 / 8;
                }

                // Compares the summed estimate with the summed unit-2 source sizes; a ratio above
                // 1 marks growth.
                double sRatio = (float) (rowSize / sourceSize);
                // The key is the profile plus "P", so codecs sharing a profile overwrite one
                // another and keep the first slot. The change text truncates: a ratio of 0.354
                // gives 64.6, shown as "-64%". The size text passes rowSize * 1024 to
                // formatFileSize, treating rowSize as kilobytes.
                map.put(codecEnums[i].profile + "P", new ResolutionItem(codecEnums[i], String.valueOf(codecEnums[i].profile) + "P", (sRatio > 1f ? "+" : "-") + ((int) (Math.abs(1 - sRatio) * 100)) + "%", getString(R.string.after_compress_size) + VideoUtils.formatFileSize((long) (rowSize * 1024))));
            }
        }
        return map;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_compress) {
            // With no selection, nothing is queued and no screen opens.
            if (selectedItem == null) return;
            if (videoEntities == null || videoEntities.size() <= 0) {

            } else {
                List<CompressEntity> list = null;
                for (VideoEntity videoEntity : videoEntities) {
                    // Both dimensions must reach the profile, so 1280x720 qualifies for 720P but
                    // is skipped for 960P.
                    if (videoEntity.width < selectedItem.codec.profile || videoEntity.height < selectedItem.codec.profile) {
                        continue;
                    } else {
                        // The switch state is read per video, and onCreate starts it unchecked.
                        boolean deleteSource = compressSwitch.isChecked();
                        String outPath = VideoUtils.getOutputPath(videoEntity.filepath, "vcompress_");
                        MediaMetadataRetriever mmr = null;
                        try {
                            int duration;
                            mmr = new MediaMetadataRetriever();
                            mmr.setDataSource(videoEntity.filepath);
                            // Duration is read again from the file rather than taken from the
                            // scanned entity; a parse or read failure only prints the stack and
                            // drops this video.
                            String videoDuration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            duration = Integer.parseInt(videoDuration);
                            CompressEntity compressEntity = new CompressEntity(videoEntity.filepath, outPath, selectedItem.codec, deleteSource);
                            // Cut point 0 with the full duration asks for the whole clip.
                            compressEntity.cutPoint = 0;
                            compressEntity.cutDuration = duration;

                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            list.add(compressEntity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try { mmr.release(); } catch (java.io.IOException ignored) { }
                        }
                    }
                }
                // The collected entities go to the shared CompressInstance before the manager
                // screen is opened.
                CompressInstance.Instance.INSTANCE.instance.addEntities(list);
            }

            Intent intent = new Intent(this, VCompressManagerActivity.class);
            // The prefix passed here matches the one used for the output paths.
            intent.putExtra("Prefix", "vcompress_");
            startActivity(intent);
            return;
        }
    }


    /**
     * Row view holder; its click handler reads the ResolutionItem that onBindViewHolder stored as
     * the row's tag.
     */
    public class ResolutionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView selectIcon;
        public TextView tipsView, compressView, titleView;
        public View bestBadge;

        public ResolutionHolder(View itemView) {
            super(itemView);
            selectIcon = itemView.findViewById(R.id.iv_resolution_select);
            titleView = itemView.findViewById(R.id.tv_resolution);
            tipsView = itemView.findViewById(R.id.tv_compress_tips);
            compressView = itemView.findViewById(R.id.tv_compress);
            bestBadge = itemView.findViewById(R.id.iv_best);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Object tag = view.getTag(R.id.tag_cache);
            // Rows bound with a null item carry no tag, so tapping them does nothing.
            if (tag != null && tag instanceof ResolutionItem) {
                selectedItem = (ResolutionItem) tag;
                // A full rebind is needed because the previously selected row must also switch
                // back to the outline icon.
                adapter.notifyDataSetChanged();
            }
        }
    }

    public class ResolutionAdapter extends BaseRecyclerAdapter {

        public ResolutionAdapter(Context ctx) {
            super(ctx);
        }

        public ResolutionHolder createHolder(ViewGroup viewGroup) {
            View itemView = LayoutInflater.from(VideoResolutionActivity.this).inflate(R.layout.item_resolution, viewGroup, false);
            return new ResolutionHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ResolutionHolder holder = (ResolutionHolder) viewHolder;

            List list = items;
            // A null items list yields a null item, and the row is then left unbound.
            ResolutionItem item = (ResolutionItem) (list == null ? null : list.get(position));
            if (item != null) {
                if (!TextUtils.isEmpty(item.label)) {
                    holder.titleView.setText(item.label);
                }
                if (!TextUtils.isEmpty(item.sizeText)) {
                    holder.tipsView.setText(item.sizeText);
                }
                if (!TextUtils.isEmpty(item.changeText)) {
                    holder.compressView.setText(item.changeText);
                }
                // Matching uses ResolutionItem.equals, which compares the label and both texts.
                if (selectedItem != null && selectedItem.equals(item)) {
                    holder.selectIcon.setImageResource(R.drawable.circle_filled);
                } else {
                    holder.selectIcon.setImageResource(R.drawable.circle_outline);
                }
                // Only the 480P option shows the badge.
                if (item.codec == CodecEnum._480P) {
                    holder.bestBadge.setVisibility(View.VISIBLE);
                } else {
                    holder.bestBadge.setVisibility(View.GONE);
                }

                // Tagging here is what lets ResolutionHolder.onClick recover the item.
                holder.itemView.setTag(R.id.tag_cache, item);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_compress);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        ab.setDisplayUseLogoEnabled(true);
        ab.setTitle(R.string.select_resolution);
        Intent intent = getIntent();

        // The result of this call is discarded; only the path list below is used.
        intent.getParcelableArrayListExtra("extra_result_selection");

        filePaths = intent.getStringArrayListExtra("extra_result_selection_path");
        // The scan is posted before the views are looked up below.
        threadMessenger.sendMessage(1);

        digestView = (TextView) findViewById(R.id.tv_resolution_digest);
        recyclerView = (RecyclerView) findViewById(R.id.rv_resolution);
        adapter = new ResolutionAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        compressButton = findViewById(R.id.tv_compress);
        compressButton.setOnClickListener(this);
        compressSwitch = (Switch) findViewById(R.id.switch1);
        compressSwitch.setChecked(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * One selectable option: the codec to compress with plus its label, estimated size text and
     * percentage change text.
     */
    public class ResolutionItem {
        public CodecEnum codec;
        public String label;
        public String sizeText;
        public String changeText;

        public ResolutionItem(CodecEnum codec, String label, String changeText, String sizeText) {
            this.codec = codec;
            this.label = label;
            this.sizeText = sizeText;
            this.changeText = changeText;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) return false;
            if (!(obj instanceof ResolutionItem)) return false;
            ResolutionItem another = (ResolutionItem) obj;
            return TextUtils.equals(this.label, another.label) && TextUtils.equals(sizeText, another.sizeText) && TextUtils.equals(changeText, another.changeText);
        }
    }

}
