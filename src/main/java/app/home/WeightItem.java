/*
 * Holds a weight amount together with a unit code. Changing the unit leaves the stored amount
 * unchanged; only its interpretation changes.
 */
package app.home;

public final class WeightItem extends BaseModel {
    private double weight;
    // 1 is kilograms, 0 is pounds
    private int unit;

    public WeightItem(double weight, int unit) {
        this.weight = weight;
        this.unit = unit;
    }

    public final double getWeight() {
        return weight;
    }

    public final int getUnit() {
        return unit;
    }

    public final void setWeight(double weight) {
        this.weight = weight;
    }

    public final void setUnit(int unit) {
        this.unit = unit;
    }
}
