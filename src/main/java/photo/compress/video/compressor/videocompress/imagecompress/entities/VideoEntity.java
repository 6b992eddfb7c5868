/*
 * A plain holder for a video's width, height, size, duration and file path, filled either one
 * field at a time or all through the constructor.
 */
package photo.compress.video.compressor.videocompress.imagecompress.entities;

public class VideoEntity {
    public int width;
    public int height;
    public float size_M;
    public long duration;
    public String filepath;

    public VideoEntity() {
    }

    public VideoEntity(String path, int width, int height, float size_M, long duration) {
        this.filepath = path;
        this.width = width;
        this.height = height;
        this.size_M = size_M;
        this.duration = duration;
    }

}
