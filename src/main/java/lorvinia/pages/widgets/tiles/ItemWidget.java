/*
 * Turns an item tile's attributes into public fields that the game reads when the item is picked
 * up, then moves the item in one of three ways. onInitAttrMap fills in either the chest amounts or
 * exactly one power-up kind, and timed power-ups take their default length from the saved upgrade
 * level. The body is dynamic but starts with no gravity: setDroping switches gravity on and off,
 * setHiding turns the body and drawing off together, and moveTo sends the item flying toward the
 * role. Each act either skips a hidden item, steers a flying item that has no parent, or copies
 * the body's position onto the actor.
 */
package lorvinia.pages.widgets.tiles;

import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

import lorvinia.configs.Config;
import lorvinia.records.UserData;
import lorvinia.models.MovableWidget;
import lorvinia.pages.models.Collision;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.TileAttr;
import lorvinia.pages.models.TileAttrMap;
import lorvinia.utils.box2d.Box2dWorld;

/**
 * A pick-up (attribute "item"). The item attribute names what it gives, e.g. gold:1, diamond:1,
 * bullet:3, life:1, time, speed:2, jump:3, shield, magnet:300, grow{scale:0.8,t:10}, fall,
 * chest{gold:5,diamond:1} or chest{items:3}. Resting items float; dropping ones fall; items can
 * fly to the role (magnet, coins out of bricks).
 */
public class ItemWidget extends AnimationTileWidget implements MovableWidget {
    /** What the HUD shows for it. */
    public boolean isLife, isBullet, isTime, isJump, isShield, isSpeed, isMagnet, isGold;

    public boolean growUp;
    public float growUpScale, growUpDuration;
    public boolean chest;
    /**
     * On a chest, gold and diamond hold what it spills; on a plain item, only the one kind chosen
     * below is set.
     */
    public int gold, diamond, bullet, life;
    public float speed, speedDuration, jumping, jumpingDuration;
    public float time, invincible;
    public float magnet, magnetRadius;
    public boolean fall;
    /** Random items a chest spills (0: it spills its gold and diamonds). */
    public int items;
    public boolean eatable = true;

    /**
     * Once false, fly removes the item as soon as it comes within 20 px of the role.
     */
    private boolean active = true;
    private boolean chestOpen;
    private boolean droping, hiding;
    /**
     * Once set, isMoving reports true and setDroping no longer changes gravity.
     */
    private RoleWidget moveTo;
    /**
     * In metres per second, starting at 4 and rising by 12 each second: after 0.1 s it is 5.2.
     */
    private float flySpeed;

    public ItemWidget(TiledMapTile tile) {
        super(tile);
    }

    @Override
    protected void onInitAttrMap(TileAttrMap attrMap, TiledMapTile tile, MapData map) {
        TileAttr item = attrMap == null ? null : attrMap.getAttr("item");
        if (item == null) return;
        // A chest reads only its own sub-keys and returns, so missing counts stay 0 and no HUD
        // flag is set.
        if (item.has("chest")) {
            chest = true;
            gold = item.get("chest.gold", Integer.class, 0);
            diamond = item.get("chest.diamond", Integer.class, 0);
            items = item.get("chest.items", Integer.class, 0);
            return;
        }
        // Only the first key found in this order counts: an item with both gold and bullet gives
        // gold only. A diamond sets no HUD flag.
        if (item.has("gold")) {
            isGold = true;
            gold = item.get("gold", Integer.class, 1);
        } else if (item.has("diamond")) {
            diamond = item.get("diamond", Integer.class, 1);
        } else if (item.has("bullet")) {
            isBullet = true;
            bullet = item.get("bullet", Integer.class, 3);
        } else if (item.has("life")) {
            isLife = true;
            life = item.get("life", Integer.class, 1);
        } else if (item.has("time")) {
            isTime = true;
            time = item.get("time", Float.class, duration(Config.TIME));
        } else if (item.has("speed")) {
            isSpeed = true;
            // A plain speed:2 wins; otherwise speed.v is used, and 2 when neither is given. jump
            // and magnet follow the same pattern.
            speed = item.get("speed", Float.class, item.get("speed.v", Float.class, 2f));
            speedDuration = item.get("speed.time", Float.class, duration(Config.SPEED));
        } else if (item.has("jump")) {
            isJump = true;
            jumping = item.get("jump", Float.class, item.get("jump.v", Float.class, 3f));
            jumpingDuration = item.get("jump.time", Float.class, duration(Config.JUMP));
        } else if (item.has("shield")) {
            isShield = true;
            invincible = item.get("shield.time", Float.class, duration(Config.NIUBILITY));
        } else if (item.has("magnet")) {
            isMagnet = true;
            magnetRadius = item.get("magnet", Float.class, item.get("magnet.r", Float.class, 300f));
            magnet = item.get("magnet.time", Float.class, duration(Config.MAGNET));
        } else if (item.has("grow")) {
            growUp = true;
            growUpScale = item.get("grow.scale", Float.class, 0.8f);
            growUpDuration = item.get("grow.t", Float.class, 10f);
        } else if (item.has("fall")) {
            fall = true;
        }
    }

    /**
     * The power-up time of the item's upgrade level; level 0 when the save has none for it (SPEED
     * and JUMP are not in Config.items, so UserData never fills them in).
     */
    private static float duration(Config.Item item) {
        // The saved level is clamped to the table: with an up of length 3, level 7 reads up[2] and
        // level -1 reads up[0].
        Integer level = UserData.itemLevels.get(item.name);
        int index = level == null ? 0 : Math.max(0, Math.min(level, item.up.length - 1));
        return item.up[index];
    }

    @Override
    protected Body onCreateBody(Collision collision) {
        Body body = Box2dWorld.createPolygonBody(localPolygon(collision), BodyDef.BodyType.DynamicBody, 1, 0.5f);
        // Gravity starts off so a resting item floats until setDroping(true).
        body.setGravityScale(0);
        return body;
    }

    @Override
    protected Filter onCreateBodyFilterData() {
        return filter(CAT_ITEM, MASK_SOLID_ONLY, 0);
    }

    public boolean isChest() {
        return chest;
    }

    public boolean isChestOpen() {
        return chestOpen;
    }

    /**
     * Opens the chest (a short pop), then runs onOpened.
     */
    public void openChest(Runnable onOpened) {
        // The pop runs at most once; later calls never run their onOpened.
        if (chestOpen) return;
        chestOpen = true;
        // Both the actor and its skin scale about the centre, so the pop grows from the middle
        // rather than from a corner.
        setOrigin(Align.center);
        if (getAnimateTileSkin() != null) {
            getAnimateTileSkin().setScaleSupport(true);
            getAnimateTileSkin().setOriginCenter(true);
        }
        // Swells to 1.25 with an overshoot in 0.15 s, settles in 0.1 s, and only then runs
        // onOpened, about 0.25 s after the call.
        addAction(Actions.sequence(Actions.scaleTo(1.25f, 1.25f, 0.15f, Interpolation.swingOut),
                Actions.scaleTo(1, 1, 0.1f), Actions.run(onOpened)));
    }

    public boolean isEatable() {
        return eatable;
    }

    public void setEatable(boolean eatable) {
        this.eatable = eatable;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * True while flying to the role.
     */
    @Override
    public boolean isMoving() {
        return moveTo != null;
    }

    /**
     * Flies to the role, touching nothing on the way but the role.
     */
    public void moveTo(RoleWidget role) {
        moveTo = role;
        // Every call restarts the speed at 4 m/s and turns gravity off.
        flySpeed = 4;
        setActionAlways(true);
        if (body != null) body.setGravityScale(0);
    }

    public RoleWidget getMoveTo() {
        return moveTo;
    }

    /**
     * A dropping item has gravity; a resting one floats.
     */
    public void setDroping(boolean droping) {
        this.droping = droping;
        if (body != null && moveTo == null) body.setGravityScale(droping ? 1 : 0);
    }

    public boolean isDroping() {
        return droping;
    }

    /**
     * A hidden item (inside a brick) is invisible and has no active body.
     */
    public void setHiding(boolean hiding) {
        this.hiding = hiding;
        // Drawing and the body switch together, and act skips a hidden item entirely, so it
        // neither moves nor collides.
        setVisible(!hiding);
        if (body != null) body.setActive(!hiding);
    }

    public boolean isHiding() {
        return hiding;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (hiding) return;
        // Flies only while it has no parent; otherwise it just follows its body.
        if (moveTo != null && getParent() == null) {
            fly(delta);
        } else if (body != null) {
            updatePositionFromBody();
        }
    }

    private void fly(float delta) {
        flySpeed += delta * 12;
        // The target is the centre of the role's collision box. tempRect and tv2 are scratch
        // fields, so they are used up within this call.
        moveTo.getCollision().getBoundary(tempRect);
        tv2.set(tempRect.x + tempRect.width / 2, tempRect.y + tempRect.height / 2)
                .sub(getX(Align.center), getY(Align.center));
        // Distance is in pixels and is measured before this frame's move.
        float distance = tv2.len();
        if (body != null) {
            // With a body, flySpeed becomes a velocity toward the role. The physics step does the
            // moving, and the actor copies the body's position.
            Vector2 v = tv2.nor().scl(flySpeed);
            body.setLinearVelocity(v);
            updatePositionFromBody();
        } else {
            // Without a body, flySpeed is turned into pixels for this frame; if that step would
            // reach the target, the item lands exactly on the centre.
            float step = Box2dWorld.metre2pix(flySpeed) * delta;
            if (distance <= step) {
                moveBy(tv2.x, tv2.y);
            } else {
                tv2.nor().scl(step);
                moveBy(tv2.x, tv2.y);
            }
        }
        // Once eaten (inactive), it ends when it reaches the role.
        if (!active && distance < 20) {
            setVisible(false);
            shouldRemove(true);
        }
    }
}
