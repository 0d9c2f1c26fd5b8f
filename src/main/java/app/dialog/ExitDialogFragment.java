/*
 * Exit confirmation dialog for a workout. onCreateView fills the tip list, sizes the panel from
 * the screen, shows one tip and wires the four buttons. onClick logs the choice and reports it to
 * the ExitDialogListener, and onDismiss tells the listener before the base class tears down. show
 * and dismiss are wrapped so that a repeated show, or a dismiss of a dialog that is not showing,
 * does nothing, and errors are printed instead of thrown.
 */
package app.dialog;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Random;

import analytics.EventLogger;
import app.theme.LocaleUtils;
import debug.DebugConfig;
import app.res.IdResources;
import com.evvavo.shap.for_.you.R;

public class ExitDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Shared by all instances. In debug builds show moves it through 1 to 5 and then back to 0,
     * and onCreateView uses it as the tip index, so successive dialogs step through the first six
     * tips.
     */
    public static int displayCount = 0;

    /**
     * Optional; every call site checks it for null before calling it.
     */
    public ExitDialogListener listener;

    /**
     * Zero until the first onCreateView computes them, and not recomputed afterwards for this
     * instance.
     */
    private int dialogWidth;
    private int dialogHeight;

    /**
     * Receives six tip ids, plus a seventh for English, each time onCreateView runs.
     */
    private ArrayList<Integer> tipIds = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tipIds.add(R.string.exit_tip_1);
        tipIds.add(R.string.exit_tip_2);
        tipIds.add(R.string.exit_tip_3);
        tipIds.add(R.string.exit_tip_4);
        tipIds.add(R.string.exit_tip_5);
        tipIds.add(R.string.exit_tip_6);
        if (LocaleUtils.isEnglish(getContext())) {
            tipIds.add(R.string.exit_tip_7);
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int smallWidth = metrics.widthPixels;
        int smallHeight = metrics.heightPixels;
        // A 1080x1920 screen gives 945x1344; a 480x800 screen takes the small-screen branch and
        // gives 432x720.
        if (dialogHeight == 0 || dialogWidth == 0) {
            dialogWidth = smallWidth * 7 / 8;
            dialogHeight = smallHeight * 70 / 100;

            // 在小屏幕的机型上，改变窗口大小
            if (smallWidth <= 480) {
                dialogWidth = smallWidth * 9 / 10;
                dialogHeight = smallHeight * 90 / 100;
            }
        }

        View rootView = null;
        int id = R.layout.dialog_exit;
        // If inflation fails, rootView stays null, so all setup is skipped and null is returned as
        // the view.
        try {
            rootView = LayoutInflater.from(getActivity()).inflate(id, container);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (rootView != null) {
            View rl = rootView.findViewById(IdResources.exit_dialog_layout);
            TextView tipsTv = (TextView) rootView.findViewById(IdResources.tips_text);

            // The index is uniform over the list. In debug builds it is replaced by displayCount,
            // which stays below six.
            int random = new Random().nextInt(tipIds.size());
            if (DebugConfig.isDebug) {
                // 内测版本 遍历所有的文案
                random = displayCount;
            }
            tipsTv.setText(getString(tipIds.get(random)));

            ImageView imageView = (ImageView) rootView.findViewById(IdResources.exit_image);
            rootView.findViewById(IdResources.close_button).setOnClickListener(this);
            rootView.findViewById(IdResources.quit_button).setOnClickListener(this);
            rootView.findViewById(IdResources.continue_button).setOnClickListener(this);

            TextView snoozeTv = (TextView) rootView.findViewById(IdResources.snooze_button);
            snoozeTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            snoozeTv.getPaint().setAntiAlias(true);
            snoozeTv.setOnClickListener(this);

            try {
                imageView.setImageResource(R.drawable.exit_dialog_image);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // The sizes are applied to the inner layout, not to the dialog window.
            rl.getLayoutParams().width = dialogWidth;
            rl.getLayoutParams().height = dialogHeight;

            initViews(rootView);

            refreshState();
            getDialog().getWindow().setBackgroundDrawableResource(R.color.dialog_background);
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return rootView;
    }

    private void initViews(View rootView) {

    }

    @Override
    public void dismiss() {
        // Sends every dismissal through the guarded state-loss variant below.
        dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        try {
            // super.dismissAllowingStateLoss() runs only when getDialog() is non-null and showing. Exceptions are swallowed.
            if (getDialog() != null && getDialog().isShowing()) {
                super.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // When isAdded() is false the click is ignored and nothing is logged.
        if (!isAdded()) {
            return;
        }
        int id = v.getId();

        // Close reports true and continue reports false, and both then call dismiss(). Quit and snooze
        // return without calling dismiss(), so closing is left to the listener.
        if (id == IdResources.close_button) {
            EventLogger.logEvent(getActivity(), "运动退出弹窗-点击close");
            if (listener != null) {
                listener.onResult(true);
            }
        } else if (id == IdResources.quit_button) {
            EventLogger.logEvent(getActivity(), "运动退出弹窗-点击quit");
            if (listener != null) {
                listener.onQuit();
            }
            return;
        } else if (id == IdResources.snooze_button) {
            EventLogger.logEvent(getActivity(), "运动退出弹窗-点击snooze");
            if (listener != null) {
                listener.onSnooze();
            }
            return;
        } else if (id == IdResources.continue_button) {
            EventLogger.logEvent(getActivity(), "运动退出弹窗-点击continue");
            if (listener != null) {
                listener.onResult(false);
            }
        } else {
            return;
        }

        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener hears of the dismissal first, whichever path closed the dialog.
        if (listener != null) {
            listener.dismiss();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The debug counter advances even when the manager is null or the dialog is already
        // showing.
        if (DebugConfig.isDebug) {
            displayCount++;
            if (displayCount >= 6) {
                displayCount = 0;
            }
        }

        if (manager == null) {
            return;
        }

        // 如果当前已经是显示状态，那么不再进行show
        if (getDialog() == null || !getDialog().isShowing()) {
            try {
                // The display event is logged before super.show, so it is recorded even if showing
                // then throws.
                EventLogger.logAction(getActivity(), "运动退出弹窗", "显示");
                super.show(manager, tag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void refreshState() {
        if (!isAdded()) return;
    }

    public void setListener(ExitDialogListener listener) {
        this.listener = listener;
    }

    /**
     * dismiss is called from onDismiss for every dismissal, including the one that follows
     * onResult.
     */
    public interface ExitDialogListener {
        void onResult(boolean isQuit);

        void onQuit(); // 选择直接退出运动

        void onSnooze();

        void dismiss();
    }

}
