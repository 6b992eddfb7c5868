/*
 * Lets in-process code report a download's status to another process by forwarding each onStatus
 * call to the wrapped remote interface, dropping calls with null info and printing any
 * RemoteException instead of throwing it.
 */
package app.download.ipc.bridge;

import android.os.RemoteException;

import app.download.ipc.callback.DownloadStatusAidl;
import app.download.ipc.callback.DownloadStatusListener;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public final class DownloadStatusAdapter implements DownloadStatusListener {

    public final DownloadStatusAidl aidl;

    public DownloadStatusAdapter(DownloadStatusAidl aidl) {
        this.aidl = aidl;
    }

    @Override
    public void onStatus(DownloadInfo info, BaseException ex, int status) {
        if (info == null) {
            return;
        }
        try {
            aidl.onStatus(info, ex, status);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
