/*
 * The constructor enables JavaScript and file access and starts loading the editor page. Until
 * EditorWebViewClient sees that page finish, exec queues commands in pending, and then runs them
 * in order. Formatting and content commands are built as javascript: urls and sent through exec;
 * setEditorBackgroundColor only colours the WebView itself. Content comes back when the page
 * navigates to the callback scheme: the client decodes it into contents and hands it to the
 * listener. setHtml also writes contents at once, so getHtml returns the new value before the page
 * reports back.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * WebView editor running the page assets/editor/editor.html. Commands are "javascript:RE.*()"
 * calls; the page reports its contents as a "re-callback://<encoded html>" navigation.
 */
public class RichEditor extends WebView {
    public static final String SETUP_HTML = "file:///android_asset/editor/editor.html";
    public static final String CALLBACK_SCHEME = "re-callback://";

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    public String contents = "";
    /**
     * False until the editor page finishes loading, and false again after any other page finishes.
     */
    public boolean isReady = false;
    /**
     * Commands waiting for the page, run in the order they were added.
     */
    public List<String> pending = new ArrayList<>();
    public OnTextChangeListener textChangeListener;

    @SuppressLint("SetJavaScriptEnabled")
    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccess(true);
        setWebViewClient(new EditorWebViewClient());
        loadUrl(SETUP_HTML);
    }

    public class EditorWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Compared with the setup url ignoring case; any other finished page clears readiness,
            // so later commands queue again.
            isReady = url.equalsIgnoreCase(SETUP_HTML);
            if (isReady) {
                for (String js : pending) {
                    loadUrl(js);
                }
                // Cleared after the flush so no command runs twice.
                pending.clear();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith(CALLBACK_SCHEME)) {
                try {
                    // If decoding throws, the raw encoded text is kept as contents.
                    contents = URLDecoder.decode(url.substring(CALLBACK_SCHEME.length()), "UTF-8");
                } catch (Exception e) {
                    contents = url.substring(CALLBACK_SCHEME.length());
                }
                if (textChangeListener != null) {
                    textChangeListener.onTextChange(contents);
                }
                // Returning true stops the WebView from navigating to the callback url.
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /** Runs a "javascript:" command now, or once the editor page has loaded. */
    public void exec(String js) {
        if (isReady) {
            loadUrl(js);
        } else {
            pending.add(js);
        }
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        textChangeListener = listener;
    }

    public void setHtml(String html) {
        if (html == null) {
            html = "";
        }
        try {
            // URLEncoder output holds only letters, digits and '.', '-', '*', '_', '%', '+', so it
            // cannot close the single-quoted string. '+' is swapped for %20 so spaces are
            // percent-encoded too. A null html is sent as empty.
            exec("javascript:RE.setHtml('" + URLEncoder.encode(html, "UTF-8").replace("+", "%20") + "');");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set without waiting for the page, so getHtml returns the new html at once.
        contents = html;
    }

    public String getHtml() {
        return contents;
    }

    public static String cssColor(int color) {
        // Drops the alpha byte, e.g. 0xFF3D77FF becomes #3D77FF.
        return String.format("#%06X", 0xFFFFFF & color);
    }

    public void setEditorFontSize(int px) {
        exec("javascript:RE.setBaseFontSize('" + px + "px');");
    }

    public void setEditorFontColor(int color) {
        exec("javascript:RE.setBaseTextColor('" + cssColor(color) + "');");
    }

    public void setEditorBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setPlaceholder(String placeholder) {
        // Backslashes are doubled before quotes are escaped; the other order would double the
        // backslash added for each quote and end the string there. placeholder must not be null.
        exec("javascript:RE.setPlaceholder('" + placeholder.replace("\\", "\\\\").replace("'", "\\'") + "');");
    }

    public void setInputEnabled(boolean enabled) {
        exec("javascript:RE.setInputEnabled(" + enabled + ");");
    }

    public void insertImage(String url, String alt) {
        // prepareInsert is queued first, so it runs right before the insert.
        exec("javascript:RE.prepareInsert();");
        exec("javascript:RE.insertImage('" + url.replace("\\", "\\\\").replace("'", "\\'") + "', '"
                + alt.replace("\\", "\\\\").replace("'", "\\'") + "');");
    }

    public void setTextColor(int color) {
        exec("javascript:RE.prepareInsert();");
        exec("javascript:RE.setTextColor('" + cssColor(color) + "');");
    }

    public void setTextBackgroundColor(int color) {
        exec("javascript:RE.prepareInsert();");
        exec("javascript:RE.setTextBackgroundColor('" + cssColor(color) + "');");
    }

    /** Size 1 to 7, as in HTML font sizes. */
    public void setFontSize(int size) {
        exec("javascript:RE.setFontSize(" + size + ");");
    }
}
