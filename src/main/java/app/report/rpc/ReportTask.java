/*
 * Sends one DataReportRequest through a ReportService's dataReportService when run and stores the
 * outcome in ReportService.lastResult. Any Throwable is caught and becomes a DataReportResult with
 * success false and the stack trace in resultCode, so callers read lastResult instead of catching.
 */
package app.report.rpc;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ReportTask implements Runnable {
  public final ReportService reporter;
  public final DataReportRequest request;

  @Override
  public void run() {
    try {
      // Whatever reportData returns replaces the previous lastResult.
      ReportService.lastResult = reporter.dataReportService.reportData(request);
    } catch (Throwable e) {
      DataReportResult result = new DataReportResult();
      ReportService.lastResult = result;
      result.success = false;
      // The resultCode starts with a fixed message and then holds the full printed trace, causes
      // included.
      result.resultCode = "static data rpc upload error, " + stackTraceToString(e);
      StringBuilder sb = new StringBuilder();
      sb.append("rpc failed:");
      sb.append(stackTraceToString(e));
    }
  }

  public ReportTask(ReportService reporter_, DataReportRequest request_) {
    reporter = reporter_;
    request = request_;
  }

  private static String stackTraceToString(final Throwable e) {
    StringWriter writer = new StringWriter();
    PrintWriter pw = new PrintWriter(writer);
    e.printStackTrace(pw);
    return writer.toString();
  }
}
