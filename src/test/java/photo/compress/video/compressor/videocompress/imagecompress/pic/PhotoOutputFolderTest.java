/*
 * Robolectric test of the compress screen's output-folder picker. It creates folders under
 * external storage, taps the path button and reads the resulting dialog's list through `findList`.
 * It steps into one folder, confirms, and then checks that the chosen path reached three places:
 * the Hawk store, the screen's path label and `VideoUtils`' save path.
 */
package photo.compress.video.compressor.videocompress.imagecompress.pic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import media.video.tools.core.common.utils.VideoUtils;
import photo.compress.video.compressor.videocompress.imagecompress.PhotoTestSupport;
import photo.compress.video.compressor.videocompress.imagecompress.R;

/** The folder picker sets the output folder the tools write to. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoOutputFolderTest {

    @Before
    public void setUp() {
        PhotoTestSupport.initHost();
    }

    /**
     * Depth-first search of the view tree. It returns the first `ListView` met in pre-order,
     * checking the view itself before its children, and null when the subtree holds none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // Only groups are descended into; any other non-list view ends that branch with null.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void chosenFolderIsSavedAndShown() throws Exception {
        // The test works under external storage so the picker, which lists that area's folders,
        // shows these entries.
        File root = Environment.getExternalStorageDirectory();
        File target = new File(root, "MyOut");
        target.mkdirs();
        // A second folder means the list has more than one entry, so the target row has to be
        // found by name rather than by position.
        new File(root, "Other").mkdirs();
        // The source image lives in its own "src" folder, which also shows up in the listing but
        // is never picked.
        String img = PhotoTestSupport.drawJpeg(new File(root, "src"), "a.jpg", 8, 8).getAbsolutePath();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicCompressActivity.class);
        // The "item" extra carries the paths of the images the screen will work on.
        intent.putStringArrayListExtra("item", new ArrayList<>(Arrays.asList(img)));
        PicCompressActivity activity = Robolectric.buildActivity(PicCompressActivity.class, intent).setup().get();

        activity.findViewById(R.id.btnPath).performClick();
        // Idling the main looper runs any work posted by the click, so the dialog exists before it
        // is read back.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = findList(dialog.getWindow().getDecorView());
        int row = -1;
        // The loop keeps the index of the row whose adapter item is the folder name "MyOut".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("MyOut".equals(list.getAdapter().getItem(i))) {
                row = i;
            }
        }
        // Clicking a folder row moves the picker into that folder and refills the same adapter.
        list.performItemClick(null, row, row);
        // Once inside "MyOut", the first row is ".." for going back up, which shows that the click
        // navigated.
        assertEquals("..", list.getAdapter().getItem(0));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The chosen absolute path must be stored under "pic_compress_path", shown in `tvPath` and
        // returned by `VideoUtils.getSavePath()`.
        assertEquals(target.getAbsolutePath(), Hawk.get("pic_compress_path"));
        assertEquals(target.getAbsolutePath(), activity.tvPath.getText().toString());
        assertEquals(target.getAbsolutePath(), VideoUtils.getSavePath());
    }
}
