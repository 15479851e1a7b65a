package lorvinia.pages.widgets.tiles;

import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;

import lorvinia.pages.models.Collision;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.TileAttr;
import lorvinia.pages.models.TileAttrMap;
import lorvinia.utils.box2d.Box2dWorld;

/**
 * Quicksand (attribute 流沙 with drift: the vertical speed, m/s, that replaces falling inside it,
 * and gravity: the gravity scale inside it). A sensor: the role and monsters sink or drift in it
 * rather than standing on it. Drawn over the role.
 */
public class SandDriftWidget extends TileWidget {
    private float driftForce = -0.5f, gravityForce = 0.1f;

    public SandDriftWidget(TiledMapTile tile) {
        super(tile);
    }

    @Override
    protected void onInitAttrMap(TileAttrMap attrMap, TiledMapTile tile, MapData map) {
        TileAttr sand = attrMap == null ? null : attrMap.getAttr("流沙");
        if (sand == null) return;
        driftForce = sand.get("drift", Float.class, driftForce);
        gravityForce = sand.get("gravity", Float.class, gravityForce);
    }

    @Override
    protected Body onCreateBody(Collision collision) {
        return Box2dWorld.createSensorBody(localPolygon(collision), BodyDef.BodyType.StaticBody, 0, 0);
    }

    @Override
    protected Filter onCreateBodyFilterData() {
        // Meets the role and (bit 4) monsters.
        return filter(CAT_SENSOR | CAT_AIRWALL, 0xFFFF, 0);
    }

    public float getDriftForce() {
        return driftForce;
    }

    public float getGravityForce() {
        return gravityForce;
    }
}
