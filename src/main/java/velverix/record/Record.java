/*
 * Read access to named fields held in a map. getField returns the default when a field is missing
 * or null, and otherwise converts the stored value to the asked class. It wraps primitive classes,
 * converts between number types, turns maps or bare IDs into records, and turns lists or arrays
 * into typed arrays element by element.
 */
package velverix.record;

import java.lang.invoke.MethodType;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import velverix.data.DataObject;

/**
 * Named fields; getField converts a stored value to the asked class where their forms differ.
 */
public interface Record {

    Map<String, Object> getMap();

    default boolean containsField(String name) {
        return getMap().containsKey(name);
    }

    default <T> T getField(String name, Class<T> fieldClass) {
        return getField(name, fieldClass, null);
    }

    @SuppressWarnings("unchecked")
    default <T> T getField(String name, Class<T> fieldClass, T defaultValue) {
        Object value = getMap().get(name);
        // A stored null counts as absent, so the default is returned.
        return value == null ? defaultValue : (T) convert(value, fieldClass);
    }

    private static Object convert(Object value, Class<?> c) {
        if (c.isPrimitive()) {
            // Primitive classes are swapped for their wrappers, e.g. int becomes Integer, because
            // isInstance and cast never accept a primitive class.
            c = MethodType.methodType(c).wrap().returnType();
        }
        if (c.isInstance(value)) {
            return value;
        }
        // Any number converts to any Number target; targets other than Integer, Long and Float get
        // a Double; e.g. 2.7 asked as int gives 2.
        if (value instanceof Number && Number.class.isAssignableFrom(c)) {
            Number number = (Number) value;
            if (c == Integer.class) {
                return number.intValue();
            } else if (c == Long.class) {
                return number.longValue();
            } else if (c == Float.class) {
                return number.floatValue();
            }
            return number.doubleValue();
        }
        // Only record types that ModifiableRecordImpl satisfies are built here.
        if (Record.class.isAssignableFrom(c) && c.isAssignableFrom(ModifiableRecordImpl.class)) {
            // a map is read as a record, a plain ID as an object holding only that ID
            return value instanceof Map ? new ModifiableRecordImpl((Map<String, ?>) value)
                    : new ModifiableRecordImpl(Map.of(DataObject.ID_FIELD, value));
        }
        // Arrays become lists, so the next branch handles both alike.
        if (value instanceof Object[]) {
            value = Arrays.asList((Object[]) value);
        }
        if (value instanceof Collection && c.isArray()) {
            Object array = Array.newInstance(c.getComponentType(), ((Collection<?>) value).size());
            int i = 0;
            for (Object item : (Collection<?>) value) {
                // Elements convert recursively; e.g. a list of maps asked as a Record array yields
                // records.
                Array.set(array, i++, convert(item, c.getComponentType()));
            }
            return array;
        }
        // Any other value must already match the class, or the cast throws ClassCastException.
        return c.cast(value);
    }
}
