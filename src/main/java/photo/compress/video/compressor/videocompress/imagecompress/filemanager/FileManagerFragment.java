/*
 * Shows a list of compression jobs with status headers in a RecyclerView and lets the user open,
 * cancel or dequeue them. Callers push a new flat list through replaceItems, and running jobs
 * report through updateProgress, which edits visible rows directly instead of rebinding.
 * FileAdapter binds each FileItem to a FileHolder, and the holder's click and check handlers read
 * the bound item back from the tag_cache view tag. Trash clicks act on the shared
 * CompressInstance, either setting its cancelled flag or removing a queued entry from
 * pendingEntities and reporting it through listener2.
 */
package photo.compress.video.compressor.videocompress.imagecompress.filemanager;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.base.BaseRecyclerAdapter;
import video.compress.callback.CompressListener;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import photo.compress.video.compressor.videocompress.imagecompress.R;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.ResultEditDialog;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.core.CompressEntity;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.core.CompressInstance;

public class FileManagerFragment extends BaseFragment {
    /**
     * A flat list that mixes header rows and job rows, and its order matters: index 0 is read by
     * isHeadEntity, and indexes 0 and 1 are read by updatePathText.
     */
    public List<FileItem> items = new ArrayList<>();
    public RecyclerView recyclerView;
    public FileAdapter adapter;
    public TextView pathText;
    /**
     * When true, binding shows checkboxes and hides the trash and more icons on every job row.
     */
    public boolean selectionMode = false;
    /**
     * Set only by selectAll and cleared when any checkbox is unchecked; checking each box by hand
     * never sets it back to true.
     */
    public boolean allSelected = false;

    /**
     * A row model: viewType 0 is a job row with an entity, and 1, 2 and 3 are the fail, success
     * and waiting headers, which the adapter binds without reading entity.
     */
    public static class FileItem {
        public CompressEntity entity;
        public int viewType;
        public boolean checked = false;
    }
    /**
     * Returns true when the list is empty or entity is null; otherwise it is true only if the
     * first row's entity equals it, so a header in slot 0, whose entity is null, gives false.
     */
    public boolean isHeadEntity(CompressEntity entity) {
        if(items.size() > 0 && entity != null) {
            if(items.get(0).entity != null && items.get(0).entity.equals(entity)) {
                return true;
            }
            return false;
        }
        return true;
    }
    /**
     * Clears and refills the fragment's own list instead of swapping the reference, because
     * onViewCreated handed that same list to the adapter. The adapter refresh is posted to the
     * RecyclerView's queue so it runs on the main thread. Before the view exists, adapter is null
     * and onViewCreated binds the stored list later.
     */
    public void replaceItems(List<FileItem> items) {
        Log.i("FileManagerActivity", "initDatas " + items.size());
        this.items.clear();
        this.items.addAll(items);
        updatePathText();
        if(adapter != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.setItems(FileManagerFragment.this.items);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
    /**
     * Updates only the rows that are currently attached, finding the one whose tag_cache item
     * holds an equal entity. A progress of 42 sets the bar to 42 and the tips to "42%". A progress
     * above 100 makes the bar visible but leaves its value unchanged.
     */
    public void updateProgress(CompressEntity entity) {
        if(this.adapter == null || entity == null) {
            return;
        }
        // getChildAt returns null past the attached children, and those indexes are skipped.
        for (int i = 0; i < this.items.size(); i++) {
            View view = recyclerView.getChildAt(i);
            if(view != null) {
                Object tag = view.getTag(R.id.tag_cache);
                if(tag != null && tag instanceof FileItem) {
                    FileItem fileItem = (FileItem) tag;
                    if(fileItem.entity != null && fileItem.entity.equals(entity)) {
                        ProgressBar progressBar = view.findViewById(R.id.pb_compress);
                        TextView tvTips = view.findViewById(R.id.tv_tips);
                        if(progressBar != null) {
                            progressBar.setVisibility(View.VISIBLE);
                            if (entity.progress > 100) {
                                break;
                            } else {
                                progressBar.setProgress(entity.progress);
                                if(progressBar.getVisibility() == View.VISIBLE) {
                                    tvTips.setText(entity.progress + "%");
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks every row, headers included, then rebinds so visible checkboxes show the new state.
     */
    public void selectAll() {
        Iterator<FileItem> it = items.iterator();
        while (it.hasNext()) {
            FileItem item = it.next();
            item.checked = true;
        }
        this.allSelected = true;
        if(this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }
    /**
     * Takes the first row's entity, or the second row's when the first is a header with a null
     * entity, and shows the parent directory of its outputPath after the label and a full-width
     * colon. For "/a/b/c.mp4" it shows "/a/b". It does nothing until onCreateView has set
     * pathText.
     */
    public final void updatePathText() {
        if(items.size() > 0 && pathText != null){
            CompressEntity entity = items.get(0).entity;
            if(entity == null && items.size() > 1) {
                entity = items.get(1).entity;
            }
            if(entity != null) {
                File f = new File(entity.outputPath);
                pathText.setText(getString(R.string.story_dic) + "\uff1a" + f.getParent());
            }
        }
    }
    /**
     * A full rebind is needed because checkbox, trash and more visibility are all chosen in
     * onBindViewHolder.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    if(this.adapter != null) {
        this.adapter.notifyDataSetChanged();
    }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filemanager, container, false);
        pathText = view.findViewById(R.id.tv_compress);
        return view;
    }

    @Override
    public void onViewCreated(View riews, Bundle savedInstanceState) {
        super.onViewCreated(riews, savedInstanceState);
        recyclerView = riews.findViewById(R.id.recyclerview);
        // The adapter is created here, so replaceItems calls made earlier only store items.
        adapter = new FileAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setItems(items);
        updatePathText();
    }

    /**
     * One holder class serves both layouts, and each lookup for a view the layout lacks leaves
     * that field null. typeText is non-null only for header rows, and binding branches on that.
     */
    public class FileHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        public ImageView thumbIcon;
        public TextView fileNameText;
        public TextView sizeText;
        public TextView tipsText;
        public CheckBox checkBox;
        public ImageView moreIcon;
        public ImageView trashIcon;
        public ProgressBar progressBar;
        public TextView typeText;

        public FileHolder(View itemView) {
            super(itemView);
            thumbIcon = itemView.findViewById(R.id.iv_icon);
            moreIcon = itemView.findViewById(R.id.iv_more);
            fileNameText = itemView.findViewById(R.id.tv_filename);
            sizeText = itemView.findViewById(R.id.tv_size);
            tipsText = itemView.findViewById(R.id.tv_tips);
            progressBar = itemView.findViewById(R.id.pb_compress);
            checkBox = itemView.findViewById(R.id.check_box);
            trashIcon = itemView.findViewById(R.id.iv_trash);
            // The checkbox listener is wired only when the trash icon exists, which is the job-row
            // layout.
            if(trashIcon != null) {
                trashIcon.setOnClickListener(this);
                checkBox.setOnCheckedChangeListener(this);
            }
            if(progressBar != null) {
                progressBar.setMax(100);
            }
            // onClick dispatches on the clicked view's id, and clicks from any view other than
            // compress_item or iv_trash do nothing.
            itemView.setOnClickListener(this);
            typeText = itemView.findViewById(R.id.tv_type);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            FileItem item = (FileItem) buttonView.getTag(R.id.tag_cache);
            if(item != null) {
                item.checked = isChecked;
            }
            if(isChecked == false) {
                allSelected = false;
            }
        }

        @Override
        public void onClick(View v) {
            // Only finished jobs, with progress of 100 or more, open the result dialog on their
            // outputPath.
            if(v.getId() == R.id.compress_item) {
                Object tag = v.getTag(R.id.tag_cache);
                if(tag != null && tag instanceof FileItem) {
                    FileItem item = (FileItem) tag;
                    CompressEntity entity = item.entity;
                    if (entity.progress >= 100) {
                        ResultEditDialog resultEditDialog = new ResultEditDialog(getContext());
                        resultEditDialog.filePath = entity.outputPath;
                        resultEditDialog.show();
                    }
                }
            } else if(v.getId() == R.id.iv_trash) {
                Object tag = v.getTag(R.id.tag_cache);
                if(tag != null && tag instanceof FileItem) {
                    FileItem item = (FileItem) tag;
                    CompressEntity entity = item.entity;
                    // A running job with progress from 0 to 99 is only flagged through the shared
                    // cancelled field, and only when it is the instance's currentEntity. The row
                    // itself is not removed here.
                    if(entity.progress < 100 && entity.progress >= 0) {
                        // running: ask the current task to stop
                        CompressInstance instance = CompressInstance.Instance.INSTANCE.instance;
                        CompressEntity current = instance.currentEntity;
                        if(current != null && current.equals(entity)) {
                            instance.cancelled = true;
                        }
                    } else if(entity.progress < 0) {
                        // waiting or failed: drop it from the queue
                        CompressInstance instance = CompressInstance.Instance.INSTANCE.instance;
                        LinkedHashMap<String, CompressEntity> map = instance.pendingEntities;
                        if(map != null && map.size() > 0) {
                            String key = instance.buildKey(entity.outputPath, entity.codec);
                            // Locks on the map itself, so code that synchronizes on the same map
                            // does not see it changing mid-read.
                            synchronized (map) {
                                map.remove(key);
                            }
                            CompressListener listener = instance.listener2;
                            if(listener != null) {
                                listener.onComplete(entity);
                            }
                        }
                    }
                }
            }
        }
    }

    public class FileAdapter extends BaseRecyclerAdapter {
        @Override
        public int getItemViewType(int position) {
            return ((FileItem) (items == null ? null : items.get(position))).viewType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FileHolder fileHolder = (FileHolder) holder;
            FileItem item = (FileItem) (items == null ? null : items.get(position));
            // A null typeText means a job-row layout. Header layouts take the else branch and only
            // get a label.
            if (fileHolder.typeText == null) {
                CompressEntity model = item.entity;
                if (model != null) {
                    // Finished jobs show the compressed output as the thumbnail, and other jobs
                    // show the source file when one is set.
                    if (model.progress >= 100) {
                        Glide.with(getContext())
                                .load(Uri.fromFile(new File(model.outputPath)))
                                .into(fileHolder.thumbIcon);
                    } else if (model.sourcePath != null) {
                        Glide.with(getContext())
                                .load(Uri.fromFile(new File(model.sourcePath)))
                                .into(fileHolder.thumbIcon);
                    }
                }
                if (!TextUtils.isEmpty(model.outputPath)) {
                    File f = new File(model.outputPath);
                    String nameText = f.getName();
                    fileHolder.fileNameText.setText(nameText);
                }
                if (!TextUtils.isEmpty(model.fileSize)) {
                    fileHolder.sizeText.setText(model.fileSize);
                }
                fileHolder.moreIcon.setVisibility(View.GONE);
                // Progress encodes state: -2 is failed, -1 is waiting, values below 100 are
                // percent done, and 100 or more is finished.
                if (model.progress == -2) {
                    //失败
                    fileHolder.progressBar.setVisibility(View.GONE);
                    fileHolder.tipsText.setText(getString(R.string.fail));
                } else if (model.progress == -1) {
                    //等待
                    fileHolder.progressBar.setVisibility(View.GONE);
                    fileHolder.tipsText.setText(getString(R.string.waiting));
                } else if (model.progress < 100) {
                    //正在处理，显示进度
                    fileHolder.progressBar.setVisibility(View.VISIBLE);
                    fileHolder.progressBar.setProgress(model.progress);
                    fileHolder.tipsText.setText(model.progress + "%");
                } else if (model.progress >= 100) {
                    //处理完成
                    fileHolder.progressBar.setVisibility(View.GONE);
                    fileHolder.tipsText.setText(getString(R.string.success));
                } else {
                    fileHolder.progressBar.setVisibility(View.GONE);
                    fileHolder.tipsText.setText("");
                }
                if (selectionMode) {
                    //多选模式
                    fileHolder.checkBox.setVisibility(View.VISIBLE);
                    fileHolder.checkBox.setTag(R.id.tag_cache, item);
                    fileHolder.checkBox.setChecked(item.checked);
                    fileHolder.trashIcon.setVisibility(View.GONE);
                    fileHolder.moreIcon.setVisibility(View.GONE);
                } else {
                    fileHolder.checkBox.setVisibility(View.GONE);
                    // Outside selection mode, unfinished jobs end up with the trash icon visible
                    // and finished jobs show the more icon instead.
                    if (model.progress < 100) {
                        fileHolder.trashIcon.setVisibility(View.GONE);
                        fileHolder.trashIcon.setVisibility(View.VISIBLE);
                    } else {
                        fileHolder.trashIcon.setVisibility(View.GONE);
                        fileHolder.moreIcon.setVisibility(View.VISIBLE);
                    }
                }
                // The item is tagged on the row, checkbox and trash icon at every bind because
                // holders are recycled. The click, check and updateProgress code all read the item
                // back from these tags.
                fileHolder.itemView.setTag(R.id.tag_cache, item);
                fileHolder.checkBox.setTag(R.id.tag_cache, item);
                fileHolder.trashIcon.setTag(R.id.tag_cache, item);
            } else {
                // Header labels follow viewType: 1 is fail, 2 is success and 3 is waiting, and any
                // other value leaves the label empty.
                if (item.viewType == 1) {
                    fileHolder.typeText.setText(R.string.fail);
                } else if (item.viewType == 2) {
                    fileHolder.typeText.setText(R.string.success);
                } else if (item.viewType == 3) {
                    fileHolder.typeText.setText(R.string.waiting);
                } else {
                    fileHolder.typeText.setText("");
                }
            }
        }

        public FileAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if(viewType == 0) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_compress, parent, false);
            } else {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_compress_type, parent, false);
            }
            FileHolder holder = new FileHolder(view);
            return holder;
        }
    }
}
