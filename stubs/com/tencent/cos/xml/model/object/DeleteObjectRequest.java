// Stand-in for the Tencent COS "delete object" request.
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;

public class DeleteObjectRequest extends CosXmlRequest {
    public final String key;

    public DeleteObjectRequest(String bucket, String key) {
        super(bucket);
        this.key = key;
    }
}
