package lorvinia.utils;

import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.maps.tiled.tiles.AnimatedTiledMapTile;

/**
 * Draws single tile layers of a level on demand: each call begins and ends the renderer's own
 * batch (the caller has ended its batch), and advances Tiled tile animations.
 */
public class GameTmxMapRenderer extends OrthogonalTiledMapRenderer {

    public GameTmxMapRenderer(TiledMap map) {
        super(map);
    }

    @Override
    public void renderTileLayer(TiledMapTileLayer layer) {
        AnimatedTiledMapTile.updateAnimationBaseTime();
        batch.begin();
        try {
            super.renderTileLayer(layer);
        } finally {
            batch.end();
        }
    }
}
