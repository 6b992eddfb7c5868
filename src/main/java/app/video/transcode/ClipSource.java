/*
 * Holds one clip's extractor plus its cut window and length in milliseconds.
 */
package app.video.transcode;

import android.media.MediaExtractor;

public class ClipSource {
    public MediaExtractor extractor;
    public int cutStart;
    public int cutDuration;
    public int totalDuration;
}
