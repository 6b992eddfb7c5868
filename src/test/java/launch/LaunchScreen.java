/*
 * Boots the app under Robolectric, starts one activity, prints its visible view tree and saves a
 * PNG of its window. System properties choose the activity, output file and resource qualifiers,
 * and the defaults apply when they are absent. A local server is started first, and its port goes
 * into "scanner.server" so that the app's network calls reach it. After setup, the main looper is
 * idled so that posted work runs before the decor view is measured, dumped and drawn.
 */
package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Not a test of its own (surefire's name patterns skip it): run by {@link Launch}, or by -Dtest=LaunchScreen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchScreen {

  @Test
  public void launch() throws Exception {
    String name = System.getProperty("launch.activity", "com.momohe.acfun.MainActivity");
    File out = new File(System.getProperty("launch.out", "target/screenshot.png"));
    String qualifiers = System.getProperty("launch.qualifiers", "w360dp-h640dp-xhdpi");
    // This must come before the activity is built so that resources and screen size use the
    // qualifiers; w360dp-h640dp at xhdpi's density of 2 gives a 720x1280 pixel screen.
    RuntimeEnvironment.setQualifiers(qualifiers);
    // the app's servers (OCR, word, config, account) are answered by the local server program
    System.setProperty("scanner.server", "http://127.0.0.1:" + server.LocalServer.start(0));

    System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
    // An unknown name or a class that is not an Activity throws here, which fails the test and
    // makes Launch exit with 1.
    Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
    // setup() drives create, start, resume and visible, so the window is attached and laid out
    // before it is read.
    Activity activity = Robolectric.buildActivity(cls).setup().get();
    shadowOf(Looper.getMainLooper()).idle();

    View root = activity.getWindow().getDecorView();
    System.out.println("Activity: " + name + " (" + qualifiers + "), window " + root.getWidth() + "x" + root.getHeight());
    dump(root, "");

    // createBitmap throws when either size is 0, which happens when the decor view was never laid
    // out.
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    // getAbsoluteFile gives a bare file name the working directory as its parent instead of null.
    File dir = out.getAbsoluteFile().getParentFile();
    if (dir != null) dir.mkdirs();
    try (OutputStream os = new FileOutputStream(out)) {
      // PNG is lossless, so the quality argument of 100 has no effect.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
    }
    System.out.println("Screenshot: " + out.getAbsolutePath());
  }

  /**
   * Walks the tree depth-first. Views that are not VISIBLE are skipped together with their whole
   * subtrees, and each printed line gives the class, id, text and [left,top widthxheight], with
   * left and top relative to the parent.
   */
  private static void dump(View v, String indent) {
    if (v.getVisibility() != View.VISIBLE) return;
    StringBuilder sb = new StringBuilder(indent).append(v.getClass().getName());
    if (v.getId() != View.NO_ID) {
      try {
        // Ids with no resource entry, such as ones generated in code, make this throw, so those
        // ids are printed in hex instead.
        sb.append(" id=").append(v.getResources().getResourceEntryName(v.getId()));
      } catch (RuntimeException e) {
        sb.append(" id=0x").append(Integer.toHexString(v.getId()));
      }
    }
    if (v instanceof TextView) sb.append(" text=\"").append(((TextView) v).getText()).append('"');
    sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
        .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
    System.out.println(sb);
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      // Each level of depth adds two spaces of indent.
      for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
    }
  }
}
