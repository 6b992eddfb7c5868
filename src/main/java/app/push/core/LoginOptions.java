/*
 * Plain holder for the options passed into a pre-login request.
 */
package app.push.core;

public class LoginOptions {

    public int networkType = 0;

    public int cacheMode = 0;

    /**
     * 网络请求超时时间设置-毫秒, 默认为 10s
     */
    public int timeout = 0;

    public LoginOptions(int networkType, int cacheMode, int timeout) {
        this.networkType = networkType;
        this.cacheMode = cacheMode;
        this.timeout = timeout;
    }
}
