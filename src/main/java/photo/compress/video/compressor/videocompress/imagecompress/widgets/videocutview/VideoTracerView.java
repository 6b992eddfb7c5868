/*
 * A thumbnail bar that owns a platform MediaMetadataRetriever tied to the window lifecycle. Each
 * constructor creates it, attaching recreates it if it is missing, and detaching releases it and
 * clears the field. getMetadataRetriever gives the parent bar a separate retriever object, not
 * this field.
 */
package photo.compress.video.compressor.videocompress.imagecompress.widgets.videocutview;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;

import app.video.editor.core.common.ui.cut.thumbnail.MetadataRetriever;

public class VideoTracerView extends VideoCutViewBar {
    public MediaMetadataRetriever metadataRetriever2;

    public VideoTracerView(Context context) {
        super(context);
        initMetadataRetriever();
    }

    public final void initMetadataRetriever(){
        metadataRetriever2 = new MediaMetadataRetriever();
    }

    public VideoTracerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMetadataRetriever();
    }

    public VideoTracerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMetadataRetriever();
    }

    /**
     * Each call builds a new instance rather than returning a cached one.
     */
    @Override
    public MetadataRetriever getMetadataRetriever() {
        // uses the retriever's default behaviour
        return new MetadataRetriever(){
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After a detach the field is null, so a later attach puts a new retriever in place of the
        // released one.
        if (metadataRetriever2 == null) {
            initMetadataRetriever();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (metadataRetriever2 != null) {
            // A failed release is ignored and the field is still cleared, so the detach always
            // finishes.
            try {
                metadataRetriever2.release();
            } catch (Exception ignored) {
            }
            metadataRetriever2 = null;
        }
        super.onDetachedFromWindow();
    }
}
