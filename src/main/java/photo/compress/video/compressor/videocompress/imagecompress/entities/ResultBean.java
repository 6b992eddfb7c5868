package photo.compress.video.compressor.videocompress.imagecompress.entities;

import java.io.Serializable;

/**
 * One output file of the image tools: its tool type (1 compress, 2 resize) and path.
 */
public class ResultBean implements Serializable {
    public int type;
    public String path;

    public ResultBean(int type, String path) {
        this.type = type;
        this.path = path;
    }
}
