package app.webview.bridge;

// 桥接令牌接口
public interface BridgeToken {}
