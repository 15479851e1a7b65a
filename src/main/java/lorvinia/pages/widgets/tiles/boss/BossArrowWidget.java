package lorvinia.pages.widgets.tiles.boss;

import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import lorvinia.models.MovableWidget;
import lorvinia.pages.models.Collision;
import lorvinia.pages.widgets.tiles.AnimationTileWidget;

/**
 * The "boss下落" marker: an animated arrow at its tile's height that the logic layer keeps under
 * the boss (x = boss x + 10) and shows only while the boss says isShowArrow(), i.e. while it is
 * in the air and about to come down there. It bobs up and down; it has no body.
 */
public class BossArrowWidget extends AnimationTileWidget implements MovableWidget {

    public BossArrowWidget(TiledMapTile tile) {
        super(tile);
        setVisible(false);
        addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, 12, 0.3f), Actions.moveBy(0, -12, 0.3f))));
    }

    @Override
    protected Body onCreateBody(Collision collision) {
        return null;
    }

    @Override
    public boolean doAction(Rectangle cameraBounds) {
        return isVisible() && super.doAction(cameraBounds);
    }
}
