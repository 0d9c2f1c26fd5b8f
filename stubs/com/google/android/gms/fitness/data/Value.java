// Stand-in for Google Fit (play-services-fitness), which is not served: a local Fit history store
// that keeps in the app's private storage what is written and reads it back.
package com.google.android.gms.fitness.data;

/** A float field value; reading one never set throws. */
public final class Value {
    private boolean set;
    private float value;

    Value() {
    }

    public boolean isSet() {
        return set;
    }

    public void setFloat(float value) {
        this.value = value;
        set = true;
    }

    public float asFloat() {
        if (!set) {
            throw new IllegalStateException("Value is not set");
        }
        return value;
    }
}
