/*
 * Gives one shared, lazily created SingletonHolder whose Callback listener field callers may set.
 */
package app.common.ui;

public class SingletonHolder {
    public Callback listener;
    public static SingletonHolder sInstance = null;

    public interface Callback {
    }

    public static SingletonHolder getInstance() {
        if (sInstance == null) {
            synchronized (SingletonHolder.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (sInstance == null) {
                    sInstance = new SingletonHolder();
                }
            }
        }
        return sInstance;
    }
}
