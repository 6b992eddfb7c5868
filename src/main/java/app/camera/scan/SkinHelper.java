/*
 * Recolours views for a selectable skin. Each key in skinValues maps to an array with one value
 * per skin, holding either colour ints or drawable ids, and getSkinValue picks the entry for the
 * skin number saved in preferences. applySkin walks a view tree, reads instructions from each
 * view's content description and applies the looked-up value through the setter each instruction
 * names. inflateView runs this on a freshly inflated layout.
 */
package app.camera.scan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.momohe.acfun.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkinHelper {
    /**
     * Index 0 is the default skin, used whenever the saved number has no entry; every array here
     * has two entries, so only skins 0 and 1 differ.
     */
    public static Map<String, int[]> skinValues = new HashMap();

    static {
        skinValues.put("drawable_tab0", new int[]{R.drawable.p_, R.drawable.p_});
        skinValues.put("drawable_tab1", new int[]{R.drawable.pb, R.drawable.pb});
        skinValues.put("drawable_tab2", new int[]{R.drawable.pd, R.drawable.pd});
        skinValues.put("drawable_tab3", new int[]{R.drawable.pf, R.drawable.pf});
        skinValues.put("drawable_search", new int[]{R.drawable.io, R.drawable.ip});
        skinValues.put("drawable_more", new int[]{R.drawable.ib, R.drawable.ic});
        skinValues.put("drawable_newfolder", new int[]{R.drawable.n1, R.drawable.n1});
        skinValues.put("drawable_order", new int[]{R.drawable.n2, R.drawable.n2});
        skinValues.put("drawable_folder", new int[]{R.drawable.mv, R.drawable.mv});
        skinValues.put("drawable_cell_more", new int[]{R.drawable.hw, R.drawable.hv});
        skinValues.put("drawable_cell_bg", new int[]{R.drawable.d9, R.drawable.d8});
        skinValues.put("drawable_count_bg", new int[]{R.drawable.dw, R.drawable.dt});
        skinValues.put("drawable_type_bg", new int[]{R.drawable.dv, R.drawable.du});
        skinValues.put("drawable_empty", new int[]{R.drawable.i5, R.drawable.i4});
        // Colour entries are ARGB ints passed straight to setters, unlike the drawable entries
        // above, which are resource ids.
        skinValues.put("color_background", new int[]{-1, -15329245});
        skinValues.put("color_line_tab", new int[]{-3355444, 0});
        skinValues.put("color_text_tab", new int[]{-10197916, Integer.MAX_VALUE});
        skinValues.put("color_docbg", new int[]{-723201, -15461089});
        skinValues.put("color_text", new int[]{-12763843, -1});
        skinValues.put("color_text_title", new int[]{-568319968, -335544321});
        skinValues.put("color_text_date", new int[]{-7039852, 1174405119});
        skinValues.put("color_text_subtitle", new int[]{-11382190, -855638017});
        skinValues.put("color_text_count", new int[]{-12500671, -1});
        skinValues.put("color_text_doctab", new int[]{2134719805, Integer.MAX_VALUE});
    }

    public static int getSkinValue(Context context, String key) {
        // Reads the skin number from the "user_settings" preferences, not the "spUtils" file used
        // by PrefsHelper, and gets 0 when it is unset.
        int skinNumber = context.getSharedPreferences("user_settings", 0).getInt("skin_number", 0);
        int[] value = skinValues.get(key);
        // Out-of-range numbers fall back to skin 0: with skin 2 and a two-entry array, 2 - 1 < 2,
        // so index 0 is returned. The key must exist in skinValues.
        if (value.length - 1 < skinNumber) {
            skinNumber = 0;
        }
        return value[skinNumber];
    }

    public static List<View> collectViews(View view) {
        List<View> views = new ArrayList();
        // The root is added even when it is null or not a ViewGroup, so a plain view yields a
        // one-element list.
        views.add(view);
        if (view != null && (view instanceof ViewGroup)) {
            ViewGroup v = (ViewGroup) view;
            for (int i = 0; i < v.getChildCount(); i++) {
                View child = v.getChildAt(i);
                // Each child is added here and again as the first element of its own recursive
                // result, so descendants appear more than once and applySkin re-applies the same
                // values to them.
                views.add(child);
                views.addAll(collectViews(child));
            }
        }
        return views;
    }

    public static View inflateView(Context context, int res, ViewGroup root) {
        // Inflating with a null parent means the layout params of the layout's root element are
        // not attached.
        View v = View.inflate(context, res, null);
        applySkin(context, v);
        return v;
    }

    public static void applySkin(Context context, View v) {
        for (View view : collectViews(v)) {
            if (view.getContentDescription() != null) {
                // The content description holds attribute:key pairs separated by semicolons, e.g.
                // "background:color_background;textColor:color_text" sets the background colour
                // and the text colour for the current skin.
                for (String skin : view.getContentDescription().toString().split(";")) {
                    String[] parts = skin.split(":");
                    // Entries without exactly one colon, such as "background" or "a:b:c", are
                    // ignored.
                    if (parts.length == 2) {
                        int value = getSkinValue(context, parts[1]);
                        // Names are matched exactly and case-sensitively; a name matching none of
                        // the four checks is ignored, but its key has already been looked up.
                        if (parts[0].equals("background")) {
                            view.setBackgroundColor(value);
                        }
                        // textColor and src cast the view, so they may only be used on a TextView
                        // and an ImageView respectively.
                        if (parts[0].equals("textColor")) {
                            ((TextView) view).setTextColor(value);
                        }
                        if (parts[0].equals("src")) {
                            ((ImageView) view).setImageResource(value);
                        }
                        // backgroundResource expects a key holding a drawable id, while background
                        // expects a key holding a colour.
                        if (parts[0].equals("backgroundResource")) {
                            view.setBackgroundResource(value);
                        }
                    }
                }
            }
        }
    }
}
