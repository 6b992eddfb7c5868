/*
 * Replaces MediaMetadataRetriever on the JVM using jcodec. setDataSource reads the tracks once,
 * keeps the width, height, duration and track kinds in fields, and closes the file.
 * extractMetadata answers from those fields. Each getFrameAtTime call reopens the file, decodes
 * one H.264 frame, and converts it from YUV to an ARGB bitmap in toBitmap. The other frame methods
 * delegate to the two-argument getFrameAtTime.
 */
package media.shadows;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.scale.ColorUtil;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;

/**
 * Host shadow of MediaMetadataRetriever (its native code does not run on the JVM): metadata of an
 * MP4 read with jcodec's demuxer, frames decoded with jcodec's H.264 decoder.
 */
@Implements(MediaMetadataRetriever.class)
public class JcodecMetadataRetriever {
    private String path;
    private String width;
    private String height;
    private String duration;
    private boolean hasVideo;
    private boolean hasAudio;

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected void setDataSource(String path) {
        // Like the platform, this rejects a null path or one that is not an existing regular file
        // with IllegalArgumentException.
        if (path == null || !new File(path).isFile()) throw new IllegalArgumentException("no file: " + path);
        this.path = path;
        SeekableByteChannel in = null;
        try {
            in = NIOUtils.readableChannel(new File(path));
            MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(in);
            // The duration is that of the longest track, video or audio.
            double seconds = 0;
            for (DemuxerTrack track : demuxer.getVideoTracks()) {
                DemuxerTrackMeta meta = track.getMeta();
                hasVideo = true;
                // With several video tracks, the last one's size is kept.
                width = String.valueOf(meta.getVideoCodecMeta().getSize().getWidth());
                height = String.valueOf(meta.getVideoCodecMeta().getSize().getHeight());
                seconds = Math.max(seconds, meta.getTotalDuration());
            }
            for (DemuxerTrack track : demuxer.getAudioTracks()) {
                hasAudio = true;
                seconds = Math.max(seconds, track.getMeta().getTotalDuration());
            }
            // Seconds become whole milliseconds; for example, 3.2004 s becomes "3200".
            duration = String.valueOf(Math.round(seconds * 1000));
        } catch (IOException | RuntimeException e) {
            throw new IllegalArgumentException("not a readable mp4: " + path, e);
        } finally {
            // The channel is closed on every path, since frames reopen the file themselves.
            NIOUtils.closeQuietly(in);
        }
    }

    @Implementation
    protected String extractMetadata(int key) {
        // Keys that are unknown or absent return null, as the platform does.
        switch (key) {
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                return width;
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                return height;
            case MediaMetadataRetriever.METADATA_KEY_DURATION:
                return duration;
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION:
                // Rotation is not read from the file; every video reports "0".
                return hasVideo ? "0" : null;
            case MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO:
                return hasVideo ? "yes" : null;
            case MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO:
                return hasAudio ? "yes" : null;
            case MediaMetadataRetriever.METADATA_KEY_MIMETYPE:
                // The MIME type depends only on whether a video track was found.
                return path == null ? null : hasVideo ? "video/mp4" : "audio/mp4";
            default:
                return null;
        }
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        // Audio-only files, or no data source at all, yield no frame.
        if (!hasVideo) return null;
        SeekableByteChannel in = null;
        try {
            in = NIOUtils.readableChannel(new File(path));
            FrameGrab grab = FrameGrab.createFrameGrab(in);
            // A time of 0 or less decodes the first frame. Otherwise a sloppy seek moves to a
            // nearby key frame, and the option argument is not consulted.
            if (timeUs > 0) grab.seekToSecondSloppy(timeUs / 1000000.0);
            Picture picture = grab.getNativeFrame();
            return picture == null ? null : toBitmap(picture);
        } catch (Exception e) {
            return null;
        } finally {
            NIOUtils.closeQuietly(in);
        }
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs) {
        return getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    @Implementation
    protected Bitmap getFrameAtTime() {
        return getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    @Implementation
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight) {
        Bitmap frame = getFrameAtTime(timeUs, option);
        // The frame is scaled to exactly the requested size with filtering, without keeping the
        // aspect ratio.
        return frame == null ? null : Bitmap.createScaledBitmap(frame, dstWidth, dstHeight, true);
    }

    @Implementation
    protected void release() {
    }

    @Implementation
    protected void close() {
    }

    private static Bitmap toBitmap(Picture picture) {
        // Applying the crop drops coded padding rows, such as the 1088 coded rows of a 1080-line
        // video.
        Picture yuv = picture.getCrop() != null ? picture.cropped() : picture;
        Picture rgb = Picture.create(yuv.getWidth(), yuv.getHeight(), ColorSpace.RGB);
        ColorUtil.getTransform(yuv.getColor(), ColorSpace.RGB).transform(yuv, rgb);
        byte[] data = rgb.getPlaneData(0);
        int[] pixels = new int[rgb.getWidth() * rgb.getHeight()];
        for (int i = 0; i < pixels.length; i++) {
            // jcodec keeps samples as signed bytes, value - 128
            int r = data[3 * i] + 128, g = data[3 * i + 1] + 128, b = data[3 * i + 2] + 128;
            // Alpha is opaque; the stored bytes -128, 0 and 127 give r=0, g=128, b=255, which is
            // 0xFF0080FF.
            pixels[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
        }
        return Bitmap.createBitmap(pixels, rgb.getWidth(), rgb.getHeight(), Bitmap.Config.ARGB_8888);
    }
}
