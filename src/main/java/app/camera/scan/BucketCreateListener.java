/*
 * Turns the asynchronous bucket-creation result into a Handler message for the sync start-up: what
 * 0 lets the sync go on to the remote listing, and what 1 ends it.
 */
package app.camera.scan;

import android.os.Handler;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.bucket.PutBucketResult;

/**
 * Holds nothing but the handler, so the decision of what to do next stays with the code that
 * created it.
 */
public final class BucketCreateListener implements CosXmlResultListener {
    public final Handler handler;
    public BucketCreateListener(Handler syncStartHandle) {
        handler = syncStartHandle;
    }
    @Override
    public void onSuccess(CosXmlRequest request, CosXmlResult result) {
        PutBucketResult putBucketResult = (PutBucketResult) result;
        System.out.println("putBucketAsync onSuccess");
        handler.sendEmptyMessage(0);
    }
    @Override
    public void onFail(CosXmlRequest cosXmlRequest,
                       CosXmlClientException clientException,
                       CosXmlServiceException serviceException) {
        // The SDK reports either a client-side or a service-side exception, and a client-side one
        // always ends the sync.
        if (clientException != null) {
            System.out.println("putBucketAsync onFail 1");
            clientException.printStackTrace();
            handler.sendEmptyMessage(1);
        } else {
            System.out.println("putBucketAsync onFail 2 " + serviceException.getStatusCode());
            // 409: bucket already exists
            if(serviceException.getStatusCode() == 409) {
                // A 409 is sent as 0, the same as a fresh creation, so a repeat sync on the same
                // account goes on to listing; any other status sends 1.
                handler.sendEmptyMessage(0);
            } else {
                handler.sendEmptyMessage(1);
            }
            serviceException.printStackTrace();
        }
    }
}
