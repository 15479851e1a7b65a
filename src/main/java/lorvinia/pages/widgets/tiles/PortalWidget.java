package lorvinia.pages.widgets.tiles;

import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;

import lorvinia.models.MovableWidget;
import lorvinia.pages.models.Collision;
import lorvinia.utils.box2d.Box2dWorld;

/**
 * One end of a teleport (attributes 传送门入口 / 传送门出口). Touching the entry sends the role to the
 * exit (the logic layer does it). A sensor.
 */
public class PortalWidget extends AnimationTileWidget implements MovableWidget {
    private boolean entry;

    public PortalWidget(TiledMapTile tile) {
        super(tile);
        actionAlways = true;
    }

    @Override
    protected Body onCreateBody(Collision collision) {
        return Box2dWorld.createSensorBody(localPolygon(collision), BodyDef.BodyType.StaticBody, 0, 0);
    }

    @Override
    protected Filter onCreateBodyFilterData() {
        return filter(CAT_SENSOR, 0xFFFF, 0);
    }

    public boolean isEntry() {
        return entry;
    }

    public void setEntry(boolean entry) {
        this.entry = entry;
    }
}
