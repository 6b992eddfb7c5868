/*
 * Acts as a command listener: when a command is delivered, it sets the "sui" flag in the "sai"
 * preferences to false and logs the command code.
 */
package app.download.task;

import app.tbs.core.CommandDispatcher;

import android.content.Context;
import android.content.SharedPreferences;

public final class EmergencyHandler implements CommandDispatcher.Listener {
  public final Context context;
  public EmergencyHandler(Context context) {
    this.context = context;
  }

  @Override public void onCommand(String code) {
    SharedPreferences.Editor editor = context.getSharedPreferences("sai", 0).edit();
    editor.putBoolean("sui", false);
    // commit() writes synchronously, so the flag is stored before the log line runs.
    editor.commit();
    Logger.log("TBSEmergency", "Execute command [1002](" + code + ")");
  }
}
