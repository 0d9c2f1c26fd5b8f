/*
 * An immutable value holding one training level's card data: progress, progress text, days-left
 * text, level, name and next day, with value equality over all six. A second constructor follows
 * the Kotlin default-argument convention. Mask bits replace name with an empty string and nextDay
 * with 0, then it delegates to the main constructor.
 */
package training.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TrainingCard {

    private String daysLeft;
    private String name;

    private String progressText;

    private int level;

    private int nextDay;

    private int progress;

    /**
     * The three strings must be non-null, or checkNotNullParameter throws. The numbers are stored
     * as given; the card adapter treats a nextDay of -1 as the end of the program.
     */
    public TrainingCard(int progress, String progressString, String daysLeft, int level, String name, int nextDay) {
        Intrinsics.checkNotNullParameter(progressString, "progressString");
        Intrinsics.checkNotNullParameter(daysLeft, "daysLeft");
        Intrinsics.checkNotNullParameter(name, "name");
        this.progress = progress;
        this.progressText = progressString;
        this.daysLeft = daysLeft;
        this.level = level;
        this.name = name;
        this.nextDay = nextDay;
    }

    public TrainingCard(int progress, String str, String daysLeft, int level, String name, int nextDay, int mask, DefaultConstructorMarker marker) {
        // Mask 16 only blanks name, 32 only zeroes nextDay, and 48 does both; other bits have no
        // effect.
        this(progress, str, daysLeft, level, (mask & 16) != 0 ? "" : name, (mask & 32) != 0 ? 0 : nextDay);
    }

    public final String getDaysLeft() {
        return this.daysLeft;
    }

    public final int getLevel() {
        return this.level;
    }

    public final int getNextDay() {
        return this.nextDay;
    }

    public final int getProgress() {
        return this.progress;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TrainingCard)) {
            return false;
        }
        TrainingCard card = (TrainingCard) other;
        if (this.progress != card.progress) {
            return false;
        }
        if (!Intrinsics.areEqual(this.progressText, card.progressText)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.daysLeft, card.daysLeft)) {
            return false;
        }
        if (this.level != card.level) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, card.name)) {
            return false;
        }
        return this.nextDay == card.nextDay;
    }

    public int hashCode() {
        // Uses the standard 31-multiplier combination over the same fields that equals compares.
        // None of the strings can be null, so this cannot throw.
        return (((((((((this.progress * 31) + this.progressText.hashCode()) * 31) + this.daysLeft.hashCode()) * 31) + this.level) * 31) + this.name.hashCode()) * 31) + this.nextDay;
    }

    public String toString() {
        return "TrainingCardVo(progress=" + this.progress + ", progressString=" + this.progressText + ", daysLeft=" + this.daysLeft + ", level=" + this.level + ", name=" + this.name + ", nextDay=" + this.nextDay + ')';
    }
}
