/*
 * Shows the home grid of tools and sends each tap to the camera flow or the PDF picker. onClick
 * reports an analytics event and then calls startCamera with a type, app type and title, or
 * openPdfSelect with an app type and title. Both methods first check permissions. If any are
 * missing, they prompt on MainActivity.activeInstance, record the request in the pending fields
 * and stop. If all are granted, startCamera stores a camera_format JSON object in MainActivity's
 * params and opens CameraActivity, and openPdfSelect passes its values as intent extras to
 * PdfSelectInterfaceActivity.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.scan.util.DocUtils;

import app.ads.splash.AdFlags;
import app.scanner.misc.PermissionClick4;
import app.scanner.misc.PermissionClick5;
import app.scanner.misc.PermissionHelper;

import markup.html.core.TextUtilsKt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;

import com.momohe.acfun.R;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class AppsActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Set in onCreate to the most recently created instance; nothing here clears it.
     */
    public static AppsActivity instance;

    /**
     * Set only when a permission prompt interrupts a request. A value of -1 means nothing has been
     * recorded yet.
     */
    public String pendingTitle = "";
    public int pendingType = -1;
    public int pendingAppType = -1;


    /**
     * Needs both camera and storage permission on this activity before it opens the camera.
     */
    public void startCamera(int paramType,int paramAppType,String paramTitle) {
        String[] arrayOfString = new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
        Activity mainActivity =MainActivity.activeInstance;
        if (!EasyPermissions.hasPermissions(this, arrayOfString)) {
            // The message starts with a header. A storage line is added when storage is missing
            // and a camera line when camera is missing; for example, with storage granted and
            // camera denied, only the camera line is added.
            String str = "";
            if (!EasyPermissions.hasPermissions(mainActivity,"android.permission.WRITE_EXTERNAL_STORAGE")) {
                str = "需要开启以下权限：\n\n* 存储：把拍摄处理后的图片保存到您的手机中";
            } else {
                str = "需要开启以下权限：";
            }
            if (!EasyPermissions.hasPermissions(mainActivity,"android.permission.CAMERA")) {
                str = TextUtilsKt.concatPair(str,"\n\n* 相机：需要使用相机拍摄文档");
            }
            // If MainActivity already holds both permissions, they are requested directly with
            // request code 4; otherwise a dialog explains them, and its confirm button is handled
            // by PermissionClick4.
            if(EasyPermissions.hasPermissions(mainActivity,arrayOfString)){
                PermissionHelper.requestPermissions(mainActivity,null,4,arrayOfString);
            }else {
                AlertDialog.Builder builder=new AlertDialog.Builder(mainActivity);
                builder.setTitle("温馨提示");
                builder.setMessage(str);
                PermissionClick4 clickListener=new PermissionClick4(mainActivity,arrayOfString);
                builder.setPositiveButton("确定",clickListener);
                builder.setNegativeButton(mainActivity.getString(R.string.bk), null);
                builder.create().show();
            }
            // These are recorded in both branches, and the method returns without opening the
            // camera.
            pendingType=paramType;
            pendingAppType=paramAppType;
            pendingTitle=paramTitle;
            return;
        }
        try {
            // For example, the pic2pdf button yields id 0, type 1, more 0, app_type 11 and its
            // title string.
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("id", 0);
            jSONObject.put("type", paramType);
            jSONObject.put("more", 0);
            jSONObject.put("title", paramTitle);
            jSONObject.put("app_type", paramAppType);
            // CameraActivity is started only after camera_format has been stored, so the
            // parameters are in place before the new screen opens.
            MainActivity.getParams(this).put("camera_format", jSONObject);
            startActivity(new Intent(this, CameraActivity.class));
            return;
        } catch (JSONException jSONException) {
            jSONException.printStackTrace();
            return;
        }
    }


    /**
     * Same gate as startCamera, but it checks storage permission alone and uses request code 5
     * with PermissionClick5.
     */
    public void openPdfSelect(int paramAppType,String paramString) {
        Activity mainActivity=MainActivity.activeInstance;
        String[] arrayOfString={"android.permission.WRITE_EXTERNAL_STORAGE"};
        if(!EasyPermissions.hasPermissions(this, arrayOfString)) {
            String str="";
            if(!EasyPermissions.hasPermissions(mainActivity,arrayOfString)) {
                str="需要开启以下权限：\n\n* 存储：从手机读取文件，并将处理后的文件保存到您的手机中";
            }
            else {
                str="需要开启以下权限：";
            }
            if(EasyPermissions.hasPermissions(mainActivity,arrayOfString)) {
                PermissionHelper.requestPermissions(mainActivity,null,5,arrayOfString);
            }
            else{
                AlertDialog.Builder builder=new AlertDialog.Builder(mainActivity);
                builder.setTitle("温馨提示");
                builder.setMessage(str);
                builder.setPositiveButton("确定",new PermissionClick5(mainActivity,arrayOfString));
                builder.setNegativeButton(mainActivity.getString(R.string.bk), null);
                builder.create().show();
            }
            // Unlike startCamera, this leaves pendingType unchanged.
            pendingAppType=paramAppType;
            pendingTitle=paramString;
            return;
        }
        // The app type and title reach the picker only as intent extras, not through
        // MainActivity's params.
        Intent localIntent=new Intent(this,PdfSelectInterfaceActivity.class);
        localIntent.putExtra("app_type", paramAppType);
        localIntent.putExtra("title", paramString);
        startActivity(localIntent);
    }

    
    /**
     * Always uses the R.string.ax title, so callers only choose the app type and the event name.
     */
    public void trackAndOpenPdfSelect(int appType,String event){
        DocUtils.reportEvent(event);
        openPdfSelect(appType,getString(R.string.ax));
    }


    @Override
    public void onClick(View view) {
        // These checks are independent ifs, not else-ifs. A view has one id, so at most one branch
        // runs.
        if (view.getId() == R.id.c9) {
            String title = getString(R.string.ai);
            DocUtils.reportEvent("HOME_App_txt");
            startCamera(0, 0, title);
        }
        // The second argument is the app type: this button passes 1, while the two text buttons
        // pass 0.
        if (view.getId() == R.id.c_) {
            String title = getString(R.string.aj);
            DocUtils.reportEvent("HOME_App_trans");
            startCamera(0, 1, title);
        }
        if (view.getId() == R.id.cc) {
            String title = getString(R.string.al);
            DocUtils.reportEvent("HOME_App_pic2txt");
            startCamera(0, 0, title);
        }
        // Type 1 with app types 11 to 18 covers the image tools; the excel button uses type 3.
        if (view.getId() == R.id.cd) {
            String title = getString(R.string.am);
            DocUtils.reportEvent("HOME_App_pic2pdf");
            startCamera(1, 11, title);
        }
        if (view.getId() == R.id.ce) {
            String title = getString(R.string.an);
            DocUtils.reportEvent("HOME_App_pic2excel");
            startCamera(3, 12, title);
        }
        if (view.getId() == R.id.cf) {
            String title = getString(R.string.ao);
            DocUtils.reportEvent("HOME_App_pintu");
            startCamera(1, 13, title);
        }
        if (view.getId() == R.id.cg) {
            String title = getString(R.string.ap);
            DocUtils.reportEvent("HOME_App_changtu");
            startCamera(1, 14, title);
        }
        if (view.getId() == R.id.ch) {
            String title = getString(R.string.aq);
            DocUtils.reportEvent("HOME_App_shuiyin");
            startCamera(1, 15, title);
        }
        if (view.getId() == R.id.ci) {
            String title = getString(R.string.ar);
            DocUtils.reportEvent("HOME_App_addtxt");
            startCamera(1, 16, title);
        }
        if (view.getId() == R.id.cj) {
            String title = getString(R.string.as);
            DocUtils.reportEvent("HOME_App_picedit");
            startCamera(1, 17, title);
        }
        if (view.getId() == R.id.ck) {
            String title = getString(R.string.at);
            DocUtils.reportEvent("HOME_App_addsign");
            startCamera(1, 18, title);
        }
        // Uses the same type, app type and event as the R.id.cd button, but with a different title
        // string.
        if (view.getId() == R.id.cm) {
            String title = getString(R.string.av);
            DocUtils.reportEvent("HOME_App_pic2pdf");
            startCamera(1, 11, title);
        }
        // The PDF tools use app types 0, 1 and 2 and go through openPdfSelect instead of the
        // camera.
        if (view.getId() == R.id.cn) {
            String title = getString(R.string.aw);
            DocUtils.reportEvent("HOME_App_pdf2pic");
            openPdfSelect(0,title);
        }
        if (view.getId() == R.id.co) {
            String title = getString(R.string.ax);
            trackAndOpenPdfSelect(1,"HOME_App_pdf2word");
        }
        if (view.getId() == R.id.cp) {
            String title = getString(R.string.ay);
            DocUtils.reportEvent("HOME_App_pdfaddwater");
            openPdfSelect(2,title);
        }

        // Opens the document list directly, with no permission check.
        if(view.getId()==R.id.r1){
            startActivity(new Intent(this, DocListActivity.class));
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a3);
        // instance is set after the layout is inflated and before the click handlers are attached.
        instance=this;
        findViewById(R.id.c9).setOnClickListener(this);
        findViewById(R.id.c_).setOnClickListener(this);
        findViewById(R.id.cc).setOnClickListener(this);
        findViewById(R.id.cd).setOnClickListener(this);
        findViewById(R.id.ce).setOnClickListener(this);
        findViewById(R.id.cf).setOnClickListener(this);
        findViewById(R.id.cg).setOnClickListener(this);
        findViewById(R.id.ch).setOnClickListener(this);
        findViewById(R.id.ci).setOnClickListener(this);
        findViewById(R.id.cj).setOnClickListener(this);
        findViewById(R.id.ck).setOnClickListener(this);
        findViewById(R.id.cm).setOnClickListener(this);
        findViewById(R.id.cn).setOnClickListener(this);
        findViewById(R.id.co).setOnClickListener(this);
        findViewById(R.id.cp).setOnClickListener(this);
        findViewById(R.id.r1).setOnClickListener(this);
        // When ads are off, both views are removed from the layout with GONE instead of being
        // hidden in place.
        if(!AdFlags.adEnabled){
            findViewById(R.id.a0r).setVisibility(View.GONE);
            findViewById(R.id.a2w).setVisibility(View.GONE);
        }
    }
}
