// Stand-in for Tiny's callback dispatcher (com.zxy.android:tiny, not served): hands a batch
// result to the app's listener on the main thread.
package lib.compress.engine.callback;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import lib.compress.core.callback.BatchCompressListener;

public class CallbackWrapper<T> {

    private final BatchCompressListener callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CallbackWrapper(BatchCompressListener callback) {
        this.callback = callback;
    }

    @SuppressWarnings("unchecked")
    public void onResult(final boolean isSuccess, final T result, final Throwable t) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onBatchFinished(isSuccess, (ArrayList<String>) result, t);
            }
        });
    }
}
