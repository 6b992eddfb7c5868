// Stand-in for the Tencent COS "create bucket" request.
package com.tencent.cos.xml.model.bucket;

import com.tencent.cos.xml.model.CosXmlRequest;

public class PutBucketRequest extends CosXmlRequest {
    public PutBucketRequest(String bucket) {
        super(bucket);
    }
}
