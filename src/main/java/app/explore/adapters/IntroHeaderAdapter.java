/*
 * Shows a header whose description can be collapsed to three lines or expanded; the time text,
 * expand icon and description views are passed to the supplied ThreeViewBinder. The bound
 * WorkoutTags item is never read; bind takes the intro id, the listener and one flag shared across
 * the adapter. After layout, a posted task decides once whether the expand icon is needed and
 * restores the expanded or collapsed state stored under the intro id in IntroductionStateManager.
 * Clicking the icon toggles that state and stores it again.
 */
package app.explore.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;

import com.evvavo.shap.for_.you.data.IntroductionStateManager;

import training.model.WorkoutTags;

import com.drakeet.multitype.ItemViewBinder;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class IntroHeaderAdapter extends ItemViewBinder<WorkoutTags, IntroHeaderAdapter.IntroHeaderViewHolder> {
    /**
     * One BooleanRef shared by every holder this adapter binds, so the posted setup runs once per
     * adapter instance, not once per bind or per holder.
     */
    private Ref.BooleanRef firstInitFlag;
    private final ThreeViewBinder headerListener;
    /**
     * Key under which IntroductionStateManager keeps whether this description is expanded.
     */
    private final long introId;

    public IntroHeaderAdapter(long introId, ThreeViewBinder threeViewBinder) {
        Intrinsics.checkNotNullParameter(threeViewBinder, "listener");
        this.introId = introId;
        this.headerListener = threeViewBinder;
        this.firstInitFlag = new Ref.BooleanRef();
        this.firstInitFlag.element = true;
    }

    @Override
    public void onBindViewHolder(IntroHeaderViewHolder introHeaderViewHolder, WorkoutTags workoutTags) {
        Intrinsics.checkNotNullParameter(introHeaderViewHolder, "holder");
        Intrinsics.checkNotNullParameter(workoutTags, "item");
        // The item is ignored: the header's content comes only from headerListener and introId.
        introHeaderViewHolder.bind(this.introId, this.headerListener, this.firstInitFlag);
    }

    @Override
    public IntroHeaderViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View inflate = layoutInflater.inflate(2131558742, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflater.inflate(R.layou\u2026ader_view, parent, false)");
        return new IntroHeaderViewHolder(inflate);
    }

    public static final class IntroHeaderViewHolder extends RecyclerView.ViewHolder {
        public IntroHeaderViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
        }

        private static final void onExpandClick(View view, long introId, View clickedView) {
            Intrinsics.checkNotNullParameter(view, "$this_with");
            IntroductionStateManager introductionStateManager = IntroductionStateManager.INSTANCE;
            boolean expanded = false;
            // A max-lines value of Integer.MAX_VALUE marks the expanded state; a click then
            // collapses to 3 lines, and any other value expands.
            if (((TextView) view.findViewById(ViewIds.tv_item_dis_header_des)).getMaxLines() == Integer.MAX_VALUE) {
                ((TextView) view.findViewById(ViewIds.tv_item_dis_header_des)).setMaxLines(3);
                ((ImageView) view.findViewById(ViewIds.tv_item_dis_header_expand)).setImageResource(2131231145);
            } else {
                ((TextView) view.findViewById(ViewIds.tv_item_dis_header_des)).setMaxLines(Integer.MAX_VALUE);
                ((ImageView) view.findViewById(ViewIds.tv_item_dis_header_expand)).setImageResource(2131231148);
                expanded = true;
            }
            Context context = view.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            // Persists the new state so that the next first-time setup for the same introId
            // restores it.
            introductionStateManager.setEnabled(context, introId, expanded);
        }

        public final void bind(long introId, ThreeViewBinder threeViewBinder, Ref.BooleanRef isFirstInit) {
            Intrinsics.checkNotNullParameter(threeViewBinder, "listener");
            Intrinsics.checkNotNullParameter(isFirstInit, "isFirstInit");
            View view = this.itemView;
            TextView textView = (TextView) view.findViewById(ViewIds.tv_item_dis_header_time_workouts);
            Intrinsics.checkNotNullExpressionValue(textView, "tv_item_dis_header_time_workouts");
            ImageView imageView = (ImageView) view.findViewById(ViewIds.tv_item_dis_header_expand);
            Intrinsics.checkNotNullExpressionValue(imageView, "tv_item_dis_header_expand");
            TextView textView2 = (TextView) view.findViewById(ViewIds.tv_item_dis_header_des);
            Intrinsics.checkNotNullExpressionValue(textView2, "tv_item_dis_header_des");
            // Called on every bind, while the expand setup below runs only once.
            threeViewBinder.bind(textView, imageView, textView2);
            // getLineCount is 0 until the TextView has a layout. The setup is posted so that it
            // reads the count after the view has been laid out.
            view.post(() -> {
                int lineCount = ((TextView) view.findViewById(ViewIds.tv_item_dis_header_des)).getLineCount();
                // only set up once the description has been laid out
                if (isFirstInit.element && lineCount > 0) {
                    // The flag is cleared before the setup, so later binds of any holder skip it;
                    // if the count is still 0 the flag stays true and the next bind tries again.
                    isFirstInit.element = false;
                    // The icon only appears when the text needs more than 3 lines: 5 lines shows
                    // it and attaches the toggle, while 2 or 3 lines hides it yet keeps its space,
                    // since 4 is INVISIBLE.
                    if (lineCount > 3) {
                        ((ImageView) view.findViewById(ViewIds.tv_item_dis_header_expand)).setVisibility(0);
                        ((ImageView) view.findViewById(ViewIds.tv_item_dis_header_expand)).setOnClickListener(clickedView -> onExpandClick(view, introId, clickedView));
                    } else {
                        ((ImageView) view.findViewById(ViewIds.tv_item_dis_header_expand)).setVisibility(4);
                    }
                    IntroductionStateManager introductionStateManager = IntroductionStateManager.INSTANCE;
                    Context context = view.getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "context");
                    // Restores the stored state: expanded shows every line with the expanded-state
                    // icon; otherwise the description is cut to 3 lines.
                    if (introductionStateManager.isEnabled(context, introId)) {
                        ((ImageView) view.findViewById(ViewIds.tv_item_dis_header_expand)).setImageResource(2131231148);
                        ((TextView) view.findViewById(ViewIds.tv_item_dis_header_des)).setMaxLines(Integer.MAX_VALUE);
                        // Returning here skips the collapse steps that follow.
                        return;
                    }
                    ((ImageView) view.findViewById(ViewIds.tv_item_dis_header_expand)).setImageResource(2131231145);
                    ((TextView) view.findViewById(ViewIds.tv_item_dis_header_des)).setMaxLines(3);
                }
            });
        }
    }
}
