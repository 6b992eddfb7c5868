/*
 * Shows the actions for one finished output file, whose path the caller puts in filePath: open or
 * share it through another app, rename it, or delete it. onCreate binds the buttons to onClick,
 * which branches on the clicked view's id. Rename and delete run on a worker thread behind a
 * non-cancelable LoadingDialog, and dismissing that loading dialog also closes this dialog. Both
 * keep the completedEntities map of the shared CompressInstance in step with the file on disk, and
 * both report back through ResultEditListener.
 */
package photo.compress.video.compressor.videocompress.imagecompress.videocompress;

import app.scan.util.DocUtils;
import vendor.gallery.media.store.util.ReflectUtil;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import java.io.File;

import photo.compress.video.compressor.videocompress.imagecompress.R;
import video.compress.callback.CompressListener;
import video.compress.callback.LoadingDialog;
import photo.compress.video.compressor.videocompress.imagecompress.enums.CodecEnum;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.core.CompressEntity;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.core.CompressInstance;

public class ResultEditDialog extends Dialog implements View.OnClickListener {
    /**
     * Path of the file the actions apply to. It must be set before any click is handled, because
     * onClick builds a File and a content URI from it before checking which button was hit.
     */
    public String filePath;
    /**
     * Gets the moved entity (or null) after a rename and onFinish after a delete. It may stay
     * null.
     */
    public ResultEditListener listener;
    public View openView;
    public View shareView;
    public View renameView;
    public View deleteView;

    /**
     * Row holding the name field and its confirm button. It is only made visible by the rename
     * button.
     */
    public View renameLayout;
    public EditText renameEditText;
    public View renameConfirmView;

    public LoadingDialog progressDialog;

    public ResultEditDialog(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // The rename worker reads this local copy, while the delete worker reads filePath itself.
        String path = filePath;
        File srcFile = new File(filePath);
        // Only the open and share branches use this content URI.
        Uri uri = DocUtils.getFileUri(getContext(), filePath);
        int resId = v.getId();
        if (resId == R.id.tv_rename_confirm) {
            // Back and outside touches cannot close the spinner. Because its dismissal also closes
            // this dialog, every exit from the worker ends by dismissing it on the UI thread.
            progressDialog = new LoadingDialog(getContext());
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismiss();
                }
            });
            progressDialog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // If the file is gone, the dialog closes and the listener gets null, posted
                    // through openView so it runs on the UI thread.
                    if (!srcFile.exists()) {
                        openView.post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                if (listener != null) {
                                    listener.updateOrDelete(null);
                                }
                            }
                        });
                        return;
                    }
                    // The field holds the full new name with extension, since it was prefilled
                    // from srcFile.getName(). An empty field closes the dialog without renaming.
                    String renameText = renameEditText.getText().toString();
                    if (!TextUtils.isEmpty(renameText)) {
                        // keep the task prefix of the original file name
                        String prefix = "";
                        if (!TextUtils.isEmpty(path)) {
                            if (path.contains("acompress_")) {
                                prefix = "acompress_";
                            } else if (path.contains("video2audio_")) {
                                prefix = "video2audio_";
                            } else if (path.contains("vcompress_")) {
                                prefix = "vcompress_";
                            } else if (path.contains("vcorp_")) {
                                prefix = "vcorp_";
                            }
                        }
                        // The first marker found in the old path, in the order checked above, is
                        // kept. For example, old path .../vcompress_a.mp4 with typed b.mp4 gives
                        // vcompress_b.mp4, while typed vcompress_b.mp4 is kept as is.
                        if (!renameText.contains(prefix)) {
                            renameText = prefix + renameText;
                        }
                        // The new file stays in the old directory. If renameTo returns false, only
                        // the spinner is dismissed, which closes this dialog, and the listener is
                        // not called.
                        File newFile = new File(srcFile.getParent(), renameText);
                        if (!srcFile.renameTo(newFile)) {
                            openView.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                }
                            });
                            return;
                        }

                        // cached entities are keyed by path and codec; move the matching one to the new path
                        CompressInstance instance = CompressInstance.Instance.INSTANCE.instance;
                        String newPath = newFile.getAbsolutePath();
                        CompressEntity compressEntity = null;
                        // Each codec's key for the old path is tried in turn, and the loop stops
                        // at the first entity moved. An entity is moved only when its outputPath
                        // equals the old path: its old key is removed, outputPath points at the
                        // new file, and it is stored under the new path's key with the same codec.
                        for (CodecEnum codec : CodecEnum.values()) {
                            String key = instance.buildKey(path, codec);
                            if (instance.completedEntities.containsKey(key)) {
                                CompressEntity entity = instance.completedEntities.get(key);
                                if (TextUtils.equals(entity.outputPath, path)) {
                                    instance.completedEntities.remove(key);
                                    entity.outputPath = newPath;
                                    instance.completedEntities.put(instance.buildKey(newPath, codec), entity);
                                    // listener2 is whatever callback is registered on the
                                    // instance, such as the one VCompressManagerActivity sets
                                    // while resumed. It is handed the moved entity through onFail.
                                    CompressListener compressListener = instance.listener2;
                                    if (compressListener != null) {
                                        compressListener.onFail(entity);
                                    }
                                    compressEntity = entity;
                                    break;
                                }
                            }
                        }
                        // The null-codec key is tried, with the same move steps, only when no
                        // codec-specific key moved an entity.
                        if (compressEntity == null) {
                            String key = instance.buildKey(path, null);
                            if (instance.completedEntities.containsKey(key)) {
                                CompressEntity entity = instance.completedEntities.get(key);
                                if (TextUtils.equals(entity.outputPath, path)) {
                                    instance.completedEntities.remove(key);
                                    entity.outputPath = newPath;
                                    instance.completedEntities.put(instance.buildKey(newPath, null), entity);
                                    CompressListener compressListener = instance.listener2;
                                    if (compressListener != null) {
                                        compressListener.onFail(entity);
                                    }
                                    compressEntity = entity;
                                }
                            }
                        }
                        // This call runs on the worker thread, before the spinner is dismissed. It
                        // passes null when no cached entity matched the old path.
                        if (listener != null) {
                            listener.updateOrDelete(compressEntity);
                        }
                        openView.post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                            }
                        });
                    } else {
                        openView.post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                            }
                        });
                    }
                }
            }).start();
        } else if (resId == R.id.tv_open) {
            dismiss();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, filePath.endsWith(".mp4") ? "video/mp4" : "audio/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            getContext().startActivity(intent);
        } else if (resId == R.id.tv_share) {
            dismiss();
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType(filePath.endsWith(".mp4") ? "video/*" : "audio/*");
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            getContext().startActivity(Intent.createChooser(sendIntent, "分享"));
        } else if (resId == R.id.tv_rename) {
            // This only reveals the name field, prefilled with the current file name. The rename
            // itself waits for the confirm button.
            renameLayout.setVisibility(View.VISIBLE);
            renameEditText.setText(srcFile.getName());
        } else if (resId == R.id.tv_delete) {
            progressDialog = new LoadingDialog(getContext());
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismiss();
                }
            });
            progressDialog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CompressInstance instance = CompressInstance.Instance.INSTANCE.instance;
                    // Every codec key and then the null-codec key are checked, so several entries
                    // can be removed for one file. Each entry whose outputPath equals the path is
                    // removed and passed to notifyEntity before the file itself is deleted through
                    // ReflectUtil.deleteSourceFile.
                    for (CodecEnum codec : CodecEnum.values()) {
                        String key = instance.buildKey(filePath, codec);
                        if (instance.completedEntities.containsKey(key)
                                && TextUtils.equals(instance.completedEntities.get(key).outputPath, filePath)) {
                            instance.notifyEntity(instance.completedEntities.remove(key));
                        }
                    }
                    String key = instance.buildKey(filePath, null);
                    if (instance.completedEntities.containsKey(key)
                            && TextUtils.equals(instance.completedEntities.get(key).outputPath, filePath)) {
                        instance.notifyEntity(instance.completedEntities.remove(key));
                    }
                    ReflectUtil.deleteSourceFile(getContext(), new File(filePath));
                    // On the UI thread the spinner is dismissed and onFinish is called, whether or
                    // not any cached entry matched.
                    openView.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            if (listener != null) {
                                listener.onFinish();
                            }
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The name row and field get no click listener. They are reached only through the rename
        // and confirm buttons.
        setContentView(R.layout.dialog_result_edit);
        openView = findViewById(R.id.tv_open);
        openView.setOnClickListener(this);
        shareView = findViewById(R.id.tv_share);
        shareView.setOnClickListener(this);
        renameView = findViewById(R.id.tv_rename);
        renameView.setOnClickListener(this);
        renameLayout = findViewById(R.id.ll_rename);
        deleteView = findViewById(R.id.tv_delete);
        deleteView.setOnClickListener(this);
        renameEditText = findViewById(R.id.et_rename);
        renameConfirmView = findViewById(R.id.tv_rename_confirm);
        renameConfirmView.setOnClickListener(this);
    }

    /**
     * Callbacks to the dialog's owner. updateOrDelete follows a rename attempt and gets null when
     * nothing matched or the file was gone; onFinish follows a delete.
     */
    public interface ResultEditListener {
        void updateOrDelete(CompressEntity compressEntity);

        void onFinish();

    }
}
