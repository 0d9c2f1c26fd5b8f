/*
 * Mutable model holding one boolean, read by GoogleFitAdapter to set a row's switch when the row
 * is bound.
 */
package app.home;

public final class BoolStore extends BaseModel {
    private boolean value;

    public BoolStore(boolean value) {
        this.value = value;
    }

    public final boolean getValue() {
        return this.value;
    }

    public final void setValue(boolean value) {
        this.value = value;
    }
}
