/*
 * Shows a dialog listing eleven scale factors, from 0.5 to 1.0 in steps of 0.05. A RecyclerView
 * adapter shows each factor as a text row and highlights the row equal to
 * ScaleSettings.getScale(). A tap saves that factor through ScaleSettings.setScale and dismisses
 * the dialog the adapter was given.
 */
package app.picker;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvavo.shap.for_.you.R;

import java.util.ArrayList;
import java.util.List;

import app.dialog.BaseDialog;
import util.ScaleSettings;

public class ScaleDialog {
    /**
     - show Scale Dialog
     **/
    public static void showScaleDialog(final Activity act) {
        final AlertDialog d = new BaseDialog.Builder(act).create();

        LayoutInflater inflater = LayoutInflater.from(act);
        View view = inflater.inflate(R.layout.ab_test_dialog_debug_scale, null);

        RecyclerView rec_scale = view.findViewById(R.id.rec_scale);

        List<Float> strings = new ArrayList<>();
        strings.add(0.5f);
        strings.add(0.55f);
        strings.add(0.6f);
        strings.add(0.65f);
        strings.add(0.7f);
        strings.add(0.75f);
        strings.add(0.8f);
        strings.add(0.85f);
        strings.add(0.9f);
        strings.add(0.95f);
        strings.add(1f);
        // The dialog is created first and handed to the adapter so that a row tap can close it.
        ScaleAdapter adapter = new ScaleAdapter(act, strings, d);
        LinearLayoutManager manager = new LinearLayoutManager(act);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rec_scale.setLayoutManager(manager);
        rec_scale.setAdapter(adapter);

        d.setCancelable(true);
        d.setView(view);
        d.show();
    }

    /**
     scale Adapter
     **/
    private static class ScaleAdapter extends RecyclerView.Adapter<ScaleAdapter.ScaleViewHolder> {
        private final Context context;
        private AlertDialog dialog;

        /**
         * The adapter keeps its own list, filled from the constructor argument, so later changes
         * to the caller's list don't change the rows.
         */
        private List<Float> scales = new ArrayList<>();

        public ScaleAdapter(Context context, List<Float> scales, AlertDialog dialog) {
            this.scales.addAll(scales);
            this.context = context;
            this.dialog = dialog;
        }

        @Override
        public void onBindViewHolder(ScaleViewHolder holder, int position) {
            // Positions index the copied list in order, so row 0 is 0.5 and row 10 is 1.0.
            holder.bind(scales.get(position));
        }

        @Override
        public ScaleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // The platform simple_list_item_1 row supplies the android.R.id.text1 label that the
            // holder reads.
            View listItem = layoutInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            ScaleViewHolder viewHolder = new ScaleViewHolder(listItem);
            return viewHolder;
        }

        @Override
        public int getItemCount() {
            return scales.size();
        }

        /**
         view Holder
         **/
        class ScaleViewHolder extends RecyclerView.ViewHolder {
            TextView label;

            public ScaleViewHolder(View itemView) {
                super(itemView);
                label = (TextView) itemView.findViewById(android.R.id.text1);
            }

            public void bind(Float scale) {
                // Exact float comparison: a row is highlighted only when the stored scale is the
                // same float, such as 0.75f against the 0.75f item.
                if (ScaleSettings.getScale() == scale.floatValue())
                    label.setBackgroundColor(context.getResources().getColor(R.color.c_orange_500));
                else
                    label.setBackgroundColor(context.getResources().getColor(R.color.overlay_light_20));
                // String.valueOf gives labels such as "0.5" and "1.0".
                label.setText(String.valueOf(scale));
                // A new listener is set on every bind, so a recycled row always saves the value it
                // now shows.
                label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saves before closing; the chosen value takes effect through
                        // ScaleSettings, not through this adapter.
                        ScaleSettings.setScale(context, scale);
                        dialog.dismiss();
                    }
                });
            }
        }
    }
}
