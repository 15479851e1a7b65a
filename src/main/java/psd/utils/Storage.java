/*
 * Keeps key/value data in one libGDX Preferences store, opened on first use and shared by every
 * method under the class lock, since all of them are static synchronized. Each typed save writes
 * and flushes at once, and the getters fall back to a default when the key is absent. The
 * reflective pair works as a unit: save(Object) stores each kept static field of the carrier's
 * runtime class under "ClassName.fieldName" as text, with Maps stored as a JSON object.
 * load(Class) must then be given that same class, because it rebuilds the keys from it and parses
 * each text back by the field's declared type.
 */
package psd.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * Lasting key/value data over libGDX Preferences, and the static fields of record classes:
 * {@link #save(Object)} writes the static fields of the object's class, {@link #load(Class)} reads
 * them back. Field kinds kept: primitives, String, boxed numbers, Maps of String to those. Others
 * (and static finals) are left alone.
 */
public class Storage {
    /**
     * The Preferences name; a different name opens a different store, so values saved under the
     * old one are no longer read.
     */
    private static final String NAME = "psd.storage";
    private static Preferences preferences;

    private static synchronized Preferences prefs() {
        // Needs Gdx.app to be set by the first call; the store is then reused for the life of the
        // class.
        if (preferences == null) preferences = Gdx.app.getPreferences(NAME);
        return preferences;
    }

    public static synchronized void save(String key, int value) {
        // Flushing on every single write means the value is persisted before the call returns.
        prefs().putInteger(key, value).flush();
    }

    public static synchronized void save(String key, long value) {
        prefs().putLong(key, value).flush();
    }

    public static synchronized void save(String key, float value) {
        prefs().putFloat(key, value).flush();
    }

    public static synchronized void save(String key, boolean value) {
        prefs().putBoolean(key, value).flush();
    }

    public static synchronized void save(String key, String value) {
        // A null String removes the key, so a later getString returns null rather than stored
        // text.
        if (value == null) prefs().remove(key);
        else prefs().putString(key, value);
        prefs().flush();
    }

    public static synchronized int getInt(String key) {
        // An absent key reads as 0.
        return getInt(key, 0);
    }

    public static synchronized int getInt(String key, int def) {
        return prefs().getInteger(key, def);
    }

    public static synchronized long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static synchronized float getFloat(String key) {
        return getFloat(key, 0);
    }

    public static synchronized float getFloat(String key, float def) {
        return prefs().getFloat(key, def);
    }

    /** Null when absent. */
    public static synchronized String getString(String key) {
        // Checking contains first lets an absent key come back as null instead of the Preferences
        // default.
        return prefs().contains(key) ? prefs().getString(key) : null;
    }

    public static synchronized boolean getBoolean(String key) {
        // An absent key reads as false.
        return prefs().getBoolean(key, false);
    }

    /** Writes the static fields of the carrier's class (the instance only names the class). */
    public static synchronized void save(Object carrier) {
        // Only fields declared on the runtime class itself are visited, not those of its
        // superclasses; the key also uses this runtime class name.
        Class<?> type = carrier.getClass();
        Preferences p = prefs();
        for (Field field : type.getDeclaredFields()) {
            if (!kept(field)) continue;
            String key = key(type, field);
            try {
                // Lets private static fields be read; the null receiver in get works because
                // kept() admits only static fields.
                field.setAccessible(true);
                Object value = field.get(null);
                // Removing the key on null makes load leave that field at whatever value it has
                // then.
                if (value == null) {
                    p.remove(key);
                } else if (value instanceof Map) {
                    // Map entries become JSON children keyed by String.valueOf(key); entries with
                    // a null key or a value toJson rejects are dropped, e.g. {"a"=3, "b"=new
                    // Object()} is stored as {"a":3}.
                    JsonValue json = new JsonValue(JsonValue.ValueType.object);
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                        JsonValue v = toJson(e.getValue());
                        if (v != null && e.getKey() != null) json.addChild(String.valueOf(e.getKey()), v);
                    }
                    p.putString(key, json.toJson(JsonWriter.OutputType.json));
                } else {
                    // Scalars, numbers included, are stored as their String.valueOf text, which is
                    // why load reads every key with getString.
                    p.putString(key, String.valueOf(value));
                }
            } catch (IllegalAccessException e) {
                Gdx.app.error("Storage", "cannot save " + key, e);
            }
        }
        // One flush after the whole loop, so a failing field does not stop the others from being
        // written.
        p.flush();
    }

    /** Reads back the static fields of a class saved with {@link #save(Object)}; absent ones stay. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static synchronized void load(Class<?> type) {
        Preferences p = prefs();
        for (Field field : type.getDeclaredFields()) {
            if (!kept(field)) continue;
            String key = key(type, field);
            // Absent keys are skipped, so the field keeps its current value.
            if (!p.contains(key)) continue;
            String text = p.getString(key);
            try {
                field.setAccessible(true);
                Class<?> t = field.getType();
                if (Map.class.isAssignableFrom(t)) {
                    // The existing map is reused, so any reference to it sees the loaded entries;
                    // when it is null, an interface type gets a HashMap and a concrete type its
                    // no-arg constructor.
                    Map map = (Map) field.get(null);
                    if (map == null) {
                        map = (Map) (t.isInterface() ? new java.util.HashMap() : t.getDeclaredConstructor().newInstance());
                        field.set(null, map);
                    }
                    // Clearing first makes load replace the contents: entries missing from the
                    // stored JSON disappear.
                    map.clear();
                    // String is used when the value type is not a plain class, as with a raw Map
                    // or Map<String, List<X>>.
                    Class<?> valueType = String.class;
                    Type g = field.getGenericType();
                    if (g instanceof ParameterizedType) {
                        Type[] args = ((ParameterizedType) g).getActualTypeArguments();
                        if (args.length == 2 && args[1] instanceof Class) valueType = (Class<?>) args[1];
                    }
                    // Keys always come back as Strings, whatever the declared key type; e.g.
                    // {"ITME_BULLET":99} into a Map<String, Integer> puts "ITME_BULLET" -> 99 via
                    // asString "99" and Integer.valueOf.
                    for (JsonValue v = new JsonReader().parse(text).child; v != null; v = v.next) {
                        map.put(v.name, parse(valueType, v.asString()));
                    }
                } else {
                    field.set(null, parse(t, text));
                }
            } catch (Exception e) {
                Gdx.app.error("Storage", "cannot load " + key, e);
            }
        }
    }

    private static boolean kept(Field field) {
        int m = field.getModifiers();
        // Only non-final statics are handled; synthetic fields are left out.
        if (!Modifier.isStatic(m) || Modifier.isFinal(m) || field.isSynthetic()) return false;
        Class<?> t = field.getType();
        return t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class
                || Map.class.isAssignableFrom(t);
    }

    private static String key(Class<?> type, Field field) {
        // E.g. field gold in class p.Rec gives the key "p.Rec.gold".
        return type.getName() + "." + field.getName();
    }

    private static JsonValue toJson(Object value) {
        if (value instanceof Boolean) return new JsonValue((Boolean) value);
        // Integral values become long JSON numbers and other Numbers become doubles; load turns
        // both back through text, e.g. 1.5f is stored as 1.5 and read with Float.valueOf("1.5").
        if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte)
            return new JsonValue(((Number) value).longValue());
        if (value instanceof Number) return new JsonValue(((Number) value).doubleValue());
        if (value instanceof String) return new JsonValue((String) value);
        // Null tells save to drop the entry.
        return null;
    }

    /**
     * Dispatch is by exact type, boxed or primitive; a char takes the first character, with '\0'
     * for empty text, and any other type gets the text unchanged.
     */
    private static Object parse(Class<?> t, String s) {
        if (t == String.class) return s;
        if (t == int.class || t == Integer.class) return Integer.valueOf(s);
        if (t == long.class || t == Long.class) return Long.valueOf(s);
        if (t == short.class || t == Short.class) return Short.valueOf(s);
        if (t == byte.class || t == Byte.class) return Byte.valueOf(s);
        if (t == float.class || t == Float.class) return Float.valueOf(s);
        if (t == double.class || t == Double.class) return Double.valueOf(s);
        if (t == boolean.class || t == Boolean.class) return Boolean.valueOf(s);
        if (t == char.class || t == Character.class) return s.isEmpty() ? '\0' : s.charAt(0);
        return s;
    }
}
