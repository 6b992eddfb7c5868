/*
 * Shows the task list for one kind of job, chosen by the "Prefix" intent extra and matched against
 * each entity's outputPath. onCreate builds the rows once from the shared CompressInstance maps
 * and hands them to a FileManagerFragment. While the activity is resumed, its compressListener is
 * the instance's listener2, and every callback it gets becomes a UI-thread update of the fragment.
 * onPause clears listener2, so callbacks stop while the activity is paused.
 */
package photo.compress.video.compressor.videocompress.imagecompress.videocompress;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import media.video.tools.core.common.utils.VideoUtils;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import photo.compress.video.compressor.videocompress.imagecompress.R;
import photo.compress.video.compressor.videocompress.imagecompress.base.BaseThreadHandlerActivity;
import video.compress.callback.CompressListener;
import video.compress.callback.CompressUpdateTask;
import photo.compress.video.compressor.videocompress.imagecompress.filemanager.FileManagerFragment;
import app.rating.StarDialog;
import pic.util.DateFormatUtils;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.core.CompressEntity;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.core.CompressInstance;

public class VCompressManagerActivity extends BaseThreadHandlerActivity {

    public String prefix;
    public FileManagerFragment fileFragment;
    /**
     * Set the first time buildItems runs its rating check, so the check runs at most once per
     * activity instance.
     */
    public boolean ratingPrompted;

    /**
     * onStart, onComplete and onFail each post a CompressUpdateTask for the entity via
     * notifyEntityChanged.
     */
    public CompressListener compressListener = new CompressListener() {
        @Override
        public void onStart(CompressEntity compressEntity) {
            notifyEntityChanged(VCompressManagerActivity.this, compressEntity);
        }

        @Override
        public void onProgress(final CompressEntity updated) {
            postUiRunnable(new Runnable() {
                @Override
                public void run() {
                    // Progress for entities whose outputPath lacks this list's prefix is dropped.
                    // The fragment's head entity gets its progress applied in place; any other
                    // entity gets a CompressUpdateTask posted.
                    if (updated != null && !TextUtils.isEmpty(updated.outputPath) && updated.outputPath.contains(prefix)) {
                        if (fileFragment.isHeadEntity(updated)) {
                            fileFragment.updateProgress(updated);
                        } else {
                            postUiRunnable(new CompressUpdateTask(VCompressManagerActivity.this, updated));
                        }
                    }
                }
            });
        }

        @Override
        public void onComplete(CompressEntity compressEntity) {
            notifyEntityChanged(VCompressManagerActivity.this, compressEntity);
        }

        @Override
        public void onFail(CompressEntity compressEntity) {
            notifyEntityChanged(VCompressManagerActivity.this, compressEntity);
        }
    };

    public static void notifyEntityChanged(VCompressManagerActivity activity, CompressEntity entity) {
        activity.postUiRunnable(new CompressUpdateTask(activity, entity));
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_vcompress);

        // The launching intent must carry this extra, because prefix.equals below and the contains
        // checks in buildItems call into it.
        prefix = getIntent().getStringExtra("Prefix");
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayShowHomeEnabled(true);
        bar.setDisplayShowTitleEnabled(true);
        bar.setDisplayUseLogoEnabled(true);
        if (prefix.equals("video2audio_")) {
            bar.setTitle(R.string.task_list);
        } else {
            bar.setTitle(R.string.task_list);
        }
        fileFragment = new FileManagerFragment();
        // The fragment receives its items before the transaction adds it.
        fileFragment.replaceItems(buildItems(prefix));

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_content, fileFragment, null);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like back, which just finishes the activity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds one flat list in display order: current entity, then pending, then retry, then
     * completed entities. Each group gets a header row with viewType 3, 1 or 2 and no entity,
     * added only if the group has an entity whose outputPath contains the prefix; entity rows use
     * viewType 0. For example, one matching pending entity and two matching completed ones give 3,
     * 0, 2, 0, 0.
     */
    public List<FileManagerFragment.FileItem> buildItems(String prefix) {
        List<FileManagerFragment.FileItem> fileItems = new ArrayList<>();
        CompressInstance compressInstance = CompressInstance.Instance.INSTANCE.instance;
        LinkedHashMap<String, CompressEntity> waitingEntities = compressInstance.pendingEntities;
        LinkedHashMap<String, CompressEntity> finishedEntities = compressInstance.retryEntities;
        LinkedHashMap<String, CompressEntity> entityCache = compressInstance.completedEntities;
        CompressEntity currentEntity = compressInstance.currentEntity;

        // The running entity comes first, with no header row.
        if (currentEntity != null && currentEntity.outputPath.contains(prefix)) {
            FileManagerFragment.FileItem fileItem = new FileManagerFragment.FileItem();
            fileItem.viewType = 0;
            fileItem.entity = currentEntity;
            fileItems.add(fileItem);
        }

        if (null != waitingEntities && waitingEntities.size() > 0) {
            // Each map is locked while it is walked, which serializes the walk with any other code
            // that synchronizes on the same map.
            synchronized (waitingEntities) {
                int index = 0;
                for (Map.Entry<String, CompressEntity> m : waitingEntities.entrySet()) {
                    CompressEntity compressEntity = m.getValue();
                    if (compressEntity.outputPath.contains(prefix)) {
                        // index counts matches, so the header goes in only before the first
                        // matching entity.
                        if (index == 0) {
                            FileManagerFragment.FileItem fileItem = new FileManagerFragment.FileItem();
                            fileItem.viewType = 3;
                            fileItems.add(fileItem);
                        }
                        ++index;
                        FileManagerFragment.FileItem fileItem = new FileManagerFragment.FileItem();
                        fileItem.viewType = 0;
                        fileItem.entity = compressEntity;
                        fileItems.add(fileItem);
                    }
                }
            }
        }

        if (null != finishedEntities && finishedEntities.size() > 0) {
            synchronized (finishedEntities) {
                int index = 0;
                for (Map.Entry<String, CompressEntity> m : finishedEntities.entrySet()) {
                    CompressEntity compressEntity = m.getValue();
                    if (compressEntity.outputPath.contains(prefix)) {
                        if (index == 0) {
                            FileManagerFragment.FileItem fileItem = new FileManagerFragment.FileItem();
                            fileItem.viewType = 1;
                            fileItems.add(fileItem);
                        }
                        ++index;
                        FileManagerFragment.FileItem fileItem = new FileManagerFragment.FileItem();
                        fileItem.viewType = 0;
                        fileItem.entity = compressEntity;
                        fileItems.add(fileItem);
                    }
                }
            }
        }

        if (null != entityCache && entityCache.size() > 0) {

            // This check runs only when there are more than two completed entries and star_finish
            // is false. It reads a per-day counter keyed by the date plus compress_count_t, shows
            // the star dialog when that count is even and non-zero, then stores count + 1. For
            // example, counts 0 and 1 show nothing, while count 2 shows the dialog and stores 3.
            if (entityCache.size() > 2 && !ratingPrompted) {
                ratingPrompted = true;
                Object hasRate = (Boolean) VideoUtils.getValue(this, "star_finish", false);
                if (!((Boolean) hasRate).booleanValue()) {
                    String key = DateFormatUtils.formatDate(System.currentTimeMillis(), "yyyy/MM/dd") + "compress_count_t";
                    Log.d("vedit", key);
                    int count = (Integer) VideoUtils.getValue(this, key, 0);
                    if (count % 2 == 0 && count != 0) {
                        StarDialog.showStarDialog(this);
                    }
                    VideoUtils.putValue(this, key, count + 1);
                }
            }

            synchronized (entityCache) {
                // The entries are copied into a list and walked backwards from its end, so the
                // most recently inserted completed entity is listed first.
                ArrayList list = new ArrayList(entityCache.entrySet());
                ListIterator listItr = list.listIterator(entityCache.size());
                int index = 0;
                while (listItr.hasPrevious()) {
                    Map.Entry m = (Map.Entry) listItr.previous();
                    CompressEntity compressEntity = (CompressEntity) m.getValue();
                    if (compressEntity.outputPath.contains(prefix)) {
                        // lastModified is refreshed from the output file each time the list is
                        // built.
                        compressEntity.lastModified = VideoUtils.getLastModified(compressEntity.outputPath);
                        if (index == 0) {
                            FileManagerFragment.FileItem fileItem = new FileManagerFragment.FileItem();
                            fileItem.viewType = 2;
                            fileItems.add(fileItem);
                        }
                        ++index;
                        FileManagerFragment.FileItem fileItem = new FileManagerFragment.FileItem();
                        fileItem.viewType = 0;
                        fileItem.entity = compressEntity;
                        fileItems.add(fileItem);

                    }
                }
            }
        }
        return fileItems;
    }

    @Override
    public void onPause() {
        super.onPause();
        CompressInstance.Instance.INSTANCE.instance.listener2 = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // listener2 is a single field, so this replaces whatever callback was set there before.
        CompressInstance.Instance.INSTANCE.instance.listener2 = compressListener;
    }
}
