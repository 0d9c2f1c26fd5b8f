package preference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import appcontext.AppContextHolder;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

/**
 * Base of the app's key-value stores: one SharedPreferences file per subclass, named by
 * getPrefName(). Subclasses keep their values in property delegates made by the *Pref factories
 * (a null key takes the property's name). A write with commit uses commit(), else apply(); a write
 * with sync also stores the write time, read back by getTimestamp(key) for the data sync.
 * Between beginBulkEdit() and commitBulkEdit() writes gather in one editor (and read back from it);
 * cancelBulkEdit() drops them.
 */
public abstract class BasePreferenceStore {

    /** Suffix of the key that holds a synced value's write time. */
    private static final String TIMESTAMP_SUFFIX = "__udt";

    private final Context context;
    private final SharedPreferences preferences;
    private SharedPreferences.Editor bulkEditor;
    private final Map<String, Object> bulkValues = new HashMap<>();

    /**
     * A null context is the application's ({@link AppContextHolder}), read at each use; a null
     * preferences object is the file named getPrefName().
     */
    public BasePreferenceStore(Context context, SharedPreferences preferences) {
        this.context = context;
        this.preferences = preferences;
    }

    /** Kotlin's default-argument form: bits 1 and 2 of mask leave context and preferences null. */
    public BasePreferenceStore(Context context, SharedPreferences preferences, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : context, (mask & 2) != 0 ? null : preferences);
    }

    public abstract String getPrefName();

    public boolean isCommitByDefault() {
        return false;
    }

    public boolean isSyncByDefault() {
        return false;
    }

    public Context getContext() {
        return context != null ? context : AppContextHolder.getContext();
    }

    /** Android keeps one SharedPreferences per file name, so asking each time costs little. */
    public SharedPreferences getPreferences() {
        return preferences != null ? preferences : getContext().getSharedPreferences(getPrefName(), Context.MODE_PRIVATE);
    }

    public final void beginBulkEdit() {
        bulkEditor = getPreferences().edit();
        bulkValues.clear();
    }

    public final void commitBulkEdit() {
        if (bulkEditor != null) {
            bulkEditor.commit();
        }
        bulkEditor = null;
        bulkValues.clear();
    }

    public final void cancelBulkEdit() {
        bulkEditor = null;
        bulkValues.clear();
    }

    /** Removes every value of this store. */
    public final void clear() {
        cancelBulkEdit();
        getPreferences().edit().clear().commit();
    }

    /** Write time of a value written with sync, 0 when never written so. */
    public final long getTimestamp(String key) {
        return getPreferences().getLong(key + TIMESTAMP_SUFFIX, 0L);
    }

    public final String getString(String key, String defValue) {
        return (String) read(key, getPreferences().getString(key, defValue));
    }

    public final void putString(String key, String value, boolean commit) {
        write(key, value, commit, false);
    }

    public static void putString$default(BasePreferenceStore store, String key, String value, boolean commit, int mask, Object marker) {
        store.putString(key, value, (mask & 4) != 0 ? store.isCommitByDefault() : commit);
    }

    public final long getLong(String key, long defValue) {
        return (Long) read(key, getPreferences().getLong(key, defValue));
    }

    public final void putLong(String key, long value, boolean commit) {
        write(key, value, commit, false);
    }

    public static void putLong$default(BasePreferenceStore store, String key, long value, boolean commit, int mask, Object marker) {
        store.putLong(key, value, (mask & 4) != 0 ? store.isCommitByDefault() : commit);
    }

    final Object read(String key, Object stored) {
        return bulkEditor != null && bulkValues.containsKey(key) ? bulkValues.get(key) : stored;
    }

    /** Writes one value (null removes it), to the bulk editor when one is open. */
    final void write(String key, Object value, boolean commit, boolean sync) {
        SharedPreferences.Editor editor = bulkEditor != null ? bulkEditor : getPreferences().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            throw new IllegalArgumentException("Unsupported preference type: " + value.getClass());
        }
        if (sync) {
            editor.putLong(key + TIMESTAMP_SUFFIX, System.currentTimeMillis());
        }
        if (bulkEditor != null) {
            bulkValues.put(key, value);
        } else if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public final ReadWriteProperty<Object, Boolean> booleanPref(boolean defValue, String key, boolean commit, boolean sync) {
        return new Pref<>(this, key, defValue, commit, sync);
    }

    public final ReadWriteProperty<Object, Integer> intPref(int defValue, String key, boolean commit, boolean sync) {
        return new Pref<>(this, key, defValue, commit, sync);
    }

    public final ReadWriteProperty<Object, Long> longPref(long defValue, String key, boolean commit, boolean sync) {
        return new Pref<>(this, key, defValue, commit, sync);
    }

    public final ReadWriteProperty<Object, Float> floatPref(float defValue, String key, boolean commit, boolean sync) {
        return new Pref<>(this, key, defValue, commit, sync);
    }

    public final ReadWriteProperty<Object, String> stringPref(String defValue, String key, boolean commit, boolean sync) {
        return new Pref<>(this, key, defValue, commit, sync);
    }

    // Kotlin's default-argument forms: mask bit 1 = default value, 2 = key (null), 4 = commit, 8 = sync.

    public static ReadWriteProperty<Object, Boolean> booleanPref$default(BasePreferenceStore store, boolean defValue, String key, boolean commit, boolean sync, int mask, Object marker) {
        return store.booleanPref((mask & 1) == 0 && defValue, (mask & 2) != 0 ? null : key, commitOf(store, commit, mask), syncOf(store, sync, mask));
    }

    public static ReadWriteProperty<Object, Integer> intPref$default(BasePreferenceStore store, int defValue, String key, boolean commit, boolean sync, int mask, Object marker) {
        return store.intPref((mask & 1) != 0 ? 0 : defValue, (mask & 2) != 0 ? null : key, commitOf(store, commit, mask), syncOf(store, sync, mask));
    }

    public static ReadWriteProperty<Object, Long> longPref$default(BasePreferenceStore store, long defValue, String key, boolean commit, boolean sync, int mask, Object marker) {
        return store.longPref((mask & 1) != 0 ? 0L : defValue, (mask & 2) != 0 ? null : key, commitOf(store, commit, mask), syncOf(store, sync, mask));
    }

    public static ReadWriteProperty<Object, Float> floatPref$default(BasePreferenceStore store, float defValue, String key, boolean commit, boolean sync, int mask, Object marker) {
        return store.floatPref((mask & 1) != 0 ? 0f : defValue, (mask & 2) != 0 ? null : key, commitOf(store, commit, mask), syncOf(store, sync, mask));
    }

    public static ReadWriteProperty<Object, String> stringPref$default(BasePreferenceStore store, String defValue, String key, boolean commit, boolean sync, int mask, Object marker) {
        return store.stringPref((mask & 1) != 0 ? "" : defValue, (mask & 2) != 0 ? null : key, commitOf(store, commit, mask), syncOf(store, sync, mask));
    }

    private static boolean commitOf(BasePreferenceStore store, boolean commit, int mask) {
        return (mask & 4) != 0 ? store.isCommitByDefault() : commit;
    }

    private static boolean syncOf(BasePreferenceStore store, boolean sync, int mask) {
        return (mask & 8) != 0 ? store.isSyncByDefault() : sync;
    }

    /** One stored value of a primitive or String type; the default gives the type. */
    private static final class Pref<T> implements ReadWriteProperty<Object, T> {
        private final BasePreferenceStore store;
        private final String key;
        private final T defValue;
        private final boolean commit;
        private final boolean sync;

        Pref(BasePreferenceStore store, String key, T defValue, boolean commit, boolean sync) {
            this.store = store;
            this.key = key;
            this.defValue = defValue;
            this.commit = commit;
            this.sync = sync;
        }

        private String keyOf(KProperty<?> property) {
            return key != null ? key : property.getName();
        }

        @SuppressWarnings("unchecked")
        @Override
        public T getValue(Object thisRef, KProperty<?> property) {
            String k = keyOf(property);
            SharedPreferences prefs = store.getPreferences();
            Object stored;
            if (defValue instanceof Boolean) {
                stored = prefs.getBoolean(k, (Boolean) defValue);
            } else if (defValue instanceof Integer) {
                stored = prefs.getInt(k, (Integer) defValue);
            } else if (defValue instanceof Long) {
                stored = prefs.getLong(k, (Long) defValue);
            } else if (defValue instanceof Float) {
                stored = prefs.getFloat(k, (Float) defValue);
            } else {
                stored = prefs.getString(k, (String) defValue);
            }
            return (T) store.read(k, stored);
        }

        @Override
        public void setValue(Object thisRef, KProperty<?> property, T value) {
            store.write(keyOf(property), value, commit, sync);
        }
    }
}
