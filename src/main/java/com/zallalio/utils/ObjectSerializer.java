/*
 * Converts an object graph to a compact text form and back, reflecting over each class's private
 * and protected fields that are not final, static or transient. Writing runs depth-first through
 * writeObject and writeField into one shared buffer, registering every object, map and collection
 * so that repeats become "#id" back-references; the root write then inserts "@id" markers before
 * each referenced container. Reading mirrors this through readObject, readField and readValue,
 * which move one shared cursor and bind "@id" markers so later "#id" tokens return the same
 * instance. Each public call uses a fresh instance and returns null if any exception occurs.
 */
package com.zallalio.utils;

import android.util.Base64;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Minimal Serialization Tool.
 */
public class ObjectSerializer {
    /**
     * Matches a floating-point token at the start of the remaining text; the trailing .* lets
     * matches() act as a prefix test and group 1 holds the token, so "-1.5E-4,..." gives
     * "-1.5E-4". It also accepts the "NaN", "+Infinity" and "-Infinity" words the writer emits.
     */
    private static final Pattern numberPattern = Pattern
            .compile("([-+]?[0-9]*\\.?[0-9]+([eE][-+]?[0-9]+)?|[-+]Infinity|NaN).*");
    /**
     * Prefix match for an optionally negative run of digits, used for booleans, integers, enum
     * ordinals and reference ids; a leading '+' is not accepted, so "+5" yields no match and null.
     */
    private static final Pattern integerPattern = Pattern.compile("(-?[0-9]+).*");

    /**
     * Applied only when config.useFieldIndexes is set, so that keys, which are then field
     * positions, line up between writer and reader.
     */
    private final Comparator<Field> fieldOrder = new FieldNameComparator(this);

    /**
     * Shared write buffer; nested writeObject and writeField calls append to it, and only the root
     * writeObject turns it into the result.
     */
    private StringBuilder output;
    /**
     * Read position in the text being parsed; every read helper advances it, and readValue saves
     * and restores it around parsing a detached substring.
     */
    private int cursor;

    private List<Integer> usedRefIds;
    /**
     * Every object, map and collection seen while writing, looked up by identity; its index is the
     * reference id.
     */
    private IdentityIndexMap refTable;
    private Map<String, Object> refObjects;
    private SortedMap<Integer, Integer> refPositions;

    private SerializerConfig config;
    /**
     * First object written or created by this instance; it marks the outermost writeObject or
     * readObject call, which alone finalises the output or checks that the text was fully
     * consumed.
     */
    private Object rootObject;

    /**
     * A null config falls back to a default built from SerializerConfig's builder, so config is
     * never null afterwards.
     */
    private ObjectSerializer(SerializerConfig config) {
        this.config = config;
        if (this.config == null) {
            this.config = SerializerConfig.newBuilder().build();
        }

        refTable = new IdentityIndexMap(10, 3.0F);
        usedRefIds = new ArrayList<Integer>();
        refPositions = new TreeMap<Integer, Integer>();
        refObjects = new HashMap<String, Object>();
        output = new StringBuilder();
    }

    /**
     * Clears the reference tables after a call; buffer, cursor and rootObject are left as they
     * are, since each public call discards its instance.
     */
    private void reset() {
        refTable.clear();
        usedRefIds.clear();
        refPositions.clear();
        refObjects.clear();
    }

    /**
     * Collects the fields that take part in serialization for clazz and its superclasses,
     * ancestors first. Public and package-private fields are skipped. Each superclass's fields are
     * inserted at the front starting at index 0, so for C extends B extends A the list ends up as
     * A's fields, then B's, then C's.
     */
    private List<Field> getSerializableFields(Class<?> clazz) {
        List<Field> list = new ArrayList<Field>();
        Field[] fields = clazz.getDeclaredFields();

        if (config.useFieldIndexes) {
            Arrays.sort(fields, fieldOrder);
        }

        for (Field field : fields) {
            int mod = field.getModifiers();
            if ((Modifier.isPrivate(mod) || Modifier.isProtected(mod))
                    && !Modifier.isFinal(mod) && !Modifier.isStatic(mod)
                    && !Modifier.isTransient(mod)) {
                // setAccessible is needed for the reflective get and set on private and protected
                // fields.
                field.setAccessible(true);
                list.add(field);
            }
        }

        // Walks up until the direct superclass is Object; k restarts at 0 for each class so every
        // ancestor's block lands ahead of everything added before it.
        while (true) {
            if (clazz.getSuperclass() != Object.class) {
                int k = 0;
                clazz = clazz.getSuperclass();
                fields = clazz.getDeclaredFields();
                if (config.useFieldIndexes) {
                    Arrays.sort(fields, fieldOrder);
                }

                for (Field field : fields) {
                    int mod = field.getModifiers();
                    if ((Modifier.isPrivate(mod) || Modifier.isProtected(mod))
                            && !Modifier.isFinal(mod) && !Modifier.isStatic(mod)
                            && !Modifier.isTransient(mod)) {
                        field.setAccessible(true);
                        list.add(k, field);
                        k++;
                    }
                }
            } else {
                break;
            }
        }

        return list;
    }

    /**
     * Serializes with the default configuration.
     */
    public static String serialize(Object input) {
        return serialize(input, null);
    }

    /**
     * Runs one write on a new instance. Any exception during the walk is swallowed and leaves str
     * null, because str is assigned only when writeObject returns.
     */
    public static String serialize(Object input, SerializerConfig config) {
        String str = null;
        ObjectSerializer cs = null;
        try {
            cs = new ObjectSerializer(config);
            str = cs.writeObject(input, null, null);
        } catch (Exception e) {
            // failures yield whatever result was produced so far
        } finally {
            if (cs != null) {
                cs.reset();
            }
        }

        return str;
    }

    private String refToken(Object object) {
        int id = refTable.indexOf(object);
        if (id == -1) {
            refTable.add(object);
            return null;
        }

        if (!usedRefIds.contains(id)) {
            usedRefIds.add(id);
        }
        return new StringBuilder().append('#').append(id).toString();
    }

    /**
     * Writes one object as "{key:value,...}", or as "#id" if already written. The runtime class
     * name is prefixed as "^name" when compileType is Object or elementType is a proper supertype
     * of compileType, so the reader can create the right subclass. An object with no serializable
     * fields writes nothing at all. Only the root call returns the finished text; nested calls
     * return null and leave their output in the buffer.
     */
    @SuppressWarnings("rawtypes")
    private String writeObject(Object object, Class<?> compileType,
                               Class<?> elementType) throws Exception {
        String str = null;
        boolean isRoot = false;

        if (object != null) {
            String token = refToken(object);
            if (token != null) {
                output.append(token);
            } else {
                if (rootObject == null) {
                    rootObject = object;
                    isRoot = true;
                }

                Field field;
                List<Field> fields = getSerializableFields(object.getClass());
                int k = fields.size();

                if (k > 0) {
                    if (compileType != null
                            && (compileType == Object.class || (elementType != null
                            && elementType != compileType && elementType
                            .isAssignableFrom(compileType)))) {
                        output.append('^').append(object.getClass().getName());
                    }

                    // Records the offset of the '{', after any class tag, so an "@id" marker can
                    // later be inserted right before it, where readObject's bindRef looks for it.
                    refPositions.put(output.length(), refTable.indexOf(object));
                    output.append('{');
                    int pos = output.length();
                    // Keys are field positions when useFieldIndexes is set, otherwise field names;
                    // null field values write nothing, so the reader leaves those fields at their
                    // constructor defaults.
                    for (int i = 0; i < k; i++) {
                        field = fields.get(i);
                        writeField(field,
                                config.useFieldIndexes ? String.valueOf(i) : field.getName(),
                                field.get(object), null, false, false);
                    }

                    // Each written field ends with a ',' from writeField, so the last one is
                    // dropped; if nothing was written the buffer has not grown past pos and the
                    // result is "{}".
                    if (output.length() > pos) {
                        output.setLength(output.length() - 1);
                    }
                    output.append('}');
                }

                // Markers go in after the whole graph is written because a reference may be found
                // only after its target's '{' is already in the buffer. n is the length inserted
                // so far, shifting later offsets: with markers "@1" at offset 0 and "@4" at offset
                // 10, the second is inserted at 12.
                if (isRoot) {
                    // insert '@id' markers in front of objects that are referenced elsewhere
                    int k2;
                    int n = 0;
                    for (Integer pos : refPositions.keySet()) {
                        k2 = refPositions.get(pos);
                        if (usedRefIds.contains(k2)) {
                            str = new StringBuilder().append('@').append(k2)
                                    .toString();
                            output.insert(pos + n, str);
                            n += str.length();
                        }
                    }

                    str = output.toString();
                }
            }
        }

        return str;
    }

    /**
     * Appends one "value," or "key:value," entry. Object fields come with a null elementType and
     * map entries with useMapEntry, so both write the key; array elements write only the value.
     * forceTypes makes primitive-like values carry a one-letter type tag; map entries always
     * request it and collection elements inherit it from their caller.
     */
    private void writeField(Field field, String key, Object fieldValue,
                            Class<?> elementType, boolean useMapEntry, boolean forceTypes)
            throws Exception {
        if (fieldValue != null) {
            Class<?> clazz = field.getType();
            Class<?> fieldType = fieldValue.getClass();

            if (useMapEntry || elementType == null) {
                output.append(key).append(':');
            }

            // A top-level field takes its declared type; for nested values a declared element type
            // of Object, as in List<Object>, forces type tags so the reader can tell the values
            // apart.
            if (elementType == null) {
                elementType = clazz;
            } else {
                Class<?> c = getElementClass(field);
                if (c != null && c == Object.class) {
                    elementType = c;
                }
            }

            // Example: an Integer 1 stored as a map value becomes "^I1" and an ArrayList as a map
            // value becomes "^K[...]"; an ordinary object gets no code from typeCodeOf and so no
            // tag here.
            if (forceTypes
                    || elementType != null
                    && elementType == Object.class
                    && isPrimitiveLike(fieldType)) {
                Character code = typeCodeOf(fieldType);
                if (code != null) {
                    output.append('^').append(code);
                }
            }

            // Booleans are written as 1 or 0, which the reader checks by exact string comparison.
            if (fieldValue instanceof Boolean) {
                output.append(((Boolean) fieldValue).booleanValue() ? '1' : '0');
            } else if (fieldValue instanceof Byte
                    || fieldValue instanceof Short
                    || fieldValue instanceof Integer
                    || fieldValue instanceof Long) {
                output.append(fieldValue);
            } else if (fieldValue instanceof Float) {
                // NaN and the infinities are spelled as words numberPattern accepts; finite values
                // use Float.toString, such as "1.0E10", which the exponent part of the pattern
                // covers.
                Float t = ((Float) fieldValue).floatValue();
                if (t.isNaN()) {
                    output.append("NaN");
                } else if (t.isInfinite()) {
                    if (t.floatValue() == Float.POSITIVE_INFINITY) {
                        output.append("+Infinity");
                    } else {
                        output.append("-Infinity");
                    }
                } else {
                    output.append(fieldValue);
                }
            } else if (fieldValue instanceof Double) {
                // Same encoding as for Float, using Double.toString for finite values.
                Double t = ((Double) fieldValue).doubleValue();
                if (t.isNaN()) {
                    output.append("NaN");
                } else if (t.isInfinite()) {
                    if (t.doubleValue() == Double.POSITIVE_INFINITY) {
                        output.append("+Infinity");
                    } else {
                        output.append("-Infinity");
                    }
                } else {
                    output.append(fieldValue);
                }
            } else if (fieldValue instanceof Character
                    || fieldValue instanceof String) {
                // Base64 without line wrapping uses only letters, digits, '+', '/' and '=', so the
                // text never contains the ',', ']', '}' or ':' the reader relies on to find where
                // a value ends and to split map entries.
                String base64 = Base64.encodeToString(
                        String.valueOf(fieldValue).getBytes("UTF-8"),
                        Base64.NO_WRAP);
                output.append(base64);
            } else {
                if (fieldType.isEnum()) {
                    // Enums are written as their ordinal and read back by position, so reordering
                    // the constants changes which value is restored.
                    output.append(((Enum) fieldValue).ordinal());
                } else {
                    String str;
                    int pos;
                    if (isMapType(fieldType)) {
                        str = refToken(fieldValue);
                        if (str != null) {
                            output.append(str);
                        } else {
                            // Maps are written as "{key:value,...}" with String.valueOf of each
                            // key, so keys come back as strings; iteration holds the map's
                            // monitor, and null values are written as "null".
                            Map map = (Map) fieldValue;
                            refPositions.put(output.length(),
                                    refTable.indexOf(fieldValue));
                            output.append('{');
                            pos = output.length();
                            synchronized (map) {
                                for (Object mapKey : map.keySet()) {
                                    Object mapValue = map.get(mapKey);
                                    if (mapValue != null) {
                                        writeField(field, String.valueOf(mapKey),
                                                mapValue, mapValue.getClass(),
                                                true, true);
                                    } else {
                                        output.append("null").append(',');
                                    }
                                }
                            }

                            if (output.length() > pos) {
                                output.setLength(output.length() - 1);
                            }
                            output.append('}');
                        }
                    } else if (isArrayLike(fieldType)) {
                        str = refToken(fieldValue);
                        if (str != null) {
                            output.append(str);
                        } else {
                            Object arrayObj = null;
                            // Collections are copied to an array under their monitor and then
                            // written like arrays; Array.get boxes primitive array elements so
                            // each goes through writeField as an object.
                            if (fieldValue instanceof Collection) {
                                synchronized (fieldValue) {
                                    arrayObj = ((Collection) fieldValue)
                                            .toArray();
                                }
                            } else {
                                arrayObj = fieldValue;
                            }

                            refPositions.put(output.length(),
                                    refTable.indexOf(fieldValue));
                            output.append('[');
                            pos = output.length();
                            int len = Array.getLength(arrayObj);
                            for (int i = 0; i < len; i++) {
                                Object obj = Array.get(arrayObj, i);
                                if (obj != null) {
                                    // The position is passed as key, but with useMapEntry false
                                    // and a non-null elementType it is not written, giving
                                    // "[v1,v2]".
                                    writeField(field, String.valueOf(i), obj,
                                            obj.getClass(), false, forceTypes);
                                } else {
                                    output.append("null").append(',');
                                }
                            }

                            if (output.length() > pos) {
                                output.setLength(output.length() - 1);
                            }
                            output.append(']');
                        }
                    } else {
                        // Any other value is written as a nested object; elementType, now its
                        // declared type, and the field's element class decide whether a "^name"
                        // tag is emitted.
                        writeObject(fieldValue, elementType,
                                getElementClass(field));
                    }
                }
            }

            // Every non-null value ends with ','; the enclosing '{' or '[' writer removes the last
            // one.
            output.append(',');
        }
    }

    /**
     * Deserializes with the default configuration.
     */
    public static <T> T deserialize(Class<T> clazz, String str) {
        return deserialize(clazz, str, null);
    }

    /**
     * Runs one read on a new instance; any exception, including text left over after the root
     * object, leaves object null because it is assigned only when readObject returns.
     */
    public static <T> T deserialize(Class<T> clazz, String str,
                                    SerializerConfig config) {
        T object = null;
        ObjectSerializer cs = null;
        try {
            cs = new ObjectSerializer(config);
            object = (T) cs.readObject(clazz, str, 0);
        } catch (Exception e) {
            // failures yield whatever result was produced so far
        } finally {
            if (cs != null) {
                cs.reset();
            }
        }

        return object;
    }

    /**
     * Creates an instance of clazz, or of the "^name" tagged class at the cursor when that class
     * is assignable to clazz, through an accessible no-argument constructor, then fills its fields
     * in getSerializableFields order. The root call starts the cursor at 0 and throws unless the
     * whole text was consumed.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private <T> T readObject(Class<T> clazz, String str, int depth)
            throws Exception {
        boolean isRoot = false;
        T object = null;

        if (str == null) {
            return null;
        }

        Class<?> read = readClassTag(str);
        Class<?> have = clazz;
        if (read != null && clazz.isAssignableFrom(read)) {
            have = read;
        }
        object = (T) have.newInstance();

        if (this.rootObject == null) {
            this.rootObject = object;
            this.cursor = 0;
            isRoot = true;
        }

        Field field;
        List<Field> fields = getSerializableFields((Class<? extends Object>) have);
        int k = fields.size();

        if (k > 0) {
            // An "@id" marker sits between any class tag and the '{', so it is bound here before
            // the brace is consumed.
            bindRef(str, object);
            expectChar(str, '{');
            // Fields are read in the order the writer emitted them; readField reads a field only
            // when its key appears at the cursor, so fields skipped as null keep their constructor
            // values.
            for (int i = 0; i < k; i++) {
                field = fields.get(i);
                readField(config.useFieldIndexes ? String.valueOf(i) : field.getName(),
                        object, str, field, depth);
            }
            expectChar(str, '}');
        }

        if (isRoot && this.cursor != str.length()) {
            throw new Exception("Parsing error: expected EOF");
        }

        return object;
    }

    /**
     * Reads one "key:value," entry for field if its key appears exactly at the cursor, and
     * otherwise consumes nothing. The value's format is chosen from the field's declared type, not
     * from the text.
     */
    @SuppressWarnings("rawtypes")
    private void readField(String key, Object object, String str, Field field,
                           int depth) throws Exception {
        Type type;
        Class<?> contentsType;

        Class<?> clazz = field.getType();
        if (consumePrefix(str, key)) {
            expectChar(str, ':');

            // A value other than 0 or 1 leaves the field unchanged.
            if (clazz == Boolean.TYPE || clazz == Boolean.class) {
                String d = readInteger(str);
                if ("0".equals(d)) {
                    field.set(object, false);
                } else if ("1".equals(d)) {
                    field.set(object, true);
                }
            } else if (clazz == Byte.TYPE || clazz == Byte.class
                    || clazz == Short.TYPE || clazz == Short.class
                    || clazz == Integer.TYPE || clazz == Integer.class
                    || clazz == Long.TYPE || clazz == Long.class) {
                // A value out of range for the field type makes the parse method throw
                // NumberFormatException, which ends the whole deserialize call with null.
                String d = readInteger(str);
                if (d != null) {
                    if (clazz == Byte.TYPE || clazz == Byte.class) {
                        field.set(object, Byte.parseByte(d));
                    } else if (clazz == Short.TYPE || clazz == Short.class) {
                        field.set(object, Short.valueOf(d));
                    } else if (clazz == Integer.TYPE || clazz == Integer.class) {
                        field.set(object, Integer.valueOf(d));
                    } else if (clazz == Long.TYPE || clazz == Long.class) {
                        field.set(object, Long.valueOf(d));
                    }
                }
            } else if (clazz == Float.TYPE || clazz == Float.class) {
                String d = readNumber(str);
                if (d != null) {
                    if ("NaN".equals(d)) {
                        field.set(object, Float.NaN);
                    } else if ("+Infinity".equals(d)) {
                        field.set(object, Float.POSITIVE_INFINITY);
                    } else if ("-Infinity".equals(d)) {
                        field.set(object, Float.NEGATIVE_INFINITY);
                    } else {
                        field.set(object, Float.valueOf(d));
                    }
                }
            } else if (clazz == Double.TYPE || clazz == Double.class) {
                String d = readNumber(str);
                if (d != null) {
                    if ("NaN".equals(d)) {
                        field.set(object, Double.NaN);
                    } else if ("+Infinity".equals(d)) {
                        field.set(object, Double.POSITIVE_INFINITY);
                    } else if ("-Infinity".equals(d)) {
                        field.set(object, Double.NEGATIVE_INFINITY);
                    } else {
                        field.set(object, Double.valueOf(d));
                    }
                }
            } else if (clazz == Character.TYPE || clazz == Character.class
                    || clazz == String.class) {
                // The Base64 text runs up to the next ',', ']' or '}', which the encoding never
                // contains; for a char field only the first decoded character is kept, and empty
                // decoded text makes charAt throw.
                int pos = this.cursor;
                skipToDelimiter(str);
                String decoded = new String(Base64.decode(
                        str.substring(pos, this.cursor), Base64.NO_WRAP));
                if (clazz == String.class) {
                    field.set(object, decoded);
                } else {
                    field.set(object, decoded.charAt(0));
                }
            } else {
                if (clazz.isEnum()) {
                    String d = readInteger(str);
                    if (d != null) {
                        // The ordinal indexes getEnumConstants, so an ordinal past the current
                        // constants throws.
                        field.set(object, clazz.getEnumConstants()[Integer
                                .parseInt(d)]);
                    }
                } else if (isMapType(clazz)) {
                    // The field must be declared with type arguments, since a raw Map fails the
                    // ParameterizedType cast; the second argument is the value type. depth counts
                    // how many map levels the values go down, which readValue uses to walk the
                    // nested type arguments.
                    type = ((ParameterizedType) field.getGenericType())
                            .getActualTypeArguments()[1];
                    contentsType = toRawClass(type);

                    if (isMapType(contentsType)) {
                        depth++;
                    }

                    // Maps are always restored as LinkedHashMap with String keys, keeping the
                    // written order.
                    Map<String, Object> map = new LinkedHashMap<String, Object>();
                    bindRef(str, map);
                    expectChar(str, '{');

                    // Example: with the cursor just after '{' in "{a:^I1,b:^I2}",
                    // splitMapPositions returns [1,7,13]; entries are substrings 1 to 6, "a:^I1",
                    // and 7 to 12, "b:^I2", each split at its first ':' into key and value text.
                    // For "{}" the array is just [1] and the loop runs zero times.
                    int[] positions = splitMapPositions(str);
                    if (positions.length > 0) {
                        int fromIndex;
                        int toIndex;
                        String entry;
                        String[] parts;
                        Object value;

                        for (int i = 0; i < (positions.length - 1); i++) {
                            fromIndex = positions[i];
                            toIndex = positions[i + 1] - 1;
                            entry = str.substring(fromIndex, toIndex);
                            if (entry != null) {
                                parts = entry.split(String.valueOf(':'), 2);
                                if (parts.length == 2) {
                                    value = readValue(contentsType, parts[1],
                                            type, depth, true);
                                    map.put(parts[0], value);
                                }
                            }
                            // Moves the shared cursor to the end of the entry just parsed, because
                            // readValue works on a detached substring and restores the cursor it
                            // found.
                            this.cursor = toIndex;
                        }
                    }
                    expectChar(str, '}');

                    if (isMapType(contentsType)) {
                        depth--;
                    }

                    field.set(object, map);
                } else if (isArrayLike(clazz)) {
                    type = null;
                    contentsType = clazz.getComponentType();

                    if (isCollectionType(clazz)) {
                        type = ((ParameterizedType) field.getGenericType())
                                .getActualTypeArguments()[0];
                        contentsType = toRawClass(type);
                    }

                    if (isCollectionType(contentsType)) {
                        depth++;
                    }

                    Collection<Object> collection = new ArrayList<Object>();

                    bindRef(str, collection);
                    expectChar(str, '[');

                    // Example: "[1,2]" with the cursor at 1 gives [1,3,5], so elements are "1"
                    // from 1 to 2 and "2" from 3 to 4; "[]" yields only the start offset and no
                    // elements.
                    int[] positions = splitArrayPositions(str);
                    if (positions.length > 0) {
                        int fromIndex;
                        int toIndex;
                        Object value;
                        for (int i = 0; i < (positions.length - 1); i++) {
                            fromIndex = positions[i];
                            toIndex = positions[i + 1] - 1;
                            value = readValue(contentsType,
                                    str.substring(fromIndex, toIndex), type,
                                    depth, false);
                            this.cursor = toIndex;
                            collection.add(value);
                        }
                    }
                    expectChar(str, ']');

                    if (isCollectionType(contentsType)) {
                        depth--;
                    }

                    if (clazz.isArray()) {
                        Object array = Array.newInstance(contentsType,
                                collection.size());

                        int index = 0;
                        for (Object obj : collection) {
                            Array.set(array, index, obj);
                            index++;
                        }

                        field.set(object, array);
                    } else {
                        field.set(object, collection);
                    }
                } else {
                    // "#id" returns the instance bound earlier by its "@id" marker; the writer
                    // emits an object in full before any reference to it, so reading in the same
                    // order meets the marker first.
                    String referenceKey = readRefToken(str);
                    if (referenceKey != null) {
                        field.set(object, refObjects.get(referenceKey));
                    } else {
                        // A class tag selects a subclass only when it is assignable to the
                        // declared type; otherwise the declared type is instantiated.
                        Class<?> newClazz = readClassTag(str);
                        if (newClazz == null || !clazz.isAssignableFrom(newClazz)) {
                            newClazz = clazz;
                        }
                        field.set(object, readObject(newClazz, str, depth));
                    }
                }
            }

            // Moves to the next ',', ']' or '}' and steps over a ','; after the last field no
            // comma was written, so the cursor stays on the closing brace for the caller.
            skipToDelimiter(str);
            expectChar(str, ',');
        }
    }

    /**
     * Parses one value from str, a detached substring such as a map value or array element, with
     * the cursor reset to 0 and restored before returning. inContainer lets a nested map or
     * collection consume its own leading type tag; "null" or a null string yields null.
     */
    private Object readValue(Class<?> clazz, String str, Type type, int depth,
                             boolean inContainer) throws Exception {
        Object value = null;

        if (str == null || str.equals("null")) {
            return null;
        }

        Class<?> contentType = null;
        int savePosition = this.cursor;
        this.cursor = 0;

        // When the declared type is Object, a class tag found by readClassTag, if any, chooses the
        // type to parse as.
        if (clazz == Object.class) {
            contentType = readClassTag(str);
            if (contentType != null) {
                this.cursor++;
                if (isPrimitiveLike(contentType)) {
                    str = str.substring(this.cursor);
                    clazz = contentType;
                } else {
                    this.cursor--;
                    clazz = contentType;
                }
            }
        } else if (isPrimitiveLike(clazz) && str.startsWith("^")) {
            str = str.substring(2);
        }

        if (clazz == Boolean.TYPE || clazz == Boolean.class) {
            if ("0".equals(str)) {
                value = Boolean.FALSE;
            } else if ("1".equals(str)) {
                value = Boolean.TRUE;
            }
        } else if (clazz == Byte.TYPE || clazz == Byte.class
                || clazz == Short.TYPE || clazz == Short.class
                || clazz == Integer.TYPE || clazz == Integer.class
                || clazz == Long.TYPE || clazz == Long.class) {

            if (clazz == Byte.TYPE || clazz == Byte.class) {
                value = Byte.parseByte(str);
            } else if (clazz == Short.TYPE || clazz == Short.class) {
                value = Short.valueOf(str);
            } else if (clazz == Integer.TYPE || clazz == Integer.class) {
                value = Integer.valueOf(str);
            } else if (clazz == Long.TYPE || clazz == Long.class) {
                value = Long.valueOf(str);
            }
        } else if (clazz == Float.TYPE || clazz == Float.class) {
            if ("NaN".equals(str)) {
                value = Float.NaN;
            } else if ("+Infinity".equals(str)) {
                value = Float.POSITIVE_INFINITY;
            } else if ("-Infinity".equals(str)) {
                value = Float.NEGATIVE_INFINITY;
            } else {
                value = Float.valueOf(str);
            }
        } else if (clazz == Double.TYPE || clazz == Double.class) {
            if ("NaN".equals(str)) {
                value = Double.NaN;
            } else if ("+Infinity".equals(str)) {
                value = Double.POSITIVE_INFINITY;
            } else if ("-Infinity".equals(str)) {
                value = Double.NEGATIVE_INFINITY;
            } else {
                value = Double.valueOf(str);
            }
        } else if (clazz == Character.TYPE || clazz == Character.class
                || clazz == String.class) {
            String decoded = new String(Base64.decode(str, Base64.NO_WRAP));
            if (clazz == String.class) {
                value = decoded;
            } else {
                value = decoded.charAt(0);
            }
        } else {
            // Enums expect a bare ordinal here, as in readField.
            if (clazz.isEnum()) {
                value = clazz.getEnumConstants()[Integer.parseInt(str)];
            } else if (isMapType(clazz)) {
                // The outer cursor is kept because this branch parses str from position 0.
                int keep = this.cursor;
                this.cursor = 0;
                Class<?> contentsType = clazz.getComponentType();

                // Walks depth levels of value type arguments to reach this map's value type.
                // Example: for a field Map<String, Map<String, Integer>>, readField passes type
                // Map<String, Integer> with depth 1; one step takes argument 1, so contentsType
                // becomes Integer.
                if (isMapType(clazz)) {
                    contentsType = toRawClass(type);
                    Type t = type;
                    for (int i = 0; i < depth; i++) {
                        t = ((ParameterizedType) t).getActualTypeArguments()[1];
                        contentsType = toRawClass(t);
                    }
                }

                if (isMapType(contentsType)) {
                    depth++;
                }

                Map<String, Object> map = new LinkedHashMap<String, Object>();

                // Consumes a tag such as "^M" ahead of the "@id" marker and '{'; for "^M{x:^I1}"
                // readClassTag stops at '{', resolves "M" to Map and leaves the cursor at 2.
                if (inContainer) {
                    contentType = readClassTag(str);
                }

                bindRef(str, map);
                expectChar(str, '{');

                int[] positions = splitMapPositions(str);
                if (positions.length > 0) {
                    int fromIndex;
                    int toIndex;
                    String entry;
                    String[] parts;
                    Object prop;

                    for (int i = 0; i < (positions.length - 1); i++) {
                        fromIndex = positions[i];
                        toIndex = positions[i + 1] - 1;
                        entry = str.substring(fromIndex, toIndex);
                        if (entry != null) {
                            parts = entry.split(String.valueOf(':'), 2);
                            if (parts.length == 2) {
                                prop = readValue(contentsType, parts[1], type,
                                        depth, true);
                                map.put(parts[0], prop);
                            }
                        }
                        this.cursor = toIndex;
                    }
                }
                expectChar(str, ']');

                if (isMapType(contentsType)) {
                    depth--;
                }

                this.cursor = keep;
                value = map;
            } else if (isArrayLike(clazz)) {
                int keep = this.cursor;
                this.cursor = 0;
                Class<?> contentsType = clazz.getComponentType();

                // Same walk as for maps but along the first type argument, so List<List<Integer>>
                // with depth 1 yields Integer.
                if (isCollectionType(clazz)) {
                    contentsType = toRawClass(type);
                    Type t = type;
                    for (int i = 0; i < depth; i++) {
                        t = ((ParameterizedType) t).getActualTypeArguments()[0];
                        contentsType = toRawClass(t);
                    }
                }

                if (isCollectionType(contentsType)) {
                    depth++;
                }

                Collection<Object> collection = new ArrayList<Object>();

                if (inContainer) {
                    contentType = readClassTag(str);
                }

                bindRef(str, collection);
                expectChar(str, '[');

                int[] positions = splitArrayPositions(str);
                Object item;
                if (positions.length > 0) {
                    int fromIndex;
                    int toIndex;
                    for (int i = 0; i < (positions.length - 1); i++) {
                        fromIndex = positions[i];
                        toIndex = positions[i + 1] - 1;
                        item = readValue(contentsType,
                                str.substring(fromIndex, toIndex), type, depth,
                                true);
                        this.cursor = toIndex;
                        collection.add(item);
                    }
                }
                expectChar(str, ']');

                if (isCollectionType(contentsType)) {
                    depth--;
                }

                // As in readField, arrays are rebuilt from the gathered list and collections stay
                // as ArrayList.
                if (clazz.isArray()) {
                    value = Array.newInstance(contentsType, collection.size());

                    int index = 0;
                    for (Object obj : collection) {
                        Array.set(value, index, obj);
                        index++;
                    }
                } else {
                    value = collection;
                }

                this.cursor = keep;
            } else {
                String referenceKey = readRefToken(str);
                if (referenceKey != null) {
                    value = refObjects.get(referenceKey);
                } else {
                    value = readObject(clazz, str, depth);
                }
            }
        }

        // Restores the caller's cursor so parsing the detached substring does not disturb the
        // position in the enclosing text.
        this.cursor = savePosition;

        return value;
    }

    /**
     * Reads "^name" at the cursor; the name ends at the earliest '@', '[' or '{' after the caret,
     * so "^a.b.Foo@3{" gives "a.b.Foo" and leaves the cursor on '@'. With none of those characters
     * ahead, the cursor returns to the caret and null is returned, so a bare "^I5" yields no class
     * here.
     */
    private Class<?> readClassTag(String str) throws ClassNotFoundException {
        Class<?> clazz = null;

        if (str.charAt(this.cursor) == '^') {
            this.cursor++;
            int pos1;
            int pos2 = str.indexOf('@', this.cursor);
            int pos3 = str.indexOf('[', this.cursor);
            int pos4 = str.indexOf('{', this.cursor);
            pos1 = pos2;

            if (pos1 == -1 || (pos3 != -1 && pos3 < pos1)) {
                pos1 = pos3;
            }
            if (pos1 == -1 || (pos4 != -1 && pos4 < pos1)) {
                pos1 = pos4;
            }

            if (pos1 != -1) {
                String typeName = str.substring(this.cursor, pos1);
                clazz = resolveClass(typeName);
                this.cursor += typeName.length();
            } else {
                this.cursor--;
            }
        }

        return clazz;
    }

    private void bindRef(String str, Object object) {
        if (str.charAt(this.cursor) == '@') {
            this.cursor++;
            String referenceId = readInteger(str);
            if (referenceId != null) {
                refObjects.put(referenceId, object);
            }
        }
    }

    /**
     * Returns the id text of a "#id" token at the cursor, or null with the cursor unmoved.
     */
    private String readRefToken(String str) {
        String referenceKey = null;
        if (str.charAt(this.cursor) == '#') {
            this.cursor++;
            referenceKey = readInteger(str);
        }

        return referenceKey;
    }

    /**
     * Steps over c only when it is at the cursor; a different character leaves the cursor in place
     * and raises nothing, while a cursor at the end of str makes charAt throw
     * StringIndexOutOfBoundsException.
     */
    private void expectChar(String str, char c) {
        if (str.charAt(this.cursor) == c) {
            this.cursor++;
        }
    }

    /**
     * Moves the cursor to the nearest ',', ']' or '}' at or after it; if none is left the cursor
     * stays put.
     */
    private void skipToDelimiter(String str) {
        int pos1;
        int pos2 = str.indexOf(']', this.cursor);
        int pos3 = str.indexOf('}', this.cursor);
        int pos4 = str.indexOf(',', this.cursor);
        pos1 = pos2;

        if (pos1 == -1 || (pos3 != -1 && pos3 < pos1)) {
            pos1 = pos3;
        }
        if (pos1 == -1 || (pos4 != -1 && pos4 < pos1)) {
            pos1 = pos4;
        }

        if (pos1 != -1) {
            this.cursor = pos1;
        }
    }

    /**
     * True only when prefix matches at the cursor with at least one character after it, the ':'
     * following a key; only then does the cursor move past the prefix.
     */
    private boolean consumePrefix(String str, String prefix) {
        boolean ok = false;

        int len = prefix.length();
        if (this.cursor + len < str.length()) {
            if (prefix.equals(str.substring(this.cursor, this.cursor + len))) {
                this.cursor += len;
                ok = true;
            }
        }

        return ok;
    }

    /**
     * Returns the integer text at the cursor and moves past it, or null with the cursor unmoved.
     */
    private String readInteger(String str) {
        String readValue = null;

        String sub = str.substring(this.cursor);
        Matcher matcher = integerPattern.matcher(sub);
        if (matcher.matches()) {
            readValue = matcher.group(1);
            this.cursor += readValue.length();
        }

        return readValue;
    }

    /**
     * Same as readInteger but with numberPattern.
     */
    private String readNumber(String str) {
        String readValue = null;

        String sub = str.substring(this.cursor);
        Matcher matcher = numberPattern.matcher(sub);
        if (matcher.matches()) {
            readValue = matcher.group(1);
            this.cursor += readValue.length();
        }

        return readValue;
    }

    /**
     * Scans from the cursor to the matching ']' and returns the start offset of each top-level
     * element plus, after the last, the offset one past the closing bracket, so element i spans
     * positions[i] up to positions[i+1]-1. Nested '{' or '[' raise the depth so their commas are
     * not split points. The cursor is restored before returning.
     */
    private int[] splitArrayPositions(String str) {
        List<Integer> list = new ArrayList<Integer>();

        int startAt = this.cursor;
        int braceCount = 0;
        list.add(this.cursor);

        while (true) {
            if (braceCount == 0 && str.charAt(this.cursor) == ']') {
                break;
            }

            char c = str.charAt(this.cursor);
            if ('{' == c || '[' == c) {
                braceCount++;
            } else if ('}' == c || ']' == c) {
                braceCount--;
            } else if (',' == c && braceCount == 0) {
                list.add(this.cursor + 1);
            }
            this.cursor++;
        }

        int size = list.size();
        // Adds the end offset only when the last element is non-empty; for an empty list the
        // result stays the single start offset and callers read nothing.
        if (size > 0 && (this.cursor - list.get(size - 1)) > 0) {
            list.add(this.cursor + 1);
            size += 1;
        }

        this.cursor = startAt;
        int[] array = new int[size];
        for (int i = 0; i < size; i++) {
            array[i] = list.get(i);
        }

        return array;
    }

    /**
     * Same as splitArrayPositions but ends at the top-level '}', for map entries.
     */
    private int[] splitMapPositions(String str) {
        List<Integer> list = new ArrayList<Integer>();

        int startAt = this.cursor;
        int braceCount = 0;
        list.add(this.cursor);

        while (true) {
            if (braceCount == 0 && str.charAt(this.cursor) == ('}')) {
                break;
            }

            char c = str.charAt(this.cursor);
            if ('{' == c || '[' == c) {
                braceCount++;
            } else if ('}' == c || ']' == c) {
                braceCount--;
            } else if (',' == c && braceCount == 0) {
                list.add(this.cursor + 1);
            }
            this.cursor++;
        }

        int size = list.size();
        if (size > 0 && (this.cursor - list.get(size - 1)) > 0) {
            list.add(this.cursor + 1);
            size += 1;
        }

        this.cursor = startAt;
        int[] array = new int[size];
        for (int i = 0; i < size; i++) {
            array[i] = list.get(i);
        }

        return array;
    }

    /**
     * Types written as bare scalars; each has a one-letter code in typeCodeOf, and readValue
     * strips that tag for them.
     */
    private boolean isPrimitiveLike(Class<?> cls) {
        return cls == Boolean.TYPE || cls == Boolean.class || cls == Byte.TYPE
                || cls == Byte.class || cls == Character.TYPE
                || cls == Character.class || cls == Short.TYPE
                || cls == Short.class || cls == Integer.TYPE
                || cls == Integer.class || cls == Long.TYPE
                || cls == Long.class || cls == Float.TYPE || cls == Float.class
                || cls == Double.TYPE || cls == Double.class
                || cls == String.class;
    }

    /**
     * Turns a one-letter code from typeCodeOf back into a class; primitives come back as wrapper
     * types, "M" and "K" as the Map and Collection interfaces, and "A" as Object[]. Any other name
     * goes to Class.forName, which throws ClassNotFoundException for unknown names.
     */
    @SuppressWarnings("rawtypes")
    private Class<?> resolveClass(String name) throws ClassNotFoundException {
        if (name.length() == 1) {
            if ("Z".equals(name)) {
                return Boolean.class;
            } else if ("B".equals(name)) {
                return Byte.class;
            } else if ("C".equals(name)) {
                return Character.class;
            } else if ("S".equals(name)) {
                return Short.class;
            } else if ("I".equals(name)) {
                return Integer.class;
            } else if ("J".equals(name)) {
                return Long.class;
            } else if ("F".equals(name)) {
                return Float.class;
            } else if ("D".equals(name)) {
                return Double.class;
            } else if ("L".equals(name)) {
                return String.class;
            } else if ("M".equals(name)) {
                return Map.class;
            } else if ("K".equals(name)) {
                return Collection.class;
            } else if ("A".equals(name)) {
                return Object[].class;
            }
        }

        return Class.forName(name);
    }

    /**
     * One-letter code for a value's class; other classes get null and so no tag in writeField.
     */
    private Character typeCodeOf(Class<?> clazz) {
        Character code = null;

        if (clazz == Boolean.TYPE || clazz == Boolean.class) {
            code = 'Z';
        } else if (clazz == Byte.TYPE || clazz == Byte.class) {
            code = 'B';
        } else if (clazz == Character.TYPE || clazz == Character.class) {
            code = 'C';
        } else if (clazz == Short.TYPE || clazz == Short.class) {
            code = 'S';
        } else if (clazz == Integer.TYPE || clazz == Integer.class) {
            code = 'I';
        } else if (clazz == Long.TYPE || clazz == Long.class) {
            code = 'J';
        } else if (clazz == Float.TYPE || clazz == Float.class) {
            code = 'F';
        } else if (clazz == Double.TYPE || clazz == Double.class) {
            code = 'D';
        } else {
            if (clazz == String.class) {
                code = 'L';
            } else if (isMapType(clazz)) {
                code = 'M';
            } else if (isCollectionType(clazz)) {
                code = 'K';
            } else if (clazz.isArray()) {
                code = 'A';
            }
        }

        return code;
    }

    @SuppressWarnings("rawtypes")
    private boolean isMapType(Class<?> clazz) {
        return Map.class.isAssignableFrom(clazz);
    }

    @SuppressWarnings("rawtypes")
    private boolean isCollectionType(Class<?> clazz) {
        return Collection.class.isAssignableFrom(clazz);
    }

    @SuppressWarnings("rawtypes")
    private boolean isArrayLike(Class<?> clazz) {
        return clazz.isArray() || isCollectionType(clazz);
    }

    /**
     * Innermost element class of a map, collection or array field. Maps follow the last type
     * argument down nested generics, so Map<String, List<Integer>> gives Integer; collections
     * follow the first, so List<Set<String>> gives String; int[][] gives int. Other types give
     * null, and a raw Map or Collection field makes the ParameterizedType cast throw.
     */
    @SuppressWarnings("rawtypes")
    private Class<?> getElementClass(Field field) throws Exception {
        Class<?> elementType = null;
        Class<?> clazz = field.getType();

        if (isMapType(clazz)) {
            Type[] typeArgs = ((ParameterizedType) field.getGenericType())
                    .getActualTypeArguments();
            if (typeArgs.length > 0) {
                Type type = typeArgs[1];
                elementType = toRawClass(type);
                while (typeArgs.length > 0
                        && type instanceof ParameterizedType) {
                    typeArgs = ((ParameterizedType) type)
                            .getActualTypeArguments();
                    type = typeArgs[typeArgs.length - 1];
                    elementType = toRawClass(type);
                }
            }
        } else if (isCollectionType(clazz)) {
            Type[] typeArgs = ((ParameterizedType) field.getGenericType())
                    .getActualTypeArguments();
            if (typeArgs.length > 0) {
                Type type = typeArgs[0];
                elementType = toRawClass(type);
                while (typeArgs.length > 0
                        && type instanceof ParameterizedType) {
                    typeArgs = ((ParameterizedType) type)
                            .getActualTypeArguments();
                    type = typeArgs[0];
                    elementType = toRawClass(type);
                }
            }
        } else if (clazz.isArray()) {
            elementType = clazz.getComponentType();
            while (elementType != null && elementType.isArray()) {
                elementType = elementType.getComponentType();
            }
        }

        return elementType;
    }

    /**
     * Reduces a generic Type to a Class: a parameterized type to its raw type, a type variable to
     * its first bound, and a generic array type to its component's class rather than an array
     * class. Wildcards and any other Type kind throw.
     */
    private Class<?> toRawClass(Type type) throws Exception {
        Class<?> rawClass = null;

        if (type instanceof Class) {
            rawClass = (Class<?>) type;
        } else if (type instanceof ParameterizedType) {
            rawClass = (Class<?>) ((ParameterizedType) type).getRawType();
        } else if (type instanceof TypeVariable) {
            TypeVariable<?> typeVar = (TypeVariable<?>) type;
            rawClass = typeVar.getBounds().length == 0 ? Object.class
                    : toRawClass(typeVar.getBounds()[0]);
        } else if (type instanceof GenericArrayType) {
            rawClass = toRawClass(((GenericArrayType) type)
                    .getGenericComponentType());
        } else {
            throw new Exception("Parsing error - Class not found: "
                    + type.getClass());
        }

        return rawClass;
    }
}
