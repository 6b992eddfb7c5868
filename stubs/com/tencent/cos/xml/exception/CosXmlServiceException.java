// Stand-in for the Tencent COS service error (HTTP status and error code of the storage).
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    public final int statusCode;

    public CosXmlServiceException(int statusCode, String errorCode) {
        super(statusCode + " " + errorCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
