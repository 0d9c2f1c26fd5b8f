package app.tts.notfound;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zj.lib.tts.ui.notts.TTSNotFoundActivity;

/**
 * One step of the TTS not-found flow: inflates getLayoutId() and then lets the step set up its
 * views.
 */
public abstract class TtsNotFoundBaseFragment extends Fragment {
    public abstract int getLayoutId();

    public abstract void setupViews();

    /** Drops views a step has cached from its layout. */
    public void clearViewCache() {
    }

    /** The hosting flow, or null when the step is not inside a TTSNotFoundActivity. */
    public TTSNotFoundActivity getTtsNotFoundActivity() {
        return getActivity() instanceof TTSNotFoundActivity ? (TTSNotFoundActivity) getActivity() : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }
}
