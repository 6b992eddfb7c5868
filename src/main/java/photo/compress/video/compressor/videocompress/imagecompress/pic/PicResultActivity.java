/*
 * Shows a three-column grid of result images passed in the intent extra "list" and lets the user
 * share or delete a chosen set of them. The first tap on the floating share button enters select
 * mode. Select mode reveals the share and delete icons and puts the adapter into edit mode, and a
 * later tap shares the paths the adapter has gathered in selectedPaths. Deleting removes the files
 * from disk, drops the matching entries from the result list stored with Hawk, reloads the grid
 * and leaves select mode. The system back key leaves select mode before it closes the screen,
 * while the back icon closes it at once.
 */
package photo.compress.video.compressor.videocompress.imagecompress.pic;

import lib.utils.common.file.ProgressUpdate;

import media.video.tools.core.common.utils.VideoUtils;

import app.gallery.ResultAdapter;
import app.pic.PicResultItemClickListener;
import app.pic.PicResultHolder;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.util.ArrayList;

import photo.compress.video.compressor.videocompress.imagecompress.R;
import photo.compress.video.compressor.videocompress.imagecompress.base.BaseActivity;
import photo.compress.video.compressor.videocompress.imagecompress.entities.ResultBean;

public class PicResultActivity extends BaseActivity {

    @BindView(R.id.recyclerview)
    public RecyclerView recyclerView;
    @BindView(R.id.iv_share)
    public ImageView ivShare;
    @BindView(R.id.iv_delete)
    public ImageView ivDelete;

    @BindView(R.id.iv_empty)
    public RelativeLayout ivEmpty;
    /**
     * Null or empty when the screen opened with no results. clickView checks it before touching
     * the adapter, which is only created when the list has items.
     */
    public ArrayList<ResultBean> results;
    public ResultAdapter adapter;
    /**
     * True while the share and delete icons are shown and the adapter is in edit mode. The first
     * fb_share tap sets it and exitSelectMode clears it.
     */
    public boolean selectMode;


    @OnClick({R.id.iv_back, R.id.iv_share, R.id.iv_delete, R.id.fb_share,})
    public void clickView(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.iv_share) {
            if (results == null) return;
            ArrayList<String> paths = adapter.selectedPaths;
            Log.d("clickView", paths.size() + "");
            shareImages(paths);
        } else if (view.getId() == R.id.iv_delete) {
            if (results == null) return;
            ArrayList<String> paths = adapter.selectedPaths;

            // With nothing selected, shows a prompt asking the user to pick photos and deletes
            // nothing.
            if (paths.size() == 0) {
                Toast.makeText(this, "请选择需要删除的照片", Toast.LENGTH_LONG).show();
                return;
            }
            for (String path : paths) {
                File file = ProgressUpdate.getFile(path);
                // Only existing regular files are deleted. A path with no file still has its entry
                // removed from the stored list below.
                if (file != null && file.exists() && file.isFile()) {
                    file.delete();
                }
                // Rebuilds the stored list without every bean whose path equals this one and saves
                // it under the Hawk key "result". A null list is saved as an empty one.
                ArrayList<ResultBean> result = VideoUtils.getResults();
                ArrayList<ResultBean> pending = new ArrayList<>();
                if (result != null) {
                    for (ResultBean bean : result) {
                        if (!bean.path.equals(path)) pending.add(bean);
                    }
                }
                Hawk.put("result", pending);
            }
            //刷新数据
            ArrayList<ResultBean> resultBeans = VideoUtils.getResults();
            // When nothing is left, shows the empty view and sets results to the empty list, so a
            // later fb_share tap returns early instead of entering select mode.
            if (resultBeans.isEmpty()) {
                this.results = resultBeans;
                ivEmpty.setVisibility(View.VISIBLE);
                resultBeans = new ArrayList<>();
            }
            adapter.data = resultBeans;
            // Resets the adapter's single selection, using -1 for no position.
            adapter.selectedPosition = -1;
            adapter.notifyDataSetChanged();
            exitSelectMode();
        } else if (view.getId() == R.id.fb_share) {
            try {
                if (results == null || results.size() == 0) return;
                // The first tap only enters select mode. Sharing happens on a tap made while
                // already in it.
                if (!selectMode) {
                    ivDelete.setVisibility(View.VISIBLE);
                    ivShare.setVisibility(View.VISIBLE);
                    selectMode = true;
                    adapter.setEditMode(true, -1);
                } else {
                    ArrayList<String> paths = adapter.selectedPaths;
                    shareImages(paths);
                }
            } catch (Throwable b) {
                Log.e("clickView", "share failed", b);
                Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    public final void shareImages(ArrayList<String> paths) {
        // An empty selection only shows a prompt. Otherwise each path becomes a File and the list
        // goes to ProgressUpdate.shareFiles.
        if (paths.size() == 0) {
            Toast.makeText(PicResultActivity.this, "请选择需要分享的照片", Toast.LENGTH_LONG).show();
            return;
        }
        ArrayList<File> files = new ArrayList<>();
        for (String path : paths) {
            files.add(new File(path));
        }
        ProgressUpdate.shareFiles(PicResultActivity.this, files);
    }

    @Override
    public void onBackPressed() {
        // While selecting, back leaves select mode and keeps the screen open.
        if (selectMode) {
            exitSelectMode();
            return;
        }
        super.onBackPressed();
    }

    public final void exitSelectMode() {
        ivDelete.setVisibility(View.GONE);
        ivShare.setVisibility(View.GONE);
        selectMode = false;
        // Replacing selectedPaths with a fresh list clears the selection, so the next select mode
        // starts empty.
        adapter.setEditMode(false, 0);
        adapter.selectedPaths = new ArrayList<>();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_result);
        ButterKnife.bind(this);
        results = (ArrayList<ResultBean>) getIntent().getSerializableExtra("list");
        // A missing or empty list shows the empty view and returns before the adapter is built,
        // which leaves adapter null.
        if (results == null) {
            ivEmpty.setVisibility(View.VISIBLE);
            return;
        } else if(results.isEmpty()){
            ivEmpty.setVisibility(View.VISIBLE);
            return;
        }

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new ResultAdapter(results);
        recyclerView.setAdapter(adapter);
        adapter.holderListener = new PicResultHolder(this);
        adapter.setOnItemClickListener(new PicResultItemClickListener(this));
    }


}
