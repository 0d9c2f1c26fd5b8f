/*
 * Shows a WorkoutListData as a row holding a horizontal nested RecyclerView of its workouts, plus
 * a start button. The holder's constructor sets up the inner list once: a horizontal layout,
 * nested scrolling turned off, and a spacing decoration. Each bind builds a new MultiTypeAdapter
 * in which AlsoLikeDelegate renders every WorkoutData2, so taps on inner cards reach the same
 * callback. The start button reports the list's first workout through onItemViewClick.
 */
package app.explore.adapters;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drakeet.multitype.ItemViewBinder;
import com.drakeet.multitype.MultiTypeAdapter;

import listeners.ItemClickListener;

import app.theme.DebouncedClickListener;

import app.ids.ViewIds;

import workout.WorkoutData2;
import workout.WorkoutListData;

import androidx.core.view.ViewCompat;

import kotlin.jvm.internal.Intrinsics;

public final class WorkoutListDelegate extends ItemViewBinder<WorkoutListData, WorkoutListDelegate.WorkoutListHolder> {
   /**
    * Shared by the inner AlsoLikeDelegate and the start button. Null is allowed because both paths
    * check before calling.
    */
   private final ItemClickListener<WorkoutData2> clickCallback;

   public WorkoutListDelegate(ItemClickListener<WorkoutData2> clickCallback) {
      this.clickCallback = clickCallback;
   }

   @Override
   public void onBindViewHolder(WorkoutListHolder viewHolder, WorkoutListData data) {
      Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
      Intrinsics.checkNotNullParameter(data, "data");
      viewHolder.bind(data, this.clickCallback);
   }

   @Override
   public WorkoutListHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      Intrinsics.checkNotNullParameter(parent, "parent");
      // Inflated without attaching; RecyclerView adds the row to the parent itself.
      View view = inflater.inflate(2131558658, parent, false);
      Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou\u2026also_like, parent, false)");
      return new WorkoutListHolder(view);
   }

   public static final class WorkoutListHolder extends RecyclerView.ViewHolder {
      public WorkoutListHolder(View itemView) {
         super(itemView);
         Intrinsics.checkNotNullParameter(itemView, "itemView");
         // This setup runs once per holder. Adding the decoration here rather than in bind keeps
         // it from being stacked again on every rebind.
         int listId = ViewIds.workoutList;
         ((RecyclerView)itemView.findViewById(listId)).setLayoutManager(new LinearLayoutManager(itemView.getContext(), 0, false));
         // With nested scrolling off, the inner list does not pass its scroll to an enclosing
         // scrolling parent.
         ViewCompat.setNestedScrollingEnabled((RecyclerView)itemView.findViewById(listId), false);
         // The float dimension is cast to int, which drops the fraction; for example 16.5 px
         // becomes 16.
         int spacing = (int)itemView.getResources().getDimension(2131165775);
         ((RecyclerView)itemView.findViewById(listId)).addItemDecoration(new HorizontalSpaceDecoration(spacing));
      }

      public final void bind(WorkoutListData data, ItemClickListener<WorkoutData2> callback) {
         Intrinsics.checkNotNullParameter(data, "data");
         View itemView = this.itemView;
         // A new adapter on each bind means the inner list always shows this item's workouts,
         // drawn by AlsoLikeDelegate with the outer callback.
         MultiTypeAdapter adapter = new MultiTypeAdapter();
         adapter.register(WorkoutData2.class, new AlsoLikeDelegate(callback));
         adapter.setItems(data.workoutDataList);
         ((RecyclerView)itemView.findViewById(ViewIds.workoutList)).setAdapter(adapter);
         ((TextView)itemView.findViewById(ViewIds.startButton)).setOnClickListener(new ShowFirstWorkoutListener(callback, data));
      }

      // Adds the spacing before the first item and after the last one.
      public static final class HorizontalSpaceDecoration extends RecyclerView.ItemDecoration {
         final int spacing;

         HorizontalSpaceDecoration(int spacing) {
            this.spacing = spacing;
         }

         @Override
         public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            Intrinsics.checkNotNullParameter(outRect, "outRect");
            Intrinsics.checkNotNullParameter(view, "view");
            Intrinsics.checkNotNullParameter(parent, "parent");
            Intrinsics.checkNotNullParameter(state, "state");

            try {
               // The offsets are computed from the view's adapter position, not from its child
               // index on screen.
               int position = parent.getChildAdapterPosition(view);
               if (position == 0) {
                  outRect.left = this.spacing;
               }

               RecyclerView.Adapter adapter = parent.getAdapter();
               // A null adapter throws here, and the catch below logs it. That leaves only the
               // left offset, if one was already set.
               Intrinsics.checkNotNull(adapter);
               // With 5 items, position 4 gets the right spacing; a single item at position 0 gets
               // both left and right spacing.
               if (position >= adapter.getItemCount() - 1) {
                  outRect.right = this.spacing;
               }
            } catch (Exception e) {
               e.printStackTrace();
            }

         }
      }

      public static final class ShowFirstWorkoutListener extends DebouncedClickListener {
         final ItemClickListener<WorkoutData2> callback;
         final WorkoutListData data;

         ShowFirstWorkoutListener(ItemClickListener<WorkoutData2> callback, WorkoutListData data) {
            this.callback = callback;
            this.data = data;
         }

         @Override
         public void onDebouncedClick(View view) {
            ItemClickListener<WorkoutData2> listener = this.callback;
            if (listener != null) {
               // Assumes the list holds at least one workout. The first workout, position 0 and
               // the tapped start-button view are passed to onItemViewClick.
               Object firstWorkout = this.data.workoutDataList.get(0);
               Intrinsics.checkNotNullExpressionValue(firstWorkout, "data.workoutDataList[0]");
               Intrinsics.checkNotNull(view);
               ((ItemClickListener)listener).onItemViewClick(firstWorkout, 0, view);
            }

         }
      }
   }
}
