package app.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;
import com.drakeet.multitype.ItemViewBinder;
import uh.k_2;

/**
 * Single-switch row adapter: shows a BoolStore value and reports taps through a callback that may
 * be null.
 */
public final class GoogleFitAdapter extends ItemViewBinder<BoolStore, GoogleFitAdapter.SwitchViewHolder> {
    private final BooleanCallback callback;

    public GoogleFitAdapter(BooleanCallback booleanCallback) {
        this.callback = booleanCallback;
    }

    @Override
    public void onBindViewHolder(SwitchViewHolder switchViewHolder, BoolStore boolStore) {
        k_2.e(switchViewHolder, "viewHolder");
        k_2.e(boolStore, "model");
        switchViewHolder.bind(boolStore, this.callback);
    }

    @Override
    public SwitchViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        k_2.e(layoutInflater, "inflater");
        k_2.e(viewGroup, "parent");
        // item layout resource
        View inflate = layoutInflater.inflate(2131558786, viewGroup, false);
        k_2.d(inflate, "inflater.inflate(R.layou…oogle_fit, parent, false)");
        return new SwitchViewHolder(inflate);
    }

    public static final class SwitchViewHolder extends RecyclerView.ViewHolder {
        public SwitchViewHolder(View view) {
            super(view);
            k_2.e(view, "view");
        }

        public final void bind(BoolStore boolStore, final BooleanCallback booleanCallback) {
            k_2.e(boolStore, "model");
            final View view = this.itemView;
            ((SwitchCompat) view.findViewById(ViewIds.itemSwitch)).setChecked(boolStore.getValue());
            // The whole row takes the click. The reported value is read from the switch at click
            // time, not from the model, and the model is not updated here.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    GoogleFitAdapter.SwitchViewHolder.onItemClick(view, booleanCallback, view2);
                }
            });
        }

        private static final void onItemClick(View view, BooleanCallback booleanCallback, View view2) {
            k_2.e(view, "$this_with");
            // A null callback turns taps into no-ops. This code never toggles the switch itself;
            // it only reports its current checked state.
            if (booleanCallback != null) {
                booleanCallback.onToggled(((SwitchCompat) view.findViewById(ViewIds.itemSwitch)).isChecked());
            }
        }
    }
}
