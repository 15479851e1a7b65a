package lorvinia.pages.models;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.OrderedMap;

/**
 * One tile attribute: the value of a tile property, written in the attribute language
 * <pre>
 *   attr  := entry ("," entry)*
 *   entry := key ( "{" attr "}" | ":" value )?
 *   value := text up to "," or "}" (surrounding blanks dropped)
 * </pre>
 * e.g. {@code fs{path:obj999,t:0.5}} or {@code 参数{生命:10,速度:3},道具参数{出现概率:0.5}}.
 * A dotted path names a nested key ({@code get("fs.t")}). A key written without value is a flag:
 * it reads as Boolean true. Values are converted on request to Integer, Float, Double, Long,
 * Boolean or String.
 */
public class TileAttr {
    private final String text;
    /** key → String value, TileAttr group, or null for a bare flag */
    private final OrderedMap<String, Object> entries = new OrderedMap<>();

    public TileAttr(String text) {
        this.text = text == null ? "" : text;
        int end = parse(this.text, 0, this);
        if (end < this.text.length())
            throw new GdxRuntimeException("Unbalanced '}' in tile attribute: " + text);
    }

    private TileAttr() {
        this.text = null;
    }

    /** Parses entries into target from pos up to a closing '}' or the end; returns the stop index. */
    private static int parse(String s, int pos, TileAttr target) {
        int n = s.length();
        while (pos < n) {
            int keyStart = pos;
            while (pos < n && ",{}:".indexOf(s.charAt(pos)) < 0) pos++;
            String key = s.substring(keyStart, pos).trim();
            Object value = null;
            if (pos < n && s.charAt(pos) == ':') {
                int valStart = ++pos;
                while (pos < n && s.charAt(pos) != ',' && s.charAt(pos) != '}') pos++;
                value = s.substring(valStart, pos).trim();
            } else if (pos < n && s.charAt(pos) == '{') {
                TileAttr child = new TileAttr();
                pos = parse(s, pos + 1, child);
                if (pos >= n) throw new GdxRuntimeException("Missing '}' in tile attribute: " + s);
                pos++; // the '}'
                value = child;
            }
            if (key.length() > 0) target.entries.put(key, value);
            if (pos >= n) return pos;
            char c = s.charAt(pos);
            if (c == '}') return pos;
            if (c == ',') pos++;
        }
        return pos;
    }

    private boolean lookup(String path, Object[] out) {
        TileAttr node = this;
        int start = 0;
        while (true) {
            int dot = path.indexOf('.', start);
            String key = dot < 0 ? path.substring(start) : path.substring(start, dot);
            if (!node.entries.containsKey(key)) return false;
            Object v = node.entries.get(key);
            if (dot < 0) {
                out[0] = v;
                return true;
            }
            if (!(v instanceof TileAttr)) return false;
            node = (TileAttr) v;
            start = dot + 1;
        }
    }

    /** @return true when the (dotted) key is written, with or without a value */
    public boolean has(String path) {
        return lookup(path, new Object[1]);
    }

    /** @return the nested group at path, or null */
    public TileAttr getAttr(String path) {
        Object[] out = new Object[1];
        return lookup(path, out) && out[0] instanceof TileAttr ? (TileAttr) out[0] : null;
    }

    /** @return the value at path converted to type, or null when absent */
    public <T> T get(String path, Class<T> type) {
        return get(path, type, null);
    }

    /** @return the value at path converted to type, or def when absent or not convertible */
    public <T> T get(String path, Class<T> type, T def) {
        Object[] out = new Object[1];
        if (!lookup(path, out)) return def;
        Object v = out[0];
        if (v instanceof TileAttr) return type == String.class ? type.cast(v.toString()) : def;
        if (v == null) {
            // a bare flag
            if (type == Boolean.class) return type.cast(Boolean.TRUE);
            return def;
        }
        T t = convert(v, type);
        return t == null ? def : t;
    }

    /** Converts a String/Number/Boolean value to type; null when it cannot. */
    static <T> T convert(Object v, Class<T> type) {
        if (v == null) return null;
        if (type.isInstance(v)) return type.cast(v);
        String s = String.valueOf(v).trim();
        try {
            if (type == String.class) return type.cast(s);
            if (type == Boolean.class) {
                if (v instanceof Number) return type.cast(((Number) v).floatValue() != 0);
                return type.cast(s.equalsIgnoreCase("true") || s.equals("1") || s.equalsIgnoreCase("yes") || s.equals("是"));
            }
            if (v instanceof Boolean) {
                s = ((Boolean) v) ? "1" : "0";
            }
            if (type == Float.class) return type.cast(Float.parseFloat(s));
            if (type == Double.class) return type.cast(Double.parseDouble(s));
            if (type == Integer.class) return type.cast(v instanceof Number ? ((Number) v).intValue() : (int) Double.parseDouble(s));
            if (type == Long.class) return type.cast(v instanceof Number ? ((Number) v).longValue() : (long) Double.parseDouble(s));
        } catch (NumberFormatException e) {
            return null;
        }
        return null;
    }

    @Override
    public String toString() {
        if (text != null) return text;
        StringBuilder sb = new StringBuilder();
        for (String k : entries.keys()) {
            if (sb.length() > 0) sb.append(',');
            sb.append(k);
            Object v = entries.get(k);
            if (v instanceof TileAttr) sb.append('{').append(v).append('}');
            else if (v != null) sb.append(':').append(v);
        }
        return sb.toString();
    }
}
