package app.webview.ext;

// 扩展句柄接口
public interface ExtHandle {}
