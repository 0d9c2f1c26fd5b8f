/*
 * Shows a WeekSummary as a progress row: a formatted week title, then either a "done/total" day
 * count with the done part coloured, or a completion icon with a fixed string once all days are
 * done. The layout is chosen by whoever creates the delegate. onBindViewHolder passes each summary
 * to ProgressHolder.bind, which reads completeDays and days to pick one of the two presentations.
 */
package app.explore.adapters;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drakeet.multitype.ItemViewBinder;

import app.ids.ViewIds;

import app.prefs.ThemeResources;

import app.prefs.WorkoutUtils;

import stats.model.WeekSummary;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressDelegate extends ItemViewBinder<WeekSummary, ProgressDelegate.ProgressHolder> {
    /**
     * Set by the creator and inflated for every holder. The layout must contain views with the
     * weekTitle, completeIcon and progressText ids, because bind looks those up.
     */
    private final int layoutId;

    public ProgressDelegate(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public void onBindViewHolder(ProgressHolder holder, WeekSummary item) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");
        holder.bind(item);
    }

    @Override
    public ProgressHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");

        View view = inflater.inflate(layoutId, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(layoutId, parent, false)");

        return new ProgressHolder(view);
    }

    public static final class ProgressHolder extends RecyclerView.ViewHolder {

        public ProgressHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }

        public final void bind(WeekSummary item) {
            Intrinsics.checkNotNullParameter(item, "item");

            View view = itemView;

            TextView title = view.findViewById(ViewIds.weekTitle);
            WorkoutUtils.setTextOrEmpty(
                    title,
                    WorkoutUtils.formatString(view.getContext(), item.getName())
            );

            // The week counts as unfinished only while completeDays is below days. Equal or
            // greater values, including days of 0, take the completed branch.
            if (item.getCompleteDays() < item.getDays()) {
                ImageView completeIcon = view.findViewById(ViewIds.completeIcon);
                completeIcon.setVisibility(View.GONE);

                String days = item.getCompleteDays() + "/" + item.getDays();
                TextView dayCount = view.findViewById(ViewIds.progressText);
                SpannableString stringBuilder = new SpannableString(days);

                // The span length is the number of digits in completeDays. For 3/7 it is 1 and
                // colours "3"; for 12/30 it is 2 and colours "12", leaving the slash and total
                // uncoloured.
                int count = String.valueOf(item.getCompleteDays()).length();

                ForegroundColorSpan span =
                        new ForegroundColorSpan(
                                ThemeResources.instance.getPrimaryColor()
                        );

                // The span starts at index 0 and uses the theme's primary colour from
                // ThemeResources.
                stringBuilder.setSpan(span, 0, count, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                dayCount.setText(stringBuilder);
            } else {
                // Both branches set the icon visibility every time, so a recycled row never keeps
                // the other branch's state.
                ImageView completeIcon = view.findViewById(ViewIds.completeIcon);
                completeIcon.setVisibility(View.VISIBLE);

                TextView dayCount = view.findViewById(ViewIds.progressText);
                dayCount.setText(view.getContext().getString(2131821323));
            }
        }
    }
}
