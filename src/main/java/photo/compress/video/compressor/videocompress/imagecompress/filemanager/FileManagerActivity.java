/*
 * Shows the app's output files in swipeable tabs, one per output-name prefix ("vcompress_",
 * "vcorp_", "video2audio_"), and lets the user select, share or delete them. onCreate fills each
 * tab through filterEntities from the maps of the shared CompressInstance singleton. It links the
 * ViewPager to a title navigator and tracks the visible tab in currentFragment, which the toolbar
 * buttons and the back key all read. While the activity is resumed, its entityCallback is
 * registered on the singleton, and progress events are routed on the UI thread to the visible tab.
 * Deletions run on a worker handler and remove entries from the singleton's maps.
 */
package photo.compress.video.compressor.videocompress.imagecompress.filemanager;


import media.video.tools.core.common.utils.VideoUtils;

import vendor.gallery.media.store.util.ReflectUtil;
import app.handler2.HandlerRegistry;
import app.handler2.ThreadMessenger;
import app.refresh.FileRefreshRunnable;
import app.scan.util.DocUtils;
import video.compress.callback.CompressListener;
import video.compress.callback.LoadingDialog;

import tabs.indicator.lib.core.IndicatorPageListener;
import tabs.indicator.lib.core.navigator.common.base.NavigatorAdapter;
import tabs.indicator.lib.core.navigator.common.base.PagerIndicator;
import tabs.indicator.lib.core.navigator.common.base.PagerTitleView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import photo.compress.video.compressor.videocompress.imagecompress.R;
import photo.compress.video.compressor.videocompress.imagecompress.base.BaseThreadHandlerActivity;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.core.CompressEntity;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.core.CompressInstance;

/**
 * The toolbar has two states that must match the current fragment's selectionMode: ivSelectAll is
 * shown when the tab is not selecting, and moreLayout (share and delete) is shown when it is.
 */
public class FileManagerActivity extends BaseThreadHandlerActivity implements View.OnClickListener {
    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    /**
     * Parallel to fragments: the title at index i labels the page at index i, so both lists are
     * appended together.
     */
    public List<String> titles = new ArrayList<>();
    public List<FileManagerFragment> fragments = new ArrayList<>();
    /**
     * These are kept as separate fields so that the page listener, the progress router and the
     * share MIME choice can pick a tab by identity instead of by index.
     */
    public FileManagerFragment compressFragment, cropFragment, audioFragment;

    public View moreLayout;
    public ImageView ivBack, ivSelectAll, ivDelete, ivShare;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_file_manager);

        // All views are looked up before the tab loop because setCurrentFragment, which is called
        // inside the loop, changes the visibility of ivSelectAll and moreLayout.
        viewPager = this.findViewById(R.id.viewpager);
        magicIndicator = this.findViewById(R.id.magic_indicator);

        ivSelectAll = this.findViewById(R.id.iv_select_all);
        ivSelectAll.setOnClickListener(this);

        moreLayout = this.findViewById(R.id.ll_more);
        ivShare = this.findViewById(R.id.iv_share);
        ivShare.setOnClickListener(this);

        ivDelete = this.findViewById(R.id.iv_delete);
        ivDelete.setOnClickListener(this);

        ivBack = this.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        // The layout's own back and action icons take the place of the action bar.
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        // The loop makes four passes, but only indices 0 to 2 create a tab, so three fragments and
        // three titles result. Each fragment receives only the items whose output path contains
        // its prefix.
        for (int i = 0; i < 4; i++) {
            if (i == 1) {
                FileManagerFragment fileManagerFragment = new FileManagerFragment();
                fileManagerFragment.replaceItems(filterEntities("vcorp_"));
                cropFragment = fileManagerFragment;
                titles.add(getString(R.string.video_crop));
                fragments.add(fileManagerFragment);
            } else if (i == 0) {
                FileManagerFragment cpfRagment = new FileManagerFragment();
                cpfRagment.replaceItems(filterEntities("vcompress_"));
                compressFragment = cpfRagment;
                // The first tab is the page shown at start, so it becomes currentFragment before
                // any page-change event fires.
                setCurrentFragment(cpfRagment);
                titles.add(getString(R.string.video_compress));
                fragments.add(cpfRagment);
            } else if (i == 2) {
                FileManagerFragment fileManagerFragment2 = new FileManagerFragment();
                fileManagerFragment2.replaceItems(filterEntities("video2audio_"));
                audioFragment = fileManagerFragment2;
                titles.add(getString(R.string.video_to_audio));
                fragments.add(fileManagerFragment2);
            }
        }
        // getCount reads fragments.size(), so the pager shows exactly the tabs built above, in the
        // same order as their titles.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }
        });

        // init indicator
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new TabTitleAdapter());
        magicIndicator.setNavigator(commonNavigator);
        // The first listener keeps the title strip in step with swipes; the second updates
        // currentFragment and the toolbar.
        viewPager.addOnPageChangeListener(new IndicatorPageListener(magicIndicator));
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    setCurrentFragment(compressFragment);
                    break;
                case 1:
                    setCurrentFragment(cropFragment);
                    break;
                case 2:
                    setCurrentFragment(audioFragment);
                    break;
                case 3:
                    setCurrentFragment(null);
                    break;
            }
        }
    };

    /**
     * Also resets the toolbar to the new fragment's own selection mode, so a tab that is not
     * selecting does not show the share/delete bar left over from another tab. A null fragment
     * leaves the icons unchanged.
     */
    public final void setCurrentFragment(FileManagerFragment fragment) {
        currentFragment = fragment;
        if (fragment != null) {
            if (currentFragment.selectionMode) {
                ivSelectAll.setVisibility(View.GONE);
                moreLayout.setVisibility(View.VISIBLE);
            } else {
                ivSelectAll.setVisibility(View.VISIBLE);
                moreLayout.setVisibility(View.GONE);
            }
        }
    }

    public FileManagerFragment currentFragment;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode and restores the select-all icon; only a press with no
        // selection active closes the screen.
        if (currentFragment != null && currentFragment.selectionMode) {
            currentFragment.setSelectionMode(false);

            ivSelectAll.setVisibility(View.VISIBLE);
            moreLayout.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    /**
     * Start, completion and failure all queue a FileRefreshRunnable, while progress updates go
     * only to the tab that is shown.
     */
    public CompressListener entityCallback = new CompressListener() {
        @Override
        public void onStart(CompressEntity entity) {
            postEntity(FileManagerActivity.this, entity);
        }

        @Override
        public void onProgress(CompressEntity compressEntity) {
            // postUiRunnable moves the routing onto the UI thread, where viewPager and the
            // fragments are read.
            postUiRunnable(new Runnable() {
                @Override
                public void run() {
                    if (compressEntity != null && !TextUtils.isEmpty(compressEntity.outputPath)) {
                        String entityKey = compressEntity.outputPath;
                        // An update is dispatched only when both the output name's prefix and the
                        // visible page match. For example, a path containing "vcorp_" goes to
                        // cropFragment while page 1 is shown; the same path is dropped while page
                        // 0 is shown.
                        if (entityKey.contains("vcompress_") && viewPager.getCurrentItem() == 0) {
                            dispatchEntity(FileManagerActivity.this, compressFragment, compressEntity);
                        } else if (entityKey.contains("vcorp_") && viewPager.getCurrentItem() == 1) {
                            dispatchEntity(FileManagerActivity.this, cropFragment, compressEntity);
                        } else if (entityKey.contains("video2audio_") && viewPager.getCurrentItem() == 2) {
                            dispatchEntity(FileManagerActivity.this, audioFragment, compressEntity);
                        } else if (entityKey.contains("acompress_") && viewPager.getCurrentItem() == 3) {
                            dispatchEntity(FileManagerActivity.this, null, compressEntity);
                        }
                    }
                }
            });
        }

        @Override
        public void onComplete(CompressEntity entity) {
            postEntity(FileManagerActivity.this, entity);
        }

        @Override
        public void onFail(CompressEntity entity) {
            postEntity(FileManagerActivity.this, entity);
        }
    };

    /**
     * A static helper, so that the callbacks in anonymous classes can queue a FileRefreshRunnable
     * for this activity on the UI thread.
     */
    public static void postEntity(FileManagerActivity activity, CompressEntity entity) {
        activity.postUiRunnable(new FileRefreshRunnable(activity, entity));
    }

    /**
     * If the entity is the fragment's head item, only its progress is updated in place; any other
     * entity queues a FileRefreshRunnable instead.
     */
    public static void dispatchEntity(FileManagerActivity activity, FileManagerFragment fragment, CompressEntity entity) {
        if (fragment.isHeadEntity(entity)) {
            fragment.updateProgress(entity);
        } else {
            activity.postUiRunnable(new FileRefreshRunnable(activity, entity));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is set only while the activity is resumed and cleared in onPause, so new
        // compression events stop reaching the screen once it leaves the foreground.
        CompressInstance.Instance.INSTANCE.instance.listener2 = entityCallback;
    }

    @Override
    public void onPause() {
        super.onPause();
        CompressInstance.Instance.INSTANCE.instance.listener2 = null;
    }

    /**
     * Builds one tab's list: the running entity first, then the pending, retry and completed
     * sections. Each section runs newest-first and starts with a header item of viewType 3, 1 or
     * 2, while entity rows use viewType 0. Only entities whose outputPath contains keyword are
     * kept, and a section gets its header only if at least one of its entries matches.
     */
    public List<FileManagerFragment.FileItem> filterEntities(String keyword) {
        List<FileManagerFragment.FileItem> entityList = new ArrayList<>();
        CompressInstance compressInstance = CompressInstance.Instance.INSTANCE.instance;
        LinkedHashMap<String, CompressEntity> mit = compressInstance.retryEntities;
        LinkedHashMap<String, CompressEntity> mits = compressInstance.completedEntities;
        LinkedHashMap<String, CompressEntity> acmits = compressInstance.pendingEntities;
        CompressEntity headEntity = compressInstance.currentEntity;
        List<Map.Entry<String, CompressEntity>> list = null;
        ListIterator<Map.Entry<String, CompressEntity>> iterator = null;

        // The entity being processed now is placed first, with no header, if its path matches.
        if (headEntity != null && headEntity.outputPath.contains(keyword)) {
            FileManagerFragment.FileItem headItem = new FileManagerFragment.FileItem();
            headItem.viewType = 0;
            headItem.entity = headEntity;
            entityList.add(headItem);
        }

        if (acmits != null && acmits.size() > 0) {
            // The pending map's entries are copied while holding the map's monitor, so the walk
            // below works on a snapshot.
            synchronized (acmits) {
                list = new ArrayList<>(acmits.entrySet());
            }
            // Starting the iterator at size and stepping with previous visits the entries in
            // reverse insertion order, so the entity added last is listed first.
            iterator = list.listIterator(list.size());
            int ct = 0;
            while (iterator.hasPrevious()) {
                Map.Entry<String, CompressEntity> e = iterator.previous();
                CompressEntity entity = e.getValue();
                if (!entity.outputPath.contains(keyword)) {
                    continue;
                }
                // ct gates the header, which is added just before the first matching entity.
                // Example: pending entries A (path with "vcorp_") then B (path with "vcompress_")
                // with keyword "vcompress_" give header 3 followed by B; A is skipped and adds
                // nothing.
                if (ct < 1) {
                    FileManagerFragment.FileItem item = new FileManagerFragment.FileItem();
                    item.viewType = 3;
                    entityList.add(item);
                }
                ct ++;

                FileManagerFragment.FileItem item = new FileManagerFragment.FileItem();
                item.viewType = 0;
                item.entity = entity;

                entityList.add(item);
            }
        }

        if (mit != null && mit.size() > 0) {
            // Same reverse walk as the pending section; its header has viewType 1.
            list = new ArrayList<>(mit.entrySet());
            iterator = list.listIterator(list.size());
            int ct = 0;
            while (iterator.hasPrevious()) {
                Map.Entry<String, CompressEntity> e = iterator.previous();
                CompressEntity entity = e.getValue();
                if (!entity.outputPath.contains(keyword)) {
                    continue;
                }
                if (ct < 1) {
                    FileManagerFragment.FileItem item = new FileManagerFragment.FileItem();
                    item.viewType = 1;
                    entityList.add(item);
                }
                ct ++;

                FileManagerFragment.FileItem item = new FileManagerFragment.FileItem();
                item.viewType = 0;
                item.entity = entity;

                entityList.add(item);
            }
        }

        if (mits != null && mits.size() > 0) {
            list = new ArrayList<>(mits.entrySet());
            iterator = list.listIterator(list.size());
            int ct = 0;
            while (iterator.hasPrevious()) {
                Map.Entry<String, CompressEntity> e = iterator.previous();
                CompressEntity entity = e.getValue();
                // Media info is read for every completed entry, including entries filtered out
                // just below, and is stored on the shared entity object.
                entity.mediaInfo = VideoUtils.readMediaInfo(entity.outputPath);

                if (!entity.outputPath.contains(keyword)) {
                    continue;
                }

                if (ct < 1) {
                    FileManagerFragment.FileItem item = new FileManagerFragment.FileItem();
                    // Example: completed entries x then y, both matching, produce header 2, then
                    // y, then x.
                    item.viewType = 2;
                    entityList.add(item);
                }
                ct ++;

                FileManagerFragment.FileItem item = new FileManagerFragment.FileItem();
                item.viewType = 0;
                item.entity = entity;

                entityList.add(item);
            }
        }
        return entityList;
    }

    /**
     * Created lazily by showProgressDialog and reused by both delete and share.
     */
    public LoadingDialog progressDialog;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            FileManagerActivity.this.finish();
        } else if (view.getId() == R.id.iv_select_all) {
            // With no current fragment (page 3), this button does nothing.
            if (currentFragment != null) {
                // In selection mode the button toggles between checking every item and clearing
                // every check; outside selection mode, the first tap enters selection mode and
                // checks everything.
                if (currentFragment.selectionMode) {
                    if (!currentFragment.allSelected) {
                        currentFragment.selectAll();
                    } else {
                        // Unchecks every item and resets allSelected, so the next tap selects all
                        // items again.
                        for (FileManagerFragment.FileItem fileItem : currentFragment.items) {
                            fileItem.checked = false;
                        }
                        currentFragment.allSelected = false;
                        if (currentFragment.adapter != null) {
                            currentFragment.adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    currentFragment.setSelectionMode(true);
                    ivSelectAll.setVisibility(View.GONE);
                    moreLayout.setVisibility(View.VISIBLE);
                    currentFragment.selectAll();
                }
            }
        } else if (view.getId() == R.id.iv_delete) {
            if (currentFragment != null) {
                // Delete takes two taps: outside selection mode it only enters selection mode;
                // inside it, the checked items are deleted and selection mode ends.
                if (currentFragment.selectionMode) {
                    final List<FileManagerFragment.FileItem> items = currentFragment.items;
                    if (items != null && items.size() > 0) {
                        showProgressDialog();
                        // The worker gets a copy of the list, so later changes to the fragment's
                        // items do not affect its iteration.
                        final List<FileManagerFragment.FileItem> selected = new ArrayList<>(items);
                        Runnable deleteTask = new Runnable() {
                            @Override
                            public void run() {
                                List<CompressEntity> deleteList = null;
                                List<CompressEntity> formalList = null;
                                // Checked items are sorted by progress. A value of at least 100
                                // means finished: the output file goes to
                                // ReflectUtil.deleteSourceFile and the entity is queued for
                                // removal from completedEntities. Exactly -1 only queues removal
                                // from retryEntities, and any other value is skipped.
                                for (FileManagerFragment.FileItem fileItem : selected) {
                                    if (fileItem.entity != null && fileItem.checked) {
                                        File vFile = new File(fileItem.entity.outputPath);
                                        if (fileItem.entity.progress >= 100) {
                                            if (formalList == null) {
                                                formalList = new ArrayList<>();
                                            }
                                            formalList.add(fileItem.entity);
                                            ReflectUtil.deleteSourceFile(FileManagerActivity.this, vFile);
                                        } else if (fileItem.entity.progress == -1) {
                                            if (deleteList == null) {
                                                deleteList = new ArrayList<>();
                                            }
                                            deleteList.add(fileItem.entity);
                                        }
                                    }
                                }

                                CompressInstance compressInstance = CompressInstance.Instance.INSTANCE.instance;
                                if (deleteList != null) {
                                    for (CompressEntity entity : deleteList) {
                                        if (entity != null) {
                                            if (compressInstance.retryEntities != null && compressInstance.retryEntities.size() > 0) {
                                                // The map key is rebuilt from the output path and
                                                // codec with buildKey, so removal hits only the
                                                // entry stored under that same pair.
                                                String key = compressInstance.buildKey(entity.outputPath, entity.codec);
                                                compressInstance.retryEntities.remove(key);
                                            }
                                        }
                                    }
                                    // One notifyEntity call per list, using its first entity,
                                    // reports the change once no matter how many entries were
                                    // removed.
                                    compressInstance.notifyEntity(deleteList.get(0));
                                }

                                compressInstance = CompressInstance.Instance.INSTANCE.instance;

                                if (formalList != null) {
                                    for (CompressEntity entity : formalList) {
                                        if (entity != null) {
                                            if (compressInstance.completedEntities != null && compressInstance.completedEntities.size() > 0) {
                                                String key = compressInstance.buildKey(entity.outputPath, entity.codec);
                                                compressInstance.completedEntities.remove(key);
                                            }
                                        }
                                    }
                                    compressInstance.notifyEntity(formalList.get(0));
                                }

                                // The dialog opened before the task was posted is closed at the
                                // end of the task.
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            }
                        };
                        // the deletion runs on this activity's worker thread handler
                        ThreadMessenger messenger = this.threadMessenger;
                        // The worker handler is looked up in HandlerRegistry by the messenger's
                        // listener; if the listener or the handler is absent, the task is not
                        // posted.
                        if (messenger.listener != null) {
                            Handler handler = HandlerRegistry.getInstance().getHandler(messenger.listener);
                            if (handler != null) {
                                handler.post(deleteTask);
                            }
                        }
                    }
                    // The icons and selection mode reset right away, without waiting for the
                    // worker to finish.
                    ivSelectAll.setVisibility(View.VISIBLE);
                    moreLayout.setVisibility(View.GONE);
                    currentFragment.setSelectionMode(false);
                } else {
                    currentFragment.setSelectionMode(true);
                    ivSelectAll.setVisibility(View.GONE);
                    moreLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if (view.getId() == R.id.iv_share) {
            if (currentFragment != null) {
                if (currentFragment.selectionMode) {
                    List<FileManagerFragment.FileItem> items = currentFragment.items;
                    if (items != null && items.size() > 0) {
                        String type = "video/*";
                        showProgressDialog();
                        ArrayList<Uri> fileUris = new ArrayList<>();
                        for (FileManagerFragment.FileItem fileItem : items) {
                            // Only checked, finished entities (progress at least 100) are shared;
                            // DocUtils.getFileUri turns each output path into a Uri.
                            if (fileItem.checked) {
                                if (fileItem.entity != null) {
                                    if (fileItem.entity.progress >= 100) {
                                        fileUris.add(DocUtils.getFileUri(this, fileItem.entity.outputPath));
                                    }
                                }
                            }
                        }
                        if (fileUris.size() > 0) {
                            if (currentFragment != audioFragment && currentFragment != null) {
                                type = "video/*";
                            } else {
                                type = "audio/*";
                            }

                            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                            intent.setType(type);
                            // The read grant lets the receiving app open the shared Uris.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
                            startActivity(Intent.createChooser(intent, "分享"));
                        }
                    }
                    // Unlike delete, share swaps the icons back but leaves the fragment's
                    // selectionMode unchanged.
                    ivSelectAll.setVisibility(View.VISIBLE);
                    moreLayout.setVisibility(View.GONE);
                    // The dialog is dismissed in the same call that showed it, after the chooser
                    // has been started.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } else {
                    // Outside selection mode only the icons change; the fragment's selectionMode
                    // stays false.
                    ivSelectAll.setVisibility(View.GONE);
                    moreLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Built on first use as a dialog the user cannot cancel, then reused; each call shows it
     * again.
     */
    public final void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    /**
     * Supplies the CommonNavigator with one scaling title view per entry in titles; tapping a
     * title moves the pager to that position.
     */
    public class TabTitleAdapter extends NavigatorAdapter {
        public final FileManagerActivity activity = FileManagerActivity.this;

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public PagerIndicator getIndicator(Context context) {
            return null;
        }

        @Override
        public PagerTitleView getTitleView(Context context, int position) {
            ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
            titleView.setText(titles.get(position));
            titleView.setTextSize(14);
            titleView.setNormalColor(Color.GRAY);
            // Unselected titles are gray and the selected title uses the primary accent color.
            titleView.setSelectedColor(getResources().getColor(R.color.primary_accent));
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the argument captured for this title, so each title opens its
                    // own page.
                    viewPager.setCurrentItem(position);
                }
            });
            return titleView;
        }
    }
}
