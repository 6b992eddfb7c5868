/*
 * Holds a BugTrackMessageService and a DataReportService, both obtained in the constructor from
 * one client and one config given appKey. lastResult is a static slot that ReportTask writes after
 * each report.
 */
package app.report.rpc;

import android.content.Context;

import com.alipay.android.phone.mrpc.core.aa;
import com.alipay.android.phone.mrpc.core.h;
import com.alipay.android.phone.mrpc.core.w;
import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService;
import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

public class ReportService implements ReportHandle {
  public w rpcClient = null;
  public BugTrackMessageService bugTrackService = null;
  public DataReportService dataReportService = null;
  /**
   * Shared by all instances; each ReportTask run overwrites it, so it holds only the latest
   * outcome.
   */
  public static DataReportResult lastResult;

  public static ReportService instance;

  public ReportService(final Context context, final String appKey) {
    aa config = new aa();
    config.a(appKey);
    h client = new h(context);
    rpcClient = client;

    // Both services are requested with the same config object.
    bugTrackService = rpcClient.a(BugTrackMessageService.class, config);

    dataReportService = rpcClient.a(DataReportService.class, config);
  }
}
