/*
 * A lazily created, process-wide singleton. It holds a static lock file, reads semicolon-separated
 * string lists from a preference file opened for multi-process use, and can release and forget the
 * lock.
 */
package app.emergency;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EmergencyManager {
  public static EmergencyManager instance;
  public static LockFile lockFile;

  public void releaseLock() {
    if (lockFile != null) {
      try {
        lockFile.release();
      } catch (IOException e) {
      }
      // Cleared even when release throws, so a failed release is never retried through this
      // reference.
      lockFile = null;
    }
  }


  public static synchronized EmergencyManager getInstance() {
    if (null == instance) {
      instance = new EmergencyManager();
    }
    return instance;
  }

  public List<String> loadStoredList(Context context, String key) {
    String val = getPrefs(context).getString(key, "");
    ArrayList<String> list = new ArrayList<>();
    // Trailing empty pieces are dropped: "a;b;" gives [a, b], an empty stored value gives one
    // empty string, and ";" gives none.
    String[] elems = val.split(";");
    if (elems.length > 0) {
      list.addAll(Arrays.asList(elems));
    }
    return list;
  }

  public final synchronized SharedPreferences getPrefs(Context context) {
    // Each call reopens the same file; the multi-process flag makes the platform reload it if
    // another process has written it.
    return context.getSharedPreferences("tbs_emergence", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
  }



}
