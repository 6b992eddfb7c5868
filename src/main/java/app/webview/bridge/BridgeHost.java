/*
 * The contract for the object WebViewExt returns from getBridgeHost. It holds replaceable
 * BridgeHandle and BridgeToken values, exposes extras and a BoolStateListener, and dispatches
 * calls by method name with Bundle arguments.
 */
package app.webview.bridge;

import android.os.Bundle;

/**
 * 桥接主机接口
 */
public interface BridgeHost {

    public boolean isSystemWebviewUsed();

    // 获取附加数据包
    public Bundle getExtras();

    // 获取当前桥接句柄
    public BridgeHandle getBridgeHandle();

    // 设置新的桥接句柄
    public void setBridgeHandle(BridgeHandle handle);

    // 获取布尔状态监听器
    public BoolStateListener getBoolListener();

    // 按名称和参数调用方法
    public Object invokeMethod(String method, Bundle args);

    // 获取当前桥接令牌
    public BridgeToken getBridgeToken();

    // 设置新的桥接令牌
    public void setBridgeToken(BridgeToken token);
}
