// Stand-in for the Tencent COS "create bucket" result.
package com.tencent.cos.xml.model.bucket;

import com.tencent.cos.xml.model.CosXmlResult;

public class PutBucketResult extends CosXmlResult {
}
