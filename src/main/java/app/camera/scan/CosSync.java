/*
 * Keeps the app's local data and image folders in step with a per-user storage bucket through a
 * chain of asynchronous calls whose results come back as Handler messages. startAutoSync builds
 * the client and bucket, fetchRemoteList pages through the bucket listing, syncStart replays
 * queued remote deletes and hands the listing to DiffThread, and SyncHandler starts the upload
 * queue. uploadNext and downloadNext each advance one object per completion message, downloads
 * follow the last upload, and the end of the downloads triggers one more listing before
 * finishSync. All progress lives in static fields, and syncRunning keeps startAutoSync from
 * starting a second chain over them.
 */
package app.camera.scan;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;

import com.momohe.acfun.R;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.bucket.GetBucketRequest;
import com.tencent.cos.xml.model.bucket.GetBucketResult;
import com.tencent.cos.xml.model.bucket.PutBucketRequest;
import com.tencent.cos.xml.model.object.DeleteObjectRequest;
import com.tencent.cos.xml.model.object.DeleteObjectResult;
import com.tencent.cos.xml.model.tag.ListBucket;
import com.tencent.cos.xml.transfer.COSXMLDownloadTask;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;

import app.scan.util.DocUtils;
import cloud.auth.core.credential.provider.CosCredentials;

import org.apache.commons.codec.binary.Hex;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CosSync {
    /**
     * The latest complete bucket listing as slash-separated relative paths such as data/a.json; it
     * is null until the first listing finishes, and containsRemote treats that as nothing synced.
     */
    public static JSONArray remoteFiles;

    /**
     * The shared client used by every request; startAutoSync and removeRemoteObject each replace
     * it with a new instance.
     */
    public static CosXmlService cosService;
    /**
     * The index of the next uploadList entry to start; it is advanced right after an upload is
     * started, so the completion message already sees the following entry.
     */
    public static int uploadIndex;
    public static JSONArray uploadList;

    /**
     * Follows the same scheme as uploadIndex for downloadList; downloads begin only after the last
     * upload has completed.
     */
    public static int downloadIndex;
    public static JSONArray downloadList;
    /**
     * The listeners that finishSync notifies; it may stay null, in which case nobody is told.
     */
    public static ArrayList<SyncCallback> callbacks;
    /**
     * Set while a sync chain is in progress, so startAutoSync refuses to start a second one over
     * the same static state.
     */
    public static boolean syncRunning;
    /**
     * Only the listing handler checks this flag; when it is set, a finished listing is dropped and
     * the chain stops without calling finishSync.
     */
    public static boolean syncAborted;
    /**
     * Set once the download queue is exhausted, so the listing that follows only refreshes
     * remoteFiles and then ends the sync instead of diffing again; the listing handler clears it.
     */
    public static boolean downloadFinished;
    /**
     * Every ending of a sync passes through here, whether it finished, failed or was skipped: it
     * clears the running flag, hides the x6 view of MainActivity.activeInstance and calls each
     * callback.
     */
    public static void finishSync(){
        System.out.println("SYN: synHandle");
        syncRunning = false;
        MainActivity.activeInstance.findViewById(R.id.x6).setVisibility(View.GONE);
        if (callbacks == null) return;
        for (SyncCallback cb : callbacks) {
            cb.onDone();
        }
    }
    public static void startAutoSync(Context context) {
        // A call made while a sync runs returns without notifying callbacks; the running chain
        // notifies them when it ends.
        if (syncRunning) {
            System.out.println("synTryReturn");
            return;
        }
        // A sync runs only when the auto_syn preference is 1 and an openid is stored, because the
        // bucket name comes from that openid; otherwise the call finishes at once so callbacks
        // still fire.
        if (context.getSharedPreferences("user_settings", Context.MODE_PRIVATE).getInt("auto_syn", 0) != 1 || DocUtils.getUserSetting(context, "openid").equals("")) {
            System.out.println("synTryReturn");
            finishSync();
            return;
        }
        syncRunning = true;
        syncAborted = false;
        // Created with no Looper argument, so it handles the SDK's results on the thread that
        // called startAutoSync; what 0 goes on to the listing and any other value ends the sync.
        Handler syncStartHandle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    fetchRemoteList(context);
                } else {
                    finishSync();
                }
            }
        };

        String appid = "YOUR_APP_ID";
        String user = "YOUR_SECRET_ID";
        String password = "YOUR_SECRET_KEY";
        String region = "ap-shanghai";
        long duration = 1000L;
        CosCredentials cosCredentials = new CosCredentials(user, password, duration);
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder().setRegion(region)
                .isHttps(true)
                .builder();
        cosService = new CosXmlService(context,serviceConfig,cosCredentials);
        // Each user's bucket is named from OcrUtils.md5 of their openid, a hyphen and the app id;
        // every other method rebuilds this same name.
        String bucket = OcrUtils.md5(DocUtils.getUserSetting(context, "openid"))+"-" + appid;

        PutBucketRequest request = new PutBucketRequest(bucket);
        System.out.println("putBucketAsync");
        // Creation is attempted on every sync; BucketCreateListener treats a bucket that already
        // exists as success.
        cosService.putBucketAsync(request, new BucketCreateListener(syncStartHandle));
    }

    public static void fetchRemoteList(Context context) {
        System.out.println("SYN: synGetList");
        // Collects keys across all pages: the listener below appends to it on each page and
        // publishes it only after the last one.
        JSONArray remoteList = new JSONArray();

        Handler remoteFetchHandle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 0 with downloadFinished clear is the first listing and starts the diff;
                // message 0 after the downloads, or any failure, clears downloadFinished and ends
                // the sync.
                if (syncAborted) return;
                if (msg.what == 0 && !downloadFinished) {
                    syncStart(context, remoteList);
                    return;
                }
                downloadFinished = false;
                finishSync();
            }
        };

        String appid = "YOUR_APP_ID";

        String bucket = OcrUtils.md5(DocUtils.getUserSetting(context, "openid")) +"-" + appid;
        GetBucketRequest request = new GetBucketRequest(bucket);
        // Keys hold no slashes, so the '/' delimiter never folds them into common prefixes and
        // every object arrives in contentsList.
        request.setMaxKeys(10000L);
        request.setDelimiter("/");

        cosService.getBucketAsync(request, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                GetBucketResult getBucketResult = (GetBucketResult) result;
                System.out.println("getBucketResult:" + getBucketResult.listBucket.contentsList.size());
                // object keys store '/' as [EXP]
                for (ListBucket.Contents content: getBucketResult.listBucket.contentsList) {
                    remoteList.put(content.key.replaceAll("\\[EXP\\]", "/"));
                }
                // A truncated listing re-issues the request from nextMarker with this same
                // listener, so pages keep adding to remoteList until one comes back complete.
                if (getBucketResult.listBucket.isTruncated) {
                    GetBucketRequest nextRequest = new GetBucketRequest(bucket);
                    nextRequest.setMaxKeys(10000L);
                    nextRequest.setDelimiter("/");
                    nextRequest.setMarker(getBucketResult.listBucket.nextMarker);
                    cosService.getBucketAsync(nextRequest, this);
                    return;
                }
                // remoteFiles is assigned only here, after the final page, so isSynced never reads
                // a partial listing.
                remoteFiles = remoteList;
                remoteFetchHandle.sendEmptyMessage(0);
            }
            @Override
            public void onFail(CosXmlRequest cosXmlRequest, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                // A failed page ends the whole listing; the pages already collected are discarded
                // and remoteFiles keeps its previous value.
                remoteFetchHandle.sendEmptyMessage(1);
                if (clientException != null) {
                    clientException.printStackTrace();
                } else {
                    serviceException.printStackTrace();
                }
            }
        });
    }
    /**
     * Runs on the listing handler's thread. It first replays the deletes queued in
     * temp/remove_list, then starts DiffThread, whose message reaches the SyncHandler made here
     * with the two arrays the thread fills.
     */
    static void syncStart(Context context, JSONArray remoteList) {
        System.out.println("SYN: synStart:" + remoteList.toString());

        JSONArray toUpload = new JSONArray();
        JSONArray toDelete = new JSONArray();
        Handler diffHandle = new SyncHandler(toDelete, toUpload, context);
        System.out.println("run run");
        String removePath = AppPathUtils.getFilePath("temp/remove_list");
        String newJsonStr = DocUtils.readFileToString(removePath);
        // An empty read is parsed as an empty array.
        if (newJsonStr.equals("")) {
            newJsonStr = "[]";
        }
        try {
            JSONArray toRemoveArray = new JSONArray(newJsonStr);
            int r;
            for (r = 0; r<toRemoveArray.length(); r++) {
                CosSync.removeRemoteObject(context, toRemoveArray.getString(r));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The queue is cleared right after the deletes are started; a delete that fails writes its
        // name back from its own callback, so it is retried on the next sync.
        DocUtils.writeStringToFile(removePath, "[]");
        DiffThread diffThread = new DiffThread(remoteList, toUpload, toDelete, diffHandle);
        diffThread.start();
    }

    /**
     * Deletes one object for a local path, first building a fresh client that also replaces the
     * shared cosService.
     */
    public static void removeRemoteObject(Context context, String path) {
        // Strips the data root, whatever DocUtils.getJsonDataPath2("") returns plus a slash: with
        // root R, R/data/a.json becomes data/a.json, the relative form that keys are built from.
        path = path.replaceAll(DocUtils.getJsonDataPath2("")+"/", "");
        final String name = path;
        String appid = "YOUR_APP_ID";
        String user = "YOUR_SECRET_ID";
        String password = "YOUR_SECRET_KEY";
        String region = "ap-shanghai";
        long duration = 1000L;
        CosCredentials cosCredentials = new CosCredentials(user, password, duration);
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder().setRegion(region)
                .isHttps(true)
                .builder();
        cosService = new CosXmlService(context,serviceConfig,cosCredentials);

        String bucket = OcrUtils.md5(DocUtils.getUserSetting(context, "openid")) +"-" + appid;
        // Slashes become [EXP], the same encoding that uploads use and that the listing turns back
        // into slashes.
        String cosPath = name.replaceAll("/", "[EXP]"); //对象在存储桶中的位置标识符，即称对象键
        System.out.println("synRemove:"+cosPath);
        DeleteObjectRequest deleteObjectRequest = new DeleteObjectRequest(bucket, cosPath);
        cosService.deleteObjectAsync(deleteObjectRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                DeleteObjectResult deleteObjectResult = (DeleteObjectResult) result;
            }
            @Override
            public void onFail(CosXmlRequest cosXmlRequest, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                // A failed delete is appended to temp/remove_list so the next syncStart retries
                // it; the file is read and rewritten whole.
                String removePath = AppPathUtils.getFilePath("temp/remove_list");
                String newJsonStr = DocUtils.readFileToString(removePath);
                if (newJsonStr.equals("")) {
                    newJsonStr = "[]";
                }
                try {
                    JSONArray toRemoveArray = new JSONArray(newJsonStr);
                    toRemoveArray.put(name);
                    DocUtils.writeStringToFile(removePath, toRemoveArray.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (clientException != null) {
                    clientException.printStackTrace();
                } else {
                    serviceException.printStackTrace();
                }
            }
        });
    }

    /**
     * A document counts as synced only if every image it references and the document file itself
     * appear in the last listing; if its JSON cannot be parsed, only the document path is checked.
     */
    public static boolean isSynced(Context context, String path) {
        System.out.println("isSyn:" + path);
        String dataStr = DocUtils.readFileToString(path);
        try {
            JSONObject jsonObject = new JSONObject(dataStr);
            JSONArray pathList = DocUtils.collectImageNames(jsonObject);
            for (int k=0; k<pathList.length(); k++) {
                String jsonPath = DocUtils.getJsonImagePath(pathList.getString(k));
                if (!containsRemote(jsonPath)) return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        boolean contains = containsRemote(path);
        System.out.println(contains + ":" + path);
        return contains;
    }

    /**
     * Uses a linear exact match after stripping the data-root prefix, so callers may pass either
     * absolute or relative paths.
     */
    public static boolean containsRemote(String path) {
        if (remoteFiles == null) return false;
        path = path.replaceAll(DocUtils.getJsonDataPath2("")+"/", "");
        System.out.println(remoteFiles.toString());
        System.out.println(path);
        JSONArray jsonArray = remoteFiles;
        try {
            for (int i = 0; i<jsonArray.length(); i++) {
                if (path.equals(jsonArray.getString(i))) return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void uploadNext(Context context) {
        // After the last upload the chain switches to downloads, starting from index 0.
        if (uploadIndex >= uploadList.length()) {
            System.out.println("SYN: downloadStart");
            downloadIndex = 0;
            downloadNext(context);
            return;
        }
        try {
            String path = uploadList.getString(uploadIndex);
            String absPath = DocUtils.getJsonDataPath2(path);
            // The key encodes each '/' as [EXP], while absPath keeps the real file location.
            path = path.replaceAll("/", "[EXP]");
            CosSync.uploadObject(context, path, absPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        uploadIndex++;
    }

    public static void uploadObject(Context context, String cosPath, String objectPath) {
        // Each upload gets its own handler: success advances the upload chain, and failure ends
        // the whole sync, leaving the remaining entries not uploaded.
        Handler uploadHandle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    uploadNext(context);
                } else {
                    finishSync();
                }
            }
        };
        String appid = "YOUR_APP_ID";

        // Builds a new TransferManager for each object, over the shared cosService.
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        TransferManager transferManager = new TransferManager(cosService, transferConfig);
        String bucket = OcrUtils.md5(DocUtils.getUserSetting(context, "openid")) +"-" + appid;

        COSXMLUploadTask cosxmlUploadTask = transferManager.upload(bucket, cosPath, objectPath, null);
        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                COSXMLUploadTask.COSXMLUploadTaskResult cosxmlResult = (COSXMLUploadTask.COSXMLUploadTaskResult) result;
                uploadHandle.sendEmptyMessage(0);
            }
            @Override
            public void onFail(CosXmlRequest cosXmlRequest, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                uploadHandle.sendEmptyMessage(1);
                if (clientException != null) {
                    clientException.printStackTrace();
                } else {
                    serviceException.printStackTrace();
                }
            }
        });
    }

    public static void downloadNext(Context context) {
        System.out.println("SYN: downLoadRun");
        // A null list and an exhausted one are treated alike: both mark the downloads finished and
        // fetch the listing once more to refresh remoteFiles, and that listing then ends the sync.
        if (downloadList == null) {
            downloadFinished = true;
            fetchRemoteList(context);
            return;
        }
        if (downloadIndex >= downloadList.length()) {
            downloadFinished = true;
            fetchRemoteList(context);
            return;
        }
        try {
            String path = downloadList.getString(downloadIndex);
            CosSync.downloadObject(context, path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        downloadIndex++;
    }

    public static void downloadObject(Context context, String cosPath) {
        System.out.println("SYN: cosDownload");
        Handler downloadHandle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    downloadNext(context);
                } else {
                    finishSync();
                }
            }
        };
        String appid = "YOUR_APP_ID";
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        TransferManager transferManager = new TransferManager(cosService, transferConfig);

        String bucket = OcrUtils.md5(DocUtils.getUserSetting(context, "openid")) + "-" + appid;
        // For example, data/sub/x.json gives the key data[EXP]sub[EXP]x.json, the folder data/sub
        // under the data root and the file name x.json.
        String cosKey = cosPath.replaceAll("/", "[EXP]");
        String localPath = "";
        String localName = "";
        String[] parts = cosPath.split("/");
        // Every segment but the last is joined back with slashes into the folder and the last
        // becomes the file name, so a path with no slash gives an empty folder.
        for(int i=0; i<parts.length; i++) {
            if (i == parts.length-1) {
                localName = parts[i];
            } else {
                localPath += (localPath.equals("")?"":"/") + parts[i];
            }
        }
        localPath = DocUtils.getJsonDataPath2(localPath);
        COSXMLDownloadTask cosxmlTask = transferManager.download(context.getApplicationContext(), bucket, cosKey, localPath, localName);
        cosxmlTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                COSXMLDownloadTask.COSXMLDownloadTaskResult cosxmlResult = (COSXMLDownloadTask.COSXMLDownloadTaskResult) result;
                downloadHandle.sendEmptyMessage(0);
            }

            @Override
            public void onFail(CosXmlRequest cosxmlRequest, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                downloadHandle.sendEmptyMessage(1);
                if (clientException != null) {
                    clientException.printStackTrace();
                } else {
                    serviceException.printStackTrace();
                }
            }
        });
    }

    /**
     * Streams the file in 8 KB blocks through MD5 and returns the 32-character uppercase hex
     * digest; any exception returns null.
     */
    public static String fileMd5(File fileToScan) {
        MessageDigest digest;
        byte[] fileData = new byte[8192];
        int read = 0;
        InputStream is = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            is = new FileInputStream(fileToScan);

            while ((read = is.read(fileData)) != -1) {
                digest.update(fileData, 0, read);
            }
            byte[] md5sum = digest.digest();
            return new String(Hex.encodeHex(md5sum)).toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // Closed in finally so the stream is released on both the return path and the
                // error path.
                if (is!=null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks the folder under the data root recursively and returns a flat array of {path, md5}
     * objects with relative paths such as image/sub/p.jpg, the same form remote keys take once
     * decoded.
     */
    public static JSONArray scanLocalFiles(String path) {
        JSONArray fileList = new JSONArray();
        String dirPath = DocUtils.getJsonDataPath2(path);
        System.out.println("path:" + dirPath);
        for (File f : new File(dirPath).listFiles()) {
            // Built from the relative argument, not the absolute directory, so nested calls keep
            // the prefix: scanning data finds data/sub, whose files become data/sub/name.
            String absPath = path + "/" + f.getName();
            if (f.isDirectory()) {
                JSONArray subList = scanLocalFiles(absPath);
                try {
                    for (int k=0; k<subList.length(); k++) {
                        fileList.put(subList.getJSONObject(k));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                JSONObject fileObj = new JSONObject();
                try {
                    fileObj.put("path", absPath);
                    fileObj.put("md5", fileMd5(f));
                    fileList.put(fileObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileList;
    }

    /**
     * Receives onDone each time finishSync runs.
     */
    public interface SyncCallback {
        void onDone();
    }
}
