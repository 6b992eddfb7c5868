/*
 * Each setImage call starts its own thread. That thread opens the resolved url, decodes the
 * response into a bitmap and posts the result to the main thread. mCurrentUrl holds the url asked
 * for most recently and is checked on the main thread before the bitmap is set, so a slower
 * earlier download cannot overwrite a newer image. Failures are printed and leave the current
 * image as it was.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.camera.scan.OcrUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * ImageView that shows a picture downloaded from a URL; the download runs off the main thread.
 */
public class NetImageView extends ImageView {

    /**
     * Written by setImage and read by the posted runnable; an empty url does not change it, so a
     * pending download for the previous url can still land.
     */
    private String mCurrentUrl;

    public NetImageView(Context context) {
        super(context);
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** An empty url does nothing. */
    public void setImage(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mCurrentUrl = url;
        // Bound to the main looper, so setImageBitmap runs on the UI thread whichever thread
        // called setImage.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection con = null;
                InputStream in = null;
                try {
                    con = (HttpURLConnection) new URL(OcrUtils.resolveUrl(url)).openConnection();
                    in = con.getInputStream();
                    // A null result, for data that is not an image, posts nothing.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Drops the result if setImage has since been called with another
                                // url.
                                if (url.equals(mCurrentUrl)) {
                                    setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The stream is closed and the connection dropped whether the download
                    // succeeded or failed.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (con != null) {
                        con.disconnect();
                    }
                }
            }
        }.start();
    }
}
