// Stand-in for the maker's workout-helper library (com.zjlib.workouthelper), which is not served:
// the type List<element type>, for Gson to read a JSON array back into a list (the app's deep copies
// of action and workout lists).
package com.zjlib.workouthelper.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

/**
 * java.util.List parameterized by one element class.
 */
public class ParameterizedTypeImpl implements ParameterizedType {
    private final Class<?> elementType;

    public ParameterizedTypeImpl(Class<?> elementType) {
        this.elementType = elementType;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return new Type[]{elementType};
    }

    @Override
    public Type getRawType() {
        return List.class;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ParameterizedType)) {
            return false;
        }
        ParameterizedType that = (ParameterizedType) other;
        return that.getOwnerType() == null && List.class.equals(that.getRawType())
                && Arrays.equals(getActualTypeArguments(), that.getActualTypeArguments());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(getActualTypeArguments()) ^ List.class.hashCode();
    }

    @Override
    public String toString() {
        return "java.util.List<" + elementType.getName() + ">";
    }
}
