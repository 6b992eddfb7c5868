/*
 * Pairs each playback speed multiplier with a signed step code, where normal 1x speed is code 0
 * and slower or faster rates step down or up.
 */
package photo.compress.video.compressor.videocompress.imagecompress.widgets.videocutview;

public enum VideoSpeed {
    SPEED_L0(-2, 0.5f), SPEED_L1(-1, 0.75f), SPEED_L2(0, 1f), SPEED_L3(1, 2f), SPEED_L4(2, 4f);
    private int type;
    private float speed;
    VideoSpeed(int type, float speed){
        this.type = type;
        this.speed = speed;
    }

    public float getSpeed(){
        return speed;
    }

    public int getType() {
        return type;
    }
}
