/*
 * Holds one body measurement: height, weight, a date in milliseconds used for sorting and day
 * matching, and a modify time, all set only in the constructor. equals and hashCode cover all four
 * fields, so two records are equal only when every field matches.
 */
package app.zenleno;

public final class ZenleNo {
   private double height;
   private double weight;
   private long date;
   private long modifyTime;

   public ZenleNo(double height, double weight, long date, long modifyTime) {
      this.height = height;
      this.weight = weight;
      this.date = date;
      this.modifyTime = modifyTime;
   }

   public final double getHeight() {
      return this.height;
   }

   public final double getWeight() {
      return this.weight;
   }

   public final long getDate() {
      return this.date;
   }

   public final long getModifyTime() {
      return this.modifyTime;
   }

   /**
    * Same field as getDate; the repository uses this one for sorting and exact-date lookups.
    */
   public final long getDateMillis() {
      return this.date;
   }

   @Override
   public boolean equals(Object other) {
      if(this != other) {
         equal: {
            if(other instanceof ZenleNo) {
               ZenleNo record = (ZenleNo)other;
               // Double.compare counts NaN as equal to itself and 0.0 as different from -0.0,
               // which agrees with the doubleToLongBits values used in hashCode.
               if(Double.compare(this.height, record.height) == 0 && Double.compare(this.weight, record.weight) == 0 && this.date == record.date && this.modifyTime == record.modifyTime) {
                  break equal;
               }
            }

            return false;
         }
      }

      return true;
   }

   public final double getHeightValue() {
      return this.height;
   }

   public final long getModifyTimeValue() {
      return this.modifyTime;
   }

   public final double getWeightValue() {
      return this.weight;
   }

   @Override
   public int hashCode() {
      long bits = Double.doubleToLongBits(this.height);
      int heightHash = (int)(bits ^ bits >>> 32);
      bits = Double.doubleToLongBits(this.weight);
      int weightHash = (int)(bits ^ bits >>> 32);
      long value = this.date;
      int dateHash = (int)(value ^ value >>> 32);
      value = this.modifyTime;
      // Combines the four field hashes with multiplier 31 in the order height, weight, date,
      // modifyTime: ((heightHash*31 + weightHash)*31 + dateHash)*31 + modifyTime hash.
      return (dateHash + (weightHash + heightHash * 31) * 31) * 31 + (int)(value ^ value >>> 32);
   }

   @Override
   public String toString() {
      return "UserStatusVo(height=" + this.height + ", weight=" + this.weight + ", date=" + this.date + ", modifyTime=" + this.modifyTime + ")";
   }
}
