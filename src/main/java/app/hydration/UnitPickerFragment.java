/*
 * Dialog that offers two units, 0 on the kg row and 1 on the lb row, and reports the pick.
 * onCreateView inflates the layout, bindViews stores the rows and radio buttons, and
 * setupListeners wires the rows and shows the initial selection. That order matters because
 * setupListeners throws when bindViews has not stored a view. A tap on either row sets
 * selectedUnit, refreshes the radios, calls the listener and closes the dialog at once.
 */
package app.hydration;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.base.BaseDialogFragment;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UnitPickerFragment extends BaseDialogFragment {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private View unitKgLayout;
    private AppCompatRadioButton unitKgRadio;
    private View unitLbLayout;
    private AppCompatRadioButton unitLbRadio;

    public Map<Integer, View> viewCache2 = new LinkedHashMap();
    /**
     * Null when the no-argument constructor was used, as when the system recreates the fragment.
     * Row taps then still close the dialog but report nothing.
     */
    private OnUnitSelectedListener listener;

    /**
     * 0 selects the kg row; updateRadioButtons treats every other value as the lb row.
     */
    private int selectedUnit;

    public interface OnUnitSelectedListener {
        void onUnitSelected(int unitType);
    }

    /**
     * Leaves listener null and selectedUnit at 0.
     */
    public UnitPickerFragment() {

    }

    /**
     * Both fields are read later: selectedUnit by setupListeners when the view is built, and
     * listener by the row clicks.
     */
    public UnitPickerFragment(int selectedUnit, OnUnitSelectedListener listener) {
        this();
        Intrinsics.checkNotNullParameter(listener, "listener");

        this.selectedUnit = selectedUnit;
        this.listener = listener;
    }

    private static final void onUnitLbClicked(UnitPickerFragment unitPickerFragment, View view) {
        Intrinsics.checkNotNullParameter(unitPickerFragment, "this$0");

        // Stored before the refresh so that updateRadioButtons checks lb and unchecks kg.
        unitPickerFragment.selectedUnit = 1;
        unitPickerFragment.updateRadioButtons();

        OnUnitSelectedListener onUnitSelectedListener = unitPickerFragment.listener;
        if (onUnitSelectedListener != null) {
            onUnitSelectedListener.onUnitSelected(1);
        }
        // dismissAllowingStateLoss closes the dialog even after the host has saved its state,
        // where dismiss would throw.
        unitPickerFragment.dismissAllowingStateLoss();
    }

    private final void updateRadioButtons() {
        // Writes both buttons each time, so exactly one stays checked.
        if (this.selectedUnit == 0) {
            AppCompatRadioButton appCompatRadioButton = this.unitKgRadio;
            RadioButton kgButton;
            RadioButton lbButton;
            if (appCompatRadioButton == null) {
                // This call throws, so the null assignment after it never takes effect; the same
                // holds for each unset view below.
                Intrinsics.throwUninitializedPropertyAccessException("unitKGRadioButton");
                kgButton = null;
            } else {
                kgButton = appCompatRadioButton;
            }
            kgButton.setChecked(true);

            AppCompatRadioButton appCompatRadioButton2 = this.unitLbRadio;
            if (appCompatRadioButton2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("unitLBRadioButton");
                lbButton = null;
            } else {
                lbButton = appCompatRadioButton2;
            }
            lbButton.setChecked(false);
            return;
        }
        AppCompatRadioButton appCompatRadioButton3 = this.unitKgRadio;
        RadioButton kgButton2;
        RadioButton lbButton2;
        if (appCompatRadioButton3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("unitKGRadioButton");
            kgButton2 = null;
        } else {
            kgButton2 = appCompatRadioButton3;
        }
        kgButton2.setChecked(false);
        AppCompatRadioButton appCompatRadioButton4 = this.unitLbRadio;
        if (appCompatRadioButton4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("unitLBRadioButton");
            lbButton2 = null;
        } else {
            lbButton2 = appCompatRadioButton4;
        }
        lbButton2.setChecked(true);
    }

    private final void bindViews(View view) {
        View view2 = view;
        // With a null view the fields stay unset, and setupListeners, called next, throws.
        if (view2 != null) {
            View unitKGView = view2.findViewById(R.id.ll_unit_kg);
            Intrinsics.checkNotNullExpressionValue(unitKGView, "it.findViewById(R.id.ll_unit_kg)");
            this.unitKgLayout = unitKGView;
            View unitKGRadioView = view2.findViewById(R.id.rb_unit_kg);
            Intrinsics.checkNotNullExpressionValue(unitKGRadioView, "it.findViewById(R.id.rb_unit_kg)");
            this.unitKgRadio = (AppCompatRadioButton) unitKGRadioView;
            View unitLBView = view2.findViewById(R.id.ll_unit_lbs);
            Intrinsics.checkNotNullExpressionValue(unitLBView, "it.findViewById(R.id.ll_unit_lbs)");
            this.unitLbLayout = unitLBView;
            View unitLBRadioView = view2.findViewById(R.id.rb_unit_lbs);
            Intrinsics.checkNotNullExpressionValue(unitLBRadioView, "it.findViewById(R.id.rb_unit_lbs)");
            this.unitLbRadio = (AppCompatRadioButton) unitLBRadioView;
            return;
        }

    }

    private final void setupListeners() {
        View view;

        View view2 = this.unitKgLayout;
        View view3 = null;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("unitKGView");
            view = null;
        } else {
            view = view2;
        }
        // Listeners go on the row layouts; the radio buttons get none here and only mirror
        // selectedUnit.
        view.setOnClickListener((view4) ->
                onUnitKgClicked(UnitPickerFragment.this, view4));

        View view5 = this.unitLbLayout;
        if (view5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("unitLBView");
        } else {
            view3 = view5;
        }
        view3.setOnClickListener((view6) ->
                onUnitLbClicked(UnitPickerFragment.this, view6));
        // Shows the unit passed in before any tap.
        updateRadioButtons();
    }

    /**
     * Mirror of onUnitLbClicked for unit 0.
     */
    private static final void onUnitKgClicked(UnitPickerFragment unitPickerFragment, View view) {
        Intrinsics.checkNotNullParameter(unitPickerFragment, "this$0");

        unitPickerFragment.selectedUnit = 0;
        unitPickerFragment.updateRadioButtons();

        OnUnitSelectedListener onUnitSelectedListener = unitPickerFragment.listener;
        if (onUnitSelectedListener != null) {
            onUnitSelectedListener.onUnitSelected(0);
        }
        unitPickerFragment.dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");

        View view = layoutInflater.inflate(R.layout.fragment_unit_picker, viewGroup);
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Feature 1 is Window.FEATURE_NO_TITLE, which drops the dialog's title bar.
            dialog.requestWindowFeature(1);
        }

        // Cancelling with back closes the dialog without calling the listener; only a row tap
        // reports a unit.
        setCancelable(true);
        setDialogWidthRatio(0.667f);
        bindViews(view);
        setupListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties viewCache2 together with the destroyed view.
        clearViewCache();
    }

    @Override
    public void clearViewCache() {
        this.viewCache2.clear();
    }


    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Same as the two-argument constructor; i is the preselected unit, 0 or 1.
         */
        public final UnitPickerFragment newInstance(int i, OnUnitSelectedListener onUnitSelectedListener) {
            Intrinsics.checkNotNullParameter(onUnitSelectedListener, "listener");

            return new UnitPickerFragment(i, onUnitSelectedListener);
        }
    }
}
