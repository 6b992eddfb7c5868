// Stand-in for a Tencent COS upload: copies the local file into the bucket folder.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;

public class COSXMLUploadTask extends CosTransferTask {
    public static class COSXMLUploadTaskResult extends CosXmlResult {
    }

    COSXMLUploadTask(String bucket, File bucketDir, File from, File to) {
        super(bucket, bucketDir, from, to, new COSXMLUploadTaskResult());
    }
}
