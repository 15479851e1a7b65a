package lorvinia.utils;

import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * Loads a Tiled map (the catalogue map/config.tmx, or a level map/&lt;chapter&gt;_&lt;level&gt;.tmx)
 * from the internal assets. A bare level id ("1_2") is turned into its file name. The map header
 * values width, height, tilewidth and tileheight must be there (MapData reads them).
 */
public class ConfigTmxMapLoader extends TmxMapLoader {

    public ConfigTmxMapLoader() {
        super();
    }

    /** "1_2" → "map/1_2.tmx"; paths ending in .tmx are kept. */
    public static String toPath(String mapName) {
        if (mapName.endsWith(".tmx")) return mapName;
        return "map/" + mapName + ".tmx";
    }

    @Override
    public TiledMap load(String fileName, TmxMapLoader.Parameters parameter) {
        String path = toPath(fileName);
        TiledMap map = super.load(path, parameter == null ? new TmxMapLoader.Parameters() : parameter);
        for (String key : new String[]{"width", "height", "tilewidth", "tileheight"}) {
            if (!(map.getProperties().get(key) instanceof Integer))
                throw new GdxRuntimeException(path + ": map header lacks " + key);
        }
        return map;
    }

    @Override
    public TiledMap load(String fileName) {
        return load(fileName, new TmxMapLoader.Parameters());
    }
}
