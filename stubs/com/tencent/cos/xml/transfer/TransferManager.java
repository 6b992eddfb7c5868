// Stand-in for the Tencent COS transfer manager: uploads and downloads are file copies between
// this machine's folders and the bucket folders of the COS stand-in.
package com.tencent.cos.xml.transfer;

import android.content.Context;

import com.tencent.cos.xml.CosXmlService;

import java.io.File;

public class TransferManager {
    public final CosXmlService service;

    public TransferManager(CosXmlService service, TransferConfig config) {
        this.service = service;
    }

    public COSXMLUploadTask upload(String bucket, String key, String srcPath, String uploadId) {
        File dir = service.bucketDir(bucket);
        return new COSXMLUploadTask(bucket, dir, new File(srcPath), new File(dir, key));
    }

    public COSXMLDownloadTask download(Context context, String bucket, String key, String saveDir, String saveName) {
        File dir = service.bucketDir(bucket);
        return new COSXMLDownloadTask(bucket, dir, new File(dir, key), new File(saveDir, saveName));
    }
}
