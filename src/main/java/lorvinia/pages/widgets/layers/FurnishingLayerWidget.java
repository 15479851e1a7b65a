package lorvinia.pages.widgets.layers;

import com.badlogic.gdx.utils.Array;

import lorvinia.pages.models.Collision;
import lorvinia.pages.models.MapRect;
import lorvinia.pages.widgets.tiles.TileWidget;

/**
 * The decoration layer (zhuangshi): its tiles are drawn and animated, have no bodies and never
 * stand in the way of anything (collision queries find nothing here).
 */
public class FurnishingLayerWidget extends MapLayerWidget {

    @Override
    public void getCollision(Collision probe, MapRect range, Array<TileWidget> out) {
        // Decoration is never an obstacle: nothing to add.
    }
}
