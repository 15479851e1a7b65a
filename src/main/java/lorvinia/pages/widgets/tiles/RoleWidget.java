/*
 * The player character: a scene2d actor driven by a Box2D dynamic body, with a PSD-based animation
 * skin and timed power-ups. Each act() frame turns the contact count into a floating flag, counts
 * down game time, writes the horizontal speed held in horizontalSwitch to the body, copies the
 * body position back to the actor in pixels, then chooses an animation. Input calls (moveLeft,
 * moveRight, jump) change the velocity through setLinearVelocityX and setJumpIpulse. Pickups,
 * hurts and death change counters and report them through OnRoleListener. Timed effects are
 * actions started by timerCounter, and growing rebuilds the body at the new scale once the scale
 * animation ends.
 */
package lorvinia.pages.widgets.tiles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.LinkedList;

import lorvinia.actions.RoleBlinkAction;
import lorvinia.actions.RoleGrowUpTimerCounter;
import lorvinia.actions.RoleHurtAction;
import lorvinia.actions.RoleInvincibleTimerCounter;
import lorvinia.actions.RoleJumpingTimerCounter;
import lorvinia.actions.RoleMagnetTimerCounter;
import lorvinia.actions.RoleSpeedTimerCounter;
import lorvinia.actions.TimerCounter;
import lorvinia.configs.Config;
import lorvinia.configs.GameConfig;
import lorvinia.game.gt.SoundString;
import lorvinia.models.Direction;
import lorvinia.models.MovableWidget;
import lorvinia.models.RoleController;
import lorvinia.pages.listeners.OnPlayOnceListener;
import lorvinia.pages.listeners.OnRoleListener;
import lorvinia.pages.models.Collision;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.Switch;
import lorvinia.pages.models.TileAttrMap;
import lorvinia.pages.widgets.layers.LogicLayerWidget;
import lorvinia.pages.widgets.tiles.skins.AnimateTileSkin;
import lorvinia.pages.widgets.tiles.skins.PsdAnimationTileSkin;
import lorvinia.utils.DebugUtils;
import lorvinia.utils.MapUtil;
import lorvinia.utils.PsdAnimation;
import lorvinia.utils.PsdAnimationArray;
import lorvinia.utils.SoundUtil;
import lorvinia.utils.box2d.Box2dWorld;

/**
 * 主角
 */
public class RoleWidget extends TileWidget implements MovableWidget, RoleController {
    /**
     * Keys passed to skin.play. onInitTileSkin sets JUMP1 and JUMP2 to play once (NORMAL); the
     * other keys loop.
     */
    private final static String IDLE = "idle", DEATH = "death", FALL = "fall", RUN = "run", JUMP1 = "jump1", JUMP2 = "jump2";
    /**
     * Maximum jumps before landing. jumpCountUpdate counts the jumps already used, so with 2 a
     * jump is accepted at counts 0 and 1, which gives a double jump.
     */
    private int jumpCount = 2;
    /**
     * On while moving horizontally. Its float tag holds the requested x velocity, which
     * updateMovingVelocity re-applies every frame and growUp reads to keep the direction.
     */
    private Switch horizontalSwitch = new Switch().setTag(0f);

    private Direction face = Direction.right;

    /**
     * Lives and bullets start from Config. maxBulletCount is only checked before a bullet pickup
     * is added.
     */
    private int life = Config.LIFE.getVal(), bulletCount = Config.BULLET.getVal(), maxBulletCount = Config.BULLET.getVal();

    private int goldCount, diamond;

    public float speedIncrement;//速度提升，左右
    /**
     * Set by the constructor, so it refers to the most recently constructed role.
     */
    public static RoleWidget role;

    private boolean isDeath;

    public float jumpingIncrement;//跳跃提升，上下
    /**
     * Sand drift tiles the role is currently in. A non-empty array scales horizontal speed, lifts
     * the role while falling and makes jumps unlimited.
     */
    Array<SandDriftWidget> sandDrifts = new Array<SandDriftWidget>(2);
    /**
     * gravity is the body's gravity scale recorded after creation and restored on leaving sand.
     * driftForce is the y velocity forced while falling inside sand.
     */
    private float gravity, driftForce;

    /**
     * floating turns true after more than 6 consecutive act frames with no contacts.
     * jumpProtecting stays true for a 0.2 delay after a jump, so updateAnimation won't replace the
     * jump animation.
     */
    private boolean floating, jumpProtecting;
    int floatingFrame;
    /**
     * moveBody records that the body has been placed at the actor's position once; after that the
     * body drives the actor. setDeath clears it.
     */
    private boolean moveBody, invincible;
    boolean isGrowUp, isPlayingGrowUp;

    /**
     * Last vertical velocity set by setJumpIpulse. A head hit sets it to 0 and death sets it to
     * 200.
     */
    private float jumpIpulse;

    private float monsterSpring;
    private float gameTime;

    /**
     * Objects currently touching the role. An empty array for a few frames means the role is
     * floating.
     */
    private Array<Object> contacts = new Array<Object>(10);

    private AnimateTileSkin magnetSkin;
    private boolean playJumpEffect;

    /**
     * The magnet tag is the attraction square in pixels, centred on the collision box. The moves
     * tag is the shadow trail of positions, newest first, drawn while a speed or jump boost is
     * active.
     */
    private Switch magnet = new Switch().setTag(new Rectangle(0, 0, 600, 600)), moves = new Switch().setTag(new LinkedList<Vector2>());

    private Collision moveCollision;

    /**
     * Base jump velocity read from the tile attributes; jumpingIncrement is added to it.
     */
    private float jumping;
    private int jumpCountUpdate;
    private String bullet;
    private float bulletSpeed;

    /**
     * Skin scale at creation. scaleBody divides by it to get the body scale relative to the first
     * body.
     */
    private float defaultScale;

    /**
     * Time accumulated toward the next shadow sample in draw.
     */
    private float moveDelay;

    private float bodyHeight;

    float vx, vy;

    private LogicLayerWidget collisionLayerWidget;
    private OnRoleListener roleListener;

    private Vector2 killPoint;

    /**
     * Registers this instance as the static role.
     */
    public RoleWidget(TiledMapTile tiledmaptile, LogicLayerWidget collisionLayerWidget, OnRoleListener roleListener) {
        super(tiledmaptile);
        this.collisionLayerWidget = collisionLayerWidget;
        this.roleListener = roleListener;
        role = this;
    }

    @Override
    protected void onInitAttrMap(TileAttrMap attrMap, TiledMapTile tile, MapData mapData) {
        // Each attribute falls back to a GameConfig default when the map doesn't define it; the
        // last three come from the "player" attribute group.
        jumping = attrMap.get("jumping", Float.class, GameConfig.JUMP_IMPULSE);

        monsterSpring = attrMap.getAttr("player").get("monsterSpring.val", Float.class, GameConfig.KILL_MONSTER_JUMP_IMPULSE);

        bullet = attrMap.getAttr("player").get("bullet.path", String.class, GameConfig.BULLET_SKIN);
        bulletSpeed = attrMap.getAttr("player").get("bullet.speed", Float.class, GameConfig.BULLET_SPEED);
    }

    @Override
    protected void onInitCollision(TileAttrMap attrMap, TiledMapTile tile, MapData mapData) {
        super.onInitCollision(attrMap, tile, mapData);
        collision.getBoundary(tempRect);
        // Origin at the bottom centre, so scale actions grow the sprite upward from the feet and
        // draw centres it horizontally.
        this.setOrigin(tempRect.width / 2, 0);

        killPoint = new Vector2();

        collision.getPolygon().translate(collision.getOffset().x, collision.getOffset().y);
        // A scale of -1 means first creation: onCreateBody skips rescaling the polygon.
        onCreateBody(collision, -1);

        // Holds the value onCreateBody just set (GameConfig.Role_gravity), so leaving sand can
        // restore it after a tile changed it.
        gravity = this.body.getGravityScale();// 记录默认的gravity
    }

    @Override
    protected void onInitTileSkin(TileAttrMap attrMap, TiledMapTile tile, MapData mapData) {
        // All animations loop at ROLE_FRAME except the two jump animations, which play once with
        // their own durations.
        PsdAnimationArray animationArray = MapUtil.translateArray("skins", "role");
        animationArray.setDuration(GameConfig.ROLE_FRAME).setPlayMode(Animation.PlayMode.LOOP);
        animationArray.set(JUMP1, GameConfig.ROLE_JUMP1, Animation.PlayMode.NORMAL);
        animationArray.set(JUMP2, GameConfig.Role_JUMP2, Animation.PlayMode.NORMAL);

        PsdAnimationTileSkin skin = new PsdAnimationTileSkin(animationArray);
        skin.setScale(GameConfig.ROLE_SKIN_SCALE);
        this.skin = skin;

        // Read back from the skin so later shrinking returns to the configured scale.
        defaultScale = skin.getScale();
        this.setScale(defaultScale);

        playIdle();

        // Effect animation drawn around the role while the magnet is on; magnetSkin.act advances
        // it in act().
        PsdAnimation animation = MapUtil.translate("skins", "effect");
        animation.setDuration(.5f);
        animation.animation.setPlayMode(Animation.PlayMode.LOOP);
        magnetSkin = new AnimateTileSkin(animation);
    }

    /**
     * Builds a dynamic body from the collision polygon. The bounding box is taken before the
     * polygon is reset so the scale origin uses the unscaled width. With scale > 0 (a rebuild) the
     * polygon scales about its bottom centre, so a larger body keeps its feet in place. It returns
     * the new body and also stores it in the body field.
     */
    protected Body onCreateBody(Collision collision, float scale) {
        Polygon polygon = collision.getPolygon();
        Rectangle bounding = polygon.getBoundingRectangle();

        polygon.setPosition(0, 0);
        polygon.translate(collision.getOffset().x, collision.getOffset().y);

        if (scale > 0) {// 表示重新创建
            polygon.setOrigin(bounding.width / 2, 0);
            polygon.setScale(scale, scale);
        }


        body = Box2dWorld.createPolygonBody(polygon, BodyDef.BodyType.DynamicBody, 1f, 0.1f);
        // Continuous collision so a fast body doesn't pass through thin tiles; user data lets
        // contact code map fixtures back to this widget.
        body.setBullet(true);
        body.setGravityScale(GameConfig.Role_gravity);
        body.setUserData(this);

        // bodyHeight is the polygon's height at its current scale. isHeadPoint compares against it
        // in metres.
        bodyHeight = Box2dWorld.pix2metre(polygon.getBoundingRectangle().height);

        Filter filter = new Filter();
        // In Box2D, fixtures sharing a negative group index never collide with each other. All
        // fixtures get this filter, including those rebuilt by scaleBody.
        filter.groupIndex = -1;//Collision Group 如果为负数则它们不会发生碰撞
        filter.categoryBits = 0xff;
        filter.maskBits = 0xff;

        for (Fixture f : body.getFixtureList()) {
            f.setFilterData(filter);
        }

        return body;
    }

    @Override
    public void setInDriftSand(SandDriftWidget effectedTile, boolean isInSand) {
        driftForce = effectedTile.getDriftForce();

        if (isInSand) {
            body.setGravityScale(effectedTile.getGravityForce());
            Vector2 linear = body.getLinearVelocity();
            body.setLinearVelocity(linear.x, 0);
            resetJumpCount();
            sandDrifts.add(effectedTile);
        } else {
            body.setGravityScale(gravity);
            sandDrifts.removeValue(effectedTile, false);
        }
    }

    /**
     * Teleports the actor and, if the body exists, the body too, in metres, stopping all motion so
     * no old velocity carries over.
     */
    public final void forcePosition(float x, float y) {
        setPosition(x, y);

        if (body != null) {
            Box2dWorld.pix2metre(tv2.set(getX(), getY()));
            body.setTransform(tv2, 0);
            body.setLinearVelocity(0, 0);
        }
    }

    @Override
    protected void positionChanged() {
        // Pixel collision box and view bounds follow the actor, truncated to whole pixels.
        if (!moveBy && collision != null) collision.setPosition((int) getX(), (int) getY());
        if (viewBounds == null) viewBounds = new Rectangle();
        viewBounds.setPosition((int) getX(), (int) getY());

        // Places the body at the actor only once, the first time both coordinates are positive.
        // After that updatePosition copies the body to the actor instead.
        if (!moveBody && getX() > 0 && getY() > 0 && body != null) {
            Box2dWorld.pix2metre(tv2.set(getX(), getY()));
            body.setTransform(tv2, 0);
            moveBody = true;
        }

        // Keeps the magnet square centred on the role as it moves.
        if (magnet.isOn()) {
            Rectangle rect = (Rectangle) magnet.getTag();
            collision.getBoundary(tempRect);
            rect.setCenter(tempRect.x + tempRect.width / 2, tempRect.y + tempRect.height / 2);
        }
    }

    private final boolean isPlaying(String playkey) {
        PsdAnimationTileSkin skin = (PsdAnimationTileSkin) getSkin();
        return playkey.equals(skin.getPlayKey());
    }

    /**
     * Returns null without firing while dead, while the scale animation plays, or with no bullets.
     * Example: facing right with boundary x=100, y=50, height=80 and not grown, the bullet centre
     * is (120, 80); facing left, x would be 70. Grown uses a -30 offset instead of -10.
     */
    public final BulletWidget launchBullet() {
        if (isDeath || isPlayingGrowUp || bulletCount <= 0) return null;
        SoundString.playSound("sounds/biu.ogg");
        bulletCount--;

        Collision collision = getCollision();
        collision.getBoundary(tempRect);

        float speed = face == Direction.right ? bulletSpeed : -bulletSpeed;
        BulletWidget bullet = new BulletWidget(this.bullet, speed);

        float offsetY = isGrowUp ? -30 : -10;
        if (getFace() == Direction.right) {
            bullet.setPosition(tempRect.x + 20, tempRect.y + tempRect.height / 2 + offsetY, Align.center);
        } else {
            bullet.setPosition(tempRect.x - 30, tempRect.y + tempRect.height / 2 + offsetY, Align.center);
        }

        bullet.initMapAttrs(null, null, null);
        collisionLayerWidget.addBullet(bullet);
        roleListener.onUpdateBullet();
        return bullet;
    }

    @Override
    public float getForceX(float r) {
        return 0;
    }

    @Override
    public float getForceY(float r) {
        return 0;
    }

    @Override
    public boolean hasEvent(MovableWidget b2d, Direction direction) {
        return false;
    }

    @Override
    public void setRouting(Polyline polyline, MapObject mapObject, MapData mapData) {
    }

    @Override
    public boolean isThrough(MovableWidget b2d, Direction direction) {
        return false;
    }

    /**
     * The isNew flag means each coin counts once even if overlap is reported again.
     */
    public final void pickUpItem(GoldWidget gold) {

        if (gold.isNew) {
            SoundString.playSound("sounds/getCoin02.ogg");
            gold.setNew(false);

            goldCount++;
            roleListener.onUpdateGold();
        }
    }

    public final void pickUpItem(DiamondWidget coin) {
        if (coin.isNew) {
            SoundString.playSound("sounds/getCoin02.ogg");
            coin.setNew(false);

            diamond++;
            roleListener.onUpdateDiamond();
        }
    }

    /**
     * The item is deactivated first. Only the first matching property in this chain applies, so an
     * item with both gold and diamond gives only gold. Timed boosts go through timerCounter, so a
     * second pickup of the same kind restarts its timer.
     */
    public final void pickUpItem(ItemWidget item) {

        item.setActive(false);

        if (item.growUp) {

            SoundString.playSound("sounds/getGravity.ogg");
            growUp(true, item.growUpScale);

            timerCounter(RoleGrowUpTimerCounter.class, item.growUpDuration, new Runnable() {
                @Override
                public void run() {
                    growUp(false, defaultScale);
                }
            });

        } else if (item.chest) {
            SoundString.playSound("sounds/getTreasureChest.ogg");

        } else if (item.gold > 0) {
            SoundString.playSound("sounds/getCoin02.ogg");
            goldCount += item.gold;
            roleListener.onUpdateGold();

        } else if (item.diamond > 0) {
            SoundString.playSound("sounds/getDiamond.ogg");
            diamond += item.diamond;
            roleListener.onUpdateDiamond();

        } else if (item.bullet > 0) {
            SoundString.playSound("sounds/getBullet.ogg");
            // The cap is checked before adding: with max 10, count 9 and a pickup of 5 the count
            // becomes 14.
            if (bulletCount < maxBulletCount) {
                bulletCount += item.bullet;
            }
            roleListener.onUpdateBullet();

        } else if (item.speed > 0) {
            SoundString.playSound("sounds/getRunShoe.ogg");
            // Turns on the shadow trail. Each boost's timer clears the trail only when the other
            // boost is also 0, because the just-reset value is compared with the other one.
            moves.set(true);//marks dust

            speedIncrement = item.speed;
            timerCounter(RoleSpeedTimerCounter.class, item.speedDuration, new Runnable() {
                @Override
                public void run() {
                    speedIncrement = 0;
                    if (jumpingIncrement == speedIncrement) {
                        moves.set(false);
                        ((LinkedList<?>) moves.getTag()).clear();
                    }
                }
            });

        } else if (item.jumping > 0) {
            SoundString.playSound("sounds/getJumpShoe.ogg");
            moves.set(true);

            jumpingIncrement = item.jumping;
            timerCounter(RoleJumpingTimerCounter.class, item.jumpingDuration, new Runnable() {
                @Override
                public void run() {
                    jumpingIncrement = 0;
                    if (jumpingIncrement == speedIncrement) {
                        moves.set(false);
                        ((LinkedList<?>) moves.getTag()).clear();
                    }
                }
            });

        } else if (item.time > 0) {
            SoundString.playSound("sounds/getTime.ogg");
            gameTime += item.time;
            roleListener.onUpdateTime();

        } else if (item.invincible > 0) {
            SoundString.playSound("sounds/getNiubility.ogg");
            invincible = true;
            // item.invincible serves as the timer duration. The callback resets the tint.
            timerCounter(RoleInvincibleTimerCounter.class, item.invincible, new Runnable() {
                @Override
                public void run() {
                    invincible = false;
                    setColor(1, 1, 1, 1);
                }
            });

        } else if (item.life > 0) {
            SoundString.playSound("sounds/getLife.ogg");
            life++;
            roleListener.onUpdateLife(false);

        } else if (item.magnet > 0) {
            SoundString.playSound("sounds/getMagnet.ogg");
            SoundString.playMusic("sounds/magnet.ogg");
            magnet.set(true);

            Rectangle rect = (Rectangle) magnet.getTag();
            // The radius doubles into a square side: radius 150 gives a 300×300 area centred on
            // the role.
            rect.setSize(item.magnetRadius * 2, item.magnetRadius * 2);

            collision.getBoundary(tempRect);
            rect.setCenter(tempRect.x + tempRect.width / 2, tempRect.y + tempRect.height / 2);

            timerCounter(RoleMagnetTimerCounter.class, item.magnet, new Runnable() {
                @Override
                public void run() {
                    SoundString.stopMusic("sounds/magnet.ogg");
                    magnet.set(false);
                }
            });

        } else if (item.fall) {
            SoundString.playSound("sounds/getGravity.ogg");
        }
    }

    /**
     * Same as the magnet pickup but with a fixed 300×300 square and Config.MAGNET as duration.
     */
    public void onUseMagnet() {
        SoundString.playSound("sounds/getMagnet.ogg");
        SoundString.playMusic("sounds/magnet.ogg");
        magnet.set(true);

        Rectangle rect = (Rectangle) magnet.getTag();
        rect.setSize(300f, 300f);

        collision.getBoundary(tempRect);
        rect.setCenter(tempRect.x + tempRect.width / 2, tempRect.y + tempRect.height / 2);

        timerCounter(RoleMagnetTimerCounter.class, Config.MAGNET.getVal(), new Runnable() {
            @Override
            public void run() {
                SoundString.stopMusic("sounds/magnet.ogg");
                magnet.set(false);
            }
        });
    }

    /**
     * Bounce-scales the actor to the target scale over 1 unit of duration. isPlayingGrowUp blocks
     * jumping, firing and new movement while it runs. update copies the actor scale to the skin
     * each step, and end rebuilds the physics body at the final scale.
     */
    private final void playScaleTo(final boolean isGrowUp, final float scale) {
        if (isGrowUp)
            SoundUtil.playSound("sounds/da.ogg");
        else
            SoundUtil.playSound("sounds/xiao.ogg");

        ScaleToAction action = new ScaleToAction() {
            @Override
            protected void begin() {
                super.begin();
                isPlayingGrowUp = true;
            }

            @Override
            protected void update(float percent) {
                super.update(percent);
                ((PsdAnimationTileSkin) getSkin()).setScale(getScaleX());
            }

            @Override
            protected void end() {
                super.end();
                isPlayingGrowUp = false;
                scaleBody(isGrowUp, scale);
            }
        };
        action.setInterpolation(Interpolation.bounce);
        action.setScale(scale);
        action.setDuration(1f);
        addAction(action);
    }

    /**
     * Does nothing unless the requested size differs from the current one. isGrowUp only changes
     * in scaleBody when the animation ends. A moving role keeps its direction but switches to the
     * speed for its new size.
     */
    private final void growUp(boolean isGrowing, float scale) {// true表示变大，false表示变小

        if (isGrowUp != isGrowing) {
            playScaleTo(isGrowing, scale);

            Switch moving = this.horizontalSwitch;

            if (moving.isOn()) {

                if (moving.getFloat() < 0) {
                    if (isGrowing)
                        setLinearVelocityX(-GameConfig.ROLE_SPEED_GROW_UP);
                    else
                        setLinearVelocityX(-GameConfig.ROLE_SPEED);

                } else if (moving.getFloat() > 0) {
                    if (isGrowing)
                        setLinearVelocityX(GameConfig.ROLE_SPEED_GROW_UP);
                    else
                        setLinearVelocityX(GameConfig.ROLE_SPEED);
                }
            }

        }
    }

    /**
     * Box2D fixtures can't be rescaled, so the body is destroyed and recreated at
     * scale/defaultScale (for example 0.75/0.5 = 1.5), then given back its position and velocity.
     */
    private final void scaleBody(boolean isGrowing, float scale) {
        ((PsdAnimationTileSkin) getSkin()).setScale(scale);

        Vector2 position = body.getPosition();
        Vector2 linear = body.getLinearVelocity();

        Box2dWorld.destroyNow(body);
        body = onCreateBody(collision, scale / defaultScale);

        body.setTransform(position, 0);
        body.setLinearVelocity(linear);
        isGrowUp = isGrowing;

    }

    /**
     * Returns false while invincible or still blinking from the last hit. A grown role shrinks
     * instead of losing a life; either way the blink window starts.
     */
    public final boolean hurtBy(MovableWidget b2d) {

        if (invincible || unbeatable) return false;

        if (isGrowUp) {
            growUp(false, defaultScale);
        } else {
            SoundString.playSound("sounds/playerHurt.ogg");

            life--;
            roleListener.onUpdateLife(false);
        }

        playHurt();
        return true;
    }

    private boolean unbeatable;

    /**
     * unbeatable stays true until the RoleHurtAction built with 1.5f runs its callback, which also
     * stops the blink and resets the tint. Old blink and hurt actions are removed first so
     * repeated hits restart the window.
     */
    public final void playHurt() {

        unbeatable = true;

        removeAction(RoleBlinkAction.class);
        addAction(new RoleBlinkAction());

        removeAction(RoleHurtAction.class);
        addAction(new RoleHurtAction(1.5f, new Runnable() {

            @Override
            public void run() {
                unbeatable = false;
                setColor(1, 1, 1, 1);

                removeAction(RoleBlinkAction.class);
            }
        }));

    }

    public final void playIdle() {
        PsdAnimationTileSkin skin = (PsdAnimationTileSkin) getSkin();
        skin.play(IDLE);
    }

    public final void playJump() {
        PsdAnimationTileSkin skin = (PsdAnimationTileSkin) getSkin();

        // Count 1 plays JUMP1 and 2 plays JUMP2; any other count, including 0 after a monster
        // bounce from the ground, plays FALL.
        if (jumpCountUpdate == 1) {// 播放JUMP1
            skin.play(JUMP1);
        } else if (jumpCountUpdate == 2) {
            skin.play(JUMP2);
        } else {// > 2
            skin.play(FALL);
        }
    }

    public final void playFall() {
        PsdAnimationTileSkin skin = (PsdAnimationTileSkin) getSkin();
        skin.play(FALL);
    }

    public final void playRun() {
        PsdAnimationTileSkin skin = (PsdAnimationTileSkin) getSkin();
        skin.play(RUN);
    }

    /**
     * Ignored when already dead, so a life is lost once per death. The body is deactivated and
     * running invincibility and magnet timers are cancelled. The death hop moves up 60 px with
     * swing easing for half the death animation's length, then down 180 px for the other half.
     */
    public final void playDeath(OnPlayOnceListener onDeathListener) {

        if (isDeath) return;

        life--;

        //死亡跳跃时
        isDeath = true;
        jumpIpulse = 200;

        body.setActive(false);//让Role的物理引擎失效

        //停止无敌状态
        if (invincible) {
            removeAction(RoleInvincibleTimerCounter.class);
            invincible = false;
            setColor(1, 1, 1, 1);
        }

        //停止磁铁状态
        if (magnet.isOn()) {
            removeAction(RoleMagnetTimerCounter.class);
            SoundString.stopMusic("sounds/magnet.ogg");
            magnet.off();
        }

        PsdAnimationTileSkin skin = (PsdAnimationTileSkin) getSkin();
        float duration = skin.playOnce(DEATH, onDeathListener);

        SequenceAction action = Actions.sequence();
        action.addAction(Actions.moveBy(0, 60, duration / 2, Interpolation.swing));
        action.addAction(Actions.moveBy(0, -180, duration / 2));
        addAction(action);
    }

    /**
     * Facing left mirrors the skin; setLinearVelocityX calls this for every non-zero speed.
     */
    public final void face(Direction face) {
        this.face = face;
        PsdAnimationTileSkin skin = (PsdAnimationTileSkin) getSkin();
        skin.setFlipX(this.face == Direction.left);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        if (skin != null) {
            PsdAnimationTileSkin skin = ((PsdAnimationTileSkin) getSkin());

            // Trail shadows are drawn before the role so they appear behind it. The last drawN
            // argument is (size - i) × 0.2, so with 3 shadows the newest gets 0.6 and the oldest
            // 0.2.
            if (moves.isOn()) {
                LinkedList<Vector2> shadows = (LinkedList<Vector2>) moves.getTag();

                if (jumpingIncrement > 0 && speedIncrement > 0) {

                    for (int i = 0; i < shadows.size(); i++) {
                        Vector2 shadow = shadows.get(i);
                        skin.drawN(batch, shadow.x, shadow.y, (shadows.size() - i) * 0.2f);
                    }
                } else if (speedIncrement > 0) {
                    for (int i = 0; i < shadows.size(); i++) {
                        skin.drawN(batch, shadows.get(i).x, getY(), (shadows.size() - i) * 0.2f);
                    }
                } else if (jumpingIncrement > 0) {
                    for (int i = 0; i < shadows.size(); i++) {
                        Vector2 shadow = shadows.get(i);
                        skin.drawN(batch, getX() + getOriginX(), shadow.y, (shadows.size() - i) * 0.2f);
                    }
                }

            }

            skin.draw(batch, getX() + getOriginX(), getY(), getRotation(), getColor());

            if (magnet.isOn())
                magnetSkin.draw(batch, getX() + getOriginX() - 160, getY() + getOriginY() - 90, 0, parentAlpha, 1f);
        }

        onDrawDebug(batch, parentAlpha);

        // Samples a trail point every ROLE_SHADOW_DELAY. Subtracting instead of zeroing keeps the
        // leftover time, so the spacing doesn't drift with frame rate. The list never grows beyond
        // ROLE_SHADOW_COUNT.
        if (moves.isOn()) {
            moveDelay += Gdx.graphics.getDeltaTime();

            if (moveDelay > GameConfig.ROLE_SHADOW_DELAY) {
                moveDelay -= GameConfig.ROLE_SHADOW_DELAY;

                LinkedList<Vector2> shadows = (LinkedList<Vector2>) moves.getTag();
                shadows.addFirst(new Vector2(getX() + getOriginX(), getY()));
                if (shadows.size() > GameConfig.ROLE_SHADOW_COUNT) {
                    shadows.removeLast();
                }
            }
        }
    }

    @Override
    protected void onDrawDebug(Batch batch, float parentAlpha) {
        super.onDrawDebug(batch, parentAlpha);

        // In debug mode, outlines the magnet square in cyan.
        if (DebugUtils.debug && magnet.isOn()) {
            DebugUtils.draw(batch, magnet.getTag(), Color.CYAN);
        }
    }

    public final void addContacts(Object obj) {
        // Identity check avoids duplicate entries, so one removal clears an object.
        if (!contacts.contains(obj, true)) contacts.add(obj);
    }

    public final void removeContacts(Object obj) {
        contacts.removeValue(obj, false);
    }

    /**
     * Notifies the listener only when the whole-second part changes: 10.02 minus 0.03 gives 9.99,
     * and int 10 versus 9 triggers an update.
     */
    private final void updateGameTime(float delta) {
        float oldtime = gameTime;
        gameTime -= delta;

        if ((int) oldtime != (int) gameTime) {
            roleListener.onUpdateTime();
        }
    }

    /**
     * The x velocity is rebuilt from horizontalSwitch every frame, so x changes from collisions
     * don't persist. The speed boost is added in the direction of motion: a tag of -4 with
     * increment 2 gives -6. In sand a falling body is pushed up at driftForce, and normal gravity
     * returns once it rises faster than 3.
     */
    private final void updateMovingVelocity(float delta) {
        Vector2 linear = body.getLinearVelocity();

        if (sandDrifts.size > 0) {
            linear.x = horizontalSwitch.getFloat() * GameConfig.SAND_DRIFT_X;// 在沙漩涡中按SAND_DRIFT_X缩放速度
        } else {
            linear.x = horizontalSwitch.getFloat();
        }

        if (speedIncrement != 0 && linear.x != 0) {
            if (linear.x > 0)
                linear.x += speedIncrement;
            else
                linear.x -= speedIncrement;
        }

        if (sandDrifts.size > 0) {
            if (linear.y < 0) {
                linear.y = driftForce;//start drifting up
            } else if (linear.y > 3) {
                body.setGravityScale(gravity);//reset gravity scale, sandDrift ended
            }
        }
        body.setLinearVelocity(linear);

    }

    private final void updatePosition(float delta) {

        if (!isDeath) {
            // While dead the body is inactive and the death hop moves the actor, so the body
            // position is not copied.
            Vector2 position = Box2dWorld.metre2pix(body);
            setPosition(position.x, position.y);
        }
    }

    /**
     * Falling while airborne (outside sand) switches to FALL. On the ground, within the jump
     * window nothing changes, otherwise idle or run follows horizontalSwitch. The isPlaying checks
     * keep a running animation from restarting each frame.
     */
    private final void updateAnimation(float delta) {
        if (isDeath) return;

        if (floating && sandDrifts.size == 0) {// 悬空状态并且不下沙漂中,否则不改变动作
            if (body.getLinearVelocity().y < 0 && !isPlaying(FALL)) {// 播放下落动画
                playFall();
            }

        } else {// 在地面上

            if (jumpProtecting) {
                //Role在执行某个跳跃动作时不做任何动画更新
            } else {
                //在地面上可以任意处理

                if (horizontalSwitch.isOff()) {// 没有水平移动时播放idle动作

                    if (!isPlaying(IDLE)) {
                        playIdle();
                    }

                } else {

                    if (!isPlaying(RUN)) {
                        playRun();
                    }
                }

            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Any contact resets the counter. Requiring more than 6 empty frames lets brief contact
        // gaps pass without counting as airborne.
        if (contacts.size > 0) {
            floatingFrame = 0;// 重置floatingFrame为0
        } else {
            floatingFrame++;
        }

        floating = floatingFrame > 6;

        // Velocity must be written before the position copy, and the floating flag set before the
        // animation choice.
        updateGameTime(delta);
        updateMovingVelocity(delta);
        updatePosition(delta);
        updateAnimation(delta);

        if (magnet.isOn()) {
            magnetSkin.act(delta);
        }
    }

    /**
     * 返回当前跳跃冲量
     */
    public final float getJumpIpulse() {
        return jumpIpulse;
    }

    public final boolean isCollisionTile(TileWidget tile) {
        return isCollision(tile.getCollision());
    }

    public final boolean isCollision(MovableWidget mw) {
        return isCollision(mw.getCollision());
    }

    @Override
    public boolean isMoving() {
        // A dead role never counts as moving, even if the switch was left on.
        if (isDeath) return false;
        return horizontalSwitch.isOn();
    }

    public boolean isKillMonster(MonsterWidget monster) {
        // Every monster can be stomped except spikes and ghosts.
        return !monster.isSpike() && !monster.isGhost();
    }

    public void setInvincible(boolean invincible) {
        this.invincible = invincible;
    }

    public boolean isInvincible() {
        return invincible;
    }

    /**
     * Bottom centre of the collision box. The same Vector2 is returned on every call, so its value
     * changes on the next call.
     */
    public Vector2 getKillPoint() {
        collision.getBoundary(tempRect);
        killPoint.set(tempRect.getX() + tempRect.getWidth() / 2, tempRect.y);
        return killPoint;
    }

    /**
     * Zero turns the switch off but keeps the facing, so stopping doesn't turn the sprite. The y
     * velocity is preserved.
     */
    private final void setLinearVelocityX(float x) {
        horizontalSwitch.set(x != 0);//control motion switch
        horizontalSwitch.setTag(x);

        if (x != 0) {
            face(x < 0 ? Direction.left : Direction.right);
        }

        Vector2 linear = body.getLinearVelocity();
        linear.x = x;
        body.setLinearVelocity(linear);
    }

    /**
     * A press starts moving left at the speed for the current size. A release stops only while
     * facing left, so releasing left while already moving right has no effect. During the scale
     * animation any left event while facing left stops the role.
     */
    @Override
    public void moveLeft(boolean press) {// 点击移动
        if (isDeath) return;

        if (isPlayingGrowUp) { // 再检测到左右时，停止移动

            if (face == Direction.left) {
                setLinearVelocityX(0);
            }

        } else {

            if (press) {

                if (isGrowUp)
                    setLinearVelocityX(-GameConfig.ROLE_SPEED_GROW_UP);
                else
                    setLinearVelocityX(-GameConfig.ROLE_SPEED);

            } else {// 再检测到左右时，停止移动
                if (face == Direction.left) {
                    setLinearVelocityX(0);
                }
            }
        }
    }

    /**
     * Mirror of moveLeft for the right direction.
     */
    @Override
    public void moveRight(boolean press) {// 点击移动
        if (isDeath) return;

        if (isPlayingGrowUp) { // 再检测到左右时，停止移动

            if (face == Direction.right) {
                setLinearVelocityX(0);
            }

        } else {

            if (press) {

                if (isGrowUp)
                    setLinearVelocityX(GameConfig.ROLE_SPEED_GROW_UP);
                else
                    setLinearVelocityX(GameConfig.ROLE_SPEED);

            } else {// 再检测到左右时，停止移动

                if (face == Direction.right) {
                    setLinearVelocityX(0);
                }
            }
        }
    }

    public void stop() {
        setLinearVelocityX(0);
    }

    /**
     * Accepted while dead or scaling is false and jumps remain. In sand the count resets to 0
     * after each jump, so jumps are unlimited there and the velocity is scaled by SAND_DRIFT_Y.
     * Returns true only when a jump happened. The delayed action clears jumpProtecting after 0.2.
     */
    @Override
    public boolean jump(boolean press) {
        if (isDeath || isPlayingGrowUp) return false;

        if (press && jumpCountUpdate < jumpCount) {
            jumpCountUpdate++;

            if (sandDrifts.size > 0) {
                jumpCountUpdate = 0;//重置多次跳跃
                setJumpIpulse((jumping + jumpingIncrement) * GameConfig.SAND_DRIFT_Y);
            } else
                setJumpIpulse(jumping + jumpingIncrement);

            playJump();
            if (jumpingIncrement == 0) {
                SoundString.playSound("sounds/jump.ogg");
            } else {
                SoundString.playSound("sounds/jumpBuff.ogg");
            }

            jumpProtecting = true;
            addAction(Actions.delay(0.2f, new Action() {
                @Override
                public boolean act(float delta) {
                    jumpProtecting = false;
                    return true;
                }
            }));
            return true;
        }
        return false;
    }

    /**
     * Bounce after stomping a monster, at the monsterSpring velocity.
     */
    public final void setJumpIpulse() {
        setJumpIpulse(monsterSpring);
    }

    /**
     * Sets the vertical velocity directly instead of applying an impulse, keeping x; jumpIpulse is
     * stored even when there is no body yet.
     */
    public final void setJumpIpulse(float impulse) {
        jumpIpulse = impulse;
        if (body != null) {
            Vector2 linear = body.getLinearVelocity();
            body.setLinearVelocity(linear.x, jumpIpulse);
            playJump();
        }
    }

    @Override
    public void updateCollision(MovableWidget mw, TileWidget collTile, Direction direction, boolean isCollision) {

        // Landing (bottom) restores all jumps. A head hit (top) zeroes jumpIpulse and plays a bump
        // sound unless the brick is already broken.
        if (isCollision) {// 发生碰撞

            if (direction == Direction.bottom) {

                if (collTile instanceof LadderWidget) ((LadderWidget) collTile).isShowing();
                jumpCountUpdate = 0;

            } else if (direction == Direction.top) {
                jumpIpulse = 0;

                boolean isPlaySound = true;
                if (collTile instanceof BrickTileWidget) {
                    BrickTileWidget brickTile = (BrickTileWidget) collTile;

                    if (brickTile.isBroken()) isPlaySound = false;
                }
                if (isPlaySound) SoundString.playSound("sounds/headCollision.ogg");
            }
        }
    }

    @Override
    public boolean doAction(Rectangle viewRect) {
        return true;
    }

    @Override
    public Rectangle getViewBounds() {
        return viewBounds;
    }

    /**
     * Removes every action of exactly this class (subclasses don't match). i-- re-checks the index
     * that the next action shifted into.
     */
    private final void removeAction(Class<? extends Action> action) {
        Array<Action> array = getActions();
        for (int i = 0; i < array.size; i++) {
            if (array.get(i).getClass().equals(action)) {
                array.removeIndex(i);
                i--;
            }
        }
    }

    /**
     * Removes the first running timer of the same class, so a repeat pickup restarts the timer
     * rather than stacking. The timer is built by reflection, so the class needs an accessible
     * no-arg constructor. If that fails the trace is printed and no timer starts, so the runnable
     * never runs.
     */
    public final void timerCounter(Class<? extends TimerCounter> action, float duration, Runnable runnable) {
        Array<Action> array = getActions();
        for (int i = 0; i < array.size; i++) {
            if (array.get(i).getClass().equals(action)) {
                array.removeIndex(i);
                break;
            }
        }

        try {
            TimerCounter timer = action.newInstance();
            timer.setDuration(duration);
            timer.setListener(runnable);

            addAction(timer);//计时器开始

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final boolean isDeath() {
        return isDeath;
    }

    /**
     * Clearing moveBody lets the next positionChanged with positive coordinates move the body to
     * the actor before reactivating physics takes over.
     */
    public final void setDeath(boolean isDeath) {
        this.isDeath = isDeath;
        moveBody = false;
        body.setActive(true);
    }

    public final int getLife() {
        return life;
    }

    public void setLife(int life) {
        this.life = life;
        roleListener.onUpdateLife(false);
    }

    public void addLife(int life) {
        this.life += life;
        SoundString.playSound("sounds/getLife.ogg");
        roleListener.onUpdateLife(false);
    }

    public final int getGold() {
        return goldCount;
    }

    public final Switch getMagnet() {
        return magnet;
    }

    public final int getBulletCount() {
        return bulletCount;
    }

    /**
     * Unlike pickups, this adds without checking maxBulletCount.
     */
    public void addBullet(int bullet) {
        SoundString.playSound("sounds/getBullet.ogg");
        this.bulletCount += bullet;
        roleListener.onUpdateBullet();
    }

    public final int getMaxBulletCount() {
        return maxBulletCount;
    }

    public final float getGameTime() {
        return gameTime;
    }

    public void setGameTime(float gameTime) {
        this.gameTime = gameTime;
        roleListener.onUpdateTime();
    }

    public void addGameTime(int gameTime) {
        SoundString.playSound("sounds/getTime.ogg");
        this.gameTime += gameTime;
        roleListener.onUpdateTime();
    }

    public int getDiamond() {
        return diamond;
    }

    /**
     * 需要播放落地效果时播放落地音效并返回true
     */
    public boolean isPlayJumpEffect() {
        // One-shot: returns true and plays the landing sound once per landing flagged by
        // resetJumpCount.
        if (playJumpEffect) {
            SoundString.playSound("sounds/touchGround.ogg");
            playJumpEffect = false;
            return true;
        }
        return false;
    }

    public Collision getMoveCollision() {
        return moveCollision;
    }

    /**
     * Flags the landing effect only when coming down from the air, outside sand, and not already
     * pending.
     */
    public final void resetJumpCount() {
        jumpCountUpdate = 0;

        if (floating && !playJumpEffect && sandDrifts.size == 0) {
            playJumpEffect = true;
        }
    }

    /**
     * Sets the number of jumps already used, not the maximum: setting 2 forbids further jumps
     * until landing.
     */
    public final void setJumpCount(int jumpCount) {
        this.jumpCountUpdate = jumpCount;
    }

    public boolean isFloating() {
        return floating;
    }

    public final boolean isHeadPoint(Vector2 v) {
        // Compares in metres against the body height: with bodyHeight 1.2, a contact point at
        // local y ≥ 1.1 counts as the head.
        return getBody().getLocalPoint(v).y >= bodyHeight - 0.1f;
    }

    public final boolean isFootPoint(Vector2 v) {
        // Converts the local point to pixels; points within 31 px above the body origin count as
        // the feet.
        v = getBody().getLocalPoint(v);
        Box2dWorld.metre2pix(v);

        return v.y <= 31;
    }

    public boolean isPlayingGrowUp() {
        return isPlayingGrowUp;
    }

    public Direction getFace() {
        return face;
    }
}
