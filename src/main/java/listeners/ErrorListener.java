package listeners;

/** Receives the error handler's reports (title, detail) and caught exceptions. */
public interface ErrorListener {
  void onReport(String title, String detail);

  void onError(Throwable e);
}
