package lorvinia.pages.models;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileSet;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.utils.ObjectMap;

import lorvinia.utils.ConfigTmxMapLoader;

/**
 * The tile catalogue, map/config.tmx: every gameplay tile with its attributes (Tiled custom
 * properties), indexed by id. The id of a tile is its global tile id (tileset firstgid + local id)
 * as a decimal string. Level maps use the same tileset (map/tiles.tsx) with the same firstgid, so a
 * level tile's id is the config id of its kind.
 */
public class MapTiledConfig {
    private static MapTiledConfig instance;
    /** catalogues are loaded once per path and application, and kept (their textures serve spawned objects) */
    private static final ObjectMap<String, TiledMap> loaded = new ObjectMap<>();
    private static Application loadedBy;

    private final ObjectMap<String, TiledMapTile> tiles = new ObjectMap<>();
    private final ObjectMap<String, TileAttrMap> attrs = new ObjectMap<>();
    /** attribute maps of tiles that are not in the catalogue, by tile */
    private final ObjectMap<TiledMapTile, TileAttrMap> others = new ObjectMap<>();

    public MapTiledConfig(String tmxPath) {
        if (loadedBy != Gdx.app) {
            // a new application (activity) has a new GL context: the old textures are gone
            loaded.clear();
            loadedBy = Gdx.app;
        }
        TiledMap m = loaded.get(tmxPath);
        if (m == null) {
            m = new ConfigTmxMapLoader().load(tmxPath, new TmxMapLoader.Parameters());
            loaded.put(tmxPath, m);
        }
        for (TiledMapTileSet set : m.getTileSets()) {
            for (TiledMapTile tile : set) {
                String id = String.valueOf(tile.getId());
                tiles.put(id, tile);
                if (tile.getProperties().getKeys().hasNext()) {
                    attrs.put(id, new TileAttrMap(tile.getProperties()));
                }
            }
        }
        instance = this;
    }

    /** @return the last catalogue constructed */
    public static MapTiledConfig getInstance() {
        return instance;
    }

    /** @return the catalogue tile with this id, or null */
    public TiledMapTile getMapTile(String id) {
        return tiles.get(id);
    }

    /** @return the attributes of the catalogue tile with this id, or null when it has none */
    public TileAttrMap getAttrMap(String id) {
        return attrs.get(id);
    }

    /**
     * The attributes of a tile met in a level map: the catalogue entry of the same id (one shared
     * instance per kind), or, for a tile the catalogue does not hold, its own properties. Null when
     * the tile has no properties.
     */
    public TileAttrMap getAttrMap(TiledMapTile tile) {
        if (tile == null) return null;
        String id = String.valueOf(tile.getId());
        TileAttrMap attr = attrs.get(id);
        if (attr != null && tiles.get(id) != null) return attr;
        if (others.containsKey(tile)) return others.get(tile);
        attr = tile.getProperties().getKeys().hasNext() ? new TileAttrMap(tile.getProperties()) : null;
        others.put(tile, attr);
        return attr;
    }
}
