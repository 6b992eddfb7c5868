/*
 * Shows one image list as a two-part pager. For N images stored under "img" in the list's JSON
 * file, pages 0..N-1 show the images and pages N..2N-1 show the recognized text for the same
 * images, so image i and its text are N pages apart. onResume reloads the file through
 * loadImageList, which builds the PageAdapter and restores the page index passed in the shared
 * MainActivity params. The page-change listener keeps the counter, toolbars and tab colors in step
 * with the half being shown. onClick handles each toolbar button by view id, mostly mapping the
 * current page back to an image index and handing work to dialogs, background threads or other
 * activities through the same params map.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.scan.util.DocUtils;

import app.camera.scan.AppPathUtils;
import app.dialog.AnchoredSelectDialog;
import app.doclist.actions.ImageListRefreshHandler;
import app.doclist.actions.TextUploadThread;
import app.doclist.actions.RotateImagesThread2;
import app.doclist.actions.RotateImagesHandler;
import app.doclist.actions.OcrRecognizeThread2;
import app.doclist.actions.ImageListMenuListener;
import app.doclist.actions.ShareTextHandler;
import app.doclist.actions.RenameListener2;

import markup.html.core.TextUtilsKt;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;
import talvaria.imagetotext.pdfscanner.camera.scanner.photoview.PhotoView;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.NormalViewPager;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.TextLayout;

import com.momohe.acfun.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageListTwo extends BaseActivity implements View.OnClickListener {

    public NormalViewPager viewPager;
    public PageAdapter pageAdapter;
    /**
     * Index of the last selected page. Before loading, it holds the value from
     * "open_list_current", and loadImageList restores it.
     */
    public int currentPage;
    public static final int INITIAL_PAGE = 0;
    public String openListPath;
    /**
     * Temp path of the camera list. Comparing openListPath with it chooses between temp and JSON
     * image paths and decides the default title.
     */
    public String cameraFilePath = null;
    /**
     * Re-runs page selection for the page in msg.what. It is used to retry when a text page's view
     * did not exist yet.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            pageChangeListener.onPageSelected(msg.what);
        }
    };
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // half equals the number of images, since getCount doubles it. With 3 images the count
            // is 6 and half is 3, so position 4 is the text page for image 1 and is shown as
            // "2/3".
            int half = pageAdapter.getCount() / 2;
            currentPage = position;
            if (position >= half) {
                ((TextView) findViewById(R.id.y8))
                        .setText((position - half + 1) + "/"
                                + (pageAdapter.getCount() / 2));
            } else {
                ((TextView) findViewById(R.id.y8)).setText((position + 1) + "/"
                        + (pageAdapter.getCount() / 2));
            }
            // The bn and ql views appear only on image pages.
            findViewById(R.id.bn).setVisibility(
                    position >= half ? View.INVISIBLE : View.VISIBLE);
            findViewById(R.id.ql).setVisibility(
                    position >= half ? View.INVISIBLE : View.VISIBLE);
            if (position >= half) {
                // instantiateItem tags each page with its position, so this finds the text page
                // only if the pager has already created it.
                TextLayout text = (TextLayout) viewPager
                        .findViewWithTag(position);
                if (text != null) {
                    findViewById(R.id.bo).setVisibility(
                            text.textPanel.getVisibility());
                    // The mark state is read from the page's own markView, so the icon and label
                    // color match it after paging. The he button toggles the same view.
                    boolean marked = text.markView.getVisibility() == View.VISIBLE;
                    ((ImageView) findViewById(R.id.na))
                            .setImageResource(marked ? R.drawable.jd : R.drawable.jc);
                    ((TextView) findViewById(R.id.yq))
                            .setTextColor(marked ? -12748801 : -13553359);
                } else {
                    // Right after setAdapter the page may not be built yet. This retries in 100 ms
                    // with the position as the message what, and returns so that only the retry
                    // sets the tab colors.
                    handler.sendEmptyMessageDelayed(position, 100);
                    return;
                }
                ((TextView) findViewById(R.id.yf))
                        .setTextColor(-11579569);
                ((TextView) findViewById(R.id.yg))
                        .setTextColor(-11568129);
                // On text pages a2x turns white and a2y takes the color; image pages swap the two.
                findViewById(R.id.a2x).setBackgroundColor(
                        Color.parseColor("#ffffff"));
                findViewById(R.id.a2y).setBackgroundColor(
                        -11568129);
            } else {
                // bo is hidden on image pages. On text pages it copies textPanel's visibility.
                findViewById(R.id.bo).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.yg))
                        .setTextColor(-11579569);
                ((TextView) findViewById(R.id.yf))
                        .setTextColor(-11568129);
                findViewById(R.id.a2y).setBackgroundColor(
                        Color.parseColor("#ffffff"));
                findViewById(R.id.a2x).setBackgroundColor(
                        -11568129);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * 前半部分页面显示图片，后半部分页面显示对应图片的识别文字
     */
    public class PageAdapter extends PagerAdapter {

        public String listPath;
        /**
         * Same temp path as the activity's cameraFilePath. A list at this path resolves image
         * names with getTempImagePath, and any other list uses getJsonImagePath.
         */
        public String cameraDir = null;
        /**
         * Parsed list file: an "img" array of image names and an optional "text" object mapping
         * each name to its recognized text.
         */
        public JSONObject imageData;

        public PageAdapter(String path) {
            this.cameraDir = DocUtils.getTempImagePath("camera_file");
            listPath = path;
            String data = DocUtils
                    .readFileToString(path);
            // A parse failure is only printed and leaves imageData null. loadImageList parses the
            // same file first and finishes the activity if that parse fails.
            try {
                imageData = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Two pages per image, one in each half. Returns 0 if "img" is missing.
            int count = 0;
            try {
                count = imageData.getJSONArray("img").length();
                count *= 2;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view = null;
            try {
                JSONArray img = imageData.getJSONArray("img");
                // Defaults to an empty object, so has(key) is false and every text page shows the
                // empty hint when the file has no "text" entry.
                JSONObject text = new JSONObject();
                if (imageData.has("text")) {
                    text = imageData.getJSONObject("text");
                }
                // Second half: position N+i is the text page of image i. With 3 images, position 5
                // reads img[2].
                if (position >= img.length()) {

                    String imagePath = img.getString(position - img.length());
                    String imageFilePath = listPath.equals(cameraDir) ? DocUtils
                            .getTempImagePath(imagePath) : DocUtils
                            .getJsonImagePath(imagePath);
                    // A file with the "_edit" suffix, when present, is shown instead of the
                    // original.
                    if (new File(imageFilePath + "_edit").exists()) {
                        imageFilePath += "_edit";
                    }
                    // The text map is keyed by the raw "img" entry, not by the resolved file path.
                    String key = img.getString(position - img.length());
                    TextLayout layout = new TextLayout(container.getContext());
                    // Clicks on the empty hint go to the activity's onClick.
                    layout.emptyHint.setOnClickListener(ImageListTwo.this);
                    // A missing or empty text shows the hint and hides the panel. Otherwise the
                    // image preview and the text are shown together.
                    if (text.has(key)
                            && !text.getString(key).equals("")) {
                        Bitmap bitmap = DocUtils
                                .decodeBitmap(imageFilePath);
                        layout.previewImage.setImageBitmap(bitmap);
                        layout.textView.setText(text.getString(key));
                        layout.emptyHint.setVisibility(View.GONE);
                        layout.textPanel.setVisibility(View.VISIBLE);
                    } else {
                        layout.emptyHint.setVisibility(View.VISIBLE);
                        layout.textPanel.setVisibility(View.GONE);
                    }
                    // The Integer tag lets onPageSelected find this page with findViewWithTag.
                    layout.setTag(position);
                    view = layout;
                    container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                } else {
                    // First half: position i shows image i itself.
                    PhotoView photoView = new PhotoView(container.getContext());

                    String imagePath = img.getString(position);
                    String imageFilePath = listPath.equals(cameraDir) ? DocUtils
                            .getTempImagePath(imagePath) : DocUtils
                            .getJsonImagePath(imagePath);
                    if (new File(imageFilePath + "_edit").exists()) {
                        imageFilePath = imageFilePath + "_edit";
                    }
                    Bitmap bitmap = DocUtils
                            .decodeBitmap(imageFilePath);
                    photoView.setImageBitmap(bitmap);
                    photoView.setTag(position);
                    view = photoView;
                    photoView.setPadding(0,
                            AppPathUtils.dpToPx(ImageListTwo.this, 58.0f), 0,
                            AppPathUtils.dpToPx(ImageListTwo.this, 10.0f));
                    container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The view itself is the page key, which matches isViewFromObject and destroyItem. It
            // is null if reading "img" failed.
            return view;
        }

        @Override
        public float getPageWidth(int position) {
            return 1.0f;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Maps the current page to its image index by subtracting half on the text side. Returns a
     * one-item list holding that raw "img" entry, or an empty list if the JSON read fails.
     */
    public final List<String> getCurrentImagePaths() {
        List<String> paths = new ArrayList<String>();
        try {
            int half = pageAdapter.getCount() / 2;
            int page = viewPager.getCurrentItem();
            if (page >= half) {
                page = page - half;
            }
            paths.add(pageAdapter.imageData.getJSONArray("img").getString(page));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paths;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ar);

        cameraFilePath = DocUtils.getTempImagePath("camera_file");

        // An image index left by the e4 button or by the caller. It is also the position of that
        // image's page.
        if (MainActivity.getParams(this).get("open_list_current") != null) {
            currentPage = (Integer) MainActivity.getParams(this).get("open_list_current");
        }

        // The adapter is set later by loadImageList on every onResume, not here.
        viewPager = (NormalViewPager) findViewById(R.id.a2v);

        viewPager.setCanMove(true);
        viewPager.addOnPageChangeListener(pageChangeListener);

        findViewById(R.id.d8).setOnClickListener(this);
        findViewById(R.id.fn).setOnClickListener(this);
        findViewById(R.id.f_).setOnClickListener(this);
        findViewById(R.id.gh).setOnClickListener(this);
        findViewById(R.id.gi).setOnClickListener(this);
        findViewById(R.id.g2).setOnClickListener(this);
        findViewById(R.id.gb).setOnClickListener(this);
        findViewById(R.id.e4).setOnClickListener(this);
        findViewById(R.id.g7).setOnClickListener(this);
        findViewById(R.id.dp).setOnClickListener(this);
        findViewById(R.id.h1).setOnClickListener(this);
        findViewById(R.id.e7).setOnClickListener(this);
        findViewById(R.id.he).setOnClickListener(this);
        findViewById(R.id.g3).setOnClickListener(this);
    }

    public final void loadImageList() {

        // The list file path comes from the shared params. A missing file closes the activity.
        openListPath = (String) MainActivity.getParams(this).get("open_list_path");
        if (!new File(openListPath).exists()) {
            finish();
            return;
        }
        // A camera list gets a title built from a string resource and the current time. Any other
        // list shows its file name.
        String title = getString(R.string.fl)
                + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        if (!openListPath.equals(cameraFilePath)) {
            title = DocUtils.getFileName(openListPath);
        }
        ((TextView) findViewById(R.id.yj)).setText(title);

        String data = DocUtils
                .readFileToString(openListPath);
        // The file is parsed here first, so an unreadable file or an empty "img" array closes the
        // activity instead of building the pager.
        try {
            JSONObject imageData = new JSONObject(data);
            if (imageData.getJSONArray("img").length() == 0) {
                finish();
                return;
            }
        } catch (JSONException e) {
            finish();
            e.printStackTrace();
            return;
        }
        // A new adapter is built on each call, so changes that other screens write to the file
        // appear when this screen resumes.
        pageAdapter = new PageAdapter(openListPath);

        viewPager.setAdapter(pageAdapter);
        // currentPage is restored, then the listener is called directly so the counter and
        // toolbars are set even when the pager reports no selection change.
        viewPager.setCurrentItem(currentPage);
        pageChangeListener.onPageSelected(currentPage);

    }

    @Override
    public void onResume() {
        super.onResume();
        loadImageList();
        // If "sign_image" is still set in the params, SignActivity opens again on resume.
        if (MainActivity.getParams(this).get("sign_image") != null) {
            startActivity(new Intent(this, SignActivity.class));
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.d8) {
            onBackPressed();
        }
        if (i == R.id.fn) {
            // The dialog label depends on whether the path is a directory, and the field is
            // prefilled with the shown title. RenameListener2 receives the path, file and dialog.
            final String path = openListPath;
            File file = new File(path);
            DialogInputMore dialog = new DialogInputMore(this);
            dialog.title = getString(R.string.x_);
            dialog.addItem(
                    getString(file.isDirectory() ? R.string.gx
                            : R.string.gw),
                    ((TextView) findViewById(R.id.yj)).getText().toString(), 0);
            dialog.listener = new RenameListener2(this, path, file, dialog);
            dialog.show();
        }
        if (i == R.id.f_) {
            ArrayList<String> menu = new ArrayList<String>();
            menu.add(getString(R.string.xa));
            menu.add(getString(R.string.fe));
            menu.add(getString(R.string.fh));
            // The three-item menu is anchored at the button's center, and ImageListMenuListener
            // handles the selection.
            Point point = DocUtils.getViewCenter(findViewById(R.id.f_));
            AnchoredSelectDialog dialog = new AnchoredSelectDialog(this, menu, -1, point.x, point.y);
            dialog.listener = new ImageListMenuListener(this);
            dialog.show();
        }
        if (i == R.id.gh) {
            // Jumps from a text page to its image page without animation, so position N+i goes to
            // i. Does nothing on an image page.
            int half = pageAdapter.getCount() / 2;
            if (viewPager.getCurrentItem() >= half) {
                int page = viewPager.getCurrentItem() - half;
                viewPager.setCurrentItem(page, false);
            }
        }
        if (i == R.id.gi) {
            // Jumps from an image page to its text page without animation, so i goes to N+i. Does
            // nothing on a text page.
            int half = pageAdapter.getCount() / 2;
            if (viewPager.getCurrentItem() < half) {
                int page = viewPager.getCurrentItem() + half;
                viewPager.setCurrentItem(page, false);
            }
        }
        if (i == R.id.g2) {
            // contextHelper.show() is called before the thread starts. The thread gets this
            // activity and an ImageListRefreshHandler.
            contextHelper.show();
            ImageListRefreshHandler handler = new ImageListRefreshHandler(this);
            RotateImagesThread2 thread = new RotateImagesThread2(this, handler);
            thread.start();
        }
        if (i == R.id.gb) {
            // The image path is resolved the same way as in the adapter, but without the "_edit"
            // check. It is stored under "sign_image" before SignActivity opens.
            String newPath = getCurrentImagePaths().get(0);
            String path = openListPath.equals(cameraFilePath) ? DocUtils.getTempImagePath(newPath)
                    : DocUtils.getJsonImagePath(newPath);
            MainActivity.getParams(this).put("sign_image", path);
            startActivity(new Intent(this, SignActivity.class));
        }
        if (i == R.id.e4) {
            // Passes the image index of the current page, from either half, under
            // "open_list_current".
            int page = 0;
            int half = pageAdapter.getCount() / 2;
            if (viewPager.getCurrentItem() >= half) {
                page = viewPager.getCurrentItem() - half;
            } else {
                page = viewPager.getCurrentItem();
            }
            MainActivity.getParams(this).put("open_list_current", page);
            startActivity(new Intent(this, ImageListActivity.class));
        }
        if (i == R.id.g7) {
            // Shares the list file itself, not a single image.
            ArrayList<String> paths = new ArrayList<String>();
            paths.add(openListPath);
            showShareDialog(paths);
        }
        if (i == R.id.dp) {
            // The current page view is cast to TextLayout, so this expects a text page. Its text
            // goes to the clipboard under the label "Label".
            TextLayout layout = (TextLayout) TextUtilsKt
                    .currentPageView(viewPager);
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", layout.textView
                    .getText());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, R.string.aa, Toast.LENGTH_SHORT).show();
        }
        if (i == R.id.h1) {
            // Same image-index mapping as for e4, used to pick the "img" key for the current text.
            int page = 0;
            int half = pageAdapter.getCount() / 2;
            if (viewPager.getCurrentItem() >= half) {
                page = viewPager.getCurrentItem() - half;
            } else {
                page = viewPager.getCurrentItem();
            }
            TextLayout layout = (TextLayout) TextUtilsKt
                    .currentPageView(viewPager);
            String text = layout.textView.getText().toString();
            try {
                // The toString round trip copies imageData, so the adapter's data stays unchanged.
                // The copy's "text" object is replaced with one entry holding only this page's
                // text.
                JSONObject imageData = new JSONObject(pageAdapter.imageData
                        .toString());
                String str = imageData.getJSONArray("img").getString(page);
                JSONObject textData = new JSONObject();
                textData.put(str, text);
                imageData.put("text", textData);
                // The temp file name depends on whether this is the camera list. Its path reaches
                // TextViewActivity as "text_view_path".
                String timeId = "temp_text";
                if (openListPath.equals(cameraFilePath)) {
                    timeId = "temp_text_create";
                }
                String path = DocUtils.getTempImagePath(timeId);
                MainActivity.getParams(this).put("text_view_path", path);
                DocUtils.writeStringToFile(path,
                        imageData.toString());
                startActivity(new Intent(this, TextViewActivity.class));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (i == R.id.e7) {
            contextHelper.show();
            // The current page's text goes to TextUploadThread together with temp .txt and .doc
            // paths, and ShareTextHandler gets the same two paths.
            String text = ((TextLayout) TextUtilsKt.currentPageView(viewPager)).textView.getText()
                    .toString();
            String textPath = DocUtils.getTempPath("scanner.txt");
            String docPath = DocUtils.getTempPath("scanner.doc");
            ShareTextHandler handler = new ShareTextHandler(this, textPath,
                    docPath);
            TextUploadThread thread = new TextUploadThread(this, text, docPath,
                    textPath, handler);
            thread.start();
        }
        if (i == R.id.he) {
            TextLayout text = (TextLayout) TextUtilsKt
                    .currentPageView(viewPager);
            // Toggles the page's markView and updates the icon and label color with the same
            // mapping as onPageSelected.
            boolean marked = text.markView.getVisibility() == View.VISIBLE;
            marked = !marked;
            ((ImageView) findViewById(R.id.na))
                    .setImageResource(marked ? R.drawable.jd : R.drawable.jc);
            ((TextView) findViewById(R.id.yq))
                    .setTextColor(marked ? -12748801 : -13553359);
            text.markView.setVisibility(marked ? View.VISIBLE : View.GONE);
        }
        if (i == R.id.g3) {
            String content = ((TextLayout) TextUtilsKt
                    .currentPageView(viewPager)).textView.getText().toString();
            String name = DocUtils.getFileName(openListPath);
            String path = DocUtils.getHtmlDataPath(DocUtils
                    .generateTimestampId());
            try {
                JSONObject object = new JSONObject();
                object.put("title", name);
                object.put("content", content);
                DocUtils.writeStringToFile(path, object.toString());
                Toast.makeText(this, R.string.aa, Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (i == R.id.e3) {
            contextHelper.show();
            RotateImagesHandler handler = new RotateImagesHandler(this);
            OcrRecognizeThread2 thread = new OcrRecognizeThread2(this, handler);
            thread.start();
        }
    }
}
