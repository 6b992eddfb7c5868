/*
 * Holds the shared state for one wait-for-network attempt: the context used to reach
 * ConnectivityManager, the registered network callback, and the fired flag that callers guard by
 * synchronizing on the session itself.
 */
package app.net.retry;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

/**
 * 网络会话状态管理类，维护网络请求的上下文、回调及是否已触发标记。
 */
public  class NetworkSession {

    public static android.os.Handler mainHandler = new Handler(Looper.getMainLooper());

    public boolean fired;

    public ConnectivityManager.NetworkCallback networkCallback;

    public Context context ;

    public NetworkSession(Context context) {
        this.context = context;
    }
}
