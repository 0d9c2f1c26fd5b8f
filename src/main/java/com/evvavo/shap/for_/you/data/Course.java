/*
 * Holds one course's id, image resource id, name, time value, URL and action count, and exposes
 * them only through getters. Equality and hashing cover all six fields, so two courses built from
 * equal arguments are equal and hash alike. The class is Serializable, so instances can be passed
 * through Java serialization.
 */
package com.evvavo.shap.for_.you.data;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class Course implements Serializable {
   private long id;
   private int imgRes;
   private String name;
   private int time;
   private String url;
   private int actionNum;

   public Course(long id, int imgRes, String name, int time, String url, int actionNum) {
      super();
      // Name and url must be non-null, and these checks throw otherwise; hashCode and equals rely
      // on this when they use both strings without a null guard.
      Intrinsics.checkNotNullParameter(name, "name");
      Intrinsics.checkNotNullParameter(url, "url");
      this.id = id;
      this.imgRes = imgRes;
      this.name = name;
      this.time = time;
      this.url = url;
      this.actionNum = actionNum;
   }

   public final int getActionNum() {
      return this.actionNum;
   }

   public final long getId() {
      return this.id;
   }

   public final int getImgRes() {
      return this.imgRes;
   }

   public final String getName() {
      return this.name;
   }

   public final int getTime() {
      return this.time;
   }

   public final String getUrl() {
      return this.url;
   }

   public String toString() {
      return "Course(id=" + this.id + ", imgRes=" + this.imgRes + ", name=" + this.name + ", time=" + this.time + ", url=" + this.url + ", actionNum=" + this.actionNum + ')';
   }

   public int hashCode() {
      // Uses a standard 31-multiplier chain over the fields in declaration order; for example,
      // with every number 0 and both strings empty, the result is 0.
      return ((((Long.hashCode(this.id) * 31 + this.imgRes) * 31 + this.name.hashCode()) * 31 + this.time) * 31 + this.url.hashCode()) * 31 + this.actionNum;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Course)) {
         return false;
      } else {
         // Compares fields in the same order hashCode uses, and the first mismatch returns false.
         Course course = (Course)other;
         if (this.id != course.id) {
            return false;
         } else if (this.imgRes != course.imgRes) {
            return false;
         } else if (!Intrinsics.areEqual(this.name, course.name)) {
            return false;
         } else if (this.time != course.time) {
            return false;
         } else if (!Intrinsics.areEqual(this.url, course.url)) {
            return false;
         } else {
            return this.actionNum == course.actionNum;
         }
      }
   }
}
