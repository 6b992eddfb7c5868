package app.net.dns;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {
    /**
     * One shared thread runs the submitted tasks one at a time, in submission order.
     */
    public static Executor executor = Executors.newSingleThreadExecutor();

    public AppExecutors() {
        // A main-thread handler is created here but not kept.
        new Handler(Looper.getMainLooper());
    }
}
