package photo.compress.video.compressor.videocompress.imagecompress;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.orhanobut.hawk.Hawk;
import com.zxy.tiny.Tiny;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/** Shared set-up of the photo tests: the host's Hawk and Tiny init, drawn images. */
public final class PhotoTestSupport {

    private PhotoTestSupport() {
    }

    /** As the host MainActivity does at start: Hawk and Tiny ready, no stored results. */
    public static void initHost() {
        Hawk.init(RuntimeEnvironment.getApplication()).build();
        Hawk.deleteAll();
        Tiny.getInstance().init(RuntimeEnvironment.getApplication());
        Tiny.getInstance().setCancel(false);
    }

    /** A noisy picture (so it does not compress to nothing) written as a JPEG at quality 100. */
    public static File drawJpeg(File dir, String name, int width, int height) throws IOException {
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Random random = new Random(7);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    public static int[] size(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(path)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        return new int[]{options.outWidth, options.outHeight};
    }

    /** Idles the main looper until the activity starts another one (the compressor works off it). */
    public static Intent awaitNextActivity(Activity activity) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(25);
        }
        return null;
    }
}
