package photo.compress.video.compressor.videocompress.imagecompress.enums;

/**
 * Output profiles of the video tools: the short side in pixels and the bitrate in bits/s.
 */
public enum CodecEnum {
    _960P(960, 2500000),
    _720P(720, 1800000),
    _640P(640, 1500000),
    _480P(480, 1000000),
    _360P(360, 700000),
    _320P(320, 600000),
    _240P(240, 400000);

    public final int profile;
    public final int bitrate;

    CodecEnum(int profile, int bitrate) {
        this.profile = profile;
        this.bitrate = bitrate;
    }
}
