/*
 * Runnable that calls LogCleaner.cleanOldLogs on its cleaner and logs any Exception through
 * FileLogger.
 */
package app.report.file;

public final class LogCleanTask implements Runnable {
  public final LogCleaner cleaner;

  public LogCleanTask(LogCleaner cleaner) {
    this.cleaner = cleaner;
  }

  @Override
  public final void run() {
    try {
      LogCleaner.cleanOldLogs(cleaner);
    } catch (Exception t) {
      FileLogger.logException(t);
    }
  }
}
