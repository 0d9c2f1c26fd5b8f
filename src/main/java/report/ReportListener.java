package report;

/** Receives a bug report (title, detail) to log. */
public interface ReportListener {
  void onReport(String title, String detail);
}
