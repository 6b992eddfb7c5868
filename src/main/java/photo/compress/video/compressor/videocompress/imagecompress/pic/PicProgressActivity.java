/*
 * Runs a batch compression or scaling job over the image paths passed in the "action" extra and
 * shows progress while it runs. onCreate reads the extras, normalises the bitmap config in the
 * passed options, and resets the shared Tiny cancel flag. It then starts one background
 * CompressTask on TaskExecutor.EXECUTOR, which reports to a BatchCompressCallback. A Timer runs
 * ProgressTimerTask every 200 ms. Results are stored through publishResult/setResult into Hawk
 * under "result". The timer is cancelled on back press and on destroy, and the stop button asks
 * for confirmation before a TinyCancelClickListener runs.
 */
package photo.compress.video.compressor.videocompress.imagecompress.pic;

import lib.compress.engine.task.BitmapCompressTask;
import lib.compress.engine.task.FileCompressTask;
import lib.compress.engine.task.ResIdCompressTask;
import lib.compress.engine.task.UriCompressTask;

import lib.compress.engine.callback.CallbackWrapper;
import lib.compress.engine.callback.ResultListener;

import lib.compress.engine.util.CompressDefaults;
import lib.compress.engine.util.CompressTask;
import lib.compress.engine.util.TaskExecutor;

import media.video.tools.core.common.utils.VideoUtils;

import app.pic.ProgressTimerTask;
import app.pic.BatchCompressCallback;
import app.pic.TinyCancelClickListener;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.hawk.Hawk;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.core.CompressEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;

import photo.compress.video.compressor.videocompress.imagecompress.R;
import photo.compress.video.compressor.videocompress.imagecompress.base.BaseActivity;
import photo.compress.video.compressor.videocompress.imagecompress.entities.ResultBean;

public class PicProgressActivity extends BaseActivity {
    @BindView(R.id.iv_pic)
    public ImageView ivPic;
    public ArrayList<String> skipPaths;
    public ArrayList<String> actionPaths;
    /**
     * Comes from the "option" extra; onCreate rewrites its config before handing it to the task,
     * so the task sees the normalised value.
     */
    public Tiny.FileCompressOptions compressOptions;
    public Timer timer;
    /**
     * Comes from the "size" extra and is 0 when that extra is absent.
     */
    public long totalSize;
    @BindView(R.id.progress_bar)
    public ProgressBar progressBar;
    public int progress;
    /**
     * Equal to the number of action paths; it is also the progress bar's maximum.
     */
    public int total;
    /**
     * 1 selects the compression titles; any other value selects the scaling titles. The same value
     * is stored in every ResultBean.
     */
    public int type;
    @BindView(R.id.tv_des)
    public TextView tvDes;
    @BindView(R.id.tv_progress)
    public TextView tvProgress;
    @BindView(R.id.tv_title)
    public TextView tvTitle;

    /**
     * Static entry point that lets code outside this class reach the private setResult.
     */
    public static void publishResult(PicProgressActivity picProgressActivity, ArrayList<String> arrayList) {
        picProgressActivity.setResult(arrayList);
    }

    /**
     * New results come first and earlier ones after. For example, paths a and b with type 1, plus
     * an earlier list [r], give [Bean(1,a), Bean(1,b), r]. If getResultList returns null, only the
     * new entries are stored.
     */
    private void setResult(ArrayList<String> arrayList) {
        ArrayList arrayList2 = new ArrayList();
        Iterator<String> it = arrayList.iterator();
        while (it.hasNext()) {
            arrayList2.add(new ResultBean(this.type, it.next()));
        }
        ArrayList<ResultBean> resultList = VideoUtils.getResultList();
        if (resultList != null) {
            arrayList2.addAll(resultList);
        }
        // Overwrites whatever list was stored under "result" before, so it relies on the earlier
        // entries having been merged in above.
        Hawk.put("result", arrayList2);
    }

    /**
     * No id is given on the annotation; the binding class wires this method to the tv_stop view.
     */
    @OnClick
    public void clickView(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否停止?");
        // The "confirm" button runs TinyCancelClickListener, while the other button has no
        // listener and only closes the dialog, leaving the job running.
        builder.setNegativeButton("确定", new TinyCancelClickListener(this));
        builder.setPositiveButton("取消", null);
        builder.show();
    }

    @Override
    public void onBackPressed() {
        // Cancelling stops further progress ticks before the screen is left.
        Timer timer = this.timer;
        if (timer != null) {
            timer.cancel();
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Cancels the timer here as well, so ProgressTimerTask does not keep firing after the
        // activity is destroyed by other paths.
        if (this.timer != null) {
            this.timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_pic_progress);
        // Defaults to 1, which means compression, when the extra is missing.
        this.type = getIntent().getIntExtra("type", 1);
        this.tvTitle.setText(this.type == 1 ? "图片压缩" : "图片缩放");
        this.tvDes.setText(this.type == 1 ? "图片压缩中..." : "图片缩放中...");
        this.skipPaths = getIntent().getStringArrayListExtra("skip");
        this.actionPaths = getIntent().getStringArrayListExtra("action");
        this.totalSize = getIntent().getLongExtra("size", 0);
        // The options must be supplied, because options.config is read below without a null check.
        this.compressOptions = (Tiny.FileCompressOptions) getIntent().getSerializableExtra("option");
        ArrayList<String> arrayList = this.actionPaths;
        // Without action paths, no task or timer is started and the screen only shows its titles.
        if (arrayList != null) {
            this.total = arrayList.size();
            this.progressBar.setMax(this.total);
            // Starts the label at 0 of total, using the pic_progress format string.
            this.tvProgress.setText(String.format(getString(R.string.pic_progress), new Object[]{Integer.valueOf(0), Integer.valueOf(this.total)}));
            // The engine works out the source and its type from the path list, and the branches
            // below use these to pick a task class.
            CompressEngine engine = Tiny.getInstance().source(this.actionPaths);
            Object source = engine.source;
            CompressEngine.SourceType sourceType = engine.sourceType;
            Tiny.FileCompressOptions options = this.compressOptions;
            Bitmap.Config config = options.config;
            // Fall back to the default config, otherwise reduce it to ARGB_8888 or RGB_565
            if (config == null) {
                config = CompressDefaults.DEFAULT_CONFIG;
            } else {
                // Example: ARGB_4444 and ALPHA_8 both become ARGB_8888, RGB_565 stays as it is,
                // and any other config falls to default unchanged.
                switch (config) {
                    case ARGB_8888:
                    case ARGB_4444:
                    case ALPHA_8:
                        config = Bitmap.Config.ARGB_8888;
                        break;
                    case RGB_565:
                        config = Bitmap.Config.RGB_565;
                        break;
                    default:
                        break;
                }
            }
            options.config = config;
            BatchCompressCallback callback = new BatchCompressCallback(this);
            // Resets the shared cancel flag, so a cancel left over from an earlier run does not
            // stop this batch.
            Tiny.getInstance().setCancel(false);
            if (source == null) {
                // A null source is reported as a failure straight through the callback, and no
                // task is queued.
                callback.onBatchFinished(false, null, new RuntimeException("the source is null!"));
            } else {
                boolean isResultListener = callback instanceof ResultListener;
                // Only one branch runs; a source type matching none of them queues no task.
                if (sourceType == CompressEngine.SourceType.FILE_ARRAY) {
                    File[] files = (File[]) source;
                    TaskExecutor.EXECUTOR.execute(new CompressTask<>(new FileCompressTask(options, isResultListener,
                            files), new CallbackWrapper<>(callback)));
                } else if (sourceType == CompressEngine.SourceType.BITMAP_ARRAY) {
                    Bitmap[] bitmaps = (Bitmap[]) source;
                    TaskExecutor.EXECUTOR.execute(new CompressTask<>(new BitmapCompressTask(options, isResultListener,
                            bitmaps), new CallbackWrapper<>(callback)));
                } else if (sourceType == CompressEngine.SourceType.URI_ARRAY) {
                    Uri[] uris = (Uri[]) source;
                    TaskExecutor.EXECUTOR.execute(new CompressTask<>(new UriCompressTask(options, isResultListener, uris),
                            new CallbackWrapper<>(callback)));
                } else if (sourceType == CompressEngine.SourceType.RES_ID_ARRAY) {
                    int[] resIds = (int[]) source;
                    TaskExecutor.EXECUTOR.execute(new CompressTask<>(new ResIdCompressTask(options, isResultListener, resIds),
                            new CallbackWrapper<>(callback)));
                }
            }
            // The timer starts even when no task was queued. With delay 0 and period 200,
            // ProgressTimerTask runs at once and then five times a second until cancelled.
            this.timer = new Timer();
            this.timer.schedule(new ProgressTimerTask(this), 0, 200);
        }
    }
}
