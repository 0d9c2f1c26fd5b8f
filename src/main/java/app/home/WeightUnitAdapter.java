/*
 * Binds a WeightItem to a list row with a weight label and two unit buttons, kilograms and pounds.
 * Pressing the unselected button changes the model's unit in place, reformats the label, swaps the
 * button highlights, then reports the new unit to the listener. Pressing the button that is
 * already selected does nothing. The label text is derived from the stored amount and the current
 * unit through UnitConverter2.
 */
package app.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;
import app.prefs.ThemeResources;
import app.prefs.UnitConverter2;
import com.drakeet.multitype.ItemViewBinder;

public final class WeightUnitAdapter extends ItemViewBinder<WeightItem, WeightUnitAdapter.WeightViewHolder> {

    /**
     * May be null; every call into it checks for null first.
     */
    private final WeightListener listener;

    public WeightUnitAdapter(WeightListener weightListener) {
        this.listener = weightListener;
    }

    @Override
    public void onBindViewHolder(WeightViewHolder viewHolder, WeightItem model) {
        viewHolder.bind(model, listener);
    }

    @Override
    public WeightViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View view = layoutInflater.inflate(2131558788, viewGroup, false);
        return new WeightViewHolder(view);
    }

    public static final class WeightViewHolder extends RecyclerView.ViewHolder {

        public WeightViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Runs on every bind and replaces the previous click listeners, so a recycled holder's
         * lambdas act on the newly bound model rather than the old one.
         */
        public void bind(WeightItem model, WeightListener listener) {
            View view = itemView;



            TextView weightView = view.findViewById(ViewIds.weight_value);
            weightView.setText(formatWeight(model));

            // The early return keeps a press on the selected unit from firing onUnitChanged when
            // nothing has changed.
            view.findViewById(ViewIds.weight_unit_kg).setOnClickListener(kg -> {
                if (model.getUnit() == 1)
                    return;

                // Mutates the shared model object itself, so later rebinds of this row show the
                // new unit. The stored amount is then reformatted under the new unit code.
                model.setUnit(1);
                TextView weight = view.findViewById(ViewIds.weight_value);
                CharSequence formatedWeight = formatWeight(model);
                weight.setText(formatedWeight);
                Context context = view.getContext();
                TextView viewLb = view.findViewById(ViewIds.weight_unit_lb);
                TextView viewKg = view.findViewById(ViewIds.weight_unit_kg);
                highlightKg(context, viewLb, viewKg);
                if (listener != null) {
                    listener.onUnitChanged(model.getUnit());
                }
            });
            view.findViewById(ViewIds.weight_unit_lb).setOnClickListener(lb -> {
                if (model.getUnit() == 0)
                    return;

                model.setUnit(0);
                TextView weight = view.findViewById(ViewIds.weight_value);
                CharSequence formatedWeight = formatWeight(model);
                weight.setText(formatedWeight);
                Context context = view.getContext();
                TextView viewLb = view.findViewById(ViewIds.weight_unit_lb);
                TextView viewKg = view.findViewById(ViewIds.weight_unit_kg);

                highlightLb(context, viewLb, viewKg);
                if (listener != null) {
                    listener.onUnitChanged(model.getUnit());
                }
            });

            // The row opens with the model's unit highlighted: 1 highlights kilograms, and any
            // other value highlights pounds.
            if (model.getUnit() == 1) {
                Context context = view.getContext();
                TextView viewLb = view.findViewById(ViewIds.weight_unit_lb);
                TextView viewKg = view.findViewById(ViewIds.weight_unit_kg);
                highlightKg(context, viewLb, viewKg);
            } else {
                Context context = view.getContext();
                TextView viewLb = view.findViewById(ViewIds.weight_unit_lb);
                TextView viewKg = view.findViewById(ViewIds.weight_unit_kg);
                highlightLb(context, viewLb, viewKg);
            }

            weightView.setText(formatWeight(model));

            // The unit buttons have their own click listeners and consume their taps, so only taps
            // elsewhere on the row reach onClick.
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick();
                }
            });
        }

        private String unitLabel(int unitType) {
            // Unit 0 picks one string resource; every other unit value picks the other.
            int strId = unitType == 0 ? 2131821127 : 2131821126;
            return itemView.getContext().getString(strId);
        }

        /**
         * The selected button gets the theme's header background and one text colour, and the
         * other button gets a fixed background and a second colour. highlightLb is the mirror
         * image.
         */
        private void highlightKg(Context context, TextView viewLb, TextView viewKg) {
            viewKg.setBackgroundResource(ThemeResources.instance.getHeaderIcon());
            viewKg.setTextColor(context.getResources().getColor(2131099709));
            viewLb.setBackgroundResource(2131230985);
            viewLb.setTextColor(context.getResources().getColor(2131099779));
        }

        private void highlightLb(Context context, TextView viewLb, TextView viewKg) {
            viewLb.setBackgroundResource(ThemeResources.instance.getHeaderIcon());
            viewLb.setTextColor(context.getResources().getColor(2131099709));
            viewKg.setBackgroundResource(2131230985);
            viewKg.setTextColor(context.getResources().getColor(2131099779));

        }

        private CharSequence formatWeight(WeightItem model) {
            double metricWeight = UnitConverter2.toMetricWeight(model.getWeight(), model.getUnit());
            // Double.compare sends zero, negative values and -0.0 to the placeholder string. For
            // example, a stored weight of 0 shows the placeholder rather than a number with a
            // unit. A positive result is formatted with 2 passed to formatDecimal, followed by two
            // spaces and the unit label.
            if (Double.compare(metricWeight, 0) > 0) {
                String amount = UnitConverter2.formatDecimal(2, metricWeight);
                return amount + "  " + unitLabel(model.getUnit());
            } else {
                return itemView.getContext().getString(2131821318);
            }
        }
    }
}
