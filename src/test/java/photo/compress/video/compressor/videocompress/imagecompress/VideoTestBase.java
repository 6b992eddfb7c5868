package photo.compress.video.compressor.videocompress.imagecompress;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.zhihu.matisse.ui.MatisseActivity;

import org.jcodec.codecs.aac.ADTSParser;
import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.AudioCodecMeta;
import org.jcodec.common.AudioFormat;
import org.jcodec.common.Codec;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.VideoEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.base.AppContextHolder;
import app.handler2.HandlerRegistry;
import photo.compress.video.compressor.videocompress.imagecompress.videocompress.core.CompressInstance;
import photo.compress.video.compressor.videocompress.imagecompress.videocorp.VideoCorpActivity;
import photo.compress.video.compressor.videocompress.imagecompress.videocorp.VideoCorpDialog;

/**
 * Shared set-up of the video tests: fresh singletons, the storage grant, test videos made with
 * jcodec (H.264 plus silent AAC), the way from the video hub through the picker, and waiting for
 * the background queue.
 */
public abstract class VideoTestBase {
    /** One AAC-LC frame of silence: a single channel element with no spectral data. */
    static final byte[] SILENT_AAC = {0x00, (byte) 0xC8, 0x00, 0x07};

    Application app;
    /** The trim screen of {@link #trim}, whose cut bar's loader thread must be stopped after the test. */
    VideoCorpActivity crop;
    VideoCorpDialog cropDialog;

    @Before
    public void setUpVideo() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the host MainActivity sets these at start
        AppContextHolder.context = app;
        AppContextHolder.application = app;
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // as on a device, the public folders lie in external storage, FileProvider's external root
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
        HandlerRegistry.instance = null;
        Constructor<CompressInstance> constructor = CompressInstance.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        CompressInstance.Instance.INSTANCE.instance = constructor.newInstance();
    }

    @After
    public void tearDownVideo() {
        // the cut bar's loader thread only ends once loading is marked failed
        if (crop != null && crop.cutFragment != null && crop.cutFragment.cropView != null) crop.cutFragment.cropView.loadFailed = true;
        CompressInstance instance = CompressInstance.Instance.INSTANCE.instance;
        if (HandlerRegistry.getInstance().getHandler(instance.listener) != null) {
            HandlerRegistry.getInstance().getHandler(instance.listener).getLooper().quitSafely();
        }
    }

    /** A small MP4: a moving gradient in H.264 at 25 fps, with a silent mono AAC track if asked. */
    static File makeVideo(String name, int width, int height, int frames, boolean audio) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        dir.mkdirs();
        File file = new File(dir, name);
        SeekableByteChannel out = NIOUtils.writableChannel(file);
        MP4Muxer muxer = MP4Muxer.createMP4MuxerToChannel(out);
        MuxerTrack video = muxer.addVideoTrack(Codec.H264, VideoCodecMeta.createSimpleVideoCodecMeta(new Size(width, height), ColorSpace.YUV420J));
        H264Encoder encoder = H264Encoder.createH264Encoder();
        Picture picture = Picture.create(width, height, ColorSpace.YUV420J);
        ByteBuffer buffer = ByteBuffer.allocate(width * height * 3);
        for (int i = 0; i < frames; i++) {
            byte[] luma = picture.getPlaneData(0);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) luma[y * width + x] = (byte) ((x + y + i * 4) % 256 - 128);
            }
            Arrays.fill(picture.getPlaneData(1), (byte) (i * 3 - 60));
            Arrays.fill(picture.getPlaneData(2), (byte) 30);
            buffer.clear();
            VideoEncoder.EncodedFrame frame = encoder.encodeFrame(picture, buffer);
            video.addFrame(Packet.createPacket(frame.getData(), i, 25, 1, i,
                    frame.isKeyFrame() ? Packet.FrameType.KEY : Packet.FrameType.INTER, null));
        }
        if (audio) {
            MuxerTrack sound = muxer.addAudioTrack(Codec.AAC, AudioCodecMeta.fromAudioFormat(new AudioFormat(44100, 16, 1, true, false)));
            int count = frames * 44100 / 25 / 1024;
            for (int i = 0; i < count; i++) {
                ByteBuffer adts = ByteBuffer.allocate(7 + SILENT_AAC.length);
                ADTSParser.write(new ADTSParser.Header(2, 1, 1, 1, 4, adts.capacity()), adts);
                adts.position(7);
                adts.put(SILENT_AAC);
                adts.flip();
                sound.addFrame(Packet.createPacket(adts, i * 1024L, 44100, 1024, i, Packet.FrameType.KEY, null));
            }
        }
        muxer.finish();
        out.close();
        return file;
    }

    /**
     * Clicks an entry of the video hub, ticks the given files in the picker the hub opens and
     * confirms, hands the picker's result back to the hub and returns the intent the hub starts.
     */
    static Intent pickFromHub(VideoActivity hub, int entryId, File... files) {
        hub.findViewById(entryId).performClick();
        idle();
        Intent pickerIntent = shadowOf(hub).getNextStartedActivity();
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, pickerIntent).setup().get();
        ListView list = picker.listView;
        for (File file : files) {
            int position = picker.paths.indexOf(file.getAbsolutePath());
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        }
        picker.okButton.performClick();
        shadowOf(hub).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        return shadowOf(hub).getNextStartedActivity();
    }

    /**
     * From the hub's crop entry: picks a 3 s video, drags the trim handles in by a fifth of the bar
     * each (0.6 s .. 2.4 s), names the output "beach" in the dialog and confirms; returns the intent
     * the dialog starts.
     */
    Intent trim(File source) {
        VideoActivity hub = Robolectric.buildActivity(VideoActivity.class).setup().get();
        crop = start(VideoCorpActivity.class, pickFromHub(hub, R.id.ll_video_crop, source));
        View bar = crop.findViewById(R.id.video_crop_view_bar);
        int width = bar.getMeasuredWidth();
        drag(bar, 0, width / 5f);
        drag(bar, width, width - width / 5f);
        shadowOf(crop).clickMenuItem(R.id.mune_selected);
        idle();
        cropDialog = (VideoCorpDialog) ShadowDialog.getLatestDialog();
        cropDialog.nameEdit.setText("beach");
        cropDialog.confirmButton.performClick();
        idle();
        return shadowOf(crop).getNextStartedActivity();
    }

    static void drag(View view, float from, float to) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, to, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 10, 0));
    }

    /** Every entity the queue knows: running, waiting and done. */
    static java.util.List<photo.compress.video.compressor.videocompress.imagecompress.videocompress.core.CompressEntity> queued() {
        CompressInstance instance = CompressInstance.Instance.INSTANCE.instance;
        java.util.List<photo.compress.video.compressor.videocompress.imagecompress.videocompress.core.CompressEntity> all = new java.util.ArrayList<>();
        if (instance.currentEntity != null) all.add(instance.currentEntity);
        all.addAll(instance.pendingEntities.values());
        all.addAll(instance.completedEntities.values());
        return all;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and the clock the worker threads' delayed messages wait on) until done. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        idle();
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }
}
