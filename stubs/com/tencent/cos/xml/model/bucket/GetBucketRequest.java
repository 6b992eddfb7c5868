// Stand-in for the Tencent COS "list bucket" request.
package com.tencent.cos.xml.model.bucket;

import com.tencent.cos.xml.model.CosXmlRequest;

public class GetBucketRequest extends CosXmlRequest {
    public long maxKeys = 1000L;
    /**
     * Ignored by the listing here; COS groups keys by it.
     */
    public String delimiter;
    public String marker;

    public GetBucketRequest(String bucket) {
        super(bucket);
    }

    public void setMaxKeys(long maxKeys) {
        this.maxKeys = maxKeys;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public void setMarker(String marker) {
        this.marker = marker;
    }
}
