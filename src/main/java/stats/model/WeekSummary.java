/*
 * Value object for a named week with its number of days and completed days; only completeDays can
 * change after construction.
 */
package stats.model;

import kotlin.jvm.internal.Intrinsics;

public final class WeekSummary {

    private final String name;
    private final int days;
    private int completeDays;

    public WeekSummary(String name, int days, int completeDays) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        this.days = days;
        this.completeDays = completeDays;
    }

    public final int getCompleteDays() {
        return completeDays;
    }
    public final int getDays() {
        return days;
    }
    public final String getName() {
        return name;
    }
    public final void setCompleteDays(int completeDays) {
        this.completeDays = completeDays;
    }

    /**
     * Two summaries are equal when name, days and completeDays all match.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof WeekSummary)) {
            return false;
        } else {
            WeekSummary summary = (WeekSummary)other;
            if (!Intrinsics.areEqual(this.name, summary.name)) {
                return false;
            } else if (this.days != summary.days) {
                return false;
            } else {
                return this.completeDays == summary.completeDays;
            }
        }
    }

    /**
     * Combines the same three fields. For 7 days with 3 complete the hash is (name.hashCode() * 31
     * + 7) * 31 + 3. Changing completeDays changes the hash, so a summary should not be updated in
     * place while it serves as a map key.
     */
    public int hashCode() {
        return (this.name.hashCode() * 31 + this.days) * 31 + this.completeDays;
    }

    public String toString() {
        return "WeekVo(name=" + this.name + ", days=" + this.days + ", completeDays=" + this.completeDays + ")";
    }

}
