package app.net.retry;

/**
 * 网络请求监听标记接口。
 */
public interface RequestListener {
}
