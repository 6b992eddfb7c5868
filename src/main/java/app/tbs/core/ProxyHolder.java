/*
 * Holds one ProxyTarget, whose invokeMethod VideoPlayerManager calls.
 */
package app.tbs.core;

import app.webview.ProxyTarget;

public class ProxyHolder {
    public ProxyTarget target = null;

    public ProxyHolder(ProxyTarget proxyTarget) {
        this.target = proxyTarget;
    }
}
