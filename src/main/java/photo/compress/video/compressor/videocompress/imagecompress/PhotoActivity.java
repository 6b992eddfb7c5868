/*
 * Acts as the photo tools hub. Every entry first asks for write-storage permission through
 * RxPermissions, then either opens the Matisse image picker with a request code or starts a screen
 * directly. Picker results come back to onActivityResult, which sends the chosen paths to the
 * compress, resize or crop screens. Cropping takes two steps: the picked image goes to
 * ImageClipActivity, and that result (27) opens PicCropResultActivity. The folder entry filters
 * the saved result list down to files that still exist and shows it in PicResultActivity.
 */
package photo.compress.video.compressor.videocompress.imagecompress;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.tbruyelle.rxpermissions2.RxPermissions;
import lib.utils.common.file.ProgressUpdate;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.engine.impl.GlideEngine;
import imaging.ImageClipActivity;

import media.video.tools.core.common.utils.VideoUtils;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.orhanobut.hawk.Hawk;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.ArrayList;

import photo.compress.video.compressor.videocompress.imagecompress.base.BaseActivity;
import photo.compress.video.compressor.videocompress.imagecompress.entities.ResultBean;
import photo.compress.video.compressor.videocompress.imagecompress.pic.PicCompressActivity;
import photo.compress.video.compressor.videocompress.imagecompress.pic.PicCropResultActivity;
import photo.compress.video.compressor.videocompress.imagecompress.pic.PicResizeActivity;
import photo.compress.video.compressor.videocompress.imagecompress.pic.PicResultActivity;

/**
 * 照片处理
 */
public class PhotoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Because defaultCode is 0, adding it to a binary literal leaves the literal's value
     * unchanged: 0b1100100 is 100 and 0b011010 is 26.
     */
    public final static int defaultCode = 0b0;

    /**
     * These entry views are bound in onCreate and all share this activity as their click listener,
     * so onClick tells them apart by view id.
     */
    public View picCompressButton;
    public View picCompressAllButton;
    public View picCropButton;
    public View picResizeButton;
    public View folderButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);

        picCompressButton = findViewById(R.id.ll_pic_compress);
        picCompressAllButton = findViewById(R.id.ll_pic_compress_all);
        picCropButton = findViewById(R.id.ll_pic_crop);
        picResizeButton = findViewById(R.id.ll_pic_resize);
        folderButton = findViewById(R.id.ll_folder);

        picResizeButton.setOnClickListener(this);
        picCompressAllButton.setOnClickListener(this);
        picCompressButton.setOnClickListener(this);
        picCropButton.setOnClickListener(this);
        folderButton.setOnClickListener(this);

        // The back arrow only finishes this screen and does not go through the permission request.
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
        // Permission is requested on every click, before any branch runs. When it is granted,
        // onNext receives true and the branch for the clicked view id runs; a denial shows a toast
        // and opens nothing.
        new RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // A request for a single permission emits one Boolean, so the cast holds
                        // for this call.
                        if ((Boolean) o) {
                            if (view.getId() == R.id.ll_pic_compress) {
                                // 配置图片选择器后打开
                                SelectionCreator creator = Matisse.from(PhotoActivity.this).choose(MimeType.ofImage());
                                int theme = R.style.Matisse_Dracula;
                                // Each branch sets the same picker options so none inherits
                                // another branch's values.
                                creator.theme(theme);
                                creator.countable(false);
                                // The compress picker allows up to 100 images and returns with 26,
                                // which onActivityResult routes to PicCompressActivity.
                                creator.maxSelectable(defaultCode + 0b1100100);
                                creator.capture(false);
                                creator.imageEngine(new GlideEngine());
                                creator.showSingleMediaType(true);
                                creator.forResult(defaultCode + 0b011010);
                            } else if (view.getId() == R.id.ll_pic_compress_all) {
                                // Compress-all skips the picker: it collects image paths from the
                                // Camera folder under public DCIM and passes the whole list under
                                // "item", the same key the picker route uses.
                                ArrayList<String> listPic = ProgressUpdate.getListPic(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                                        .getAbsolutePath() + "/Camera");
                                // When no images are found, a toast is shown and no screen opens.
                                if (listPic.isEmpty()) {
                                    Toast.makeText(PhotoActivity.this, getString(R.string.empty_text), Toast.LENGTH_LONG).show();
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(PhotoActivity.this, PicCompressActivity.class);
                                    intent.putStringArrayListExtra("item", listPic);
                                    startActivity(intent);
                                }
                            } else if (view.getId() == R.id.ll_pic_crop) {
                                // 配置图片选择器后打开
                                SelectionCreator creator = Matisse.from(PhotoActivity.this).choose(MimeType.ofImage());
                                int theme = R.style.Matisse_Dracula;
                                creator.theme(theme);
                                creator.countable(false);
                                // The crop picker allows one image, because only the first path is
                                // passed on to the crop step (code 25).
                                creator.maxSelectable(defaultCode + 0b1);
                                creator.capture(false);
                                creator.imageEngine(new GlideEngine());
                                creator.showSingleMediaType(true);
                                creator.forResult(defaultCode + 0b011001);
                            } else if (view.getId() == R.id.ll_pic_resize) {
                                // 配置图片选择器后打开
                                SelectionCreator creator = Matisse.from(PhotoActivity.this).choose(MimeType.ofImage());
                                int theme = R.style.Matisse_Dracula;
                                creator.theme(theme);
                                creator.countable(false);
                                // The resize picker allows up to 100 images and returns with 24,
                                // which opens PicResizeActivity.
                                creator.maxSelectable(defaultCode + 0b1100100);
                                creator.capture(false);
                                creator.imageEngine(new GlideEngine());
                                creator.showSingleMediaType(true);
                                creator.forResult(defaultCode + 0b011000);
                            } else if (view.getId() == R.id.ll_folder) {
                                // A null result list is treated as empty. Only entries whose file
                                // still exists are kept, so deleted outputs do not appear on the
                                // result screen.
                                ArrayList<ResultBean> resultBeanList = VideoUtils.getResultList();
                                ArrayList<ResultBean> newList = new ArrayList<>();
                                if (resultBeanList == null) {
                                    resultBeanList = new ArrayList<>();
                                } else {
                                    for (ResultBean bean : resultBeanList) {
                                        File file = new File(bean.path);
                                        if (ProgressUpdate.isFileExists(file)) {
                                            newList.add(bean);
                                        }
                                    }
                                }
                                // The filtered list is stored in Hawk under "result" only when at
                                // least one entry survives; an empty list leaves the stored value
                                // as it was, yet it is still passed to PicResultActivity.
                                if (!newList.isEmpty()) {
                                    Hawk.put("result", newList);
                                }
                                Intent intent = new Intent(PhotoActivity.this, PicResultActivity.class);
                                intent.putExtra("list", newList);
                                startActivity(intent);
                            }
                        } else {
                            Toast.makeText(PhotoActivity.this, R.string.permission_request_denied, Toast.LENGTH_LONG).show();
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
     * Picker results: 26 opens the compress settings, 24 the resize settings, 25 the crop step, whose
     * result (27) opens the crop result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data returns without opening anything.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // The paths are read before branching. For code 27 this extra is not used, because the
        // crop result carries a single path under "item".
        ArrayList<String> paths = data.getStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH);
        // Code 25 comes from the single-image crop picker, so paths.get(0) is the only selection.
        if (requestCode == defaultCode + 0b011001) {
            // The picked image goes through the crop step first; its result (27) opens the crop result.
            startActivityForResult(new Intent(this, ImageClipActivity.class).putExtra("item", paths.get(0)), defaultCode + 0b011011);
            return;
        }
        // Request code 27 opens PicCropResultActivity and 24 opens PicResizeActivity; any other
        // code, in practice 26, opens PicCompressActivity. For example, a resize pick returning 24
        // opens PicResizeActivity with the path list.
        Intent intent = new Intent(this, requestCode == defaultCode + 0b011011 ? PicCropResultActivity.class
                : requestCode == defaultCode + 0b011000 ? PicResizeActivity.class : PicCompressActivity.class);
        // The crop result forwards one path string taken from ImageClipActivity's "item" extra;
        // the other routes forward a path list under the same key.
        if (requestCode == defaultCode + 0b011011) {
            intent.putExtra("item", data.getStringExtra("item"));
        } else {
            intent.putStringArrayListExtra("item", paths);
        }
        startActivity(intent);
    }

    /**
     * Adds nothing beyond the default resume behavior.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
