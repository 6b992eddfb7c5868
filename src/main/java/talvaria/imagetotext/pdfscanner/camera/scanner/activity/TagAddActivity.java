/*
 * Lets the user edit the tag list of one document, whose JSON file path arrives as the
 * "open_list_path" parameter. onCreate loads the document's "tag" array into tags and fetches the
 * suggested tags. After the views are posted, it builds the suggestion chips. Every later change
 * to tags goes through refreshTagViews, which rebuilds the selected chips, appends the input field
 * again and restyles any suggestion already chosen. arrangeTagViews wraps chips into rows by
 * margins. The save button rewrites only the "tag" key of the same JSON file and closes the
 * screen.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.scan.util.DocUtils;

import app.camera.scan.AppPathUtils;
import app.doclist.actions.TagAddShowRunnable;
import app.doclist.actions.TagAddShowRunnable2;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;

import com.momohe.acfun.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagAddActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Adds a suggestion to the selection when tapped. The chip's view tag holds its text, and a
     * tag already in the list is ignored, so tapping the same suggestion twice changes nothing.
     */
    public View.OnClickListener suggestedTagClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            String tag = (String)v.getTag();
            boolean isExist = false;
            for(String existTag:tags){
                if(tag.equals(existTag))
                    isExist = true;
            }
            if(!isExist){
                tags.add(tag);
                refreshTagViews(TagAddActivity.this, false);
            }
        }
    };
    /**
     * Bound to the close button of each selected chip. List.remove(Object) drops the first equal
     * entry, then all chips are rebuilt.
     */
    public View.OnClickListener removeTagListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String tag = (String)v.getTag();
            tags.remove(tag);
            refreshTagViews(TagAddActivity.this, false);
        }
    };
    /**
     * Path of the document's JSON file, read in onCreate and rewritten on save.
     */
    public String openListPath;
    /**
     * Chosen tags in display order. The suggestion and input paths add text only when it is not
     * already present.
     */
    public List<String> tags;
    public List<String> suggestedTags;
    public EditText tagInput;
    /**
     * Holds the selected chips, followed by the input field as its last child.
     */
    public RelativeLayout selectedTagLayout;
    public RelativeLayout suggestedTagLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a2);
        // The cast assumes the parameter is a String path; it is used unchanged for both reading
        // and saving.
        openListPath = (String) MainActivity.getParams(this).get("open_list_path");
        tags = new ArrayList<>();
        suggestedTags = DocUtils.listTags(DocUtils.getDocDataPath(""));
        // A missing "tag" key leaves tags empty. A parse failure is printed, and the screen opens
        // with whatever tags were added before the failure.
        try {
            String str_json = DocUtils.readFileToString(openListPath);
            JSONObject doc = new JSONObject(str_json);
            if (doc.has("tag")) {
                JSONArray tagsArray = doc.getJSONArray("tag");
                for (int i = 0; i < tagsArray.length(); i++) {
                    String tag = tagsArray.getString(i);
                    tags.add(tag);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tagInput = (EditText)findViewById(R.id.p5);
        selectedTagLayout = (RelativeLayout)findViewById(R.id.oz);
        suggestedTagLayout = (RelativeLayout)findViewById(R.id.xj);
        tagInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 6 is EditorInfo.IME_ACTION_DONE. Blank text and exact, case-sensitive duplicates
                // are rejected and left in the box, while accepted text is stored untrimmed.
                // Returning false in every case keeps the default IME handling.
                if (actionId == 6) {
                    String newTag = tagInput.getText().toString();
                    if(newTag.trim().equals(""))
                        return false;
                    for(String existTag:tags){
                        if(newTag.equals(existTag))
                            return false;
                    }
                    tagInput.setText("");
                    tags.add(newTag);
                    refreshTagViews(TagAddActivity.this, true);
                }
                return false;
            }
        });
        // d8 closes without saving and dg saves; both are handled in onClick.
        findViewById(R.id.d8).setOnClickListener(this);
        findViewById(R.id.dg).setOnClickListener(this);
        // Queued with post so the chips are built on the UI thread after onCreate returns and the
        // layouts are attached.
        selectedTagLayout.post(new Runnable() {
            @Override
            public void run() {
                suggestedTagLayout.removeAllViews();
                // INVISIBLE rather than GONE, so the layout still measures its children and chip
                // widths exist before they are arranged.
                suggestedTagLayout.setVisibility(View.INVISIBLE);
                for(String tag:suggestedTags){
                    View tagView = createTagView(tag, false);
                    tagView.setOnClickListener(suggestedTagClickListener);
                    setTagStyle(tagView, 0);
                    suggestedTagLayout.addView(tagView);
                }
                suggestedTagLayout.post(new TagAddShowRunnable2(TagAddActivity.this));
                // Runs after the suggestions are added, so the restyling loop in refreshTagViews
                // finds the suggestion chips and marks the ones already chosen.
                TagAddActivity.refreshTagViews(TagAddActivity.this, false);
            }
        });
    }
    /**
     * Wraps children into rows within the layout's inner width, using margins as offsets from the
     * top-left. Child widths must already be measured; with zero widths every child fits on the
     * first row. Example with a 300 px inner width, a 10 px gap and three 100 px children: left is
     * 0, then 110; for the third, 220 + 100 = 320 > 300, so it starts a new row at left 0.
     */
    public static void arrangeTagViews(TagAddActivity act, RelativeLayout relativeLayout) {
        int containerWidth = relativeLayout.getWidth() - relativeLayout.getPaddingLeft() - relativeLayout.getPaddingRight();
        int gap = AppPathUtils.dpToPx(act, 10.0F);
        int left = 0;
        int top = 0;
        for (int i = 0; i < relativeLayout.getChildCount(); i++) {
            View childView = relativeLayout.getChildAt(i);
            // The fit test checks the child at left itself, since the gap is already included in
            // left. Each new row starts lower by gap plus the height of the child that
            // wraps.
            if (left + childView.getWidth() > containerWidth) {
                left = 0;
                top += gap + childView.getHeight();
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    childView.getLayoutParams();
            layoutParams.leftMargin = left;
            layoutParams.topMargin = top;
            childView.setLayoutParams(layoutParams);
            left += gap + childView.getWidth();
        }
    }
    /**
     * 0 gives the unselected background with opaque gray text; any other value gives the selected
     * background with white text.
     */
    public final void setTagStyle(View tagView, int selected){
        tagView.setBackgroundResource(selected == 0 ? R.drawable.cm : R.drawable.ci);
        ((TextView)tagView.findViewById(R.id.pi)).setTextColor(
                selected == 0 ? 0xff646464 : 0xffffffff);
    }
    /**
     * The chip and its close button both carry the tag text as their view tag, which the two
     * listeners read back. Fresh RelativeLayout params are required by the cast in
     * arrangeTagViews.
     */
    public final View createTagView(String newTag, boolean allowClose) {
        View tagView = View.inflate(this, R.layout.ep, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tagView.setLayoutParams(layoutParams);
        tagView.findViewById(R.id.pa).setVisibility(allowClose ? View.VISIBLE : View.GONE);
        ((TextView)tagView.findViewById(R.id.pi)).setText(newTag);
        tagView.setTag(newTag);
        tagView.findViewById(R.id.pa).setTag(newTag);
        tagView.findViewById(R.id.pa).setOnClickListener(removeTagListener);
        return tagView;
    }
    /**
     * Rebuilds the selected chips from tags on every change instead of patching single views, so
     * the order on screen always follows the list.
     */
    public static void refreshTagViews(TagAddActivity act, boolean moveToEnd) {
        act.selectedTagLayout.removeAllViews();
        act.selectedTagLayout.setVisibility(View.INVISIBLE);
        for(String tag:act.tags){
            View tagView = act.createTagView(tag, true);
            act.setTagStyle(tagView, 1);
            act.selectedTagLayout.addView(tagView);
        }
        // Added after the chips so the input is the last child and is placed after the final tag.
        act.selectedTagLayout.addView(act.tagInput);
        act.selectedTagLayout.post(new TagAddShowRunnable(act));
        // True only after a tag is typed, so the keyboard stays up for the next entry.
        if(moveToEnd == true){
            InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(act.tagInput, 0);
        }
        // A suggestion gets the selected style exactly when its text is in tags. Example: after
        // the suggestion "work" is removed from the chosen tags, it returns to style 0.
        for(int i = 0 ; i < act.suggestedTagLayout.getChildCount() ; ++i){
            View tagView = act.suggestedTagLayout.getChildAt(i);
            String tag = (String)tagView.getTag();
            boolean isExist = false;
            for(String existTag:act.tags){
                if(tag.equals(existTag))
                    isExist = true;
            }
            act.setTagStyle(tagView, isExist ? 1 : 0);
        }
    }
    @Override
    public void onClick(View v){
        if(v.getId() == R.id.d8){
            finish();
        }
        if(v.getId() == R.id.dg){
            // 修改open list json文件, 保存tags
            try {
                // The file is read again so the document's other keys are kept and only "tag" is
                // replaced. On JSONException nothing is written, no toast appears and the screen
                // stays open.
                String str_json = DocUtils.readFileToString(openListPath);
                JSONObject doc = new JSONObject(str_json);
                JSONArray tagsArray = new JSONArray();
                for (String tag : tags) {
                    tagsArray.put(tag);
                }
                doc.put("tag", tagsArray);
                DocUtils.saveJsonDoc(doc, openListPath);
                Toast.makeText(this, R.string.aa, Toast.LENGTH_SHORT).show();
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
