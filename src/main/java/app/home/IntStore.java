package app.home;

/**
 * Holds one mutable int; setValue changes it in place for every reference.
 */
public final class IntStore extends BaseModel {
    private int value;

    public IntStore(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    public final void setValue(int value) {
        this.value = value;
    }
}
