/*
 * Shows a "view all" style row whose item is a String: it tints the row's icon with the theme's
 * primary colour and passes taps to an optional ItemClickListener together with that String.
 * onBindViewHolder forwards the item and the shared callback to ViewAllHolder.bind. bind applies
 * the tint and installs a ViewAllClickListener.
 */
package app.explore.adapters;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.drakeet.multitype.ItemViewBinder;

import listeners.ItemClickListener;

import app.theme.DebouncedClickListener;

import app.ids.ViewIds;

import app.prefs.ThemeResources;

import kotlin.jvm.internal.Intrinsics;

public final class ViewAllDelegate extends ItemViewBinder<String, ViewAllDelegate.ViewAllHolder> {
   /**
    * Null is allowed; ViewAllClickListener checks before calling, so a null callback makes taps do
    * nothing.
    */
   private final ItemClickListener<String> clickCallback;

   public ViewAllDelegate(ItemClickListener<String> clickCallback) {
      this.clickCallback = clickCallback;
   }

   @Override
   public void onBindViewHolder(ViewAllHolder viewHolder, String data) {
      Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
      Intrinsics.checkNotNullParameter(data, "data");
      viewHolder.bind(data, this.clickCallback);
   }

   @Override
   public ViewAllHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      Intrinsics.checkNotNullParameter(parent, "parent");
      View view = inflater.inflate(2131558667, parent, false);
      Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou\u2026_view_all, parent, false)");
      return new ViewAllHolder(view);
   }

   public static final class ViewAllHolder extends RecyclerView.ViewHolder {

      public ViewAllHolder(View view) {
         super(view);
         Intrinsics.checkNotNullParameter(view, "view");
      }

      public final void bind(String data, ItemClickListener<String> callback) {
         Intrinsics.checkNotNullParameter(data, "data");
         // The tint is reapplied on every bind from ThemeResources. SRC_IN keeps the icon's shape
         // and alpha and replaces its colours with the primary colour.
         View itemView = this.itemView;
         ((AppCompatImageView)itemView.findViewById(ViewIds.viewAllIcon)).setColorFilter(ThemeResources.instance.getPrimaryColor(), PorterDuff.Mode.SRC_IN);
         // The listener captures the bound String, which is what the callback receives.
         itemView.setOnClickListener(new ViewAllClickListener(callback, data));
      }

      public static final class ViewAllClickListener extends DebouncedClickListener {
         final ItemClickListener<String> callback;
         final String data;

         ViewAllClickListener(ItemClickListener<String> callback, String data) {
            this.callback = callback;
            this.data = data;
         }

         @Override
         public void onDebouncedClick(View view) {
            ItemClickListener<String> listener = this.callback;
            if (listener != null) {
               // The position argument is always 0, not the row's adapter position.
               listener.onItemClick(this.data, 0);
            }

         }
      }
   }
}
