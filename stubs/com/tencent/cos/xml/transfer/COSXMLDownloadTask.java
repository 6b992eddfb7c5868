// Stand-in for a Tencent COS download: copies the object out of the bucket folder.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;

public class COSXMLDownloadTask extends CosTransferTask {
    public static class COSXMLDownloadTaskResult extends CosXmlResult {
    }

    COSXMLDownloadTask(String bucket, File bucketDir, File from, File to) {
        super(bucket, bucketDir, from, to, new COSXMLDownloadTaskResult());
    }
}
