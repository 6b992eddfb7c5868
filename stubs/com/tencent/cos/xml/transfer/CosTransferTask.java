// Stand-in for a Tencent COS transfer task: it copies the file on the worker thread and reports to
// the listener set on it, whether set before or after the copy ended.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The constructor starts the copy on CosXmlService.WORKER and later reports to the listener.
 * finish and setCosXmlResultListener share the result and listener under the task's lock, so
 * whichever runs second does the reporting. A listener set after the copy ended is called on the
 * worker.
 */
public class CosTransferTask {
    private CosXmlResultListener listener;
    private CosXmlResult result;
    private CosXmlClientException clientException;
    private CosXmlServiceException serviceException;
    private boolean done;
    public final CosXmlRequest request;

    CosTransferTask(String bucket, File bucketDir, File from, File to, CosXmlResult ok) {
        request = new CosXmlRequest(bucket);
        CosXmlService.WORKER.execute(() -> {
            try {
                if (!bucketDir.isDirectory()) {
                    throw new CosXmlServiceException(404, "NoSuchBucket");
                }
                if (!from.isFile()) {
                    throw new CosXmlServiceException(404, "NoSuchKey");
                }
                to.getParentFile().mkdirs();
                Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
                finish(ok, null, null);
            } catch (CosXmlServiceException e) {
                finish(null, null, e);
            } catch (IOException e) {
                finish(null, new CosXmlClientException(e.toString()), null);
            }
        });
    }

    private void finish(CosXmlResult r, CosXmlClientException c, CosXmlServiceException s) {
        CosXmlResultListener l;
        synchronized (this) {
            result = r;
            clientException = c;
            serviceException = s;
            done = true;
            l = listener;
        }
        if (l != null) report(l);
    }

    private void report(CosXmlResultListener l) {
        if (result != null) {
            l.onSuccess(request, result);
        } else {
            l.onFail(request, clientException, serviceException);
        }
    }

    public void setCosXmlResultListener(CosXmlResultListener l) {
        boolean reportNow;
        synchronized (this) {
            listener = l;
            reportNow = done;
        }
        if (reportNow) {
            CosXmlService.WORKER.execute(() -> report(l));
        }
    }
}
