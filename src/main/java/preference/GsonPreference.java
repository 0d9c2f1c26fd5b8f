package preference;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

/**
 * A value of a {@link BasePreferenceStore} kept as JSON text under one key. An absent, empty or
 * unreadable entry reads as a copy of the default; a null key takes the property's name.
 */
public final class GsonPreference<T> implements ReadWriteProperty<BasePreferenceStore, T> {
    private static final Gson GSON = new Gson();

    private final Type type;
    private final T defValue;
    private final String key;
    private final boolean commit;
    private final boolean sync;

    public GsonPreference(Type type, T defValue, String key, boolean commit, boolean sync) {
        this.type = type;
        this.defValue = defValue;
        this.key = key;
        this.commit = commit;
        this.sync = sync;
    }

    private String keyOf(KProperty<?> property) {
        return key != null ? key : property.getName();
    }

    @Override
    public T getValue(BasePreferenceStore thisRef, KProperty<?> property) {
        String json = thisRef.getString(keyOf(property), null);
        if (json == null || json.isEmpty()) {
            return copyOfDefault();
        }
        try {
            T value = GSON.fromJson(json, type);
            return value != null ? value : copyOfDefault();
        } catch (JsonParseException e) {
            return copyOfDefault();
        }
    }

    /** A fresh copy, so a caller that changes what it read leaves the default as it was. */
    private T copyOfDefault() {
        return defValue == null ? null : GSON.fromJson(GSON.toJson(defValue, type), type);
    }

    @Override
    public void setValue(BasePreferenceStore thisRef, KProperty<?> property, T value) {
        thisRef.write(keyOf(property), GSON.toJson(value, type), commit, sync);
    }
}
