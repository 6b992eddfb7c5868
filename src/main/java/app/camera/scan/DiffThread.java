/*
 * Compares the local data and image trees with the remote listing on a background thread and fills
 * two arrays the caller owns: toUpload gets local paths missing remotely, and toDelete gets remote
 * paths that have no local file. Matching is by relative path only, and the md5 each local entry
 * carries is not read here. Message 0 is always sent at the end, even after a JSON error, so the
 * handler works with whatever was filled.
 */
package app.camera.scan;

import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DiffThread extends Thread {
    public final Handler resultHandler;
    public final JSONArray remotePaths;
    public final JSONArray toUpload;
    public final JSONArray toDelete;
    public DiffThread(JSONArray remotePaths, JSONArray toUpload, JSONArray toDelete, Handler resultHandler) {
        this.remotePaths = remotePaths;
        this.toUpload = toUpload;
        this.resultHandler = resultHandler;
        this.toDelete = toDelete;
    }

    /**
     * For example, local data/a.json and image/p.jpg against remote data/a.json and data/b.json
     * give toUpload [image/p.jpg] and toDelete [data/b.json].
     */
    @Override public void run() {
        try {
            JSONArray localFiles = new JSONArray();
            JSONArray localData = CosSync.scanLocalFiles("data");
            JSONArray localImg = CosSync.scanLocalFiles("image");
            for (int k=0; k<localData.length(); k++) {
                localFiles.put(localData.getJSONObject(k));
            }
            for (int k=0; k<localImg.length(); k++) {
                localFiles.put(localImg.getJSONObject(k));
            }
            for (int i=0; i<localFiles.length(); i++) {
                JSONObject fileObj = localFiles.getJSONObject(i);
                boolean same = false;
                for (int j=0; j<remotePaths.length(); j++) {
                    if (remotePaths.getString(j).equals(fileObj.getString("path"))) {
                        same = true;
                    }
                }
                if (!same) {
                    toUpload.put(fileObj.getString("path"));
                }
            }
            // A remote path lands in toDelete only when it is neither queued for upload nor
            // present locally.
            for (int j=0; j<remotePaths.length(); j++) {
                String remotePath = remotePaths.getString(j);
                boolean same = false;
                for (int i=0; i<toUpload.length(); i++) {
                    if (toUpload.getString(i).equals(remotePath)) {
                        same = true;
                    }
                }
                if (!same) {
                    boolean remoteLocal = false;
                    for (int i=0; i<localFiles.length(); i++) {
                        JSONObject fileObj = localFiles.getJSONObject(i);
                        if (remotePath.equals(fileObj.getString("path"))) {
                            remoteLocal = true;
                        }
                    }
                    if (!remoteLocal) {
                        toDelete.put(remotePath);
                    }
                }

            }
        } catch (JSONException e) {
            System.out.println("JSONECCCCCCC");
            e.printStackTrace();
        }
        // Sent outside the try, so the sync chain continues even when the diff stopped partway.
        resultHandler.sendEmptyMessage(0);
    }
}
