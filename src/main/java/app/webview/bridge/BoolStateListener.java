/*
 * A setter pair for two boolean flags, handed out by BridgeHost.getBoolListener.
 */
package app.webview.bridge;

/**
 * 布尔状态监听器接口
 */
public interface BoolStateListener {
    void setForceSystemWebview(boolean value);

    void setSystemWebviewUsed(boolean value);
}
