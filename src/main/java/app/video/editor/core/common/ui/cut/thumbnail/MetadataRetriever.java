/*
 * Each call is passed straight to one MediaMetadataRetriever owned by this object, so
 * setDataSource must come before any other call. The four-argument getFrameAtTime maps to
 * getScaledFrameAtTime.
 */
package app.video.editor.core.common.ui.cut.thumbnail;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * The cut bar's view of MediaMetadataRetriever: metadata and (scaled) frames of one video.
 */
public class MetadataRetriever {
    public final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    public void setDataSource(String path) {
        retriever.setDataSource(path);
    }

    public String extractMetadata(int key) {
        return retriever.extractMetadata(key);
    }

    public Bitmap getFrameAtTime(long timeUs, int option) {
        return retriever.getFrameAtTime(timeUs, option);
    }

    public Bitmap getFrameAtTime(long timeUs, int option, int width, int height) {
        // getScaledFrameAtTime needs API level 27 or higher.
        return retriever.getScaledFrameAtTime(timeUs, option, width, height);
    }
}
