/*
 * Provides an editor for a note made of a title and rich HTML content, stored as a JSON file with
 * "title" and "content" keys. The shared parameter map from MainActivity carries data between
 * screens: "html_path" names the file to open, "camera_format" is filled before the camera screen
 * starts, and "html_image" holds image paths that onResume inserts. Most formatting buttons send
 * script commands to the RichEditor through exec. A list of content snapshots drives the undo and
 * redo buttons. Photos come from the camera or a gallery picker once storage (and, for the camera,
 * camera) permission is held.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.scan.util.DocUtils;

import app.camera.scan.AppPathUtils;
import app.scanner.misc.PermissionClick6;
import app.scanner.misc.PermissionClick7;
import app.scanner.misc.PermissionHelper;
import app.doclist.actions.InsertLinkDialogListener;

import com.orhanobut.logger.Logger;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.RichEditor;

import com.momohe.acfun.R;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * One click handler serves every toolbar button, and the EasyPermissions callbacks retry the
 * camera or gallery action after a grant. Toolbar state lives in the boolean fields below, so the
 * icons and panels stay consistent only if changes go through the toggle methods.
 */
public class HtmlEditorActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    public EditText titleEdit;
    public RichEditor editor;
    /**
     * Starts true and is recomputed on every layout pass of the root layout. toggleKeyboard and
     * both panel toggles read it to decide whether to hide or show the soft keyboard.
     */
    public boolean keyboardShown = true;
    /**
     * Bottom edge of the root layout at its first layout, before any keyboard appears. Later
     * layouts compare against it to detect the keyboard.
     */
    public int bottom;
    public boolean textColorPanelOpen;
    public boolean backgroundPanelOpen;
    /**
     * Null for a new note. It is set the first time the note is saved, so later saves overwrite
     * the same file.
     */
    public String htmlPath;
    /**
     * Snapshots of the editor's HTML, starting with the empty string. Entries after historyIndex
     * are redo steps.
     */
    public List<String> history;
    /**
     * Position of the snapshot shown now. Undo is available while it is above 0, and redo while it
     * is below history.size() - 1.
     */
    public int historyIndex;
    /**
     * Set just before a script undo or redo so that the change event it causes moves no history
     * entry. The next change callback clears it.
     */
    public boolean ignoreTextChange;
    /**
     * Undo and redo icons recoloured once in onCreate. updateUndoRedoButtons swaps them in when
     * the matching action is available and otherwise falls back to the plain drawables.
     */
    public Bitmap prevBitmap, nextBitmap;
    public boolean checkBoxMode;
    public boolean codePanelOpen;
    /**
     * When true, colour swatches set the text background instead of the text colour (see
     * applyColor).
     */
    public boolean textBackgroundMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad);

        // The caller leaves the note file path in the shared parameter map. A null value means a
        // new, empty note.
        htmlPath = (String) MainActivity.getParams(this).get("html_path");
        // Each icon is decoded and recoloured by DocUtils.replaceColor, which is given the first
        // colour to replace with the second. The results are cached here so the active-state icon
        // is not rebuilt on every text change.
        prevBitmap = DocUtils.replaceColor(BitmapFactory.decodeResource(getResources(), R.drawable.i7), 0x00000000, 0xff3d77ff);
        nextBitmap = DocUtils.replaceColor(BitmapFactory.decodeResource(getResources(), R.drawable.i8), 0x00000000, 0xff3d77ff);

        titleEdit = findViewById(R.id.p6);
        // Tapping the title closes whichever colour panel is open, so the panel does not cover the
        // keyboard.
        titleEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textColorPanelOpen) toggleTextColorPanel();
                if (backgroundPanelOpen) toggleBackgroundPanel();
            }
        });

        editor = findViewById(R.id.tr);
        editor.setEditorFontSize(15);
        editor.setEditorFontColor(0xff272727);
        editor.setPadding(16, 16, 16, 16);
        editor.setPlaceholder(getString(R.string.e_));
        // Every content change except one caused by undo or redo is recorded as a new snapshot.
        // For example, with history ["", "a", "ab"] and index 1 after an undo, typing "ax" first
        // removes "ab" and then appends "ax", giving index 2.
        editor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override public void onTextChange(String text) {
                if (ignoreTextChange) {
                    ignoreTextChange = false;
                    return;
                }

                // drop the redo entries after the current position
                for (int i = historyIndex + 1; i < history.size(); i++) {
                    // The i-- cancels the loop's i++, because remove shifts the next entry into
                    // slot i. This empties the tail one entry at a time.
                    history.remove(i);
                    i--;
                }
                history.add(text);
                historyIndex = history.size() - 1;

                updateUndoRedoButtons();
            }
        });

        // Created on the main thread in onCreate, so messages run on the UI thread. The 100 ms
        // delay lets keyboardShown settle before the open panels are closed.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (keyboardShown) {
                    if (textColorPanelOpen) toggleTextColorPanel();
                    if (backgroundPanelOpen) toggleBackgroundPanel();
                }
            }
        };
        RelativeLayout parent = findViewById(R.id.sz);
        // the soft keyboard is taken as shown while the layout is shorter than at first layout
        parent.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // oldBottom is 0 only on the first layout pass, which records the baseline height
                // with no keyboard.
                if (oldBottom == 0) HtmlEditorActivity.this.bottom = bottom;
                // The keyboard shrinks the resized root, so a bottom above the baseline means it
                // is shown. Hiding it returns to the baseline and gives false.
                keyboardShown = bottom < HtmlEditorActivity.this.bottom;
                System.out.println("keyboard_show:" + keyboardShown + "; bottom:" + bottom + "; oldBottom:" + oldBottom);
                handler.sendEmptyMessageDelayed(0, 100);
            }
        });

        // The empty first entry stands for the blank editor. Undo therefore cannot go below index
        // 0.
        history = new ArrayList<>();
        history.add("");
        historyIndex = 0;

        // Every button shares this activity's onClick, which tells them apart by view id.
        findViewById(R.id.d8).setOnClickListener(this);
        findViewById(R.id.er).setOnClickListener(this);
        findViewById(R.id.es).setOnClickListener(this);
        findViewById(R.id.dg).setOnClickListener(this);
        findViewById(R.id.ez).setOnClickListener(this);
        findViewById(R.id.eu).setOnClickListener(this);
        findViewById(R.id.e9).setOnClickListener(this);
        findViewById(R.id.f3).setOnClickListener(this);
        findViewById(R.id.f4).setOnClickListener(this);
        findViewById(R.id.da).setOnClickListener(this);
        findViewById(R.id.hg).setOnClickListener(this);
        findViewById(R.id.dj).setOnClickListener(this);
        findViewById(R.id.d9).setOnClickListener(this);
        findViewById(R.id.db).setOnClickListener(this);
        findViewById(R.id.d3).setOnClickListener(this);
        findViewById(R.id.cx).setOnClickListener(this);
        findViewById(R.id.d6).setOnClickListener(this);
        findViewById(R.id.f2).setOnClickListener(this);
        findViewById(R.id.dc).setOnClickListener(this);
        findViewById(R.id.fr).setOnClickListener(this);
        findViewById(R.id.g4).setOnClickListener(this);
        findViewById(R.id.e_).setOnClickListener(this);
        findViewById(R.id.ea).setOnClickListener(this);
        findViewById(R.id.ep).setOnClickListener(this);
        findViewById(R.id.ej).setOnClickListener(this);
        findViewById(R.id.eb).setOnClickListener(this);
        findViewById(R.id.ek).setOnClickListener(this);
        findViewById(R.id.el).setOnClickListener(this);
        findViewById(R.id.em).setOnClickListener(this);
        findViewById(R.id.en).setOnClickListener(this);
        findViewById(R.id.eo).setOnClickListener(this);
        findViewById(R.id.ec).setOnClickListener(this);
        findViewById(R.id.ed).setOnClickListener(this);
        findViewById(R.id.ee).setOnClickListener(this);
        findViewById(R.id.ef).setOnClickListener(this);
        findViewById(R.id.eg).setOnClickListener(this);
        findViewById(R.id.eh).setOnClickListener(this);
        findViewById(R.id.ei).setOnClickListener(this);
        findViewById(R.id.j7).setOnClickListener(this);
        findViewById(R.id.j6).setOnClickListener(this);
        findViewById(R.id.j8).setOnClickListener(this);
        findViewById(R.id.j9).setOnClickListener(this);
        findViewById(R.id.j_).setOnClickListener(this);
        findViewById(R.id.ja).setOnClickListener(this);
        findViewById(R.id.jb).setOnClickListener(this);
        findViewById(R.id.e4).setOnClickListener(this);

        // The file holds a JSON object with "title" and "content". On a JSON error the stack trace
        // is printed and the editor stays blank.
        if (htmlPath != null) {
            String data = DocUtils.readFileToString(htmlPath);
            try {
                JSONObject obj = new JSONObject(data);
                titleEdit.setText(obj.getString("title"));
                editor.setHtml(obj.getString("content"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A new note opens editable. An existing note opens read-only until the edit button (e4)
        // is tapped.
        setEditMode(htmlPath == null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Image paths left in the shared map are inserted in list order. The key is then removed
        // so the same images are not inserted again on the next resume.
        if (MainActivity.getParams(this).get("html_image") != null) {
            List<String> images = (List<String>) MainActivity.getParams(this).get("html_image");
            for (String fpath : images)
                editor.insertImage(fpath, "");
            MainActivity.getParams(this).remove("html_image");
        }
    }

    @Override
    public void onClick(View view) {
        // The if blocks below are independent rather than chained, so each id is tested. Only the
        // branch matching the tapped view acts.
        if (view.getId() == R.id.d8) onBackPressed();

        if (view.getId() == R.id.er) {
            // Undo steps the index back before the script call. The ignore flag keeps the
            // resulting change event from truncating the redo entries.
            if (historyIndex >= 1) {
                historyIndex--;
                ignoreTextChange = true;
                editor.exec("javascript:RE.undo();");
                updateUndoRedoButtons();
            }
        }
        if (view.getId() == R.id.es) {
            // Redo is allowed only while a snapshot exists after the current index. For example,
            // at index 1 of 3 entries it moves to 2.
            if (historyIndex + 1 <= history.size() - 1) {
                historyIndex++;
                ignoreTextChange = true;
                editor.exec("javascript:RE.redo();");
                updateUndoRedoButtons();
            }
        }
        if (view.getId() == R.id.dg) {
            // A save needs both a non-empty title and non-empty editor HTML. The title is checked
            // first, so each toast names one missing part.
            if (titleEdit.getText().toString().equals("")) {
                Toast.makeText(this, R.string.ea, Toast.LENGTH_SHORT).show();
            } else if (editor.getHtml().equals("")) {
                Toast.makeText(this, R.string.e_, Toast.LENGTH_SHORT).show();
            } else {
                if (htmlPath == null) {
                    // A new note gets a file path built from a time-based id. After that, saves
                    // reuse the path.
                    htmlPath = DocUtils.getHtmlDataPath(DocUtils.generateTimeId());
                }
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("title", titleEdit.getText().toString());
                    obj.put("content", editor.getHtml());
                    DocUtils.writeStringToFile(htmlPath, obj.toString());
                    Toast.makeText(this, R.string.aa, Toast.LENGTH_SHORT).show();
                    // A successful write returns the screen to read-only mode. On a JSON error
                    // nothing is written and the mode is unchanged.
                    setEditMode(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (view.getId() == R.id.ez) {
            toggleKeyboard();
        }
        if (view.getId() == R.id.eu) {
            toggleTextColorPanel();
        }
        if (view.getId() == R.id.e9) {
            toggleBackgroundPanel();
        }
        if (view.getId() == R.id.f3) {
            editor.exec("javascript:RE.setBullets();");
        }
        if (view.getId() == R.id.f4) {
            editor.exec("javascript:RE.setNumbers();");
        }
        if (view.getId() == R.id.da) {
            // The flag only picks the icon, tinted when on and plain when off. The same script
            // call runs either way.
            checkBoxMode = !checkBoxMode;
            if (checkBoxMode) {
                Bitmap bmp = DocUtils.replaceColor(BitmapFactory.decodeResource(getResources(), R.drawable.nb), 0x00000000, 0xff3d77ff);
                ((ImageView) findViewById(R.id.da)).setImageBitmap(bmp);
            } else {
                ((ImageView) findViewById(R.id.da)).setImageResource(R.drawable.nb);
            }
            editor.exec("javascript:RE.showCheckBox();");
        }
        if (view.getId() == R.id.hg) {
            editor.exec("javascript:RE.setBlockquote();");
        }
        if (view.getId() == R.id.dj) {
            // Turning this mode on disables and dims to 30% alpha every child of the toolbar bm.
            // The button itself is then re-enabled at full alpha, so it can be tapped to turn the
            // mode off. Turning it off restores all children.
            codePanelOpen = !codePanelOpen;
            LinearLayout toolbar = findViewById(R.id.bm);
            if (codePanelOpen) {
                Bitmap bmp = DocUtils.replaceColor(BitmapFactory.decodeResource(getResources(), R.drawable.nc), 0x00000000, 0xff3d77ff);
                ((ImageView) findViewById(R.id.dj)).setImageBitmap(bmp);
                for (int i = 0; i < toolbar.getChildCount(); i++) {
                    View child = toolbar.getChildAt(i);
                    child.setEnabled(false);
                    child.setAlpha(.3f);
                }
                findViewById(R.id.dj).setEnabled(true);
                findViewById(R.id.dj).setAlpha(1);
            } else {
                ((ImageView) findViewById(R.id.dj)).setImageResource(R.drawable.nc);
                for (int i = 0; i < toolbar.getChildCount(); i++) {
                    View child = toolbar.getChildAt(i);
                    child.setEnabled(true);
                    child.setAlpha(1f);
                }
            }
            editor.exec("javascript:RE.setShowCodeAuto();");
        }
        if (view.getId() == R.id.d9) {
            editor.exec("javascript:RE.setIndent();");
        }
        if (view.getId() == R.id.db) {
            editor.exec("javascript:RE.setOutdent();");
        }
        if (view.getId() == R.id.d3) {
            editor.exec("javascript:RE.setJustifyLeft();");
        }
        if (view.getId() == R.id.cx) {
            editor.exec("javascript:RE.setJustifyCenter();");
        }
        if (view.getId() == R.id.d6) {
            editor.exec("javascript:RE.setJustifyRight();");
        }
        if (view.getId() == R.id.f2) {
            // Shows a one-field input dialog. InsertLinkDialogListener handles what is entered.
            DialogInputMore dialog = new DialogInputMore(this);
            dialog.title = getString(R.string.x1);
            dialog.addItem(getString(R.string.x2), "", 0);
            dialog.listener = new InsertLinkDialogListener(this, dialog);
            dialog.show();
        }
        if (view.getId() == R.id.e_) {
            editor.exec("javascript:RE.setBold();");
        }
        if (view.getId() == R.id.ea) {
            editor.exec("javascript:RE.setItalic();");
        }
        if (view.getId() == R.id.ep) {
            editor.exec("javascript:RE.setUnderline();");
        }
        if (view.getId() == R.id.ej) {
            editor.exec("javascript:RE.setStrikeThrough();");
        }
        if (view.getId() == R.id.eb) {
            // The icon is reset first. When the mode turns on, the background panel lx is shown,
            // the icon is tinted, and a fixed highlight colour is applied. When it turns off, only
            // the icon changes, and swatches go back to setting text colour.
            textBackgroundMode = !textBackgroundMode;
            ((ImageView) findViewById(R.id.eb)).setImageResource(R.drawable.nl);
            if (textBackgroundMode) {
                findViewById(R.id.lx).setVisibility(View.VISIBLE);
                Bitmap bmp = DocUtils.replaceColor(BitmapFactory.decodeResource(getResources(), R.drawable.nl), 0x00000000, 0xff3d77ff);
                ((ImageView) findViewById(R.id.eb)).setImageBitmap(bmp);
                editor.setTextBackgroundColor(0xff2b7aea);
            }
        }
        // Five preset buttons map to size and colour inside applyFontSize. The seven ids after
        // them set sizes 1 to 7 directly.
        if (view.getId() == R.id.ek) {
            applyFontSize(view);
        }
        if (view.getId() == R.id.el) {
            applyFontSize(view);
        }
        if (view.getId() == R.id.em) {
            applyFontSize(view);
        }
        if (view.getId() == R.id.en) {
            applyFontSize(view);
        }
        if (view.getId() == R.id.eo) {
            applyFontSize(view);
        }
        if (view.getId() == R.id.ec) {
            editor.setFontSize(1);
        }
        if (view.getId() == R.id.ed) {
            editor.setFontSize(2);
        }
        if (view.getId() == R.id.ee) {
            editor.setFontSize(3);
        }
        if (view.getId() == R.id.ef) {
            editor.setFontSize(4);
        }
        if (view.getId() == R.id.eg) {
            editor.setFontSize(5);
        }
        if (view.getId() == R.id.eh) {
            editor.setFontSize(6);
        }
        if (view.getId() == R.id.ei) {
            editor.setFontSize(7);
        }
        // Each colour swatch passes its own background colour to applyColor.
        if (view.getId() == R.id.j7) {
            applyColor(view);
        }
        if (view.getId() == R.id.j6) {
            applyColor(view);
        }
        if (view.getId() == R.id.j8) {
            applyColor(view);
        }
        if (view.getId() == R.id.j9) {
            applyColor(view);
        }
        if (view.getId() == R.id.j_) {
            applyColor(view);
        }
        if (view.getId() == R.id.ja) {
            applyColor(view);
        }
        if (view.getId() == R.id.jb) {
            applyColor(view);
        }
        if (view.getId() == R.id.dc) {
            openCamera();
        }
        if (view.getId() == R.id.fr) {
            pickImages();
        }
        view.getId();
        // The edit button switches a read-only note back to editing.
        if (view.getId() == R.id.e4) {
            setEditMode(true);
        }
    }

    /**
     * The swatch background must be a ColorDrawable, or the cast throws ClassCastException. Its
     * colour goes to the text background or the text, depending on textBackgroundMode.
     */
    public final void applyColor(View view) {
        ColorDrawable drawable = (ColorDrawable) view.getBackground();
        if (textBackgroundMode) {
            editor.setTextBackgroundColor(drawable.getColor());
        } else {
            editor.setTextColor(drawable.getColor());
        }
    }

    /**
     * Edit mode shows undo, redo, save and the toolbar bn and hides the edit button. View mode
     * does the reverse and disables input in both the title and the editor.
     */
    public final void setEditMode(boolean open) {
        findViewById(R.id.e4).setVisibility(open ? View.GONE : View.VISIBLE);
        findViewById(R.id.er).setVisibility(open ? View.VISIBLE : View.GONE);
        findViewById(R.id.es).setVisibility(open ? View.VISIBLE : View.GONE);
        findViewById(R.id.dg).setVisibility(open ? View.VISIBLE : View.GONE);
        findViewById(R.id.bn).setVisibility(open ? View.VISIBLE : View.GONE);
        titleEdit.setEnabled(open);
        editor.setInputEnabled(open);
    }

    /**
     * Relies on keyboardShown from the layout listener. When shown, the keyboard is hidden through
     * the window tokens of both the editor and the title. Otherwise the editor takes focus and the
     * keyboard is requested for it.
     */
    public final void toggleKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            if (keyboardShown) {
                inputMethodManager.hideSoftInputFromWindow(editor.getWindowToken(), 0);
                inputMethodManager.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
            } else {
                editor.requestFocus();
                inputMethodManager.showSoftInput(editor, 0);
            }
        }
    }

    /**
     * The two colour panels are exclusive. Both panels are hidden and both icons reset first, and
     * the other flag is cleared, before this panel's flag is flipped. Opening a panel also hides
     * the keyboard so the panel is visible.
     */
    public final void toggleTextColorPanel() {
        findViewById(R.id.mu).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.eu)).setImageResource(R.drawable.nf);
        findViewById(R.id.lx).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.e9)).setImageResource(R.drawable.nd);
        backgroundPanelOpen = false;
        textColorPanelOpen = !textColorPanelOpen;
        if (textColorPanelOpen) {
            findViewById(R.id.mu).setVisibility(View.VISIBLE);
            Bitmap bmp = DocUtils.replaceColor(BitmapFactory.decodeResource(getResources(), R.drawable.nf), 0x00000000, 0xff3d77ff);
            ((ImageView) findViewById(R.id.eu)).setImageBitmap(bmp);
            if (keyboardShown) toggleKeyboard();
        }
    }

    /**
     * Mirror of toggleTextColorPanel for panel lx. It clears textColorPanelOpen before flipping
     * its own flag.
     */
    public final void toggleBackgroundPanel() {
        findViewById(R.id.mu).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.eu)).setImageResource(R.drawable.nf);
        findViewById(R.id.lx).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.e9)).setImageResource(R.drawable.nd);
        textColorPanelOpen = false;
        backgroundPanelOpen = !backgroundPanelOpen;
        if (backgroundPanelOpen) {
            findViewById(R.id.lx).setVisibility(View.VISIBLE);
            Bitmap bmp = DocUtils.replaceColor(BitmapFactory.decodeResource(getResources(), R.drawable.nd), 0x00000000, 0xff3d77ff);
            ((ImageView) findViewById(R.id.e9)).setImageBitmap(bmp);
            if (keyboardShown) toggleKeyboard();
        }
    }

    /**
     * Availability comes only from historyIndex against the list size. For example, index 0 of 1
     * enables neither button, and index 1 of 3 enables both.
     */
    public final void updateUndoRedoButtons() {
        System.out.println(historyIndex + "," + history.size());
        boolean redo = historyIndex < history.size() - 1;
        boolean undo = historyIndex > 0;
        if (undo) {
            ((ImageView) findViewById(R.id.er)).setImageBitmap(prevBitmap);
        } else {
            ((ImageView) findViewById(R.id.er)).setImageResource(R.drawable.i7);
        }
        if (redo) {
            ((ImageView) findViewById(R.id.es)).setImageBitmap(nextBitmap);
        } else {
            ((ImageView) findViewById(R.id.es)).setImageResource(R.drawable.i8);
        }
    }

    /**
     * Default size 3 applies to ek. The others map el to 2, em to 6, en to 5 and eo to 4. The
     * label's current text colour is applied along with the size, so the tapped view must be a
     * TextView.
     */
    public final void applyFontSize(View view) {
        TextView textView = (TextView) view;
        int fontSize = 3;
        if (view.getId() == R.id.el) fontSize = 2;
        if (view.getId() == R.id.em) fontSize = 6;
        if (view.getId() == R.id.en) fontSize = 5;
        if (view.getId() == R.id.eo) fontSize = 4;
        editor.setTextColor(textView.getCurrentTextColor());
        editor.setFontSize(fontSize);
    }

    /**
     * Both camera and storage permission are needed. When either is missing, a message is built
     * that names each missing permission, and a dialog whose positive button is handled by
     * PermissionClick6 is shown instead of opening the camera.
     */
    public final void openCamera() {
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            String message;
            if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                message = "需要开启以下权限：\n\n* 存储：把拍摄处理后的图片保存到您的手机中";
            } else {
                message = "需要开启以下权限：";
            }
            if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
                message += "\n\n* 相机：需要使用相机拍摄文档";
            }
            if (!EasyPermissions.hasPermissions(this, permissions)) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle("温馨提示");
                dialogBuilder.setMessage(message);
                PermissionClick6 positiveListener = new PermissionClick6(this, permissions);
                dialogBuilder.setPositiveButton("确定", positiveListener);
                dialogBuilder.setNegativeButton(getString(R.string.bk), null);
                dialogBuilder.show();
            } else {
                PermissionHelper.requestPermissions(this, null, 6, permissions);
            }
        } else {
            // With both permissions held, capture settings are put in the shared map under
            // "camera_format" before CameraActivity starts. "is_html" is stored as the string "1",
            // not a number.
            try {
                JSONObject params = new JSONObject();
                params.put("id", 0);
                params.put("type", 1);
                params.put("more", 0);
                params.put("title", getString(R.string.m2));
                params.put("is_html", "1");
                MainActivity.getParams(this).put("camera_format", params);
                startActivity(new Intent(this, CameraActivity.class));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same permission flow as openCamera but for storage only, with PermissionClick7 on the dialog
     * and request code 7.
     */
    public final void pickImages() {
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            String message = "需要开启以下权限：";
            if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                message += "\n\n* 存储：从手机读取文件，并将处理后的文件保存到您的手机中";
            }
            if (!EasyPermissions.hasPermissions(this, permissions)) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle("温馨提示");
                dialogBuilder.setMessage(message);
                PermissionClick7 positiveListener = new PermissionClick7(this, permissions);
                dialogBuilder.setPositiveButton("确定", positiveListener);
                dialogBuilder.setNegativeButton(getString(R.string.bk), null);
                dialogBuilder.show();
            } else {
                PermissionHelper.requestPermissions(this, null, 7, permissions);
            }
        } else {
            // Opens the multi-image picker with its camera tile off and at most 100 selections.
            // The result returns to onActivityResult with request code 0.
            Intent intent = new Intent(this, MultiImageSelectorActivity.class);
            intent.putExtra("show_camera", false);
            intent.putExtra("max_select_count", 100);
            intent.putExtra("select_count_mode", 1);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 (the picker) is handled, and only when result data came back.
        if (requestCode == 0 && data != null) {
            List<String> images = data.getStringArrayListExtra("select_result");
            if (images.size() > 0) {
                for (String path : images) {
                    // Each picked file is copied under the app's htmlData/image folder with a
                    // time-based name. The note then refers to the copy rather than the original
                    // path.
                    String newName = DocUtils.generateTimeId() + ".jpg";
                    String outputPath = AppPathUtils.getFilePath("htmlData/image");
                    // newName always ends in ".jpg", so it is never empty and the separator and
                    // name are always appended.
                    if (!newName.equals("")) outputPath += "/" + newName;
                    DocUtils.copyFile(path, outputPath);
                    editor.insertImage(outputPath, "");
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The grant callback can report only some of the requested permissions, so the full set is
        // checked again before retrying. Code 6 retries the camera and code 7 retries the gallery.
        if (requestCode == 6) {
            if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
                openCamera();
            }
        } else if (requestCode == 7) {
            if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                pickImages();
            }
        }
    }

    /**
     * Called by EasyPermissions when any requested permission is refused. Only the request code is
     * logged, and neither action is retried.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Logger.d("requestCode = " + requestCode);
        if (perms != null && perms.size() > 0) {
            for (String p : perms) {
                if (Manifest.permission.CAMERA.equals(p) || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(p)) {
                    break;
                }
            }
        }
    }
}
