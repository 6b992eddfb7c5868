/*
 * Base for handles that are themselves BridgeHandle values and hold another handle, so wrappers
 * can nest.
 */
package app.webview.bridge.impl;

import app.webview.bridge.BridgeHandle;

/**
 * 桥接包装器的抽象实现类，持有一个桥接句柄
 */
public abstract class BridgeWrapper implements BridgeHandle {

    // 被包装的桥接句柄
    public BridgeHandle delegate;

    // 构造函数，初始化委托对象
    public BridgeWrapper(BridgeHandle delegate) {
        this.delegate = delegate;
    }
}
