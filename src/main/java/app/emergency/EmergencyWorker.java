/*
 * Keeps the process name and app id a worker was created for, plus a handler on the main thread.
 * Its static thread, handler and lock are shared by all instances.
 */
package app.emergency;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

public class EmergencyWorker {
  public static HandlerThread handlerThread;
  public static Handler handler;

  public static final Object lock = new Object();

  public String processName;
  public String appId;
  public Handler mainHandler;


  public EmergencyWorker(Context context, String processName, String appId) {
    this.processName = processName;
    this.appId = appId;
    // Bound to the main looper, so work posted here runs on the UI thread.
    mainHandler = new Handler(context.getMainLooper());
  }

  public interface Callback {
  }

}
