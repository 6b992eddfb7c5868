// Stand-in for a Tencent COS request (bucket it addresses).
package com.tencent.cos.xml.model;

public class CosXmlRequest {
    public final String bucket;

    public CosXmlRequest(String bucket) {
        this.bucket = bucket;
    }
}
