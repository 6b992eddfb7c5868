/*
 * Writes log entries to one file in a configured directory, one text line per call. logException
 * turns a throwable's stack trace into a single entry and hands it to writeLog. writeLog joins the
 * entries after the prefix, creates the directory and file if needed, then appends or rewrites
 * based on a 50 KB limit. The static logDir, logFileName and logPrefix are shared state that must
 * be set before anything is written, and both public methods lock on the class.
 */
package app.report.file;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import app.sso.util.SsoUtil;

/**
 * logger, to file
 */
public final class FileLogger {

  /**
   * log file dir
   */
  public static String logDir = "";
  /**
   * log file name
   */
  public static String logFileName = "";
  /**
   * prefix of each log line
   */
  public static String logPrefix = "";

  /**
   * log the stack trace of a throwable
   * @param t throwable
   */
  public synchronized static void logException(final Throwable t) {
    List<String> list = new ArrayList<String>();
    // A null throwable still produces a line: the prefix followed by ", " and an empty entry.
    list.add(t == null ? "" : stackTraceToString(t));
    writeLog(list);
  }

  public synchronized static void writeLog(final List<String> lineList) {
    // Nothing is written until both logFileName and logPrefix are non-blank; logDir is not checked
    // here.
    if (SsoUtil.isBlankString(logFileName) || SsoUtil.isBlankString(logPrefix)) {
      return;
    }

    StringBuffer sbLog = new StringBuffer();
    sbLog.append(logPrefix);

    for (String str : lineList) {
      // Entries "a" and "b" with prefix "P" give "P, a, b"; newlines inside a stack trace stay
      // inside that one entry.
      sbLog.append(", " + str);
    }

    sbLog.append("\n");
    try {
      File loggerDir = new File(logDir);
      if (!loggerDir.exists()) {
        loggerDir.mkdirs();
      }

      File logFile = new File(logDir, logFileName);
      if (!logFile.exists()) {
        logFile.createNewFile();
      }

      // Compares file bytes plus entry characters, for example a 50,000-byte file plus a
      // 2,000-character entry exceeds 51,200, so the file is rewritten and holds only the new
      // line.
      long length = logFile.length();
      FileWriter out;
      // append while the file stays within 50 KB, otherwise overwrite it
      if (length + sbLog.length() <= 50 * 1024) {
        out = new FileWriter(logFile, true);
      } else {
        out = new FileWriter(logFile);
      }

      try {
        out.write(sbLog.toString());
        out.flush();
      } finally {
        // Closing in finally releases the file on a write error; the outer catch then discards it,
        // so logging never throws to the caller.
        out.close();
      }
    } catch (Exception e) {
    }
  }

  private static String stackTraceToString(final Throwable e) {
    StringWriter writer = new StringWriter();
    PrintWriter pw = new PrintWriter(writer);
    e.printStackTrace(pw);
    return writer.toString();
  }
}
