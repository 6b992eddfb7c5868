/*
 * Shows one document in a SuperFileView2 by driving its TbsReaderView directly, with back and
 * share buttons. onCreate reads the path stored under file_view_path in the MainActivity params,
 * makes sure a TbsReaderTemp folder exists on external storage, and derives the extension. It then
 * checks platform and extension support through reflective static calls before creating,
 * initialising and opening a reader object. The reader object and its ReflectReader are kept in
 * TbsReaderView fields, which onDestroy tears down. The load listener, if set, is told that
 * loading finished whether or not the file opened.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.scan.util.DocUtils;

import app.scanner.tasks.AppLog;

import app.tbs.core.ReflectReader;
import reader.engine.core.wizard.version.TbsVersionInfo;
import reader.engine.core.loader.proxy.ProxyTarget;
import reader.engine.shared.helper.util.ReflectUtil;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.SuperFileView2;

import com.momohe.acfun.R;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileViewActivity extends BaseActivity implements View.OnClickListener{

    public SuperFileView2 fileView;
    /**
     * Read once in onCreate, and also used by the share button.
     */
    public String filePath;
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.d8){
            onBackPressed();
        }
        // Shares just this one file through shareFiles.
        if(v.getId() == R.id.g7){
            List<String> paths = new ArrayList<>();
            paths.add(filePath);
            shareFiles(paths);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac);

        // The caller must store file_view_path as a String before starting this activity, as
        // ExportListActivity does.
        filePath = (String)MainActivity.getParams(this).get("file_view_path");
        String fileName = DocUtils.getFileName(filePath);
        ((TextView)findViewById(R.id.yj)).setText(fileName);
        fileView = (SuperFileView2) findViewById(R.id.lg);

        findViewById(R.id.d8).setOnClickListener(this);
        findViewById(R.id.g7).setOnClickListener(this);

        File file = new File(filePath);
        // Opening goes ahead only for a non-empty path string; otherwise the else branch logs an
        // error and skips straight to the load listener.
        if(!TextUtils.isEmpty(file.toString())){
            // mkdir creates only a single level; if it fails, the error is logged and opening
            // continues anyway.
            File tempDir = new File(Environment.getExternalStorageDirectory() + "/TbsReaderTemp");
            if(!tempDir.exists()){
                if(!TextUtils.isEmpty("\u51c6\u5907\u521b\u5efa/storage/emulated/0/TbsReaderTemp\uff01\uff01")){
                    Log.d("superFileLog", "\u51c6\u5907\u521b\u5efa/storage/emulated/0/TbsReaderTemp\uff01\uff01");
                }
                if(!tempDir.mkdir()){
                    AppLog.logError("\u521b\u5efa/storage/emulated/0/TbsReaderTemp\u5931\u8d25\uff01\uff01\uff01\uff01\uff01");
                }
            }
            // This bundle carries filePath and tempPath, gets the browser6.0 and browser6.1 flags
            // below, and is handed to openFile.
            Bundle readerParams = new Bundle();
            String path = file.toString();
            if(!TextUtils.isEmpty(path)){
                Log.d("superFileLog", path);
            }
            readerParams.putString("filePath", file.toString());
            readerParams.putString("tempPath", Environment.getExternalStorageDirectory() + "/TbsReaderTemp");
            // An existing reader view on fileView is reused; otherwise a new one is created with
            // fileView's context and fileView itself.
            if(fileView.readerView == null){
                Context viewContext = fileView.context;
                fileView.readerView = new TbsReaderView(viewContext, fileView);
            }
            TbsReaderView readerView = fileView.readerView;

            //file extension without the dot
            String fileString = file.toString();
            String extension;
            if(TextUtils.isEmpty(fileString)){
                AppLog.logDebug("SuperFileView", "paramString---->null");
                extension = "";
            }else{
                AppLog.logDebug("SuperFileView", "paramString:" + fileString);
                // The extension is the text after the last dot of the full path, for example
                // "/x/report.pdf" gives "pdf"; with no dot it is "".
                int dotIndex = fileString.lastIndexOf('.');
                if(dotIndex > -1){
                    extension = fileString.substring(dotIndex + 1);
                    AppLog.logDebug("SuperFileView", "paramString.substring(i + 1)------>" + extension);
                }else{
                    AppLog.logDebug("SuperFileView", "i <= -1");
                    extension = "";
                }
            }

            //the reader core must support this platform and this file extension
            Context readerContext = readerView.o0000o;
            boolean opened = false;
            boolean supported;
            if(TbsReaderView.OooO00o(readerContext)){
                ProxyTarget loader = ReflectReader.getLoader();
                Object platformResult;
                boolean platformSupported;
                if(loader != null && (platformResult = loader.invokeStatic("com.tencent.tbs.reader.TbsReader", "isSupportCurrentPlatform",
                        new Class[]{Context.class}, readerContext)) instanceof Boolean){
                    platformSupported = (Boolean) platformResult;
                }else{
                    platformSupported = false;
                }
                if(platformSupported){
                    ProxyTarget extLoader = ReflectReader.getLoader();
                    Object extResult;
                    boolean extSupported;
                    if(extLoader != null && (extResult = extLoader.invokeStatic("com.tencent.tbs.reader.TbsReader", "isSupportExt",
                            new Class[]{String.class}, extension)) instanceof Boolean){
                        extSupported = (Boolean) extResult;
                    }else{
                        extSupported = false;
                    }
                    supported = extSupported;
                }else{
                    supported = false;
                }
            }else{
                supported = false;
            }

            boolean ready;
            if(!supported){
                Log.e("TbsReaderView", "not supported by:" + extension);
                ready = false;
            }else{
                // OooO00o is checked again here. The ReflectReader and the reader instance are
                // created only when they are absent, so a reused view keeps its reader.
                // initReader's result decides ready, and a NullPointerException anywhere in this
                // setup counts as not ready.
                ready = TbsReaderView.OooO00o(readerView.o0000o);
                if(ready){
                    try{
                        if(readerView.o0000oO0 == null){
                            readerView.o0000oO0 = new ReflectReader(readerView.o0000oOo);
                        }
                        if(readerView.o0000oOO == null){
                            readerView.o0000oOO = readerView.o0000oO0.loader.newInstance("com.tencent.tbs.reader.TbsReader",
                                    new Class[0]);
                        }
                        Object readerObject = readerView.o0000oOO;
                        if(readerObject != null){
                            ready = readerView.o0000oO0.initReader(readerObject, readerView.o0000o);
                        }else{
                            ready = false;
                        }
                    }catch(NullPointerException e){
                        Log.e("TbsReaderView", "Unexpect null object!");
                        ready = false;
                    }
                }
            }

            if(ready){
                TbsReaderView openView = fileView.readerView;
                if(openView.o0000oOO != null){
                    // browser6.0 is true when versionCode is at least 601500, when versionText
                    // parses to at least 6001500, or when state is -1. A non-numeric versionText
                    // disables only the textual test. For example, versionCode 601600 sets the
                    // flag even if versionText cannot be parsed.
                    TbsVersionInfo versionInfo = ReflectUtil.getVersionInfo(openView.o0000o);
                    boolean newCore60;
                    try{
                        newCore60 = Long.valueOf(versionInfo.versionText) >= 6001500L;
                    }catch(NumberFormatException e){
                        e.printStackTrace();
                        newCore60 = false;
                    }
                    readerParams.putBoolean("browser6.0",
                            (versionInfo.versionCode >= 601500 || newCore60)
                            | ReflectUtil.getVersionInfo(openView.o0000o).state == -1);
                    // Same rule for browser6.1, using 610000 and 6101625.
                    TbsVersionInfo versionInfo61 = ReflectUtil.getVersionInfo(openView.o0000o);
                    boolean newCore61;
                    try{
                        newCore61 = Long.valueOf(versionInfo61.versionText) >= 6101625L;
                    }catch(NumberFormatException e){
                        e.printStackTrace();
                        newCore61 = false;
                    }
                    readerParams.putBoolean("browser6.1",
                            (versionInfo61.versionCode >= 610000L || newCore61)
                            | ReflectUtil.getVersionInfo(openView.o0000o).state == -1);
                    ReflectReader wizard = openView.o0000oO0;
                    Object readerObject = openView.o0000oOO;
                    Context openContext = openView.o0000o;
                    ProxyTarget loader = wizard.loader;
                    if(loader == null){
                        Log.e("ReaderWizard", "openFile:Unexpect null object!");
                    }else{
                        // openFile gets the context, the params and the view as its FrameLayout.
                        // Only a Boolean result can set opened; any other result leaves it false
                        // and logs.
                        Object result = loader.invokeMethod(readerObject, "com.tencent.tbs.reader.TbsReader", "openFile",
                                new Class[]{Context.class, Bundle.class, FrameLayout.class}, openContext, readerParams, openView);
                        if(result instanceof Boolean){
                            opened = (Boolean) result;
                        }else{
                            Log.e("ReaderWizard", "Unexpect return value type of call openFile!");
                        }
                    }
                    if(!opened){
                        Log.e("TbsReaderView", "OpenFile failed!");
                    }
                }else{
                    Log.e("TbsReaderView", "init failed!");
                }
            }
        }else{
            AppLog.logError("\u6587\u4ef6\u8def\u5f84\u65e0\u6548\uff01");
        }

        // Fires after every outcome, including failure, so a listener always learns that loading
        // ended.
        SuperFileView2.LoadListener loadListener = fileView.loadListener;
        if(loadListener != null){
            loadListener.onLoadFinished(fileView);
        }
    }

    /**
     * Calls destroy on the reader object only when both the loader and the object exist, then
     * clears that object and the context field. It also resets the static o0000oo0 flag, which is
     * shared by all TbsReaderView instances.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(fileView != null){
            TbsReaderView readerView = fileView.readerView;
            if(readerView != null){
                ReflectReader wizard = readerView.o0000oO0;
                if(wizard != null){
                    Object readerObject = readerView.o0000oOO;
                    ProxyTarget loader = wizard.loader;
                    if(loader != null && readerObject != null){
                        loader.invokeMethod(readerObject, "com.tencent.tbs.reader.TbsReader", "destroy", new Class[0]);
                    }else{
                        Log.e("ReaderWizard", "destroy:Unexpect null object!");
                    }
                    readerView.o0000oOO = null;
                }
                readerView.o0000o = null;
                TbsReaderView.o0000oo0 = false;
            }
        }
    }
}
