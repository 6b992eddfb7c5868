/*
 * Opens a multi-image picker as soon as the activity starts, and turns its result into a new
 * document. Each picked image is copied into document image storage under a fresh timestamp id. A
 * JSON file {"type":1,"img":[ids],"text":{}} is written under a name built from a string resource
 * plus the current time. Its path is stored in the shared params before ImageListActivity opens,
 * and this activity then finishes.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.scan.util.DocUtils;

import android.content.Intent;
import android.os.Bundle;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;

import com.momohe.acfun.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageSelectInterfaceActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // The picker is opened without a camera tile, with up to 100 images and select-count mode
        // 1.
        intent.putExtra("show_camera", false);
        intent.putExtra("max_select_count", 100);
        intent.putExtra("select_count_mode", 1);
        
        // Request code 0 is checked in onActivityResult
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code is accepted as long as the data is present.
        if (requestCode == 0 && data != null) {
            ArrayList<String> selectedPaths = data.getStringArrayListExtra("select_result");
            
            // An empty selection writes nothing and only finishes.
            if (selectedPaths.size() > 0) {
                DocUtils.getTempImagePath("camera_file");
                JSONObject jsonData = new JSONObject();
                
                try {
                    jsonData.put("type", 1);
                    JSONArray imgArray = new JSONArray();
                    
                    for (String path : selectedPaths) {
                        // Each picked image gets its own new id, and the copy is written under
                        // that id before the id goes into the array.
                        String imgName = DocUtils.generateTimestampId();
                        DocUtils.copyFile(path, DocUtils.getJsonImagePath(imgName));
                        imgArray.put(imgName);
                    }
                    
                    jsonData.put("img", imgArray);
                    jsonData.put("text", new JSONObject());
                    
                    // Fourteen digits running from year to second, appended to the resource string
                    // to form the document name.
                    String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                    String docName = getString(R.string.fl) + timestamp;
                    String savePath = DocUtils.getDocDataPath(docName);
                    
                    // When the params hold "doc_save_path", the document goes into that folder,
                    // giving doc_save_path + "/" + docName, instead of the default data path.
                    if (MainActivity.getParams(this).get("doc_save_path") != null) {
                        savePath = (String) MainActivity.getParams(this).get("doc_save_path") + "/" + docName;
                    }
                    
                    DocUtils.writeStringToFile(savePath, jsonData.toString());
                    // Set before startActivity so the next screen can read the new document path
                    // and the from_camera flag of 1.
                    MainActivity.getParams(this).put("open_list_path", savePath);
                    MainActivity.getParams(this).put("from_camera", 1);
                    
                    startActivity(new Intent(this, ImageListActivity.class));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs on every path, including a cancelled picker or a JSON error, so this activity never
        // stays on screen.
        finish();
    }
}
