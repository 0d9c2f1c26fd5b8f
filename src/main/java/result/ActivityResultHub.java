package result;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/** Hands the home screen's activity results on to every listener registered for them. */
public final class ActivityResultHub {

  public static final ActivityResultHub INSTANCE = new ActivityResultHub();

  /** Receives an activity result the home screen got. */
  public interface ResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
  }

  private final List<ResultListener> listeners = new ArrayList<>();

  private ActivityResultHub() {}

  public synchronized void register(ResultListener listener) {
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public synchronized void unregister(ResultListener listener) {
    listeners.remove(listener);
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    List<ResultListener> copy;
    synchronized (this) {
      copy = new ArrayList<>(listeners);
    }
    for (ResultListener listener : copy) {
      listener.onActivityResult(requestCode, resultCode, data);
    }
  }
}
