/*
 * Coins and diamonds that a chest spills first fly on an arc, then home in on the role and are
 * collected. The constructor sets the arc velocity, a looping skin and a fallback size, then calls
 * initMapAttrs. Its overridden hooks build a full-size collision and a kinematic sensor body and
 * keep the constructor's skin. dropAndMoveTo sets the target. act arcs for 0.6 s, then steers
 * toward the role with rising speed; on arrival it calls collect if isNew is still true and marks
 * itself for removal.
 */
package lorvinia.pages.widgets.tiles;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.utils.Align;

import lorvinia.game.gt.SoundString;
import lorvinia.models.MovableWidget;
import lorvinia.pages.models.Collision;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.TileAttrMap;
import lorvinia.pages.widgets.tiles.skins.AnimateTileSkin;
import lorvinia.utils.PsdAnimation;
import lorvinia.utils.PsdAnimationArray;
import lorvinia.utils.box2d.Box2dWorld;

/**
 * Base of the coins and diamonds a chest spills: they arc out (gravity in px/s², upSpeed upward in
 * px/s, sideways from offsetX), then fly to the role, who collects each once (isNew) through the
 * contact of their sensor body.
 */
abstract class SpilledPickupWidget extends TileWidget implements MovableWidget {
    public boolean isNew = true;

    private final float gravity;
    private float vx, vy;
    private RoleWidget target;
    private float time, flySpeed;

    SpilledPickupWidget(PsdAnimationArray skin, float gravity, float upSpeed, float offsetX) {
        super((TiledMapTile) null);
        this.gravity = gravity;
        this.vy = upSpeed;
        // Sideways speed in px/s is six times the offset: an offsetX of 20 gives 120 px/s.
        this.vx = offsetX * 6;
        if (skin != null && skin.size > 0) {
            PsdAnimation animation = skin.first();
            animation.animation.setPlayMode(Animation.PlayMode.LOOP);
            this.skin = new AnimateTileSkin(animation);
            setSize(this.skin.getWidth(), this.skin.getHeight());
        }
        if (getWidth() <= 0 || getHeight() <= 0) setSize(32, 32);
        actionAlways = true;
        SoundString.playSound("sounds/goldDrop.ogg");
        // Runs after the size is final, because onInitCollision builds the collision from the
        // current width and height.
        initMapAttrs(null, null, null);
    }

    @Override
    protected void onInitCollision(TileAttrMap attrMap, TiledMapTile tile, MapData map) {
        collision = new Collision(getWidth(), getHeight());
    }

    @Override
    protected Body onCreateBody(Collision collision) {
        return Box2dWorld.createSensorBody(localPolygon(collision), BodyDef.BodyType.KinematicBody, 0, 0);
    }

    @Override
    protected Filter onCreateBodyFilterData() {
        return filter(CAT_SENSOR, 0xFFFF, 0);
    }

    @Override
    protected void onInitTileSkin(TileAttrMap attrMap, TiledMapTile tile, MapData map) {
        // The skin was made from the animation in the constructor.
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    /**
     * Arcs out, then flies to the role.
     */
    public void dropAndMoveTo(RoleWidget role) {
        this.target = role;
        time = 0;
        flySpeed = 300;
    }

    @Override
    public boolean isMoving() {
        return true;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (shouldRemove) return;
        time += delta;
        // Until a target is set and 0.6 s have passed, gravity is added to vy each frame and the
        // widget moves by its velocity.
        if (target == null || time < 0.6f) {
            vy += gravity * delta;
            moveBy(vx * delta, vy * delta);
            return;
        }
        target.getCollision().getBoundary(tempRect);
        tv2.set(tempRect.x + tempRect.width / 2, tempRect.y + tempRect.height / 2).sub(getX(Align.center), getY(Align.center));
        float distance = tv2.len();
        // Speed grows by 1200 px/s each second. At 60 frames per second the first step is 320/60,
        // about 5.3 px, and each later step is about 0.33 px longer.
        flySpeed += 1200 * delta;
        float step = flySpeed * delta;
        // It arrives when the remaining distance fits in this frame's step or is under 12 px, so
        // it does not overshoot the centre of the role's collision.
        if (distance <= step || distance < 12) {
            // Arrived: collect it here if the contact did not.
            if (isNew) collect(target);
            shouldRemove(true);
            setVisible(false);
            return;
        }
        tv2.nor().scl(step);
        moveBy(tv2.x, tv2.y);
    }

    protected abstract void collect(RoleWidget role);
}
