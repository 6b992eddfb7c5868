// Stand-in for the Tencent COS (cloud object storage) client. The cloud cannot be had here, so a
// bucket is a folder under a root on this machine: the system property "scanner.cos.root", else
// <app files dir>/cos. Objects are real files; answers come on a worker thread like the SDK's.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.bucket.GetBucketRequest;
import com.tencent.cos.xml.model.bucket.GetBucketResult;
import com.tencent.cos.xml.model.bucket.PutBucketRequest;
import com.tencent.cos.xml.model.bucket.PutBucketResult;
import com.tencent.cos.xml.model.object.DeleteObjectRequest;
import com.tencent.cos.xml.model.object.DeleteObjectResult;
import com.tencent.cos.xml.model.tag.ListBucket;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CosXmlService {
    public static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    public final File root;

    /**
     * The config and credentials are ignored here, so no region, scheme or signature is used,
     * whereas the SDK sends signed requests to the region's endpoint.
     */
    public CosXmlService(Context context, CosXmlServiceConfig config, Object credentials) {
        String configured = System.getProperty("scanner.cos.root");
        root = configured != null && !configured.isEmpty()
                ? new File(configured) : new File(context.getFilesDir(), "cos");
    }

    public File bucketDir(String bucket) {
        return new File(root, bucket);
    }

    public interface Work {
        CosXmlResult run() throws CosXmlServiceException, CosXmlClientException;
    }

    /** Runs work on the worker thread and reports its result or failure to listener. */
    public static void answer(CosXmlRequest request, CosXmlResultListener listener, Work work) {
        WORKER.execute(() -> {
            try {
                CosXmlResult result = work.run();
                listener.onSuccess(request, result);
            } catch (CosXmlServiceException e) {
                listener.onFail(request, null, e);
            } catch (CosXmlClientException e) {
                listener.onFail(request, e, null);
            }
        });
    }

    public void putBucketAsync(PutBucketRequest request, CosXmlResultListener listener) {
        answer(request, listener, () -> {
            File dir = bucketDir(request.bucket);
            if (dir.exists()) {
                throw new CosXmlServiceException(409, "BucketAlreadyOwnedByYou");
            }
            if (!dir.mkdirs()) {
                throw new CosXmlClientException("cannot create " + dir);
            }
            return new PutBucketResult();
        });
    }

    public void getBucketAsync(GetBucketRequest request, CosXmlResultListener listener) {
        answer(request, listener, () -> {
            File[] files = bucketDir(request.bucket).listFiles();
            if (files == null) {
                throw new CosXmlServiceException(404, "NoSuchBucket");
            }
            Arrays.sort(files);
            GetBucketResult result = new GetBucketResult();
            result.listBucket = new ListBucket();
            for (File f : files) {
                // Only plain files lying directly in the bucket folder are listed, so a key with a
                // slash, kept in a subfolder, never appears, while COS lists such keys too; the
                // request's delimiter is not read.
                if (!f.isFile() || (request.marker != null && f.getName().compareTo(request.marker) <= 0)) continue;
                if (result.listBucket.contentsList.size() >= request.maxKeys) {
                    result.listBucket.isTruncated = true;
                    break;
                }
                ListBucket.Contents contents = new ListBucket.Contents();
                contents.key = f.getName();
                result.listBucket.contentsList.add(contents);
                result.listBucket.nextMarker = contents.key;
            }
            return result;
        });
    }

    public void deleteObjectAsync(DeleteObjectRequest request, CosXmlResultListener listener) {
        answer(request, listener, () -> {
            if (!bucketDir(request.bucket).isDirectory()) {
                throw new CosXmlServiceException(404, "NoSuchBucket");
            }
            new File(bucketDir(request.bucket), request.key).delete();
            return new DeleteObjectResult();
        });
    }
}
