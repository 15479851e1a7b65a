/*
 * Runs a platform tile through up to three timed behaviours, all driven from act. A RoleWidget
 * contact starts a countdown. When it ends, the kinematic body becomes dynamic and falls. Once the
 * platform is 200 px below y 0 it is hidden and its body turned off. After 3 s it returns to the
 * first position it was given and fades in. With disappear, the cycle field alternates shown and
 * hidden phases, and draw also reads it to skip hidden phases and blink near a phase's end. A
 * route moves the platform only while it is not falling.
 */
package lorvinia.pages.widgets.tiles;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;

import lorvinia.pages.models.Box2dRoute;
import lorvinia.pages.models.Collision;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.TileAttr;
import lorvinia.pages.models.TileAttrMap;
import lorvinia.utils.box2d.Box2dWorld;

/**
 * A platform (attribute "ladder"), one-way from above: drop:D (falls D s after the role stands
 * on it, back at its place 3 s after it has fallen out of the map), disappear{show:S,hide:H} (shows S s, hides H s, touching nothing while hidden),
 * speed/delay for a lujing route it moves on (the route's own properties win).
 */
public class LadderWidget extends TileWidget {
    private boolean drop, disappear;
    /**
     * Defaults used when the attribute leaves a value out.
     */
    private float showTime = 2f, hideTime = 1.5f, dropDelay = 0.3f;
    private float speed = 1f, delay = 0.5f;

    /**
     * Matched by identity; duplicates are ignored.
     */
    private final Array<Object> contacts = new Array<Object>(4);
    private float cycle;
    private boolean showing = true;
    /**
     * -1 means no countdown; from 0 up it counts seconds since the role landed.
     */
    private float dropTimer = -1;
    private boolean falling;
    private final Vector2 start = new Vector2();
    /**
     * Only the first setPosition is recorded, so the reset position is never overwritten by later
     * moves.
     */
    private boolean startSet;
    private static final float RESET_TIME = 3f;

    public LadderWidget(TiledMapTile tile) {
        super(tile);
    }

    @Override
    protected void onInitAttrMap(TileAttrMap attrMap, TiledMapTile tile, MapData map) {
        TileAttr ladder = attrMap == null ? null : attrMap.getAttr("ladder");
        if (ladder == null) return;
        // drop:D falls D s after the role stands on it; disappear{show:S,hide:H} blinks.
        drop = ladder.has("drop");
        // A bare drop with no number keeps 0.3 s.
        dropDelay = ladder.get("drop", Float.class, dropDelay);
        disappear = ladder.has("disappear");
        // The nested disappear.show wins over a flat show, which wins over the 2 s default.
        showTime = ladder.get("disappear.show", Float.class, ladder.get("show", Float.class, showTime));
        hideTime = ladder.get("disappear.hide", Float.class, ladder.get("hide", Float.class, hideTime));
        speed = ladder.get("speed", Float.class, speed);
        delay = ladder.get("delay", Float.class, delay);
    }

    @Override
    protected Body onCreateBody(Collision collision) {
        // Box2D ignores gravity on kinematic bodies; scale 1 only matters after act switches the
        // body to dynamic.
        Body body = Box2dWorld.createPolygonBody(localPolygon(collision), BodyDef.BodyType.KinematicBody, 1, 1f);
        body.setGravityScale(1);
        return body;
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        if (!startSet) {
            start.set(x, y);
            startSet = true;
        }
    }

    @Override
    public void setRouting(Polyline polyline, MapObject object, MapData map) {
        route = new Box2dRoute(polyline, object, map, speed, delay);
        actionAlways = true;
    }

    public boolean isShowing() {
        return showing;
    }

    public boolean isDisappear() {
        return disappear;
    }

    public boolean isDrop() {
        return drop;
    }

    public void addContacts(Object object) {
        if (!contacts.contains(object, true)) contacts.add(object);
        // Only a RoleWidget starts the countdown, and only when none is running and the platform
        // is not falling.
        if (drop && !falling && dropTimer < 0 && object instanceof RoleWidget) dropTimer = 0;
    }

    public void removeContacts(TileWidget tile) {
        contacts.removeValue(tile, true);
    }

    @Override
    public boolean isMoving() {
        return route != null || falling;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (disappear) {
            // Each flip resets cycle to 0 and drops any overshoot; show 2 and hide 1.5 give a 3.5
            // s period.
            cycle += delta;
            if (showing && cycle >= showTime) {
                showing = false;
                cycle = 0;
            } else if (!showing && cycle >= hideTime) {
                showing = true;
                cycle = 0;
            }
        }
        if (dropTimer >= 0 && !falling) {
            dropTimer += delta;
            // Without a body the countdown keeps growing but the fall waits. The route is cleared
            // so it no longer drives the body.
            if (dropTimer >= dropDelay && body != null) {
                falling = true;
                route = null;
                actionAlways = true;
                body.setType(BodyDef.BodyType.DynamicBody);
                body.setGravityScale(1);
                body.setAwake(true);
            }
        }
        if (body == null) return;
        if (route != null && !falling) route.act(delta, this);
        updatePositionFromBody();
        if (falling && getY() + getHeight() < -200) {
            // Gone below the map: it comes back where it was after a while.
            setVisible(false);
            // Clearing falling and dropTimer lets the next landing start a new drop once the
            // platform is back.
            falling = false;
            dropTimer = -1;
            body.setType(BodyDef.BodyType.KinematicBody);
            body.setLinearVelocity(0, 0);
            body.setActive(false);
            addAction(Actions.delay(RESET_TIME, Actions.run(new Runnable() {
                @Override
                public void run() {
                    // start was fixed by the first setPosition, so this call leaves it unchanged.
                    setPosition(start.x, start.y);
                    if (body != null) body.setActive(true);
                    setVisible(true);
                    // Comes back from alpha 0 and reaches full alpha in 0.5 s.
                    getColor().a = 0;
                    addAction(Actions.fadeIn(0.5f));
                }
            })));
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (!isVisible() || skin == null) return;
        float alpha = getColor().a * parentAlpha;
        // Hidden phases draw only debug. With showTime 2, at cycle 1.75 the remainder 0.25 gives
        // (int)2.5 = 2, which is even, so alpha drops to 30%. At cycle 1.62, 3.8 truncates to 3,
        // which is odd, so alpha stays full. The state flips every 0.1 s.
        if (disappear) {
            if (!showing) {
                onDrawDebug(batch, parentAlpha);
                return;
            }
            // Blinks during its last half second.
            if (showTime - cycle < 0.5f && ((int) ((showTime - cycle) * 10)) % 2 == 0) alpha *= 0.3f;
        }
        skin.draw(batch, getX(), getY(), getRotation(), alpha, 1);
        onDrawDebug(batch, parentAlpha);
    }
}
