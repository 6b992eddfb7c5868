/*
 * Pairs each of five playback speeds with a signed level: -2 for half speed, 0 for normal, and 2
 * for four times speed.
 */
package photo.compress.video.compressor.videocompress.imagecompress.videocorp;

public enum VideoSpeed {
    SPEED_L0(-2, 0.5f),
    SPEED_L1(-1, 0.75f),
    SPEED_L2(0, 1.0f),
    SPEED_L3(1, 2.0f),
    SPEED_L4(2, 4.0f);

    private int type;

    private float speed;

    private VideoSpeed(int type, float speed) {
        this.type = type;
        this.speed = speed;
    }

    public float getSpeed() {
        return this.speed;
    }

    public int getType() {
        return this.type;
    }
}
