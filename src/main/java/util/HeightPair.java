package util;

/**
 * A height split into whole feet and the inches left over (e.g. 5 ft 8.9 in), as
 * UnitConverter2.toFeetAndInches gives it.
 */
public final class HeightPair<A, B> {
    public final A feet;
    public final B inches;

    public HeightPair(A feet, B inches) {
        this.feet = feet;
        this.inches = inches;
    }
}
