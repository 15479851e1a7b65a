package lorvinia.pages.widgets.tiles;

import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;

import lorvinia.pages.models.Collision;
import lorvinia.utils.box2d.Box2dWorld;

/**
 * A tutorial sign (attribute "guide"): touching it opens the guide dialog with its image (the name
 * from the yindao rectangle over it, default image195). It is on while the role stays on it.
 */
public class GuideWidget extends TileWidget {
    private boolean on;
    private String imageName = "image195";

    public GuideWidget(TiledMapTile tile) {
        super(tile);
    }

    @Override
    protected Body onCreateBody(Collision collision) {
        return Box2dWorld.createSensorBody(localPolygon(collision), BodyDef.BodyType.StaticBody, 0, 0);
    }

    @Override
    protected Filter onCreateBodyFilterData() {
        return filter(CAT_SENSOR, 0xFFFF, 0);
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public String getImageName() {
        return imageName;
    }

    /**
     * A null name keeps the default image.
     */
    public void setImageName(String imageName) {
        if (imageName != null) this.imageName = imageName;
    }
}
