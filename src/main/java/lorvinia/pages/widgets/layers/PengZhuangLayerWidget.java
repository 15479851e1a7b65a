/*
 * Turns each object of a map object layer into a static Box2D body and keeps only a count of them.
 * The layer's own init overload takes a plain MapLayer and never calls the tile-layer init, so
 * tiles stays null and widgets stays empty: the inherited getCollision returns at once and act and
 * draw loop over nothing. Each body made is given terrain-category filter data, and the map object
 * as user data, so contact code can find its source object.
 */
package lorvinia.pages.widgets.layers;

import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.EllipseMapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.PolylineMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;

import lorvinia.pages.models.MapData;
import lorvinia.pages.models.MapTiledConfig;
import lorvinia.pages.widgets.tiles.TileWidget;
import lorvinia.utils.box2d.Box2dWorld;

/**
 * The collision object layer (pengzhuang): the ground and walls of the level. Every rectangle
 * (and ellipse, by its bounds) becomes a solid static box, every polygon a closed static chain and
 * every polyline an open one; the body's user data is the map object.
 */
public class PengZhuangLayerWidget extends MapLayerWidget {
    private int bodies;

    /**
     * An overload, not an override: MapLayerWidget.init(MapData, TiledMapTileLayer,
     * MapTiledConfig) is never reached for this layer.
     */
    public void init(MapData map, MapLayer layer, MapTiledConfig config) {
        this.map = map;
        this.config = config;
        Filter filter = new Filter();
        filter.categoryBits = TileWidget.CAT_TERRAIN;
        // 0xFFFF cast to short is -1, every mask bit set, so terrain accepts contacts from all
        // categories and any exclusion is left to the other fixture's mask.
        filter.maskBits = (short) 0xFFFF;
        for (MapObject object : layer.getObjects()) {
            Body body = createBody(object);
            // Objects of unknown type and zero-size shapes give null and are not counted.
            if (body == null) continue;
            for (Fixture fixture : body.getFixtureList()) fixture.setFilterData(filter);
            body.setUserData(object);
            // Counts only bodies actually made; an empty layer leaves it at 0.
            bodies++;
        }
    }

    private Body createBody(MapObject object) {
        if (object instanceof RectangleMapObject) {
            Rectangle rect = ((RectangleMapObject) object).getRectangle();
            // A rectangle with width or height 0 or below makes no body, since it would have no
            // area.
            if (rect.width <= 0 || rect.height <= 0) return null;
            return Box2dWorld.createPolygonBody(rect, BodyDef.BodyType.StaticBody, 1, 0.5f);
        }
        if (object instanceof PolygonMapObject) {
            return Box2dWorld.createChainBody(((PolygonMapObject) object).getPolygon(), BodyDef.BodyType.StaticBody, 1, 0.5f);
        }
        if (object instanceof PolylineMapObject) {
            return Box2dWorld.createChainBody(((PolylineMapObject) object).getPolyline(), BodyDef.BodyType.StaticBody, 1, 0.5f);
        }
        if (object instanceof EllipseMapObject) {
            Ellipse e = ((EllipseMapObject) object).getEllipse();
            if (e.width <= 0 || e.height <= 0) return null;
            // The ellipse is replaced by its bounding box, so a round object collides as a square,
            // for example a 32 x 32 circle as a 32 x 32 box.
            return Box2dWorld.createPolygonBody(new Rectangle(e.x, e.y, e.width, e.height), BodyDef.BodyType.StaticBody, 1, 0.5f);
        }
        return null;
    }

    /**
     * How many bodies the layer made.
     */
    public int getBodyCount() {
        return bodies;
    }
}
