/*
 * Binds ReminderSettings into a single reminder row for a multitype list. onCreateViewHolder
 * inflates the row. onBindViewHolder hands the model and the shared click listener to
 * ReminderViewHolder.bind, which fills in the reminder text and sets a click handler on the row.
 * That handler forwards each tap to the outside listener, passing the row's itemView as its
 * argument.
 */
package app.home;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;
import kotlin.jvm.internal.Intrinsics;

public final class ReminderListAdapter extends com.drakeet.multitype.ItemViewBinder<ReminderSettings, ReminderListAdapter.ReminderViewHolder> {
    /**
     * One outside listener is shared by all rows; if it is null, row taps do nothing.
     */
    private final View.OnClickListener clickListener;

    public ReminderListAdapter(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    @Override
    public void onBindViewHolder(ReminderViewHolder reminderViewHolder, ReminderSettings reminderSettings) {
        Intrinsics.checkNotNullParameter(reminderViewHolder, "holder");
        Intrinsics.checkNotNullParameter(reminderSettings, "model");
        reminderViewHolder.bind(reminderSettings, this.clickListener);
    }

    @Override
    public ReminderViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // item layout resource
        View inflate = layoutInflater.inflate(2131558787, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflater.inflate(R.layou…_reminder, parent, false)");
        return new ReminderViewHolder(inflate);
    }

    public static final class ReminderViewHolder extends RecyclerView.ViewHolder {
        public ReminderViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
        }

        /**
         * The click listener is installed before the text check, so a row whose reminders are
         * blank stays clickable even though it returns early.
         */
        public final void bind(ReminderSettings reminderSettings, final View.OnClickListener onClickListener) {
            Intrinsics.checkNotNullParameter(reminderSettings, "model");
            final View view = this.itemView;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    ReminderListAdapter.ReminderViewHolder.onItemClick(ReminderListAdapter.ReminderViewHolder.this, onClickListener, view2);
                }
            });
            // Visibility is set on both paths because holders are recycled: GONE (8) when the text
            // is empty after trim, VISIBLE (0) below with the unmodified text.
            if (TextUtils.isEmpty(kotlin.text.StringsKt.trim((CharSequence) reminderSettings.getReminders()).toString())) {
                ((TextView) view.findViewById(ViewIds.reminderText)).setVisibility(8);
                // For a value of "  ", the trimmed text is empty, so setText is skipped. In a
                // recycled holder the old text stays set but hidden.
                return;
            }
            ((TextView) view.findViewById(ViewIds.reminderText)).setText(reminderSettings.getReminders());
            ((TextView) view.findViewById(ViewIds.reminderText)).setVisibility(0);
        }

        /**
         * Takes the holder rather than the clicked view, so the listener always receives the
         * holder's itemView and never the view argument.
         */
        private static final void onItemClick(ReminderViewHolder reminderViewHolder, View.OnClickListener onClickListener, View view) {
            Intrinsics.checkNotNullParameter(reminderViewHolder, "this$0");
            if (onClickListener != null) {
                onClickListener.onClick(reminderViewHolder.itemView);
            }
        }
    }
}
