package app.video.editor.core.common.ui.cut.thumbnail;

import android.graphics.Bitmap;

/**
 * One thumbnail of the cut bar: a node of the doubly linked list ordered by timeMs.
 */
public class Frame {
    public long timeMs;
    public Bitmap bitmap;
    public Frame next;
    public Frame prev;
}
