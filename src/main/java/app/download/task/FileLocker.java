/*
 * Provides a cross-process lock on a hidden ".<name>.lock" file in a given directory. acquire
 * opens the file read-write and polls FileChannel.tryLock for up to one second. On success it
 * records the instance in a shared static registry. release frees the lock, closes the file and
 * removes the registry entry. run() calls release, so an instance can be scheduled as a Runnable
 * that frees the lock on timeout.
 */
package app.download.task;

import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashMap;

public class FileLocker implements Runnable {
  public static Object registryMarker = new Object();
  public static Object registryMonitor = new Object();
  /**
   * Created lazily under registryMonitor. Every value is registryMarker, so the map acts as a set
   * that keeps locked instances reachable until release.
   */
  public static HashMap<FileLocker, Object> activeLocks;

  public File lockFile = null;
  public RandomAccessFile raf = null;
  public FileLock fileLock = null;

  /**
   * When this returns, a null fileLock field means the lock was not obtained within the timeout,
   * and callers must check for that.
   */
  public synchronized void acquire() {
    final String TAG = "TBSFileLock";

    try {
      raf = new RandomAccessFile(lockFile, "rw");
    } catch (Exception e1) {
      e1.printStackTrace();
    }

    FileChannel fileChannel = null;

    if (raf != null) {
      fileChannel = raf.getChannel();
    }

    if (fileChannel != null) {
      long start_lock_ms = System.currentTimeMillis();
      // This local shadows the field; the field is set only once, after the loop ends.
      FileLock fileLock = null;

      // retry every 50 ms, give up after one second
      while (true) {
        try {
          fileLock = fileChannel.tryLock();

          if (fileLock != null) {
            break;
          }
        } catch (Exception e2) {
          e2.printStackTrace();
          Log.d(TAG, ">>> lock failed, sleep...");
        }

        try {
          Thread.sleep(50);
        } catch (InterruptedException e3) {
          e3.printStackTrace();
        }

        // Math.abs keeps the timeout working even if the wall clock jumps backward during the
        // wait.
        if (Math.abs(System.currentTimeMillis() - start_lock_ms) >= 1000) {
          Log.d(TAG, ">>> lock timeout, quit...");
          break;
        }
      }

      this.fileLock = fileLock;

      Log.d(TAG,
        ">>> lock ["
          + lockFile.getName()
          + "] cost: "
          + (System.currentTimeMillis() - start_lock_ms)
      );
    }

    // This refers to the field, so only a lock that was actually taken is registered.
    if (fileLock != null) {
      synchronized (registryMonitor) {
        if (activeLocks == null) {
          activeLocks = new HashMap<>();
        }

        activeLocks.put(this, registryMarker);
      }
    }
  }

  /**
   * The lock is released before its file is closed, and each handle is set to null afterward, so a
   * second call only logs.
   */
  public void release() {
    synchronized (this) {
      Log.d("TBSFileLock", ">>> release lock: " + lockFile.getName());

      if (this.fileLock != null) {
        try {
          this.fileLock.release();
        } catch (Exception e1) {
          e1.printStackTrace();
        }

        this.fileLock = null;
      }

      if (raf != null) {
        try {
          raf.close();
        } catch (Exception e2) {
          e2.printStackTrace();
        }

        raf = null;
      }

      synchronized (registryMonitor) {
        if (activeLocks != null) {
          activeLocks.remove(this);
        }
      }
    }
  }

  public FileLocker(File dir, String name) {
    // For example, name "core" gives the file ".core.lock".
    String fileName = "." + name + ".lock";
    this.lockFile = new File(dir, fileName);
  }

  @Override public void run() {
    Log.d("TBSFileLock", ">>> releaseLock on TimeOut");
    release();
  }
}
