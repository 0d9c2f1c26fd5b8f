/*
 * Shows a single clickable row whose item is an Integer and sends that Integer to an optional
 * ItemClickListener when tapped. onBindViewHolder unboxes the item and passes it through
 * bindPosition to ResetPlanHolder.bindClick. bindClick installs a ResetPlanClickListener that
 * carries the value.
 */
package app.explore.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.drakeet.multitype.ItemViewBinder;

import listeners.ItemClickListener;

import app.theme.DebouncedClickListener;

import kotlin.jvm.internal.Intrinsics;

public final class ResetPlanDelegate extends ItemViewBinder<Integer, ResetPlanDelegate.ResetPlanHolder> {
   private final ItemClickListener<Integer> clickCallback;

   public ResetPlanDelegate(ItemClickListener<Integer> clickCallback) {
      this.clickCallback = clickCallback;
   }

   @Override
   public void onBindViewHolder(ResetPlanHolder viewHolder, Integer position) {
      // Passing the Integer to an int parameter unboxes it, so a null item throws
      // NullPointerException here.
      this.bindPosition(viewHolder, position);
   }

   /**
    * Despite its name, position is the bound item's value, not the row's adapter position.
    */
   protected void bindPosition(ResetPlanHolder viewHolder, int position) {
      Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
      viewHolder.bindClick(position, this.clickCallback);
   }

   @Override
   public ResetPlanHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      Intrinsics.checkNotNullParameter(parent, "parent");
      View view = inflater.inflate(2131558664, parent, false);
      Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou\u2026eset_plan, parent, false)");
      return new ResetPlanHolder(view);
   }

   public static final class ResetPlanHolder extends RecyclerView.ViewHolder {
      public ResetPlanHolder(View view) {
         super(view);
         Intrinsics.checkNotNullParameter(view, "view");
      }

      public final void bindClick(int position, ItemClickListener<Integer> callback) {
         // Each bind replaces the previous listener, so the value reported is always the one from
         // the latest bind.
         this.itemView.setOnClickListener(new ResetPlanClickListener(callback, position));
      }

      public static final class ResetPlanClickListener extends DebouncedClickListener {
         final ItemClickListener<Integer> callback;
         final int position;

         ResetPlanClickListener(ItemClickListener<Integer> callback, int position) {
            this.callback = callback;
            this.position = position;
         }

         @Override
         public void onDebouncedClick(View view) {
            ItemClickListener<Integer> listener = this.callback;
            if (listener != null) {
               // The item value is sent as the data argument, and the position argument is always
               // 0.
               listener.onItemClick(this.position, 0);
            }
         }
      }
   }
}
