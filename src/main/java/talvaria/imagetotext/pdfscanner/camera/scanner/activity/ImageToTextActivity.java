/*
 * Shows the images of one document list as a grid of numbered thumbnails, runs OCR on them, and
 * opens the recognized text for viewing or translation. The list is a JSON object, listData, read
 * from the file at openListPath: its "img" array gives the image names in order, and its "text"
 * object maps each name to its recognized text. An image counts as scanned only when its text
 * entry exists and is non-empty. scanImage recognizes one image on a background thread and saves
 * the result into listData and the file; a main-thread Handler then updates that item's state and
 * moves on to the next image. A selection mode lets items be checked and removed, and the OCR
 * language comes from a cached language list.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.scan.util.DocUtils;

import app.camera.scan.AppPathUtils;
import app.camera.scan.OcrUtils;
import app.dialog.AnchoredListDialog;
import app.doclist.actions.ImageToTextListener;
import app.scanner.constants.ScanDefaults;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ImageListItem;

import com.momohe.acfun.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the clicks of the toolbar views itself in onClick, while each grid item gets the
 * separate itemClickListener.
 */
public class ImageToTextActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate. When openListPath equals this path, images are read from the temp image
     * directory instead of the JSON image directory.
     */
    public String cameraDir = null;
    /**
     * Sent to the OCR endpoint as the language_type parameter, and matched against the "value"
     * field of langList entries to show the current language name.
     */
    public String languageType = "CHN_ENG";
    /**
     * Path of the JSON list file being shown; taken from MainActivity's shared params under
     * "open_list_path" in onCreate.
     */
    public String openListPath;
    /**
     * Set in onResume only when the "goto_trans" param was present, so that a finished scan chain
     * goes straight on to startTranslation.
     */
    public boolean gotoTransPending;
    /**
     * Filled by loadLanguages. Each entry has a "value" code and a display name stored under the
     * key given by string resource h7.
     */
    public JSONArray langList;
    /**
     * In-memory copy of the list file; populateItems loads it only while it is still null.
     * scanImage's worker thread writes new text into it and saves it back to openListPath.
     */
    public JSONObject listData;
    /**
     * Holds one ImageListItem per image plus a trailing separator view, so loops over its children
     * check the class before casting.
     */
    public RelativeLayout itemContainer;
    /**
     * Guards scanImage so that only one recognition runs at a time; cleared by the Handler or by
     * the skip path for already scanned images.
     */
    public boolean scanning;
    public boolean selectAll;
    public boolean selectMode;
    /**
     * Index of the first image, used when a full sequential scan starts from the top.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Chooses what a tap does from the current mode and the item's state: toggling the check mark
     * while view z9 is visible, otherwise rescanning a failed item or opening a completed one's
     * text.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageListItem imageListItem = (ImageListItem) v;
            // While z9 is visible the tap only flips the item between CHECK and CHECK_SE and
            // refreshes the selected count, so no scan or navigation happens.
            if (findViewById(R.id.z9).getVisibility() == View.VISIBLE) {
                imageListItem.setItemState(imageListItem.getItemState() == ImageListItem.ImageListItemState.CHECK
                        ?
                        ImageListItem.ImageListItemState.CHECK_SE
                        :
                        ImageListItem.ImageListItemState.CHECK);
                updateSelectedCount();
            } else {
                if (imageListItem.getItemState() == ImageListItem.ImageListItemState.SCAN_FAILED) {
                    // Rescans just this item; sequential is false, so the chain stops after this
                    // one image.
                    scanImage(imageListItem.getId(), false);
                } else if (imageListItem.getItemState() == ImageListItem.ImageListItemState.SCAN_COMPLITE) {
                    try {
                        // Re-reads the list file rather than using listData, then narrows it to a
                        // copy that holds only this image's name and text.
                        String listData = DocUtils.readFileToString(openListPath);
                        JSONObject jsonObject = new JSONObject(listData);
                        JSONObject o = new JSONObject();
                        JSONArray jsonArray = new JSONArray();

                        String imgName = imageListItem.imageName;
                        jsonArray.put(imgName);
                        // getString throws JSONException if this image has no text entry in the
                        // file; that case only reaches the catch below and nothing opens.
                        o.put(imgName, jsonObject.getJSONObject("text").getString(imgName));

                        jsonObject.put("img", jsonArray);
                        jsonObject.put("text", o);

                        String tmpFilePath = DocUtils.getTempImagePath("temp_text");
                        // TextViewActivity finds the narrowed JSON through the "text_view_path"
                        // param, so the param is set before the file is written and the activity
                        // started.
                        MainActivity.getParams(ImageToTextActivity.this).put("text_view_path", tmpFilePath);
                        DocUtils.writeStringToFile(tmpFilePath, jsonObject.toString());

                        Intent intent = new Intent(ImageToTextActivity.this, TextViewActivity.class);
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Recognizes the image at position in listData's "img" array. When sequential is true it goes
     * on through the following images until the end of the array, then starts the translation if
     * gotoTransPending is set. Images that already have text are skipped without any request.
     */
    public final void scanImage(final int position, final boolean sequential) {
        currentIndex = 1;
        int initialValue = ScanDefaults.INITIAL_VALUE;

        // A call made while another scan is running is dropped, not queued.
        if (scanning) {
            return;
        }
        scanning = true;
        // A Handler created without a looper binds to the calling thread's looper, so
        // handleMessage runs on the UI thread and may touch the item views that the worker thread
        // must not.
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                scanning = false;
                try {
                    JSONArray imgArray = listData.getJSONArray("img");
                    // The worker thread sends the image's file name as msg.obj, so the result is
                    // matched to its item by name and not by position.
                    String tmpFileName = (String) msg.obj;

                    JSONObject textObject;
                    if (listData.has("text")) {
                        textObject = listData.getJSONObject("text");
                    } else {
                        textObject = new JSONObject();
                    }
                    // The item becomes SCAN_COMPLITE only if the saved text is non-empty; an empty
                    // result from recognizeText marks it SCAN_FAILED, which lets a later tap retry
                    // it.
                    boolean textExists = textObject.has(tmpFileName) &&
                            !textObject.getString(tmpFileName).equals("");

                    for (int i = 0; i < itemContainer.getChildCount(); i++) {
                        View childAt = itemContainer.getChildAt(i);
                        if (childAt.getClass() == ImageListItem.class) {
                            ImageListItem im = (ImageListItem) childAt;
                            if (im.imageName.equals(tmpFileName)) {
                                im.setItemState(textExists ? ImageListItem.ImageListItemState.SCAN_COMPLITE : ImageListItem.ImageListItemState.SCAN_FAILED);
                            }
                        }
                    }

                    // Finds the next index after the image just scanned. If the name occurs more
                    // than once, the last match wins; if it is no longer in the array, next stays
                    // 0.
                    int next = 0;
                    for (int i = 0; i < imgArray.length(); i++) {
                        if (imgArray.getString(i).equals(tmpFileName)) {
                            next = i + 1;
                        }
                    }
                    // With next at the array length the chain has reached the end; for example,
                    // after the last of 3 images next is 3 and no further scan starts.
                    if (next < imgArray.length() && sequential) {
                        scanImage(next, sequential);
                    } else {
                        if (gotoTransPending) {
                            startTranslation(ImageToTextActivity.this);
                        }
                    }

                    updateScanButton();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // Same directory choice as populateItems, so the scanned file is the same one shown as the
        // thumbnail.
        String jsonImagePath = DocUtils.getJsonImagePath("");
        if (openListPath.equals(cameraDir)) {
            jsonImagePath = DocUtils.getTempImagePath("");
        }
        try {
            JSONArray imgArray = listData.getJSONArray("img");
            final String tmpFileName = imgArray.getString(position);
            String imagePath = jsonImagePath + "/" + tmpFileName;
            // An image with an "_edit" copy beside it is recognized from that copy instead of the
            // original.
            String editedImagePath = imagePath + "_edit";
            File editedFile = new File(editedImagePath);
            if (editedFile.exists()) {
                imagePath = editedImagePath;
            }
            JSONObject textObject;
            if (listData.has("text")) {
                textObject = listData.getJSONObject("text");
            } else {
                textObject = new JSONObject();
            }
            // An image that already has non-empty text is not sent again. The chain moves on at
            // once, and scanning is cleared first so the recursive call is not dropped by the
            // guard.
            if (textObject.has(tmpFileName) && !textObject.getString(tmpFileName).equals("")) {
                String result = textObject.getString(tmpFileName);
                if (position < imgArray.length() - 1 && sequential) {
                    scanning = false;
                    scanImage(position + 1, sequential);
                } else {
                    scanning = false;
                    if (gotoTransPending) {
                        startTranslation(ImageToTextActivity.this);
                    }
                    updateScanButton();
                }
                return;
            }
            // decodeFile returns null for a missing or unreadable file; the resize is then skipped
            // and the original path is still passed to the recognizer.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            // Shrink large images below 640000 pixels before uploading
            if (bitmap != null && bitmap.getWidth() * bitmap.getHeight() > 640000) {
                // Lowers the ratio in 0.01 steps until the scaled area drops below 640000. For
                // example, a 2000 by 1000 bitmap stops near ratio 0.56, about 1120 by 560 pixels.
                float ratio = 1.0f;
                while (true) {
                    int width = (int) (bitmap.getWidth() * ratio);
                    int height = (int) (bitmap.getHeight() * ratio);
                    if (width * height < 640000) {
                        break;
                    }
                    ratio -= 0.01f;
                }
                int width = (int) (bitmap.getWidth() * ratio);
                int height = (int) (bitmap.getHeight() * ratio);
                Bitmap scaledBitmap = DocUtils.scaleBitmap(bitmap, width, height);

                // The resized copy always goes to the same temp file, so each scan overwrites the
                // one before it.
                imagePath = DocUtils.getTempImagePath("shibie_tmp");
                DocUtils.saveBitmapJpeg(scaledBitmap, imagePath);
            }

            // Marks the matching item as SCANING before the request starts, so the grid shows
            // progress while the worker thread runs.
            for (int i = 0; i < itemContainer.getChildCount(); i++) {
                View childAt = itemContainer.getChildAt(i);
                if (childAt.getClass() == ImageListItem.class) {
                    ImageListItem im = (ImageListItem) childAt;
                    if (im.imageName.equals(tmpFileName)) {
                        im.setItemState(ImageListItem.ImageListItemState.SCANING);
                    }
                }
            }
            String apiUrl;
            // A list may carry its own "api_url"; otherwise the built-in endpoint is used.
            if (listData.has("api_url")) {
                apiUrl = listData.getString("api_url");
            } else {
                apiUrl = "https://aip.baidubce.com/rest/2.0/ocr/v1/general_basic?access_token=";
            }
            // Insert the selected language before the access token parameter
            final String finalApiUrl = apiUrl.replace("access_token=", "language_type=" + languageType + "&access_token=");
            // The image path is copied into a final local because the anonymous Thread below can
            // only capture effectively final values.
            final String finalImagePath = imagePath;

            new Thread() {
                public void run() {
                    // Runs off the UI thread because recognizeText performs the network request;
                    // its result is stored even when empty.
                    String result = OcrUtils.recognizeText(ImageToTextActivity.this, finalApiUrl, finalImagePath);
                    try {
                        JSONObject textObject;
                        if (listData.has("text")) {
                            textObject = listData.getJSONObject("text");
                        } else {
                            textObject = new JSONObject();
                        }
                        // Creates the "text" object on the first result and then writes the whole
                        // listData back to openListPath, so results survive leaving the screen.
                        textObject.put(tmpFileName, result);
                        listData.put("text", textObject
                        );
                        DocUtils.saveJsonDoc(listData, openListPath);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Posted even when the JSON update failed, so the Handler still clears
                    // scanning and the chain does not stall.
                    mHandler.obtainMessage(0, tmpFileName).sendToTarget();
                }
            }.start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts items in the CHECK_SE state and shows the count in view ya by replacing "%t" in
     * string gk; for example, 3 checked items replace "%t" with "3".
     */
    public final void updateSelectedCount() {
        int checkedCount = 0;
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            View childAt = itemContainer.getChildAt(i);
            if (childAt.getClass() == ImageListItem.class) {
                ImageListItem im = (ImageListItem) childAt;
                if (im.getItemState() == ImageListItem.ImageListItemState.CHECK_SE) {
                    checkedCount++;
                }
            }
        }
        String temp = getString(R.string.gk)
                .replace("%t", checkedCount + "");

        ((TextView) findViewById(R.id.ya)).setText(temp);
        // Dims view fy to 0.24 alpha when nothing is checked, while leaving it clickable; its
        // click handler then removes nothing.
        findViewById(R.id.fy).setAlpha(checkedCount == 0 ? 0.24f : 1.0f);
    }

    /**
     * Counts the images with non-empty text and picks the label of button e3: gn when at least one
     * is scanned, go when none are.
     */
    public final void updateScanButton() {
        try {
            JSONArray files = listData.getJSONArray("img");
            JSONObject textObject;
            if (listData.has("text")) {
                textObject = listData.getJSONObject("text");
            } else {
                textObject = new JSONObject();
            }

            int scannedCount = 0;
            for (int i = 0; i < files.length(); i++) {
                boolean scanned = textObject.has(files.getString(i)) && !textObject.getString(files.getString(i)).equals("");
                if (scanned) {
                    scannedCount++;
                }
            }

            Button scanButton = (Button) findViewById(R.id.e3);
            scanButton.setText(scannedCount > 0 ? R.string.gn : R.string.go);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the grid from listData: it clears the container, lays the thumbnails out three per
     * row with absolute margins, then adds a separator under the last row. The list file is read
     * only if listData is still null.
     */
    public void populateItems() {
        itemContainer.removeAllViews();
        int verticalPadding = AppPathUtils.dpToPx(ImageToTextActivity.this, 10.0f);
        // Both paddings are 10dp. horizontalPadding is then reused as the x cursor of the next
        // cell, and verticalOffset as the y of the current row.
        int verticalOffset = verticalPadding;
        try {
            if (listData == null) {
                String listDataJson = DocUtils.readFileToString(openListPath);
                listData = new JSONObject(listDataJson);
            }

            JSONArray jsonArray = listData.getJSONArray("img");
            JSONObject jsonObject;
            if (listData.has("text")) {
                jsonObject = listData.getJSONObject("text");
            } else {
                jsonObject = new JSONObject();
            }

            AppPathUtils.screenWidth = getResources().getDisplayMetrics().widthPixels;
            int horizontalPadding = AppPathUtils.dpToPx(ImageToTextActivity.this, 10.0f);
            // Three cells share the width left after four gaps. For example, a 1080 px wide screen
            // at 3x density gives (1080 - 120) / 3 = 320 px wide and 384 px tall cells.
            int cellWidth = (AppPathUtils.screenWidth - horizontalPadding * 4) / 3;
            int cellHeight = ((int) (cellWidth * 1.2f));
            String basePath = DocUtils.getJsonImagePath("");
            if (openListPath.equals(cameraDir)) {
                basePath = DocUtils.getTempImagePath("");
            }
            // Wrap threshold. With the numbers above it is 1040, and the cursor runs 30, 380, 730,
            // 1080, so the fourth cell wraps and each row holds three.
            int availableWidth = AppPathUtils.screenWidth - horizontalPadding - 10;
            for (int i = 0; i < jsonArray.length(); i++) {
                if (horizontalPadding >= availableWidth) {
                    verticalOffset += cellHeight + verticalPadding;
                    horizontalPadding = verticalPadding;
                }
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
                layoutParams.leftMargin = horizontalPadding;
                layoutParams.topMargin = verticalOffset;

                String imgPath = jsonArray.getString(i);
                String imgFile = basePath + "/" + imgPath;
                String editedPath = imgFile + "_edit";
                File file = new File(editedPath);
                if (file.exists()) {
                    imgFile = editedPath;
                }
                ImageListItem imageListItem = new ImageListItem(this);
                imageListItem.setLayoutParams(layoutParams);
                imageListItem.imageName = imgPath;
                // The view id is the image's index in "img", which is what the click listener
                // passes to scanImage as the position.
                imageListItem.setId(i);
                imageListItem.imageView.setImageBitmap(DocUtils.decodeScaledBitmap(imgFile));
                imageListItem.indexText.setText((i + 1) + "");
                imageListItem.setOnClickListener(itemClickListener);
                boolean scanned = jsonObject.has(jsonArray.getString(i)) && !jsonObject.getString(jsonArray.getString(i)).equals("");
                // Items without text keep their default state; only scanned ones start as
                // SCAN_COMPLITE.
                if (scanned) {
                    imageListItem.setItemState(ImageListItem.ImageListItemState.SCAN_COMPLITE);
                }
                itemContainer.addView(imageListItem);
                horizontalPadding += cellWidth + verticalPadding;
            }

            // If the last row holds any cells, the offset moves down one row so the separator sits
            // below it instead of over it.
            if (horizontalPadding > verticalPadding) {
                verticalOffset += cellHeight + verticalPadding;
            }

            View separator = new View(this);
            separator.setId(R.id.line);
            RelativeLayout.LayoutParams separatorParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppPathUtils.dpToPx(ImageToTextActivity.this, 20.0f));
            separatorParams.topMargin = verticalOffset;
            separator.setLayoutParams(separatorParams);
            itemContainer.addView(separator);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs even after a JSON failure, so the button label follows whatever listData holds.
        updateScanButton();
    }

    public final void loadLanguages() {
        // Reads the language list from a cached file under text_cache. An unparsable file leaves
        // langList unset, and a later tap on f0 then uses it as it stands.
        String content = DocUtils.readFileToString(AppPathUtils.getFilePath("text_cache/langlist_shibie"));
        try {
            langList = new JSONArray(content);
            for (int i = 0; i < langList.length(); i++) {
                JSONObject item = langList.getJSONObject(i);
                // Shows in view yk the display name of the entry whose "value" equals
                // languageType.
                if (item.getString("value").equals(languageType)) {
                    ((TextView) findViewById(R.id.yk)).setText(item.getString(getString(R.string.h7)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores each item's defaultState and brings back the normal toolbar and the e3 button.
     */
    public final void exitSelectMode() {
        // Undoes what the f0 click... the fx click sets up: select mode off, the z9 and z8
        // visibilities swapped back, and fy hidden again.
        selectMode = false;
        findViewById(R.id.z9).setVisibility(View.INVISIBLE);
        findViewById(R.id.z8).setVisibility(View.VISIBLE);
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            View childAt = itemContainer.getChildAt(i);
            if (childAt.getClass() == ImageListItem.class) {
                ImageListItem im = (ImageListItem) childAt;
                im.setItemState(im.defaultState);
            }
        }
        findViewById(R.id.e3).setVisibility(View.VISIBLE);
        findViewById(R.id.fy).setVisibility(View.GONE);
        updateScanButton();
    }

    /**
     * Joins the non-empty texts in "img" order, with newlines between them; for example, texts
     * "a", "" and "b" give "a\nb". It passes the result to TextTransActivity through the
     * "text_trans_original" param. The activity finishes in both branches, and with no text only a
     * toast is shown.
     */
    public static void startTranslation(ImageToTextActivity activity) {
        Objects.requireNonNull(activity);
        try {
            JSONObject data = activity.listData;
            JSONArray imgArray = data.getJSONArray("img");

            JSONObject textObject;
            if (data.has("text")) {
                textObject = data.getJSONObject("text");
            } else {
                textObject = new JSONObject();
            }
            String combinedText = "";
            for (int i = 0; i < imgArray.length(); i++) {
                boolean hasText = textObject.has(imgArray.getString(i)) && !textObject.getString(imgArray.getString(i)).equals("");
                if (hasText) {
                    combinedText += (combinedText.equals("") ? "" : "\n") + textObject.getString(imgArray.getString(i));
                }
            }
            if (!combinedText.equals("")) {
                MainActivity.getParams(activity).put("text_trans_original", combinedText);
                Intent intent = new Intent(activity, TextTransActivity.class);
                activity.startActivity(intent);
                activity.finish();
            } else {
                Toast.makeText(activity, R.string.ew, Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // In select mode, Back leaves that mode instead of closing the screen.
        if (selectMode) {
            exitSelectMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // The id checks are separate ifs, not else-ifs, but each view has one id, so at most one
        // branch runs per click.
        if (v.getId() == R.id.d8) {
            onBackPressed();
        }
        if (v.getId() == R.id.fx) {
            // Enters select mode with nothing checked: every item switches to CHECK, button e3 is
            // hidden and the removal view fy is shown.
            selectMode = true;
            selectAll = false;
            ((ImageView) findViewById(R.id.n8)).setImageResource(R.drawable.mw);
            findViewById(R.id.z8).setVisibility(View.INVISIBLE);
            findViewById(R.id.z9).setVisibility(View.VISIBLE);
            for (int i = 0; i < itemContainer.getChildCount(); i++) {
                View childAt = itemContainer.getChildAt(i);
                if (childAt.getClass() == ImageListItem.class) {
                    ImageListItem im = (ImageListItem) childAt;
                    im.setItemState(ImageListItem.ImageListItemState.CHECK);
                }
            }
            findViewById(R.id.e3).setVisibility(View.GONE);
            findViewById(R.id.fy).setVisibility(View.VISIBLE);
            updateSelectedCount();
        }
        if (v.getId() == R.id.dd) {
            exitSelectMode();
        }
        if (v.getId() == R.id.g6) {
            // Toggles between checking every item and clearing every check, and switches the n8
            // icon to match.
            selectAll = !selectAll;
            ((ImageView) findViewById(R.id.n8)).setImageResource(selectAll ? R.drawable.mx : R.drawable.mw);
            for (int i = 0; i < itemContainer.getChildCount(); i++) {
                View childAt = itemContainer.getChildAt(i);
                if (childAt.getClass() == ImageListItem.class) {
                    ImageListItem im = (ImageListItem) childAt;
                    im.setItemState(selectAll ? ImageListItem.ImageListItemState.CHECK_SE : ImageListItem.ImageListItemState.CHECK);
                }
            }
            updateSelectedCount();
        }
        if (v.getId() == R.id.e3) {
            try {
                // If any image in listData has text, opens them all in TextViewActivity, taking
                // each text from the list file rather than from listData. If none has text, starts
                // a sequential scan from the first image instead.
                String listDataJson = DocUtils.readFileToString(openListPath);
                JSONObject openListData = new JSONObject(listDataJson);

                JSONArray imgArray = listData.getJSONArray("img");
                JSONObject textObject;
                if (listData.has("text")) {
                    textObject = listData.getJSONObject("text");
                } else {
                    textObject = new JSONObject();
                }
                JSONArray newImgArray = new JSONArray();
                JSONObject newTextObject = new JSONObject();
                for (int i = 0; i < imgArray.length(); i++) {
                    boolean hasText = textObject.has(imgArray.getString(i)) && !textObject.getString(imgArray.getString(i)).equals("");

                    if (hasText) {
                        String imgPath = imgArray.getString(i);
                        newImgArray.put(imgPath);
                        // The "text" object is looked up again for each scanned image; the file
                        // has one whenever listData's text has been saved to it.
                        JSONObject openTextObject = openListData.getJSONObject("text");
                        newTextObject.put(imgPath, openTextObject.getString(imgPath));
                    }
                }
                if (newImgArray.length() > 0) {
                    openListData.put("img", newImgArray);
                    openListData.put("text", newTextObject);

                    String tmpFilePath = DocUtils.getTempImagePath("temp_text");
                    MainActivity.getParams(this).put("text_view_path", tmpFilePath);
                    DocUtils.writeStringToFile(tmpFilePath, openListData.toString());

                    Intent intent = new Intent(this, TextViewActivity.class);
                    startActivity(intent);
                } else {
                    scanImage(DEFAULT_INDEX, true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (v.getId() == R.id.fy) {
            try {
                // Builds a new "img" array from the unchecked items in grid order, so checked
                // images are dropped from the list while their "text" entries stay.
                JSONArray imgArray = new JSONArray();
                int removedCount = 0;
                for (int i = 0; i < itemContainer.getChildCount(); i++) {
                    View childAt = itemContainer.getChildAt(i);
                    if (childAt.getClass() == ImageListItem.class) {
                        ImageListItem im = (ImageListItem) childAt;
                        boolean isSelected = im.getItemState() == ImageListItem.ImageListItemState.CHECK_SE;
                        if (!isSelected) {
                            imgArray.put(im.imageName);
                        } else {
                            removedCount++;
                        }
                    }
                }
                // Only the in-memory listData is changed here; the grid is rebuilt below, and only
                // when at least one item was removed.
                listData.put("img", imgArray);
                if (removedCount > 0) {
                    exitSelectMode();
                    populateItems();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (v.getId() == R.id.f0) {
            try {
                ArrayList<String> languageNames = new ArrayList<>();
                for (int i = 0; i < langList.length(); i++) {
                    // The same h7-keyed display names as loadLanguages, in langList order, so a
                    // chosen position maps back to a langList entry.
                    languageNames.add(langList.getJSONObject(i).getString(getString(R.string.h7)));
                }
                View languageButton = findViewById(R.id.q7);
                // Anchors the popup at the horizontal middle of view q7 and halfway down its
                // height.
                int popupX = languageButton.getWidth() / 2;
                int popupY = languageButton.getTop() + languageButton.getHeight() / 2;
                AnchoredListDialog dialog = new AnchoredListDialog(
                        ImageToTextActivity.this, languageNames, popupX, popupY);
                // The chosen language is handled by ImageToTextListener, which gets this activity
                // to act on.
                dialog.listener = new ImageToTextListener(ImageToTextActivity.this);
                dialog.show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.aq);
        // Set before anything compares openListPath with it.
        cameraDir = DocUtils.getTempImagePath("camera_file");
        // The list path comes from MainActivity's shared params, not from the Intent, so the
        // previous screen must put "open_list_path" there first.
        openListPath = (String) MainActivity.getParams(this).get("open_list_path");
        ScrollView scrollView = (ScrollView) findViewById(R.id.n3);
        itemContainer = (RelativeLayout) findViewById(R.id.ut);

        findViewById(R.id.d8).setOnClickListener(this);
        findViewById(R.id.fx).setOnClickListener(this);
        findViewById(R.id.e3).setOnClickListener(this);
        findViewById(R.id.fy).setOnClickListener(this);
        findViewById(R.id.dd).setOnClickListener(this);
        findViewById(R.id.g6).setOnClickListener(this);
        findViewById(R.id.f0).setOnClickListener(this);

        // Runs after setContentView so that view yk exists when the current language name is set.
        loadLanguages();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the grid on every resume, so edits made in other screens are shown on return.
        populateItems();
        if (MainActivity.getParams(this).get("goto_trans") != null) {
            // The "goto_trans" param is removed as soon as it is read, so it starts only one
            // scan-then-translate run rather than one on every resume.
            MainActivity.getParams(this).remove("goto_trans");
            gotoTransPending = true;
            scanImage(DEFAULT_INDEX, true);
        } else {
            gotoTransPending = false;
        }
    }
}
