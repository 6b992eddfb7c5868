// Stand-in for the Tiny image compression library (com.zxy.android:tiny, not served): the
// members the photo tools call; the work is done with Android's Bitmap codec in
// lib.compress.engine.task.FileCompressTask.
package com.zxy.tiny;

import android.app.Application;
import android.graphics.Bitmap;

import com.zxy.tiny.core.CompressEngine;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class Tiny {

    private static final Tiny INSTANCE = new Tiny();

    private Application application;
    private volatile boolean cancel;

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    /** Stops a running batch before its next file. */
    public void cancel() {
        cancel = true;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public boolean isCancel() {
        return cancel;
    }

    public CompressEngine source(List<String> paths) {
        CompressEngine engine = new CompressEngine();
        engine.sourceType = CompressEngine.SourceType.FILE_ARRAY;
        if (paths != null) {
            File[] files = new File[paths.size()];
            for (int i = 0; i < files.length; i++) {
                files[i] = new File(paths.get(i));
            }
            engine.source = files;
        }
        return engine;
    }

    /** Options of a file compression; sizes in KB, quality 0..100, whPercent in percent. */
    public static class FileCompressOptions implements Serializable {
        public int quality = 76;
        public float size;
        public boolean isKeepSampling;
        public boolean isDeleteOldFile;
        public boolean isReplaceOldFile;
        public boolean isKeepExif;
        public int ignoreBy;
        public String outFilePath;
        public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        public Bitmap.Config config;
        public int width;
        public int height;
        public int whPercent;
    }
}
