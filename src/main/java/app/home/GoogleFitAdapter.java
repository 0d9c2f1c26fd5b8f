/*
 * Binds BoolStore items into switch rows for a multitype RecyclerView list. onCreateViewHolder
 * inflates the row layout. onBindViewHolder passes the model and the shared callback to
 * SwitchViewHolder.bind, which sets the switch from the model's value and installs a click
 * listener on the row. A tap reports the switch's current checked state to the callback. The
 * BoolStore is not written back here, so keeping the model in step with the switch is up to the
 * callback's owner.
 */
package app.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;
import com.drakeet.multitype.ItemViewBinder;
import kotlin.jvm.internal.Intrinsics;

public final class GoogleFitAdapter extends ItemViewBinder<BoolStore, GoogleFitAdapter.SwitchViewHolder> {
    /**
     * One callback is shared by every bound row; if it is null, row taps do nothing.
     */
    private final BooleanCallback callback;

    public GoogleFitAdapter(BooleanCallback booleanCallback) {
        this.callback = booleanCallback;
    }

    @Override
    public void onBindViewHolder(SwitchViewHolder switchViewHolder, BoolStore boolStore) {
        Intrinsics.checkNotNullParameter(switchViewHolder, "viewHolder");
        Intrinsics.checkNotNullParameter(boolStore, "model");
        switchViewHolder.bind(boolStore, this.callback);
    }

    @Override
    public SwitchViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // item layout resource
        View inflate = layoutInflater.inflate(2131558786, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflater.inflate(R.layou…oogle_fit, parent, false)");
        return new SwitchViewHolder(inflate);
    }

    public static final class SwitchViewHolder extends RecyclerView.ViewHolder {
        public SwitchViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
        }

        public final void bind(BoolStore boolStore, final BooleanCallback booleanCallback) {
            Intrinsics.checkNotNullParameter(boolStore, "model");
            final View view = this.itemView;
            ((SwitchCompat) view.findViewById(ViewIds.itemSwitch)).setChecked(boolStore.getValue());
            // The listener sits on the whole row and captures the row view. The tap therefore
            // reads the switch at click time rather than reusing the value that was bound.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    GoogleFitAdapter.SwitchViewHolder.onItemClick(view, booleanCallback, view2);
                }
            });
        }

        /**
         * Finds the switch inside the captured row and passes its isChecked state, so the callback
         * gets whatever the switch shows at the moment of the tap.
         */
        private static final void onItemClick(View view, BooleanCallback booleanCallback, View view2) {
            Intrinsics.checkNotNullParameter(view, "$this_with");
            if (booleanCallback != null) {
                booleanCallback.onToggled(((SwitchCompat) view.findViewById(ViewIds.itemSwitch)).isChecked());
            }
        }
    }
}
