/*
 * Turns an object's own instance fields into JSON text with org.json, and reads such text back as
 * a list of new objects. Both directions go through fields(), which keeps the non-static,
 * non-synthetic, unskipped fields declared on the class itself (not its superclasses), and through
 * name(), so the keys written match the keys read. The String constructor only stores its text,
 * which toString returns.
 */
package com.elrotix.util.json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON 工具: builds the JSON text of an object's instance fields, or reads objects back from JSON
 * text. A field's name comes from {@link JsonAn#value()} when set; {@link JsonAn#skip()} leaves it out.
 */
public class Json {
    private final String text;

    public Json(String text) {
        this.text = text;
    }

    public Json(Object object) {
        JSONObject json = new JSONObject();
        try {
            for (Field field : fields(object.getClass())) {
                json.put(name(field), field.get(object));
            }
        } catch (IllegalAccessException e) {
            // Wraps the checked exception so the constructor declares none.
            throw new RuntimeException(e);
        }
        this.text = json.toString();
    }

    /**
     * Reads a JSON array of objects into instances of type (made with its no-argument constructor);
     * keys without a matching field are ignored.
     */
    public <T> List<T> toList(Class<T> type) throws Exception {
        JSONArray array = new JSONArray(text);
        // Needs a no-argument constructor, which may be private; without one,
        // NoSuchMethodException escapes.
        Constructor<T> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        List<T> list = new ArrayList<T>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            T item = constructor.newInstance();
            for (Field field : fields(type)) {
                String key = name(field);
                // Missing keys and JSON nulls leave the field as the constructor set it.
                if (json.has(key) && !json.isNull(key)) {
                    field.set(item, value(json, key, field.getType()));
                }
            }
            list.add(item);
        }
        return list;
    }

    private static Object value(JSONObject json, String key, Class<?> type) {
        if (type == int.class || type == Integer.class) return json.getInt(key);
        if (type == long.class || type == Long.class) return json.getLong(key);
        // The double is narrowed, so 0.1 is stored as 0.1f.
        if (type == float.class || type == Float.class) return (float) json.getDouble(key);
        if (type == double.class || type == Double.class) return json.getDouble(key);
        if (type == boolean.class || type == Boolean.class) return json.getBoolean(key);
        // Any JSON value is taken as text, so the number 5 becomes "5".
        if (type == String.class) return json.get(key).toString();
        // Other field types get the raw org.json value; if it does not fit, field.set throws
        // IllegalArgumentException.
        return json.get(key);
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> list = new ArrayList<Field>();
        for (Field field : type.getDeclaredFields()) {
            JsonAn an = field.getAnnotation(JsonAn.class);
            int mod = field.getModifiers();
            if (Modifier.isStatic(mod) || field.isSynthetic() || (an != null && an.skip())) continue;
            field.setAccessible(true);
            list.add(field);
        }
        return list;
    }

    private static String name(Field field) {
        JsonAn an = field.getAnnotation(JsonAn.class);
        // An empty value falls back to the field name: @JsonAn("id") on userId gives the key id.
        return an != null && an.value().length() > 0 ? an.value() : field.getName();
    }

    @Override
    public String toString() {
        return text;
    }
}
