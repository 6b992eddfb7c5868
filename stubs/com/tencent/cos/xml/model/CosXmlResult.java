// Stand-in for a Tencent COS result.
package com.tencent.cos.xml.model;

public class CosXmlResult {
}
