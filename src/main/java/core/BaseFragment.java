package core;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * The root of the app's fragments. _mActivity is the host activity from onAttach until onDetach
 * (null outside), so code run later (a posted action, a callback) can check isAttached() first.
 * onBackPressed lets the host ask the fragment to handle back: false leaves it to the host.
 */
public abstract class BaseFragment extends Fragment {
    protected AppCompatActivity _mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = context instanceof AppCompatActivity ? (AppCompatActivity) context : null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        _mActivity = null;
    }

    /** True while the fragment is added to an activity that is still alive. */
    public boolean isAttached() {
        return isAdded() && _mActivity != null && !_mActivity.isFinishing();
    }

    /** Returns true when the fragment consumed the back press. */
    public boolean onBackPressed() {
        return false;
    }
}
