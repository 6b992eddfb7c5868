/*
 * Drives the signature flow end to end, starting with ImageListTwo's gb click, which must start
 * SignActivity with the page path in sign_image; SignActivity must consume that param. A stroke
 * drawn on its draw view must become one signature file with a clear background and one strip
 * entry. Placing that entry and saving must write the page's _edit copy, with the stroke colour in
 * the middle band and white elsewhere. Touches are fed as raw MotionEvents through
 * PagesSupport.touch, in the draw view's own coordinates.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import app.scan.util.DocUtils;

import com.momohe.acfun.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import talvaria.imagetotext.pdfscanner.camera.scanner.views.PintuImageItem;

/** ImageListTwo gb opens SignActivity; a drawn signature is kept in jsonData/sign and signed onto the page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagesSignTest {

    @Before
    public void setUp() {
        PagesSupport.reset();
    }

    @Test
    public void drawsASignatureAndSignsThePage() throws Exception {
        String p1 = PagesSupport.page(400, 300, Color.WHITE, Color.WHITE);
        String doc = PagesSupport.doc("Contract", 1, p1);
        PagesSupport.params().put("open_list_path", doc);
        ImageListTwo viewer = Robolectric.buildActivity(ImageListTwo.class).setup().get();
        viewer.findViewById(R.id.gb).performClick();
        assertEquals(SignActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        // The path handed over is the page's stored image path; the next assertion shows
        // SignActivity clears the param once it has read it.
        assertEquals(DocUtils.getJsonImagePath(p1), PagesSupport.params().get("sign_image"));

        SignActivity activity = Robolectric.buildActivity(SignActivity.class).setup().get();
        assertNull(PagesSupport.params().get("sign_image"));
        // Touches sent before layout would hit a view of zero size, so the test waits until the
        // page frame and the signature strip have been measured.
        PagesSupport.await(() -> activity.pageView.pageFrame.getWidth() > 1 && activity.signListLayout.getHeight() > 0);

        // d1 -> "draw": a red stroke becomes a signature file and a strip entry
        activity.findViewById(R.id.d1).performClick();
        PagesSupport.menu(0);
        assertTrue(activity.signMode);
        activity.findViewById(R.id.oc).performClick();
        View draw = activity.pageView.drawView;
        float y = draw.getHeight() / 2f;
        // The stroke runs from 30% to 70% of the width around the vertical middle, drifting down
        // by up to 7 pixels, so it stays well inside the view.
        PagesSupport.touch(draw, MotionEvent.ACTION_DOWN, draw.getWidth() * 0.3f, y);
        for (int i = 4; i <= 7; i++) {
            PagesSupport.touch(draw, MotionEvent.ACTION_MOVE, draw.getWidth() * i / 10f, y + i);
        }
        PagesSupport.touch(draw, MotionEvent.ACTION_UP, draw.getWidth() * 0.7f, y + 7);
        activity.findViewById(R.id.dg).performClick();
        File[] signs = new File(DocUtils.getSignPath("")).listFiles();
        assertEquals(1, signs.length);
        Bitmap sign = PagesSupport.decode(signs[0].getPath());
        // A zero alpha in the corner shows the saved signature has a clear background rather than
        // a filled one.
        assertEquals(0, Color.alpha(sign.getPixel(0, 0)));
        assertEquals(1, activity.signListLayout.getChildCount());

        // tap the signature to place it on the page, then save the page
        activity.signListLayout.getChildAt(0).findViewById(R.id.pd).performClick();
        assertEquals(1, activity.pageView.imageContainer.getChildCount());
        assertTrue(activity.pageView.imageContainer.getChildAt(0) instanceof PintuImageItem);
        PagesSupport.idle();
        activity.findViewById(R.id.dg).performClick();
        PagesSupport.await(() -> activity.isFinishing());
        Bitmap signed = PagesSupport.decode(DocUtils.getJsonImagePath(p1 + "_edit"));
        assertEquals(400, signed.getWidth());
        int red = 0;
        // The band from x 100 to 299 and y 130 to 169 holds 8000 pixels around the centre of the
        // 400x300 page. More than 200 of them near the stroke colour shows the signature was drawn
        // onto the page, and the white pixel at (20, 20) shows the rest of the page is unchanged.
        for (int x = 100; x < 300; x++) {
            for (int yy = 130; yy < 170; yy++) {
                if (PagesSupport.near(signed.getPixel(x, yy), Color.parseColor("#E53935"))) {
                    red++;
                }
            }
        }
        assertTrue(red > 200);
        assertTrue(PagesSupport.near(signed.getPixel(20, 20), Color.WHITE));
    }
}
