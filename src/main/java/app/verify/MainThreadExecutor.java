/*
 * Executor that runs every submitted task on the Android main thread by posting it to a Handler
 * bound to the main Looper, shared through a lazily created instance.
 */
package app.verify;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class MainThreadExecutor implements Executor {
   public static MainThreadExecutor instance;
   public final Handler mainHandler = new Handler(Looper.getMainLooper());

   public static MainThreadExecutor getInstance() {
      // The outer check skips locking once the instance exists, and the inner check stops two
      // racing callers from both constructing one.
      if(instance == null) {
         synchronized(MainThreadExecutor.class) {
            if(instance == null) {
               instance = new MainThreadExecutor();
            }
         }
      }

      return instance;
   }

   @Override
   public void execute(Runnable runnable) {
      this.mainHandler.post(runnable);
   }
}
