/*
 * Interface with no methods, implemented by ReportService.
 */
package app.report.rpc;

public interface ReportHandle {
}
