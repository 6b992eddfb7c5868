package app.tbs.core;

// 文件下载事件监听器接口
public interface FileDownloadListener {

        // 当文件下载开始时触发的回调方法
    public void onDownloadStart(final String url, final String userAgent, final String contentDisposition,
            final String mimeType, final long length);
}
