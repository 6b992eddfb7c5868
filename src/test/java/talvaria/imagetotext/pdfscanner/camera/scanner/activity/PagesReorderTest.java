/*
 * Checks ImageOrderActivity on a three-page document. A touch is held on the first tile past a
 * long-press delay, moved onto the third tile and released, which swaps the two. The dragged tile
 * takes the third tile's id and label. Pressing dg writes the new order p3, p2, p1 to the doc's
 * "img" array and closes the screen.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.momohe.acfun.R;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import talvaria.imagetotext.pdfscanner.camera.scanner.views.ImageListItem;

/** ImageOrderActivity: a page held and dropped on another swaps places; dg writes the order. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagesReorderTest {

    @Before
    public void setUp() {
        PagesSupport.reset();
    }

    @Test
    public void dragAndDropSwapsPagesAndSavesTheOrder() throws Exception {
        String p1 = PagesSupport.page(300, 400, Color.RED, Color.RED);
        String p2 = PagesSupport.page(300, 400, Color.GREEN, Color.GREEN);
        String p3 = PagesSupport.page(300, 400, Color.BLUE, Color.BLUE);
        String doc = PagesSupport.doc("Stack", 1, p1, p2, p3);
        PagesSupport.params().put("open_list_path", doc);
        ImageOrderActivity activity = Robolectric.buildActivity(ImageOrderActivity.class).setup().get();
        // Tiles are looked up by a view id equal to their index. The test waits until the third
        // one has a width, since its bounds give the drop point.
        PagesSupport.await(() -> activity.container.findViewById(2) != null && activity.container.findViewById(2).getWidth() > 0);
        View scroll = activity.findViewById(R.id.n3);
        View first = activity.container.findViewById(0);
        View third = activity.container.findViewById(2);

        // All touches go to the scroll view n3, aimed first at the centre of the first tile.
        float x = first.getLeft() + first.getWidth() / 2f, y = first.getTop() + first.getHeight() / 2f;
        PagesSupport.touch(scroll, MotionEvent.ACTION_DOWN, x, y);
        // Advancing the main looper by 800 ms lets the hold register as a long press before any
        // move arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        float tx = third.getLeft() + third.getWidth() / 2f, ty = third.getTop() + third.getHeight() / 2f;
        PagesSupport.touch(scroll, MotionEvent.ACTION_MOVE, tx, ty);
        PagesSupport.touch(scroll, MotionEvent.ACTION_UP, tx, ty);
        // The first tile object now carries id 2 and label "3", so it has taken the third
        // position.
        assertEquals(2, first.getId());
        assertEquals("3", ((ImageListItem) first).indexText.getText().toString());

        activity.findViewById(R.id.dg).performClick();
        // The middle page stays in place while the first and last swap.
        JSONArray img = PagesSupport.read(doc).getJSONArray("img");
        assertEquals(p3, img.getString(0));
        assertEquals(p2, img.getString(1));
        assertEquals(p1, img.getString(2));
        assertEquals(true, activity.isFinishing());
    }
}
