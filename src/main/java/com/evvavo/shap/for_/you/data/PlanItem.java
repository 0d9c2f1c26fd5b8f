/*
 * Wraps one cover URL, which may be null because the constructor does no null check. hashCode
 * returns 0 for a null URL, and equals uses a null-aware comparison, so two items that both hold
 * null are equal.
 */
package com.evvavo.shap.for_.you.data;

import kotlin.jvm.internal.Intrinsics;

public final class PlanItem {
   private String coverUrl;

   public PlanItem(String coverUrl) {
      super();
      this.coverUrl = coverUrl;
   }

   public final String getCoverUrl() {
      return this.coverUrl;
   }

   public String toString() {
      return "PlanItem(coverUrl=" + this.coverUrl + ')';
   }

   public int hashCode() {
      String url = this.coverUrl;
      int hash;
      if (url == null) {
         hash = 0;
      } else {
         hash = url.hashCode();
      }

      return hash;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof PlanItem)) {
         return false;
      } else {
         PlanItem item = (PlanItem)other;
         return Intrinsics.areEqual(this.coverUrl, item.coverUrl);
      }
   }
}
