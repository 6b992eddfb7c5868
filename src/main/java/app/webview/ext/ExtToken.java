package app.webview.ext;

// 扩展令牌接口
public interface ExtToken {}
