package photo.compress.video.compressor.videocompress.imagecompress.video2audio;

/**
 * One clip for the audio muxer; times in milliseconds.
 */
public class VideoInfo {
    public String path;
    public int cutPoint;
    public int cutDuration;
    public int duration;
}
