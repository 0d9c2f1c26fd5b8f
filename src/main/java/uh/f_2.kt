/*
 * Copies a collection's elements into object arrays, tolerating an iterator that yields more or
 * fewer elements than size reported. a returns a shared empty array or a new one; b reuses the
 * caller's array when it is large enough.
 */
@file:JvmName("f_2")

package uh

private val a = arrayOfNulls<Any?>(0)

/**
 * Copy all collection's elements to the new array.
 */
fun a(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0)
        return a
    val iterator = collection.iterator()
    if (!iterator.hasNext())
        return a
    var result = arrayOfNulls<Any?>(size)
    var index = 0
    while (true) {
        result[index++] = iterator.next()
        if (index >= result.size) {
            if (!iterator.hasNext()) {
                return result
            }
            // Grows by about half again: a collection reporting size 2 that yields three elements
            // fills two slots, grows to (2*3+1) ushr 1 = 3, stores the third and returns that
            // length-3 array.
            val newSize = (index * 3 + 1).ushr(1)
            result = result.copyOf(if (newSize > index) newSize else if (index < Int.MAX_VALUE - 2) Int.MAX_VALUE - 2 else throw OutOfMemoryError())
        } else if (!iterator.hasNext()) {
            // Fewer elements than reported: trimmed to the count actually read.
            return result.copyOf(index)
        }
    }
}

/**
 * Copies the collection's elements into [array] if it is large enough,
 * otherwise into a new array with the same component type.
 */
fun b(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
    if (array == null) throw NullPointerException()
    val size = collection.size
    if (size == 0) {
        if (array.isNotEmpty()) array[0] = null
        return array
    }
    val iterator = collection.iterator()
    if (!iterator.hasNext()) {
        if (array.isNotEmpty()) array[0] = null
        return array
    }
    // A too-small caller array is replaced by a new one of the same component type, made by
    // reflection.
    var result: Array<Any?> =
            if (size <= array.size) array
            else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
    var index = 0
    while (true) {
        result[index++] = iterator.next()
        if (index >= result.size) {
            if (!iterator.hasNext())
                return result
            val newSize = (index * 3 + 1).ushr(1)
            result = result.copyOf(if (newSize > index) newSize else if (index < Int.MAX_VALUE - 2) Int.MAX_VALUE - 2 else throw OutOfMemoryError())
        } else if (!iterator.hasNext()) {
            // When the elements fit with room left in the caller's array, the slot after the last
            // is set to null and later slots stay as they were.
            if (result === array) {
                array[index] = null
                return array
            }
            return result.copyOf(index)
        }
    }
}
