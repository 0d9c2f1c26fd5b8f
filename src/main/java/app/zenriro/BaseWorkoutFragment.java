/*
 * Base for fragments that inflate the layout named by getLayoutRes and cache view look-ups.
 * onAttach keeps the activity, onCreateView inflates into rootView, and onActivityCreated then
 * calls initData before initViews, so subclasses find both the activity and the root view already
 * set. onDestroyView empties the view cache and then calls the setupViews hook.
 */
package app.zenriro;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseWorkoutFragment extends Fragment{
  public View rootView;
  protected Activity mActivity;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initData(savedInstanceState);
    initViews(savedInstanceState);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    mActivity = activity;

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the view to the container itself.
    View view = inflater.inflate(getLayoutRes(), container, false);
    rootView = view;
    return rootView;
  }
  public void initData(Bundle savedInstanceState) {}

  public void initViews(Bundle savedInstanceState) {}

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cleared so that later look-ups go back to rootView instead of returning views cached from
    // the destroyed layout.
    viewCache.clear();
    setupViews();
  }

  public void setupViews() {}

  public abstract int getLayoutRes();


  protected final Activity getHostActivity(){
    return mActivity;
  }

  public final View getRootView() {
    return rootView;
  }

  private final Map<Integer, View> viewCache = new HashMap<>();

  /** The view with this id under rootView, kept after the first look-up; null when there is none. */
  public View findViewCached(int id) {
    View view = viewCache.get(id);
    if (view == null && rootView != null) {
      view = rootView.findViewById(id);
      // Misses are not cached, so a view added later can still be found.
      if (view != null) {
        viewCache.put(id, view);
      }
    }
    return view;
  }



}
