/*
 * Wraps a non-null list of workout list entries as a value whose equality, hash and text all come
 * from the list itself.
 */
package training.model;

import workout.WorkoutListData;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class WorkoutTags {
    private List<? extends WorkoutListData> tags;

    public WorkoutTags(List<? extends WorkoutListData> list) {
        Intrinsics.checkNotNullParameter(list, "tags");
        this.tags = list;
    }

    public final List<WorkoutListData> getTags() {
        // The unchecked cast only widens the wildcard type; it returns the stored list itself, not
        // a copy.
        return (List<WorkoutListData>) this.tags;
    }

    public final void setTags(List<? extends WorkoutListData> list) {
        // Rejects null, as the constructor does, so hashCode and toString always have a list.
        Intrinsics.checkNotNullParameter(list, "<set-?>");
        this.tags = list;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WorkoutTags)) {
            return false;
        }
        return Intrinsics.areEqual(this.tags, ((WorkoutTags) other).tags);
    }

    public int hashCode() {
        return this.tags.hashCode();
    }

    public String toString() {
        return "WorkoutTags(tags=" + this.tags + ')';
    }
}
