/*
 * A selectable entry with a key, an image resource id, a title and a mutable selected flag.
 * Equality and hashing include the flag, so calling setSelected changes both. An item changed
 * while held in a hash-based set or map no longer matches the hash it was stored under.
 */
package com.evvavo.shap.for_.you.data;

import kotlin.jvm.internal.Intrinsics;

public final class NewGuideItem {
   private String key;
   private int imgRes;
   private String title;
   private boolean isSelected;

   public NewGuideItem(String key, int imgRes, String title, boolean isSelected) {
      super();
      // Key and title must be non-null, which hashCode relies on when it calls their hashCode.
      Intrinsics.checkNotNullParameter(key, "key");
      Intrinsics.checkNotNullParameter(title, "title");
      this.key = key;
      this.imgRes = imgRes;
      this.title = title;
      this.isSelected = isSelected;
   }

   public final int getImgRes() {
      return this.imgRes;
   }

   public final String getKey() {
      return this.key;
   }

   public final String getTitle() {
      return this.title;
   }

   public final boolean isSelected() {
      return this.isSelected;
   }

   public final void setSelected(boolean selected) {
      this.isSelected = selected;
   }

   public String toString() {
      return "NewGuideItem(key=" + this.key + ", imgRes=" + this.imgRes + ", title=" + this.title + ", isSelected=" + this.isSelected + ')';
   }

   public int hashCode() {
      int result = ((this.key.hashCode() * 31 + this.imgRes) * 31 + this.title.hashCode()) * 31;
      int selected = this.isSelected ? 1 : 0;
      // Adds 1 when selected and 0 otherwise, so a selected item hashes exactly one higher than
      // the same item unselected.
      return result + (selected != 0 ? 1 : selected);
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof NewGuideItem)) {
         return false;
      } else {
         NewGuideItem item = (NewGuideItem)other;
         if (!Intrinsics.areEqual(this.key, item.key)) {
            return false;
         } else if (this.imgRes != item.imgRes) {
            return false;
         } else if (!Intrinsics.areEqual(this.title, item.title)) {
            return false;
         } else {
            return this.isSelected == item.isSelected;
         }
      }
   }
}
