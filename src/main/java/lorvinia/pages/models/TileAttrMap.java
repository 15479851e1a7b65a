package lorvinia.pages.models;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * The attributes of one tile: its Tiled custom properties. A property name is an attribute name;
 * {@link #getAttr(String)} parses the property's value as a {@link TileAttr}, {@link #get} reads a
 * scalar property (e.g. {@code jumping}).
 */
public class TileAttrMap {
    private final MapProperties properties;
    private final ObjectMap<String, TileAttr> parsed = new ObjectMap<>();

    public TileAttrMap(MapProperties properties) {
        this.properties = properties;
    }

    /** @return true when the tile has the property (its value may be empty) */
    public boolean has(String name) {
        return properties.containsKey(name);
    }

    /** @return the property parsed as an attribute, or null when the tile lacks it */
    public TileAttr getAttr(String name) {
        if (!properties.containsKey(name)) return null;
        TileAttr attr = parsed.get(name);
        if (attr == null) {
            Object v = properties.get(name);
            attr = new TileAttr(v == null ? "" : String.valueOf(v));
            parsed.put(name, attr);
        }
        return attr;
    }

    /** @return the property converted to type, or def when absent or not convertible */
    public <T> T get(String name, Class<T> type, T def) {
        if (!properties.containsKey(name)) return def;
        T t = TileAttr.convert(properties.get(name), type);
        return t == null ? def : t;
    }
}
