/*
 * A marker type stored through BridgeHost's handle accessors and wrapped by BridgeWrapper.
 */
package app.webview.bridge;

public interface BridgeHandle {}
// 桥接句柄接口，不定义任何方法，仅作类型标识。
