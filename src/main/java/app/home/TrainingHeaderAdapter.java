/*
 * Binds a header row for a multitype list from a LevelEntry: a name, a badge image, a count with a
 * unit string, a minutes:seconds time, a score, and two buttons routed to a ConfirmListener.
 * onCreateViewHolder inflates the row, and onBindViewHolder hands each entry, with the stored
 * listener, to ViewHolder.bindItem. bindItem looks up every view and sets its text and click
 * handlers on each bind.
 */
package app.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;

import com.makeramen.roundedimageview.RoundedImageView;

import com.drakeet.multitype.ItemViewBinder;

import java.util.Arrays;
import java.util.Locale;

import app.prefs.UnitConverter2;
import app.prefs.WorkoutUtils;

import kotlin.jvm.internal.Intrinsics;

import appcontext.AppContextHolder;

public final class TrainingHeaderAdapter extends ItemViewBinder<LevelEntry, TrainingHeaderAdapter.ViewHolder> {
    /**
     * May be null, in which case both buttons do nothing when clicked.
     */
    private final ConfirmListener listener;

    public TrainingHeaderAdapter(ConfirmListener confirmListener) {
        this.listener = confirmListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, LevelEntry levelEntry) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        Intrinsics.checkNotNullParameter(levelEntry, "model");
        viewHolder.bindItem(levelEntry, this.listener);
    }

    @Override
    public ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View inflate = layoutInflater.inflate(2131558782, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflater.inflate(R.layou\u2026lt_header, parent, false)");

        return new ViewHolder(inflate);
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The close button's handler calls onCancel; the action button's handler below calls
         * onConfirm.
         */
        private static final void bindItem$lambda$1$lambda$0(ConfirmListener confirmListener, View view) {
            if (confirmListener != null) {
                confirmListener.onCancel();
            }
        }

        private static final void bindItem$lambda$3$lambda$2(ConfirmListener confirmListener, View view) {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        }

        public ViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
        }

        public final void bindItem(LevelEntry levelEntry, ConfirmListener confirmListener) {
            Intrinsics.checkNotNullParameter(levelEntry, "model");
            // Views are found through findViewById on every bind. Click listeners are replaced
            // each time, so a recycled holder calls the listener from its latest bind.
            View view = this.itemView;
            ((TextView) view.findViewById(ViewIds.titleText)).setText(levelEntry.getName());
            ((RoundedImageView) view.findViewById(ViewIds.coverImage)).setImageResource(getBadgeIcon());
            ((TextView) view.findViewById(ViewIds.countText)).setText(String.valueOf(levelEntry.getCount()));
            // Counts above 1 get one unit string; 1, 0 and negative counts get the other.
            if (levelEntry.getCount() > 1) {
                ((TextView) view.findViewById(ViewIds.countUnitText)).setText(2131821113);
            } else {
                ((TextView) view.findViewById(ViewIds.countUnitText)).setText(2131821112);
            }
            long secondsPerMinute = 60;
            // The timestamp is treated as milliseconds: 125000 gives 125 seconds, shown as 02:05.
            // Minutes are not capped at 59, so 3700000 shows 61:40.
            long minutes = (levelEntry.getTimestamp() / ((long) 1000)) / secondsPerMinute;
            long seconds = (levelEntry.getTimestamp() / ((long) 1000)) % secondsPerMinute;
            ((TextView) view.findViewById(ViewIds.timeText)).setText(String.format(Locale.ENGLISH, "%02d", Arrays.copyOf(new Object[]{Long.valueOf(minutes)}, 1)) + ":" + String.format(Locale.ENGLISH, "%02d", Arrays.copyOf(new Object[]{Long.valueOf(seconds)}, 1)));
            ((TextView) view.findViewById(ViewIds.scoreText)).setVisibility(0);
            ((TextView) view.findViewById(ViewIds.scoreText)).setText(UnitConverter2.formatDecimal(1, levelEntry.getScore()));
            ((TextView) view.findViewById(ViewIds.detailText)).getPaint().setUnderlineText(false);
            ((TextView) view.findViewById(ViewIds.detailText)).setText(view.getContext().getString(2131820895));
            ((TextView) view.findViewById(ViewIds.closeButton)).setOnClickListener(clicked -> bindItem$lambda$1$lambda$0(confirmListener, clicked));
            ((FrameLayout) view.findViewById(ViewIds.actionButton)).setOnClickListener(clicked -> bindItem$lambda$3$lambda$2(confirmListener, clicked));
        }

        /**
         * Picks between two drawables based on WorkoutUtils.isGenderMale for the app-wide context,
         * not the row's own context.
         */
        protected final int getBadgeIcon() {
            return WorkoutUtils.isGenderMale(AppContextHolder.getContext()) ? 2131231612 : 2131231611;
        }
    }
}
