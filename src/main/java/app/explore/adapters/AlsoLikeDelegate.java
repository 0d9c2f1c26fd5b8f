/*
 * Shows one WorkoutData2 as a card with its title, its cover image and a CoverView backdrop, and
 * passes taps to an optional ItemClickListener. onCreateViewHolder inflates the row layout, and
 * onBindViewHolder hands the item and the shared callback to AlsoLikeHolder.bind. bind fills the
 * views and attaches a new AlsoLikeClickListener on every bind. Each tap then reports the bound
 * item and the row's current adapter position.
 */
package app.explore.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zjlib.explore.view.CoverView;

import com.drakeet.multitype.ItemViewBinder;

import listeners.ItemClickListener;

import app.theme.DebouncedClickListener;

import app.ids.ViewIds;

import workout.WorkoutData2;

import kotlin.jvm.internal.Intrinsics;

import imaging.ImageLoader;

public final class AlsoLikeDelegate extends ItemViewBinder<WorkoutData2, AlsoLikeDelegate.AlsoLikeHolder> {
   /**
    * Can be null. Every click listener built from it checks for null first, so with a null
    * callback taps do nothing.
    */
   private final ItemClickListener<WorkoutData2> clickCallback;

   public AlsoLikeDelegate(ItemClickListener<WorkoutData2> clickCallback) {
      this.clickCallback = clickCallback;
   }

   @Override
   public void onBindViewHolder(AlsoLikeHolder viewHolder, WorkoutData2 data) {
      Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
      Intrinsics.checkNotNullParameter(data, "data");
      viewHolder.bind(data, this.clickCallback);
   }

   @Override
   public AlsoLikeHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      Intrinsics.checkNotNullParameter(parent, "parent");
      // With attachToRoot false, RecyclerView attaches the row itself; the parent is used only so
      // the row root's layout params are applied.
      View view = inflater.inflate(2131558672, parent, false);
      Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou\u2026also_like, parent, false)");
      return new AlsoLikeHolder(view);
   }

   public static final class AlsoLikeHolder extends RecyclerView.ViewHolder {
      public AlsoLikeHolder(View itemView) {
         super(itemView);
         Intrinsics.checkNotNullParameter(itemView, "itemView");
      }

      public final void bind(WorkoutData2 data, ItemClickListener<WorkoutData2> callback) {
         Intrinsics.checkNotNullParameter(data, "data");
         View itemView = this.itemView;
         ((TextView)itemView.findViewById(ViewIds.titleText)).setText(data.getName());

         // Failures while loading the image are printed and swallowed, so the CoverView and the
         // click handler below are still set.
         try {
            ImageLoader.load(itemView.getContext(), data.getImage()).centerCrop().into((ImageView)itemView.findViewById(ViewIds.coverImage));
         } catch (Exception e) {
            e.printStackTrace();
         }

         // A gradient wins over the image for the CoverView. When both are null, the CoverView is
         // not touched on this bind.
         if (data.getGradient() != null) {
            ((CoverView)itemView.findViewById(ViewIds.coverView)).setGradient(data.getGradient());
         } else if (data.getImage() != null) {
            ((CoverView)itemView.findViewById(ViewIds.coverView)).setImage(data.getImage());
         }

         // The listener is rebuilt on each bind so it captures the item now bound. The holder is
         // kept so the position can be looked up when the tap happens.
         itemView.setOnClickListener(new AlsoLikeClickListener(callback, data, this));
      }

      public static final class AlsoLikeClickListener extends DebouncedClickListener {
         final ItemClickListener<WorkoutData2> callback;
         final WorkoutData2 data;
         final AlsoLikeDelegate.AlsoLikeHolder holder;

         AlsoLikeClickListener(ItemClickListener<WorkoutData2> callback, WorkoutData2 data, AlsoLikeDelegate.AlsoLikeHolder holder) {
            this.callback = callback;
            this.data = data;
            this.holder = holder;
         }

         @Override
         public void onDebouncedClick(View view) {
            ItemClickListener<WorkoutData2> listener = this.callback;
            if (listener != null) {
               // getAdapterPosition is read at tap time, so it reflects moves made after binding.
               // It is RecyclerView.NO_POSITION (-1) while the row is being removed.
               listener.onItemClick(this.data, this.holder.getAdapterPosition());
            }
         }
      }
   }
}
