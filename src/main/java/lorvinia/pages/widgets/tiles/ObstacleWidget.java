package lorvinia.pages.widgets.tiles;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;

import lorvinia.game.gt.SoundString;
import lorvinia.models.Direction;
import lorvinia.models.MovableWidget;
import lorvinia.pages.models.Box2dRoute;
import lorvinia.pages.models.Collision;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.TileAttr;
import lorvinia.pages.models.TileAttrMap;
import lorvinia.pages.widgets.tiles.skins.AnimateTileSkin;
import lorvinia.utils.box2d.Box2dWorld;

/**
 * A hazard (attribute "obstacle"): touching it hurts the role. Kinds:
 * plain (spikes, saws; may move on a lujing route at speed m/s),
 * rolling{area,torque,time} (a stone that wakes when the role comes within area px and rolls
 * toward it; a boss stone rolls the way its torque sign says; gone after time s if set),
 * falling{area,reset} (a stalactite that drops when the role passes below within area px, breaks
 * on the ground and, unless reset:false, grows back),
 * clip (a crusher on a route that hurts only when the role is inside its inner part).
 * Obstacles never push anything; only rolling and falling stones collide with terrain.
 */
public class ObstacleWidget extends TileWidget implements MovableWidget {
    private static final float ROLL_SPEED = 3f;

    private boolean rollingStone, fallingStone, clipRoute;
    private float listenArea = 400, torque, displayTime, speed = 1, delay = 0;
    /** How far (px, horizontally) from a stalactite the role sets it off. */
    private float fallArea = 64;
    private boolean resetFallingStone = true;

    private boolean triggered, falling, broken, shouldBreak, touchGround;
    private float aliveTime, resetTimer = -1;
    private final Vector2 start = new Vector2();
    private boolean startSet;
    private final Vector2 centre = new Vector2();
    private float stillTime;
    private boolean torqueSet;

    public ObstacleWidget(TiledMapTile tile) {
        super(tile);
    }

    @Override
    protected void onInitAttrMap(TileAttrMap attrMap, TiledMapTile tile, MapData map) {
        TileAttr obstacle = attrMap == null ? null : attrMap.getAttr("obstacle");
        if (obstacle == null) return;
        rollingStone = obstacle.has("rolling");
        fallingStone = obstacle.has("falling");
        clipRoute = obstacle.has("clip");
        if (rollingStone) {
            listenArea = obstacle.get("rolling.area", Float.class, listenArea);
            torque = obstacle.get("rolling.torque", Float.class, 0f);
            displayTime = obstacle.get("rolling.time", Float.class, 0f);
        }
        if (fallingStone) {
            fallArea = obstacle.get("falling.area", Float.class, fallArea);
            resetFallingStone = obstacle.get("falling.reset", Boolean.class, true);
        }
        speed = obstacle.get("speed", Float.class, speed);
        delay = obstacle.get("delay", Float.class, delay);
    }

    @Override
    protected Body onCreateBody(Collision collision) {
        Polygon shape = localPolygon(collision);
        if (rollingStone) {
            // An octagon inside the bounds, so it rolls.
            Rectangle r = shape.getBoundingRectangle();
            float[] v = new float[16];
            for (int i = 0; i < 8; i++) {
                float a = MathUtils.PI2 * i / 8 + MathUtils.PI / 8;
                v[i * 2] = r.width / 2 + MathUtils.cos(a) * r.width / 2;
                v[i * 2 + 1] = r.height / 2 + MathUtils.sin(a) * r.height / 2;
            }
            shape = new Polygon(v);
            shape.setPosition(r.x, r.y);
        }
        // Asleep until triggered: kinematic bodies still meet the role but not the ground.
        return Box2dWorld.createPolygonBody(shape, BodyDef.BodyType.KinematicBody, 1, 0.8f);
    }

    @Override
    protected Filter onCreateBodyFilterData() {
        return filter(CAT_OBSTACLE, MASK_SOLID_ONLY, 0);
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        if (!triggered) {
            start.set(x, y);
            startSet = true;
        }
    }

    @Override
    protected void onInitTileSkin(TileAttrMap attrMap, TiledMapTile tile, MapData map) {
        super.onInitTileSkin(attrMap, tile, map);
        if (rollingStone && skin instanceof AnimateTileSkin) ((AnimateTileSkin) skin).setOriginCenter(true);
    }

    @Override
    public void setRouting(Polyline polyline, MapObject object, MapData map) {
        if (rollingStone || fallingStone) return;
        route = new Box2dRoute(polyline, object, map, speed, delay);
        actionAlways = true;
    }

    public boolean isClipRoute() {
        return clipRoute;
    }

    /**
     * A crusher hurts only when the role is inside its inner half.
     */
    public boolean checkClipRoute(Collision roleCollision) {
        if (collision == null || roleCollision == null) return false;
        Rectangle inner = collision.getBoundary(tempRect);
        inner.set(inner.x + inner.width / 4, inner.y + inner.height / 4, inner.width / 2, inner.height / 2);
        return roleCollision.isCollision(inner);
    }

    /**
     * The role touched it: it is hurt (the role has its own grace time).
     */
    @Override
    public void updateCollision(MovableWidget mover, TileWidget tile, Direction direction, boolean blocking) {
        if (blocking && mover instanceof RoleWidget && !broken && isVisible()) {
            ((RoleWidget) mover).hurtBy(this);
        }
    }

    public boolean isRollingStone() {
        return rollingStone;
    }

    public boolean isFallingStone() {
        return fallingStone;
    }

    public boolean isFalling() {
        return falling;
    }

    public boolean isBreak() {
        return broken;
    }

    public void setShouldBreak(boolean shouldBreak) {
        this.shouldBreak = shouldBreak;
    }

    public boolean isShouldBreak() {
        return shouldBreak;
    }

    public void setTouchGround(boolean touchGround) {
        this.touchGround = touchGround;
    }

    public boolean isTouchGround() {
        return touchGround;
    }

    public void setRollingStoneListenArea(float area) {
        this.listenArea = area;
    }

    public void setDisplayTime(float displayTime) {
        this.displayTime = displayTime;
    }

    public void setRollingStoneTorque(float torque) {
        this.torque = torque;
        this.torqueSet = true;
    }

    public void setResetFallingStone(boolean reset) {
        this.resetFallingStone = reset;
    }

    /**
     * Lets a falling stone drop now.
     */
    public void dropFallingStone() {
        fallingStone = true;
        triggered = true;
        falling = true;
    }

    /**
     * Per-frame check against the role.
     *
     * @return true in the frame a rolling or falling stone wakes up
     */
    public boolean checkListener(RoleWidget role, Rectangle cameraBounds) {
        if (triggered || role == null || broken) return false;
        if (rollingStone) {
            tv2.set(getX(), getY()).sub(role.getX(), role.getY());
            if (tv2.len() <= listenArea) {
                triggered = true;
                // A map stone rolls toward the role (its torque gives the strength only); a boss
                // stone keeps the sign it was given.
                float strength = torque == 0 ? 1000 : Math.abs(torque);
                if (!torqueSet) torque = role.getX() < getX() ? strength : -strength;
                SoundString.playSound("sounds/gundong.ogg");
                return true;
            }
        } else if (fallingStone) {
            float dx = Math.abs(role.getX(com.badlogic.gdx.utils.Align.center) - getX(com.badlogic.gdx.utils.Align.center));
            if (role.getY() < getY() && dx < fallArea + getWidth() / 2 && (cameraBounds == null || cameraBounds.overlaps(viewBounds))) {
                triggered = true;
                falling = true;
                SoundString.playSound("sounds/shanzhui.ogg");
                return true;
            }
        }
        return false;
    }

    /**
     * The pieces of a broken falling stone (once per break).
     */
    public void getPieces(Array<BrickChipWidget> out) {
        if (!shouldBreak || broken) {
            shouldBreak = false;
            return;
        }
        shouldBreak = false;
        broken = true;
        falling = false;
        stillTime = 0;
        if (body != null) {
            // Parked (no contacts) until it grows back or is removed.
            body.setLinearVelocity(0, 0);
            body.setType(BodyDef.BodyType.KinematicBody);
            body.setActive(false);
        }
        if (tile != null) BrickChipWidget.split(tile.getTextureRegion(), getX(), getY(), out);
        setVisible(false);
        if (resetFallingStone) {
            resetTimer = 0;
        } else {
            shouldRemove(true);
        }
    }

    @Override
    public boolean isMoving() {
        return route != null || falling || (rollingStone && triggered);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (body == null) return;
        if (broken) {
            if (resetTimer >= 0) {
                resetTimer += delta;
                if (resetTimer > 2f) {
                    // Grows back at its start.
                    resetTimer = -1;
                    broken = false;
                    triggered = false;
                    touchGround = false;
                    body.setActive(true);
                    setPosition(start.x, start.y);
                    setVisible(true);
                    getColor().a = 0;
                    addAction(Actions.fadeIn(0.5f));
                }
            }
            return;
        }
        if (falling && body.getType() != BodyDef.BodyType.DynamicBody) {
            body.setType(BodyDef.BodyType.DynamicBody);
            body.setGravityScale(1);
            body.setAwake(true);
        }
        if (rollingStone && triggered) {
            if (body.getType() != BodyDef.BodyType.DynamicBody) {
                body.setType(BodyDef.BodyType.DynamicBody);
                body.setFixedRotation(false);
                body.setGravityScale(1);
                body.setAwake(true);
                actionAlways = true;
            }
            float dir = Math.signum(torque);
            float radius = Box2dWorld.pix2metre(getWidth() / 2);
            body.setLinearVelocity(-dir * ROLL_SPEED, body.getLinearVelocity().y);
            body.setAngularVelocity(dir * ROLL_SPEED / Math.max(0.1f, radius));
            aliveTime += delta;
            if ((displayTime > 0 && aliveTime > displayTime) || getY() + getHeight() < -200) {
                setVisible(false);
                shouldRemove(true);
                return;
            }
        }
        if (route != null && !falling) route.act(delta, this);
        updatePositionFromBody();
        if (falling && body.getType() == BodyDef.BodyType.DynamicBody) {
            // Resting on something the logic layer does not count as ground: it breaks too.
            stillTime = Math.abs(body.getLinearVelocity().y) < 0.05f ? stillTime + delta : 0;
            if (stillTime > 0.2f) shouldBreak = true;
        }
        if (falling && getY() + getHeight() < -200) {
            // Fell out of the map without touching ground.
            shouldBreak = true;
            getPieces(new Array<BrickChipWidget>());
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (!isVisible() || skin == null) return;
        if (body != null && rollingStone && triggered) {
            // Drawn turning about its centre with the body.
            Vector2 c = body.getWorldCenter();
            centre.set(Box2dWorld.metre2pix(c.x), Box2dWorld.metre2pix(c.y));
            float angle = body.getAngle() * MathUtils.radiansToDegrees;
            skin.draw(batch, centre.x - getWidth() / 2, centre.y - getHeight() / 2, angle, getColor().a * parentAlpha, 1);
        } else {
            skin.draw(batch, getX(), getY(), getRotation(), getColor().a * parentAlpha, 1);
        }
        onDrawDebug(batch, parentAlpha);
    }
}
