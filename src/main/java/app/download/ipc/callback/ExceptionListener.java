/*
 * Listener contract receiving BaseException reports and a separate finish notice.
 */
package app.download.ipc.callback;

import com.ss.android.socialbase.downloader.exception.BaseException;

public interface ExceptionListener {

    void onException(BaseException ex);

    void onFinish();
}
