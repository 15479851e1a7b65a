package lorvinia.pages.widgets.tiles;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.physics.box2d.Filter;

/**
 * An invisible wall (attribute "airwall") that only monsters meet: they turn round at it. It
 * shares the role's negative group, so the role never touches it. Drawn only when debugging.
 */
public class AirWallWidget extends TileWidget {

    public AirWallWidget(TiledMapTile tile) {
        super(tile);
    }

    @Override
    protected Filter onCreateBodyFilterData() {
        return filter(CAT_AIRWALL, 0x08, -1);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        onDrawDebug(batch, parentAlpha);
    }
}
