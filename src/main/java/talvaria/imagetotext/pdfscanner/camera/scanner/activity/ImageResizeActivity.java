/*
 * Lets the user choose a paper size for each image of one document and then resizes the images on
 * a background thread. onCreate reads the JSON list at the "open_list_path" param and builds one
 * ImageItem per "img" entry; the pager shows one ResizeImageView per item. Tapping a size option
 * stores its width and height in the current item, applies them to the visible view, and updates
 * the highlight for the seven size options. Because highlightOption and setPaperSize index
 * imageItems by the pager's current page, the list must be filled and the adapter set before
 * either runs.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.scan.util.DocUtils;

import app.doclist.actions.ResizeFinishHandler;
import app.doclist.actions.ResizeImagesThread;
import app.doclist.actions.ResizeImageRunnable;

import markup.html.core.TextUtilsKt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.NormalViewPager;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ResizeImageView;

import com.momohe.acfun.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageResizeActivity extends BaseActivity implements View.OnClickListener {
    public NormalViewPager viewPager;
    /**
     * Compared with openListPath to decide which path helper resolves each image name.
     */
    public String cameraDirPath = null;
    public String openListPath;
    public List<ImageItem> imageItems;
    public JSONObject openListJson;
    /**
     * Keeps the page counter and the option highlight in step with the shown page; for example,
     * index 2 of 5 items shows "3/5" and re-highlights that item's stored option.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float f, int j) {
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }

        @Override
        public void onPageSelected(int i) {
            ((TextView)findViewById(R.id.y8)).setText(i + 1 + "/" + imageItems.size());
            ImageItem item = imageItems.get(viewPager.getCurrentItem());
            highlightOption(item.optionId);
        }
    };

    public ResizeImageView.ScaleListener scaleListener = new ResizeImageView.ScaleListener() {
    };

    @Override
    public void onClick(View view) {
        // Separate ifs rather than else-if, but a view has one id, so at most one branch runs per
        // click.
        if (view.getId() == R.id.d8) {
            finish();
        }
        if (view.getId() == R.id.dg) {
            contextHelper.show();
            // The thread is given this handler so its completion can reach this activity.
            ResizeFinishHandler handler = new ResizeFinishHandler(this);
            ResizeImagesThread thread = new ResizeImagesThread(this, handler);
            thread.start();
        }
        if (view.getId() == R.id.d7) {
            highlightOption(R.id.nn);
            // A size of 0 by 0 means no fixed paper size, and setPaperSize then hides the size
            // label.
            setPaperSize(0, 0);
        }
        if (view.getId() == R.id.cu) {
            highlightOption(R.id.nj);
            // Each size comes as a pair with width and height swapped, one upright and one turned
            // sideways.
            setPaperSize(210, 297);
        }
        if (view.getId() == R.id.ct) {
            highlightOption(R.id.ni);
            setPaperSize(297, 210);
        }
        if (view.getId() == R.id.cs) {
            highlightOption(R.id.nh);
            setPaperSize(297, 420);
        }
        if (view.getId() == R.id.cr) {
            highlightOption(R.id.ng);
            setPaperSize(420, 297);
        }
        if (view.getId() == R.id.cw) {
            highlightOption(R.id.nl);
            setPaperSize(148, 210);
        }
        if (view.getId() == R.id.cv) {
            highlightOption(R.id.nk);
            setPaperSize(210, 148);
        }
    }

    /**
     * The three arrays are parallel, so index i ties an option view to its drawable and its text
     * label. An optionId of 0, the default of a new ImageItem, is treated as the first option. An
     * id matching none of them leaves all seven options shown unselected. The chosen id is written
     * back to the current item, so it is restored when that page is shown again.
     */
    public final void highlightOption(int optionId) {
        if (optionId == 0) {
            optionId = R.id.nn;
        }

        int[] ids = {
            R.id.nn, R.id.nj, R.id.ni, R.id.nh, R.id.ng, R.id.nl, R.id.nk
        };
        int[] bgs = {
            R.drawable.ju, R.drawable.jr, R.drawable.jq, R.drawable.jp,
            R.drawable.jo, R.drawable.jt, R.drawable.js
        };
        int[] textIds = {
            R.id.a1r, R.id.a1n, R.id.a1m, R.id.a1l,
            R.id.a1k, R.id.a1p, R.id.a1o
        };

        // 7 is the length of each of the three parallel arrays.
        for (int i = 0; i < 7; i++) {
            if (optionId == ids[i]) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), bgs[i]);
                // Recolours every pixel of value 0 in the option's drawable to the highlight
                // colour, which is also used for the label text.
                Bitmap colorEffect = DocUtils.replaceColor(bitmap, 0, -12748801);
                ((ImageView) findViewById(ids[i])).setImageBitmap(colorEffect);
                ((TextView) findViewById(textIds[i])).setTextColor(-12748801);
            } else {
                ((ImageView) findViewById(ids[i])).setImageResource(bgs[i]);
                ((TextView) findViewById(textIds[i])).setTextColor(-10790053);
            }
        }
        imageItems.get(viewPager.getCurrentItem()).optionId = optionId;
    }

    /**
     * Resets the item's scale to 1 and copies the item's values into the visible page view, which
     * applyTargetSize then uses. For example, (297, 210) sets the label to "297mm X 210mm" and
     * makes it visible; (0, 0) writes "0mm X 0mm" but hides the label.
     */
    public final void setPaperSize(int width, int height) {
        ImageItem imageItem = imageItems.get(viewPager.getCurrentItem());
        imageItem.width = width;
        imageItem.height = height;
        imageItem.scale = 1.0f;
        
        // The cast holds because the adapter only ever creates ResizeImageView pages.
        ResizeImageView imageView = (ResizeImageView) TextUtilsKt.currentPageView(viewPager);
        imageView.targetWidth = imageItem.width;
        imageView.targetHeight = imageItem.height;
        imageView.targetScale = imageItem.scale;
        imageView.applyTargetSize();
        
        ((TextView) findViewById(R.id.yb)).setText(width + "mm X " + height + "mm");
        int visibility = (width > 0 && height > 0) ? View.VISIBLE : View.INVISIBLE;
        findViewById(R.id.yb).setVisibility(visibility);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ao);
        
        cameraDirPath = DocUtils.getTempImagePath("camera_file");
        openListPath = (String) MainActivity.getParams(this).get("open_list_path");
        
        // The params must hold an Integer under "image_list_current"; it is unboxed directly.
        int currentIndex = (Integer) MainActivity.getParams(this).get("image_list_current");
        imageItems = new ArrayList<>();
        
        String jsonContent = DocUtils.readFileToString(openListPath);
        // On a JSON error the items added before the failure are kept, so the pager may show fewer
        // pages or none.
        try {
            openListJson = new JSONObject(jsonContent);
            JSONArray imagesArray = openListJson.getJSONArray("img");
            
            for (int i = 0; i < imagesArray.length(); i++) {
                String imageName = imagesArray.getString(i);
                // Names from the camera temp list resolve through the temp-image path helper; all
                // others resolve through the document image path helper.
                String imagePath = openListPath.equals(cameraDirPath) ? 
                                   DocUtils.getTempImagePath(imageName) : 
                                   DocUtils.getJsonImagePath(imageName);
                ImageItem item = new ImageItem(imagePath);
                imageItems.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        viewPager = (NormalViewPager) findViewById(R.id.a2v);
        viewPager.setCanMove(true);
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(currentIndex);
        // Called by hand because setCurrentItem fires no page change when the index is already
        // current, such as 0. For other indexes the listener may also run from the pager itself.
        pageChangeListener.onPageSelected(currentIndex);
        
        findViewById(R.id.d8).setOnClickListener(this);
        findViewById(R.id.dg).setOnClickListener(this);
        findViewById(R.id.d7).setOnClickListener(this);
        
        findViewById(R.id.ct).setOnClickListener(this);
        findViewById(R.id.cu).setOnClickListener(this);
        findViewById(R.id.cr).setOnClickListener(this);
        findViewById(R.id.cs).setOnClickListener(this);
        
        findViewById(R.id.cv).setOnClickListener(this);
        findViewById(R.id.cw).setOnClickListener(this);
    }

    /**
     * Builds a new ResizeImageView for each page and returns that view as the page key, which is
     * why isViewFromObject compares by identity.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public float getPageWidth(int position) {
            return 1.0f;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageItem item = imageItems.get(position);
            ResizeImageView imageView = new ResizeImageView(container.getContext());
            imageView.setTag(Integer.valueOf(position));
            imageView.setScaleListner(scaleListener);
            
            // -1 is MATCH_PARENT for both width and height, so each page fills the pager.
            container.addView(imageView, -1, -1);
            // Posting queues the runnable on the view's message queue instead of running it now,
            // while the view is still being added.
            imageView.post(new ResizeImageRunnable(this, item, imageView));
            return imageView;
        }
    }

    /**
     * Width, height and optionId stay 0 until a size option is chosen; scale starts at 1.
     */
    public class ImageItem {
        public String path;
        public int width;
        public int height;
        public float scale;
        public int optionId;

        public ImageItem(String imagePath) {
            this.path = imagePath;
            this.scale = 1.0f;
        }
    }
}
