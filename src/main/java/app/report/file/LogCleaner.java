/*
 * Uploads the text of the newest finished log in a directory, then deletes older files.
 * cleanOldLogs locks on the given LogCleaner, sorts the file names, skips today's yyyyMMdd.log,
 * sends the chosen file's content as JSON through the uploader, and deletes files from the front
 * of the sorted list.
 */
package app.report.file;

import app.sso.util.SsoUtil;
import sdk.security.device.fingerprint.core.rpc.report.BranoMexApi;
import sdk.security.device.fingerprint.core.rpc.report.BranoMexReporter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogCleaner {
  public File logDir = null;

  public BranoMexApi uploader = null;

  public LogCleaner(String logDir, BranoMexApi uploader) {
    this.logDir = new File(logDir);
    this.uploader = uploader;
  }

  public static void cleanOldLogs(LogCleaner logCleaner) throws JSONException {
    synchronized (logCleaner) {
      int logFileCount = 0;
      if (logCleaner.logDir == null || !logCleaner.logDir.exists() || !logCleaner.logDir.isDirectory() || logCleaner.logDir.list().length == 0) {
        return;
      }
      List<String> fileList = new ArrayList<String>();
      String[] files = logCleaner.logDir.list();

      for (String file : files) {
        fileList.add(file);
      }

      // Lexical order, so with yyyyMMdd.log names the last entry is the newest.
      Collections.sort(fileList);

      String lastFileName = fileList.get(fileList.size() - 1);
      logFileCount = fileList.size();

      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
      Date today = Calendar.getInstance().getTime();
      // Built from the device's local date, matching the name format expected in the directory.
      String todayFileName = dateFormat.format(today) + ".log";

      // today's log is still being written, so upload the newest older one instead
      if (lastFileName.equals(todayFileName)) {
        logFileCount = logFileCount - 1;
        if (fileList.size() >= 2) {
          lastFileName = fileList.get(fileList.size() - 2);
        } else {
          // Only today's file exists, so nothing is uploaded or deleted.
          return;
        }
      }

      // The whole file text goes under "error" with "type" set to "id".
      String deviceId = SsoUtil.readFileText(logCleaner.logDir.getAbsolutePath(), lastFileName);
      JSONObject jsonObject = new JSONObject();
      String data = "";
      try {
        jsonObject.put("type", "id");
        jsonObject.put("error", deviceId);
        data = jsonObject.toString();
      } catch (Exception e) {

      }
      // uploader must be a BranoMexReporter, otherwise this cast throws ClassCastException.
      boolean bHaveUplod = ((BranoMexReporter) logCleaner.uploader).uploadLog(data);
      // keep the file that failed to upload
      if (!bHaveUplod) {
        logFileCount = logFileCount - 1;
      }

      // With three files where the last is today's, the count becomes 2 and the second file is
      // uploaded. On success the first two are deleted, including the uploaded one; on failure
      // only the first is deleted.
      for (int i = 0; i < logFileCount; i++) {
        String fileName = fileList.get(i);
        File file = new File(logCleaner.logDir, fileName);
        file.delete();
      }
    }
  }
}
