package lorvinia.pages.widgets.tiles;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import lorvinia.models.Direction;
import lorvinia.models.MovableWidget;
import lorvinia.pages.models.Box2dRoute;
import lorvinia.pages.models.Collision;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.TileAttr;
import lorvinia.pages.models.TileAttrMap;
import lorvinia.pages.widgets.tiles.skins.AnimateTileSkin;
import lorvinia.pages.widgets.tiles.skins.SpineTileSkin;
import lorvinia.pages.widgets.tiles.skins.TileSkin;
import lorvinia.utils.DebugUtils;
import lorvinia.utils.box2d.Box2dWorld;

/**
 * Base of every map object: an actor with a skin, a collision shape (pixels, bottom-left at the
 * actor position) and usually a Box2D body whose user data is the widget. Built in
 * initMapAttrs: attributes, collision, body (only if none yet), skin.
 */
public class TileWidget extends Actor implements MovableWidget {
    /**
     * Box2D filter categories. The role is category 0xFF / mask 0xFF / group -1, monsters 8 / 4,
     * monster shots 0x10 / 0xE3. Whatever touches the role has a category inside 0xFF; whatever
     * touches monsters has bit 4. Terrain (tiles, bricks, ladders, ground) 0xFE; air walls 4 with
     * mask 8 and group -1 (monsters only); items 0x10; player bullets 0x204 in group -1;
     * obstacles 8 (the role, terrain); chips 0x800 in group -1; trigger sensors 2.
     */
    public static final short CAT_TERRAIN = 0x00FE, CAT_AIRWALL = 0x0004, CAT_ITEM = 0x0010,
            CAT_BULLET = 0x0204, CAT_OBSTACLE = 0x0008, CAT_CHIP = 0x0800, CAT_SENSOR = 0x0002;
    /** What items and obstacles do not touch: monsters, air walls, items, obstacles, bullets, chips. */
    protected static final int MASK_SOLID_ONLY = 0xFFFF & ~(0x04 | 0x08 | 0x10 | 0x200 | 0x800);

    protected TileSkin skin;
    protected Collision collision;
    protected Body body;
    protected Rectangle tempRect = new Rectangle();
    protected Vector2 tv2 = new Vector2();
    protected Rectangle viewBounds;
    protected boolean moveBy;
    protected boolean shouldRemove;

    protected TiledMapTile tile;
    protected TileAttrMap attrMap;
    protected MapData mapData;
    protected boolean actionAlways;
    /** One-way platform (attribute "thru"). */
    protected boolean thru;
    /** A route from the "lujing" layer, if any. */
    protected Box2dRoute route;
    /** True while the actor is being placed from its body, so the body is not moved back. */
    private boolean syncFromBody;

    public TileWidget(TiledMapTile tile) {
        this.tile = tile;
    }

    public TileWidget(TileSkin skin) {
        this.skin = skin;
        if (skin != null) setSize(skin.getWidth(), skin.getHeight());
    }

    /**
     * Builds the widget from its tile and attributes. Every argument may be null.
     */
    public void initMapAttrs(TileAttrMap attr, TiledMapTile tile, MapData map) {
        this.attrMap = attr;
        if (tile != null) this.tile = tile;
        this.mapData = map;
        if (this.tile != null && this.tile.getTextureRegion() != null && getWidth() == 0 && getHeight() == 0) {
            setSize(this.tile.getTextureRegion().getRegionWidth(), this.tile.getTextureRegion().getRegionHeight());
        }
        if (attr != null) thru = attr.has("thru");

        onInitAttrMap(attr, this.tile, map);
        onInitCollision(attr, this.tile, map);
        if (body == null && collision != null) {
            body = onCreateBody(collision);
            if (body != null) {
                Filter filter = onCreateBodyFilterData();
                if (filter != null) {
                    for (Fixture fixture : body.getFixtureList()) {
                        fixture.setFilterData(filter);
                    }
                }
                body.setUserData(this);
            }
        }
        onInitTileSkin(attr, this.tile, map);
        // Places collision and body at the current position.
        positionChanged();
    }

    /**
     * Reads the widget's own attributes; a plain tile has none beyond "thru".
     */
    protected void onInitAttrMap(TileAttrMap attrMap, TiledMapTile tile, MapData map) {
        // "thru" is read in initMapAttrs; subclasses read their own attribute here.
    }

    /**
     * The collision is the tile's first collision object (rectangle or polygon, from the Tiled
     * collision editor), else the whole tile. No tile, no collision.
     */
    protected void onInitCollision(TileAttrMap attrMap, TiledMapTile tile, MapData map) {
        if (tile == null || tile.getTextureRegion() == null) return;
        float w = tile.getTextureRegion().getRegionWidth(), h = tile.getTextureRegion().getRegionHeight();
        MapObject shape = null;
        if (tile.getObjects() != null) {
            for (MapObject object : tile.getObjects()) {
                if (object instanceof RectangleMapObject || object instanceof PolygonMapObject) {
                    shape = object;
                    break;
                }
            }
        }
        if (shape instanceof RectangleMapObject) {
            Rectangle rect = ((RectangleMapObject) shape).getRectangle();
            collision = new Collision(rect.x, rect.y, rect.width, rect.height);
        } else if (shape instanceof PolygonMapObject) {
            Polygon polygon = ((PolygonMapObject) shape).getPolygon();
            collision = new Collision(polygon.getVertices(), polygon.getX(), polygon.getY());
        } else {
            collision = new Collision(w, h);
        }
    }

    /**
     * The skin from the "skin" attribute (spine{path:..} or fs{path:..,t:..}), else the tile's
     * image or Tiled animation.
     */
    protected void onInitTileSkin(TileAttrMap attrMap, TiledMapTile tile, MapData map) {
        TileAttr skinAttr = attrMap == null ? null : attrMap.getAttr("skin");
        if (skinAttr != null && skinAttr.has("spine")) {
            skin = new SpineTileSkin("spines/" + skinAttr.get("spine.path", String.class));
        } else if (skinAttr != null && skinAttr.has("fs")) {
            skin = new AnimateTileSkin(tile, skinAttr);
        } else if (tile != null) {
            skin = new AnimateTileSkin(tile, null);
        }
    }

    /**
     * A static body shaped like the collision, at the body origin (positioned later). No friction
     * of its own: the role, whose speed is set every frame, would otherwise stick to the side of a
     * tile it runs into; where grip matters the logic layer sets it per contact.
     */
    protected Body onCreateBody(Collision collision) {
        return Box2dWorld.createPolygonBody(localPolygon(collision), BodyDef.BodyType.StaticBody, 1, 0);
    }

    /**
     * The collision shape in body-local pixels (offset included).
     */
    protected final Polygon localPolygon(Collision collision) {
        Polygon polygon = new Polygon(collision.getPolygon().getVertices().clone());
        polygon.setPosition(collision.getOffset().x, collision.getOffset().y);
        return polygon;
    }

    /**
     * Terrain filter: touches everything, monsters included.
     */
    protected Filter onCreateBodyFilterData() {
        Filter filter = new Filter();
        filter.categoryBits = CAT_TERRAIN;
        filter.maskBits = (short) 0xFFFF;
        filter.groupIndex = 0;
        return filter;
    }

    /**
     * Applies a filter to every fixture of the body.
     */
    protected final void setFilter(Filter filter) {
        if (body == null || filter == null) return;
        for (Fixture fixture : body.getFixtureList()) fixture.setFilterData(filter);
    }

    protected static Filter filter(int category, int mask, int group) {
        Filter filter = new Filter();
        filter.categoryBits = (short) category;
        filter.maskBits = (short) mask;
        filter.groupIndex = (short) group;
        return filter;
    }

    @Override
    protected void positionChanged() {
        if (!moveBy && collision != null) collision.setPosition(getX(), getY());
        if (viewBounds == null) viewBounds = new Rectangle();
        viewBounds.set(getX(), getY(), getWidth(), getHeight());
        if (body != null && !syncFromBody) {
            body.setTransform(Box2dWorld.pix2metre(tv2.set(getX(), getY())), body.getAngle());
        }
    }

    @Override
    protected void sizeChanged() {
        if (viewBounds != null) viewBounds.setSize(getWidth(), getHeight());
    }

    @Override
    public void moveBy(float x, float y) {
        if (x == 0 && y == 0) return;
        moveBy = true;
        super.moveBy(x, y);
        moveBy = false;
        if (collision != null) collision.setPosition(getX(), getY());
    }

    /**
     * Places the actor where the body is, without moving the body.
     */
    protected final void updatePositionFromBody() {
        if (body == null) return;
        Vector2 position = Box2dWorld.metre2pix(body, tv2);
        syncFromBody = true;
        setPosition(position.x, position.y);
        syncFromBody = false;
    }

    /**
     * Destroys the body: at once outside a physics step, else right after the step (inside
     * contact callbacks the world is locked). Never left pending past the step, so it cannot
     * reach the world of a later level.
     */
    protected final void destroyBody() {
        if (body != null) {
            Body b = body;
            body = null;
            if (b.getWorld().isLocked()) {
                Box2dWorld.destroy(b);
            } else {
                Box2dWorld.destroyNow(b);
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (skin != null) {
            skin.setOwner(this);
            skin.act(delta);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (skin != null && isVisible()) {
            if (skin instanceof AnimateTileSkin) {
                skin.draw(batch, getX(), getY(), getRotation(), getColor().a * parentAlpha, getScaleX());
            } else {
                // Spine and PSD skins are anchored at the bottom centre.
                skin.draw(batch, getX() + getWidth() / 2, getY(), getRotation(), getColor().a * parentAlpha, getScaleX());
            }
        }
        onDrawDebug(batch, parentAlpha);
    }

    protected void onDrawDebug(Batch batch, float parentAlpha) {
        if (DebugUtils.debug && collision != null) {
            DebugUtils.draw(batch, collision.getBoundary(tempRect), Color.RED);
        }
    }

    public TileSkin getSkin() {
        return skin;
    }

    @Override
    public Collision getCollision() {
        return collision;
    }

    public Body getBody() {
        return body;
    }

    public TiledMapTile getTile() {
        return tile;
    }

    public TileAttrMap getAttrMap() {
        return attrMap;
    }

    @Override
    public boolean isCollision(Collision other) {
        if (collision == null || other == null) return false;
        return collision.isCollision(other.getBoundary(tempRect));
    }

    @Override
    public Rectangle getViewBounds() {
        return viewBounds;
    }

    /**
     * Acts and draws when always on or when its bounds meet the camera.
     */
    @Override
    public boolean doAction(Rectangle cameraBounds) {
        if (actionAlways || viewBounds == null || cameraBounds == null) return true;
        return viewBounds.overlaps(cameraBounds);
    }

    public void setActionAlways(boolean actionAlways) {
        this.actionAlways = actionAlways;
    }

    public boolean isActionAlways() {
        return actionAlways;
    }

    @Override
    public boolean shouldRemove() {
        return shouldRemove;
    }

    /**
     * Marks for removal; the body is destroyed after the current physics step.
     */
    public void shouldRemove(boolean shouldRemove) {
        this.shouldRemove = shouldRemove;
        if (shouldRemove) destroyBody();
    }

    public boolean isThru() {
        return thru;
    }

    /**
     * Tile-sweep rule for effects: one-way tiles let movers through except when landing on them.
     */
    public boolean isThrough(MovableWidget mover, Direction direction) {
        return thru && direction != Direction.bottom;
    }

    public boolean hasEvent(MovableWidget mover, Direction direction) {
        return false;
    }

    /**
     * A contact with mover; a plain tile only blocks, which the caller does.
     */
    @Override
    public void updateCollision(MovableWidget mover, TileWidget tile, Direction direction, boolean blocking) {
        // Nothing happens to a plain tile when it is touched.
    }

    @Override
    public boolean isMoving() {
        return false;
    }

    @Override
    public float getForceX(float delta) {
        return 0;
    }

    @Override
    public float getForceY(float delta) {
        return 0;
    }

    /**
     * Only widgets that can move take a route; a plain tile stays where it is.
     */
    @Override
    public void setRouting(Polyline polyline, MapObject object, MapData map) {
        // Not movable: the route is ignored.
    }

    /**
     * Quicksand acts on bodies that move by themselves; a plain tile is not affected.
     */
    @Override
    public void setInDriftSand(SandDriftWidget sand, boolean inSand) {
        // Not affected by quicksand.
    }

    public void setLinearVelocity(float vx, float vy) {
        if (body != null) body.setLinearVelocity(vx, vy);
    }

    public void setLinearVelocityY(float vy) {
        if (body != null) body.setLinearVelocity(body.getLinearVelocity().x, vy);
    }

    public void setGravityScale(float scale) {
        if (body != null) body.setGravityScale(scale);
    }

    @Override
    public void setStage(Stage stage) {
        super.setStage(stage);
    }
}
