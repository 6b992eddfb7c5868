/*
 * Provides one lazily created HandlerThread named TbsHandlerThread that is already started and
 * shared by all callers. Creation happens under the class lock, so the thread is built and started
 * only once.
 */
package app.tbs.core;

import android.os.HandlerThread;

public class SingleHandlerThread extends HandlerThread {
    public static SingleHandlerThread instance = null;

    public SingleHandlerThread(String str) {
        super(str);
    }

    public static synchronized SingleHandlerThread getInstance() {
        SingleHandlerThread singleHandlerThread;
        synchronized (SingleHandlerThread.class) {
            if (instance == null) {
                instance = new SingleHandlerThread("TbsHandlerThread");
                instance.start();
            }
            singleHandlerThread = instance;
        }
        return singleHandlerThread;
    }
}
