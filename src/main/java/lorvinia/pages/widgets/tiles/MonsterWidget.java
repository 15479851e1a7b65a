/*
 * Runs one map monster as a Box2D body whose settings come from the tile's "怪物" attribute group.
 * Each frame, act moves it by following a route, holding a fixed velocity, or standing still;
 * copies the body's position and angle onto the actor; turns it round when it is stuck; and may
 * spawn one bullet for the caller to collect. Hits go through injury, which decides between death,
 * a shield stun and a delayed revive. playDeath then launches the body, spins and fades the actor,
 * and finally calls shouldRemove(true). Shared flags such as isDeath, protecting and moveLockX tie
 * these paths together, and delayed scene2d actions clear them later.
 */
package lorvinia.pages.widgets.tiles;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.WorldManifold;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import lorvinia.configs.GameConfig;
import lorvinia.models.Direction;
import lorvinia.models.MovableWidget;
import lorvinia.pages.listeners.OnMonsterListener;
import lorvinia.pages.listeners.OnPlayOnceListener;
import lorvinia.pages.models.Box2dRoute;
import lorvinia.pages.models.Collision;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.MapTiledConfig;
import lorvinia.pages.models.TileAttr;
import lorvinia.pages.models.TileAttrMap;
import lorvinia.pages.widgets.tiles.AirWallWidget;
import lorvinia.pages.widgets.tiles.BulletWidget;
import lorvinia.pages.widgets.tiles.SandDriftWidget;
import lorvinia.pages.widgets.tiles.TileWidget;
import lorvinia.pages.widgets.tiles.skins.SpineTileSkin;
import lorvinia.utils.DebugUtils;
import lorvinia.utils.box2d.Box2dWorld;

public class MonsterWidget extends SpineTileWidget implements MovableWidget {

    /**
     * Read from the top-level "id" attribute, and null when that attribute is absent.
     */
    protected String id;
    /**
     * Set by injury, forceDeath or the ghost timer, and never cleared in this class. Once it is
     * true, act stops steering and tilting the body, and no more bullets are fired.
     */
    protected boolean isDeath;
    // 不会死的 有护盾的
    private boolean undying;
    // 尖刺皮肤
    protected boolean spike;
    // 飞行的 不受到重力影响
    private boolean flying;
    // 可以复活
    private boolean reviveable;
    // 复活延迟
    private float reviveDelay;
    // 蜘蛛
    private boolean spider;
    // 原始的生命值
    protected int lifeSource;
    // 生命
    protected int life;
    // 复活的动画 (spine animation names; a skin without them keeps its current animation)
    private String reviveSkin = "fuhuo";
    // 死亡的动画
    private String deathSkin = "siwang";
    // 移动的参数
    protected float speed;
    /**
     * Stays null unless the "移动" group exists. act and reverseMoving use only one axis: if x is 0
     * the y value drives vertical speed, else if y is 0 the x value drives horizontal speed. If
     * both values are nonzero, neither branch applies.
     */
    protected Vector2 force;
    /**
     * 蜘蛛的布局
     */
    private Vector2 spiderOrigin;
    /**
     * Set to the current actor center in every draw call, and used as the free end of the spider's
     * thread.
     */
    private Vector2 spiderPosition;

    /**
     * The upward velocity in body units given on each landing. A value above 0 also makes the
     * body's gravity scale 0.2 instead of 0.5.
     */
    protected float jumping;
    private float jumpIpulse;
    // 死亡的反弹
    private Vector2 deathIpulse;
    // 防御状态
    protected boolean protecting;
    // 因为没有路线的怪物，可能是碰撞会移动的。如果一直保持在一个位置没有移动，说明是异常了。
    private Vector2 lastPosition;
    /**
     * Counts the frames in a row where the integer pixel x has not changed even though the x
     * velocity is nonzero.
     */
    private int stopFrameCount;
    // 不能自己移动
    private boolean moveLockX;
    /**
     * Passed to Box2dRoute together with speed when a route is assigned.
     */
    private float routeDelay;

    /**
     * True from a non-fatal hit that has a revive delay until onRevived finishes, so that revive
     * runs at most once for that hit.
     */
    private boolean reviving;
    // 在流沙里面
    private boolean inDriftSand;
    /**
     * While inDriftSand holds and the monster does not fly, act writes this value over the
     * vertical velocity each frame.
     */
    private float driftForce;
    // 接触的空气墙
    private AirWallWidget contactAirWallWidget;
    // 激活范围 (px): above 0, the monster stays still until the role comes this close
    protected float listeningArea;
    /**
     * Starts false only when listeningArea is above 0. checkListener sets it to true, and nothing
     * sets it back.
     */
    private boolean awake = true;
    // 卡住多少帧后自动掉头
    protected int reverseCount = 8;
    /**
     * When false, act skips stuck detection entirely and clears lastPosition each frame.
     */
    protected boolean autoReverseMoving = true;
    // 无敌: cannot be hurt, the role stands on it
    protected boolean invincible;
    // 幽灵: passes through terrain, cannot be stomped, vanishes after ghostTime
    private boolean ghost;
    // 被顶死: flips and falls (GameConfig.MonsterDeath)
    private boolean rotationDeath;
    /**
     * Notified first thing in playDeath, before any body changes.
     */
    private OnMonsterListener monsterListener;
    // 发射子弹: config tile id, interval (s), speed (m/s); hasSummonBullet while one waits
    private String bulletId;
    /**
     * bulletTimer grows only on frames where updateShooting gets past all its early returns.
     */
    private float bulletDuration, bulletSpeed, bulletTimer;
    /**
     * Holds at most one bullet waiting for the caller. While it is non-null, updateShooting
     * returns early, so the timer pauses until getSummonBullet takes the bullet.
     */
    private MonsterBulletWidget summonBullet;
    protected boolean hasSummonBullet;

    public MonsterWidget(TiledMapTile tile) {
        super(tile);
    }

    @Override
    protected void onInitAttrMap(TileAttrMap attrMap, TiledMapTile tile, MapData mapData) {
        // The super call runs first so the inherited setup is done before the monster fields are
        // read; mapData is then stored for the debug drawing.
        super.onInitAttrMap(attrMap, tile, mapData);
        this.mapData = mapData;
        TileAttr mvAttr = attrMap.getAttr("怪物");
        speed = mvAttr.get("移动参数.速度", Float.class, 2f);
        jumping = mvAttr.get("移动参数.跳跃高度", Float.class, 0f);
        routeDelay = mvAttr.get("移动参数.移动延迟", Float.class, 0f);
        undying = mvAttr.get("怪物类型.不会死亡", Boolean.class, false);
        spike = mvAttr.get("怪物类型.尖刺皮肤", Boolean.class, false);
        flying = mvAttr.get("怪物类型.飞行的", Boolean.class, false);
        reviveable = mvAttr.get("怪物类型.可以复活", Boolean.class, false);
        reviveDelay = mvAttr.get("怪物类型.复活延迟", Float.class, 0f);
        spider = mvAttr.get("怪物类型.蜘蛛", Boolean.class, false);
        id = attrMap.get("id", String.class, null);

        // A reviveable monster takes two hits. The first leaves life at 1, stuns it or starts a
        // revive, and the second makes life 0 and kills it.
        lifeSource = reviveable ? 2 : 1;
        life = lifeSource;
        if (mvAttr.has("移动")) {
            force = new Vector2(
                    mvAttr.get("移动.x", Float.class, 0f),
                    mvAttr.get("移动.y", Float.class, 0f)
            );
        }
        listeningArea = mvAttr.get("移动参数.激活范围", Float.class, 0f);
        // With the default area of 0 the monster is awake from the start. Any positive area makes
        // it wait for checkListener.
        awake = listeningArea <= 0;
        if (mvAttr.has("子弹参数")) {
            // If the "子弹参数" group exists but lacks a field, the defaults apply: tile id "85", 2 s
            // between shots, and 4 m/s.
            bulletId = mvAttr.get("子弹参数.编号", String.class, "85");
            bulletDuration = mvAttr.get("子弹参数.间隔", Float.class, 2f);
            bulletSpeed = mvAttr.get("子弹参数.速度", Float.class, 4f);
        }
    }

    // 支持 spine 皮肤 (SpineTileWidget builds it from skin=spine{path:..}); monsters loop "move"
    @Override
    protected void onInitTileSkin(TileAttrMap attrMap, TiledMapTile tile, MapData mapData) {
        super.onInitTileSkin(attrMap, tile, mapData);
        if (skin instanceof SpineTileSkin) {
            // Only a spine skin is switched to the looping "move" animation; any other skin keeps
            // its own display.
            play("move");
        }
    }

    @Override
    protected Body onCreateBody(Collision collision) {
        // The body stays null when a non-ghost collision has no polygon. act then skips all
        // physics and only calls super.act.
        Body body = null;
        // Flying monsters get a kinematic body so gravity never acts on them. Jumpers fall slower
        // (0.2) than walkers (0.5), and only walkers may rotate. A ghost is a kinematic sensor:
        // it keeps the velocity it is given, passes through terrain and still meets the role.
        if (ghost) {
            body = Box2dWorld.createSensorBody(localPolygon(collision), BodyDef.BodyType.KinematicBody, 0.1f, 0);
        } else if (isFlying()) {
            if (collision.getPolygon() != null) {
                body = Box2dWorld.createPolygonBody(localPolygon(collision),
                        BodyDef.BodyType.KinematicBody, 0.1f, 0);
            }
        } else {
            if (collision.getPolygon() != null) {
                body = Box2dWorld.createPolygonBody(localPolygon(collision),
                        BodyDef.BodyType.DynamicBody, 0.1f, 0);
                if (jumping > 0) {
                    // Jumpers keep the fixed rotation they inherit, so they never tip over.
                    body.setGravityScale(0.2f);
                } else {
                    body.setGravityScale(0.5f);
                    body.setFixedRotation(false);
                }
            }
        }
        return body;
    }

    @Override
    protected Filter onCreateBodyFilterData() {
        // Box2D lets two fixtures collide only when each one's mask shares a bit with the other's
        // category. This fixture is category 8 and masks 4, so it meets only fixtures whose
        // category has bit 4 and whose mask has bit 8. A group index of 0 overrides nothing.
        Filter filter = new Filter();
        filter.groupIndex = 0;
        filter.categoryBits = 8;
        filter.maskBits = 4;
        return filter;
    }

    @Override
    public void act(float delta) {
        if (body != null) {
            // libGDX returns a reused vector here. Setting linear.y alone does not move the body;
            // the drift value reaches it only through the setLinearVelocity calls below that read
            // linear.y.
            Vector2 linear = body.getLinearVelocity();
            if (inDriftSand && !isFlying()) {
                linear.y = driftForce;
            }
            // A ghost keeps the velocity its boss gave it.
            if (!isDeath && !ghost) {

                // A stunned or sleeping monster loses its horizontal speed but keeps falling or
                // drifting.
                if (moveLockX || !awake) {
                    body.setLinearVelocity(0, linear.y);
                } else if (route != null) {
                    route.act(delta, this);
                } else if (force != null) {
                    if (force.x == 0) {
                        body.setLinearVelocity(linear.x, force.y);
                    } else if (force.y == 0) {
                        body.setLinearVelocity(force.x, linear.y);
                    }
                }
            }
            // Read again because the route or the calls above may have changed the velocity.
            // Facing and stuck detection need the new value.
            linear = body.getLinearVelocity();

            updateFacing(linear.x);
            // The pixel position is taken before the actor is synced, and the stuck check uses it.
            Vector2 position = Box2dWorld.metre2pix(body);
            updatePositionFromBody();
            if (!isDeath) {
                float angle = body.getAngle() * MathUtils.radiansToDegrees;
                // Outside ±70° a righting impulse of -angle/5000 is applied. For example, at 90°
                // the impulse is -0.018, pushing the body back toward upright.
                if (!(angle < 70 && angle > -70)) {
                    body.applyAngularImpulse(-angle / 5000, true);
                }
                setRotation(angle);
            }
            // Worked example with reverseCount 8: the first frame stores the sentinel
            // (-10000,-10000), the next frame stores the real x, and eight more frames at the same
            // integer x with nonzero x velocity call reverseMoving. Any frame with movement resets
            // the count. Fliers never count.
            if (moveLockX || !autoReverseMoving) {
                lastPosition = null;
            } else if (lastPosition != null && linear.x != 0 && (int) lastPosition.x == (int) position.x &&
                    !flying) {
                if (++stopFrameCount >= reverseCount) {
                    reverseMoving();
                    lastPosition = null;
                }
            } else {// 移动了，更新数据
                if (lastPosition == null) {
                    lastPosition = new Vector2(-10000, -10000);
                    stopFrameCount = 0;
                } else {
                    lastPosition.set(position.x, position.y);
                    stopFrameCount = 0;
                }
            }
            // Called after the position sync, so a new bullet starts at the monster's current
            // center.
            updateShooting(delta);
        } // if body.
        // Runs the queued delay, fade and rotate actions, which change protecting, moveLockX,
        // isDeath and alpha.
        super.act(delta);
    }

    /**
     * A contact began with other (ground, tile, brick, item ...). A jumper relaunches when it
     * lands (a contact point at its feet while not rising); a flier turns round. Air walls are
     * already handled by the logic layer, and bullets only hurt.
     */
    public void checkJumping(Object other, Contact contact) {
        // An early return stops air walls and bullets from relaunching a jumper or turning a
        // flier.
        if (body == null || other instanceof AirWallWidget || other instanceof BulletWidget) {
            return;
        }
        if (jumping > 0) {
            WorldManifold manifold = contact.getWorldManifold();
            for (int i = 0; i < manifold.getNumberOfContactPoints(); i++) {
                // The loop returns at the first foot point, so only one point is acted on even
                // when the manifold has two.
                if (isFootPoint(manifold.getPoints()[i])) {
                    Vector2 velocity = body.getLinearVelocity();
                    // The check on y <= 0 stops a second push while the body is still rising from
                    // the last jump.
                    if (velocity.y <= 0) {
                        body.setLinearVelocity(velocity.x, jumping);
                    }
                    return;
                }
            }
        } else if (flying) {
            reverseMoving();
        }
    }

    /**
     * Per-frame hook with the role: a monster with a listening area wakes up (starts moving and
     * shooting) once the role comes that close.
     */
    public void checkListener(RoleWidget role) {
        // The distance is measured between the actors' lower-left corners in pixels. For example,
        // with the monster at (300,100) and the role at (0,100) the distance is 300, so an area of
        // 320 wakes it.
        if (!awake && tv2.set(getX(), getY()).sub(role.getX(), role.getY()).len() <= listeningArea) {
            awake = true;
        }
    }

    // 发射子弹: every bulletDuration seconds while awake and on screen, one shot along the facing
    private final void updateShooting(float delta) {
        if (bulletId == null || isDeath || !awake || summonBullet != null || !(skin instanceof SpineTileSkin)) {
            return;
        }
        Rectangle camera = MapData.getInstance().getViewBounds();
        // The monster shoots only while its view bounds overlap the camera. If either rectangle is
        // null, this check is skipped and it may shoot.
        if (viewBounds != null && camera != null && !camera.overlaps(viewBounds)) {
            return;
        }
        bulletTimer += delta;
        if (bulletTimer >= bulletDuration) {
            // The timer goes back to 0 rather than subtracting bulletDuration, so leftover time is
            // dropped. At 60 fps and 2 s, a shot comes about every 120 frames.
            bulletTimer = 0;
            MapTiledConfig config = MapTiledConfig.getInstance();
            summonBullet = new MonsterBulletWidget(config.getMapTile(bulletId));
            summonBullet.initMapAttrs(config.getAttrMap(bulletId), config.getMapTile(bulletId), MapData.getInstance());
            summonBullet.setActionAlways(true);
            summonBullet.setHitEffect("bao");
            summonBullet.setPosition(getX(Align.center), getY(Align.center), Align.center);
            // Facing changes only for spine skins, which updateShooting already requires, so the
            // shot follows the last nonzero x velocity.
            summonBullet.setLinearVelocity(getFace() == Direction.right ? bulletSpeed : -bulletSpeed, 0);
            hasSummonBullet = true;
        }
    }

    public boolean hasSummonBullet() {
        return hasSummonBullet;
    }

    public MonsterBulletWidget getSummonBullet() {
        // Handing over the bullet also clears both the field and the flag, which lets the timer
        // run again.
        MonsterBulletWidget bullet = summonBullet;
        summonBullet = null;
        hasSummonBullet = false;
        return bullet;
    }

    // 转身
    protected void updateFacing(float velocityX) {
        if (!(skin instanceof SpineTileSkin)) {
            return;
        }
        // A velocity of 0 leaves the facing unchanged, so a stopped monster keeps looking the same
        // way.
        if (velocityX < 0 && getFace() == Direction.right) {
            face(Direction.left);
        } else if (velocityX > 0 && getFace() == Direction.left) {
            face(Direction.right);
        }
    }

    @Override
    public void moveBy(float ax, float ay) {
        super.moveBy(ax, ay);
        // A negative jumpIpulse is cleared on any move with no vertical part.
        if (ay == 0 && jumpIpulse < 0) {
            jumpIpulse = 0;
        }
    }

    @Override
    public boolean doAction(Rectangle collision) {
        return true;
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        // The top center is captured only once, at the first position with both x and y nonzero,
        // and becomes the thread's fixed anchor.
        if (spider && spiderOrigin == null && x != 0 && y != 0) {
            spiderOrigin = new Vector2(getX(Align.center), getY(Align.top));
            spiderPosition = new Vector2();
        }
    }

    @Override
    public boolean isMoving() {
        // True when the monster has a route or a fixed force, whether or not it is awake or
        // stunned.
        if (route != null) {
            return true;
        }
        return force != null;
    }

    @Override
    public void updateCollision(MovableWidget mover, TileWidget tile, Direction dir, boolean blocking) {
    }

    @Override
    public float getForceX(float delta) {
        return 0;
    }

    @Override
    public float getForceY(float delta) {
        return 0;
    }

    public void reverseMoving() {
        if (route != null) {
            // A route turns round by heading for its next point. A force flips the sign of its
            // single active axis, as described at the force field.
            route.moveToNextPoint(this);
        } else if (force != null) {
            if (force.x == 0) {
                force.y = -force.y;
            } else if (force.y == 0) {
                force.x = -force.x;
            }
        }
    }

    // 复活过了
    private final void onRevived() {
        // The play-once listener and the timed delay both call this method. The first call clears
        // reviving, so the second returns; it also does nothing if the monster died while
        // reviving.
        if (!reviving || isDeath) {
            return;
        }
        life = lifeSource;
        protecting = false;
        moveLockX = false;
        reviving = false;
        play("move");
    }

    /**
     * Plays the revive animation (if the skin has it); the state reset follows at its end.
     */
    public void revive() {
        // The returned animation length sets the delay for the backup call below.
        float duration = playOnce(reviveSkin, new OnPlayOnceListener() {
            @Override
            public void onComplete(TileWidget tile) {
                onRevived();
            }
        });
        // The skin reports the end only while it is drawn, so a delay makes sure.
        addAction(Actions.delay(duration, new Action() {
            @Override
            public boolean act(float delta) {
                onRevived();
                return true;
            }
        }));
    }

    /**
     * 计算死亡的反方向弹跳
     */
    private final void initDeathInpulse(TileWidget tile) {
        // tempRect is reused for both boundaries, so the hitter's values are copied out before the
        // monster's boundary replaces them.
        tile.getCollision().getBoundary(tempRect);
        float tileX = tempRect.x;
        float tileWidth = tempRect.width;

        getCollision().getBoundary(tempRect);
        float centerX = tempRect.x + tempRect.width / 2;
        {
            deathIpulse = new Vector2();
            // If the hitter's center is at x 100 and the monster's center is at x 120, the monster
            // is pushed to +2 (away from the hitter), with 6 upward.
            deathIpulse.x = tileX + tileWidth / 2 < centerX ? 2 : -2;
            deathIpulse.y = 6;
        }
    }

    public boolean injury(TileWidget hitter, boolean die) {
        // The bounce is worked out on every hit, even a non-fatal one, so playDeath always has a
        // hitter direction.
        initDeathInpulse(hitter);
        if (die) {
            isDeath = true;
        } else {
            --life;
            if (undying) {
                // Undying cancels the decrement, so life never falls and the hit only stuns, or
                // revives when there is a delay.
                ++life;
            }
            moveLockX = true;
            protecting = true;
            if (reviveable) {
                // 复活的情况修改死亡动画
                if (life <= 0) {
                    isDeath = true;
                }
            } else if (life <= 0) {
                // 不可以复活的
                if (reviveDelay == 0) {
                    isDeath = true;
                }
            }

            if (!isDeath && reviveDelay > 0) {
                reviving = true;
                // protecting is lifted after 0.2 s only if the death animation actually played.
                if (play(deathSkin)) {
                    addAction(Actions.delay(0.2f, new Action() {
                        @Override
                        public boolean act(float delta) {
                            protecting = false;
                            return true;
                        }
                    }));
                }
                addAction(Actions.delay(reviveDelay, new Action() {
                    @Override
                    public boolean act(float delta) {
                        revive();
                        return true;
                    }
                }));
            } else if (!isDeath) {
                // 护盾 (undying, no revive delay): a short stun, then it goes on.
                addAction(Actions.delay(GameConfig.MONSTER_protecting_duration, new Action() {
                    @Override
                    public boolean act(float delta) {
                        protecting = false;
                        moveLockX = false;
                        return true;
                    }
                }));
            } // if isDeath.
        } // if die.
        // Returns true only when this hit, or an earlier one, killed the monster; callers use it
        // to start playDeath.
        return isDeath;
    }

    // 死亡处理，重力模拟，旋转，渐隐
    public void playDeath() {
        if (monsterListener != null) {
            monsterListener.onDeath(this);
        }
        if (deathIpulse != null && body != null) {
            moveLockX = false;
            // A kinematic body ignores gravity, so flying monsters (and ghosts) are rebuilt as
            // dynamic bodies at the same position and angle. These are read before the destroy.
            // The logic layer calls this after the world step, so destroying now is safe.
            if (isFlying() || ghost) {
                // A copy is made because the body's own vector is no longer valid after
                // destroyNow.
                Vector2 position = new Vector2(body.getPosition());
                float angle = body.getAngle();
                Box2dWorld.destroyNow(body);

                if (collision.getPolygon() != null) {
                    body = Box2dWorld.createPolygonBody(localPolygon(collision),
                            BodyDef.BodyType.DynamicBody, 1.0f, 0);
                }
                // The rebuilt body needs the user data and the collision filter set again, or
                // contacts would stop finding this widget and would use a default filter.
                body.setUserData(this);
                for (Fixture fixture : body.getFixtureList()) {
                    fixture.setFilterData(onCreateBodyFilterData());
                }
                body.setTransform(position, angle);
                body.setFixedRotation(false);
            }

            // Killed from below (rotationDeath): straight up, GameConfig.MonsterDeath spin and time.
            // Otherwise it bounces away from the hitter and spins two full turns for 2 s.
            float duration = rotationDeath ? GameConfig.MonsterDeath.delay : 2;
            // The gravity scale is set to 0.5 here, so jumpers, which had 0.2, also fall at the
            // common rate when they die.
            body.setGravityScale(0.5f);
            body.setLinearVelocity(deathIpulse.x, rotationDeath ? GameConfig.MonsterDeath.velocityY : deathIpulse.y);
            addAction(Actions.rotateBy(rotationDeath ? GameConfig.MonsterDeath.rotation : -720, duration));
            removeAfter(duration);
        } else {
            // No hitter (a ghost whose time ran out): death pose, a short fade, then removal.
            if (!reviveable) {
                // Reviveable monsters skip the death animation and only fade out.
                play(deathSkin);
            }
            removeAfter(0.5f);
        }
    }

    private final void removeAfter(float duration) {
        // The alpha reaches 0 over the given time, and only then is shouldRemove(true) called, so
        // the fade always finishes first.
        addAction(Actions.sequence(Actions.alpha(0, duration), new Action() {
            @Override
            public boolean act(float delta) {
                shouldRemove(true);
                return true;
            }
        }));
    }

    /**
     * Killed from below (a bumped or broken brick). The logic layer calls injury(role, true) next.
     */
    public void rotationDeath() {
        // Only sets a flag, which playDeath reads to pick the launch, spin and duration.
        rotationDeath = true;
    }

    /**
     * Dies at once without a hitter, e.g. a summoned monster when its boss dies: it pops up,
     * spins, falls and fades.
     */
    public void forceDeath() {
        // The guard keeps an existing bounce from an earlier hit. Otherwise the x velocity is 0,
        // so the monster pops straight up.
        if (!isDeath) {
            isDeath = true;
            deathIpulse = new Vector2(0, GameConfig.MonsterDeath.velocityY);
        }
    }

    public boolean isInvincible() {
        return invincible;
    }

    public boolean isGhost() {
        return ghost;
    }

    // Set before initMapAttrs: the body is built from it.
    public void setGhost(boolean ghost) {
        this.ghost = ghost;
    }

    // The ghost dies (fades out) after this many seconds.
    public void setGhostTime(float ghostTime) {
        // Only isDeath is set. deathIpulse stays null unless the ghost was hit, so playDeath takes
        // the fade path.
        addAction(Actions.delay(ghostTime, new Action() {
            @Override
            public boolean act(float delta) {
                isDeath = true;
                return true;
            }
        }));
    }

    public int getLife() {
        return life;
    }

    public int getLifeSource() {
        return lifeSource;
    }

    public void setMonsterListener(OnMonsterListener monsterListener) {
        this.monsterListener = monsterListener;
    }

    /**
     * Removes every action of this type, subclasses (e.g. anonymous TimerActions) included.
     */
    public void removeAction(Class<? extends Action> type) {
        Array<Action> actions = getActions();
        // The loop runs backwards so that removing an action does not shift the indices still to
        // be visited.
        for (int i = actions.size - 1; i >= 0; i--) {
            if (type.isInstance(actions.get(i))) {
                removeAction(actions.get(i));
            }
        }
    }

    public boolean isSpike() {
        return spike;
    }

    public boolean checkCollision(RoleWidget role) {
        // A reviveable monster with one life left counts only a stomp: the role's y must be above
        // the monster's mid-height while its jump impulse is negative. Any other contact with it
        // is ignored.
        if (reviveable && life == 1) {
            if (role.getY() > getY() + getHeight() / 2 && role.getJumpIpulse() < 0) {
                return true;
            }
            return false;
        }
        return !protecting;
    }

    // 碰撞其他怪物
    public boolean checkCollision(MovableWidget opponent) {
        // A monster that is protecting is never hit by another monster; otherwise the collision
        // shapes decide.
        if (protecting) {
            return false;
        }
        return isCollision(opponent.getCollision());
    }

    public boolean isReviveable() {
        return reviveable;
    }

    public boolean isDeath() {
        return isDeath;
    }

    public boolean isFlying() {
        return flying;
    }

    public boolean isProtecting() {
        return protecting;
    }

    public boolean isMoveLockX() {
        return moveLockX;
    }

    public boolean isReviving() {
        return reviving;
    }

    public AirWallWidget getContactAirWallWidget() {
        return contactAirWallWidget;
    }

    public void setContactAirWallWidget(AirWallWidget contactAirWallWidget) {
        this.contactAirWallWidget = contactAirWallWidget;
        // Each call queues its own 0.25 s clear, so the remembered wall lasts a quarter second
        // after the last contact report.
        addAction(Actions.delay(0.25f, new Action() {
            @Override
            public boolean act(float delta) {
                MonsterWidget.this.contactAirWallWidget = null;
                return true;
            }
        }));
    }

    public final boolean isFootPoint(Vector2 contact) {
        // The contact is turned into body-local coordinates and counts as a foot point when its y
        // is below 0.1.
        return getBody().getLocalPoint(contact).y < 0.1F;
    }

    @Override
    public void setInDriftSand(SandDriftWidget widget, boolean enter) {
        inDriftSand = enter;
        // The force is read on exit too, but act ignores it once inDriftSand is false.
        driftForce = widget.getDriftForce();
    }

    @Override
    public void setRouting(Polyline polyline, MapObject object, MapData mapData) {
        // Replaces any earlier route. From then on act follows this route instead of force, and
        // isMoving returns true.
        this.route = new Box2dRoute(polyline, object, mapData, speed, routeDelay);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The thread is drawn before the skin so the monster covers its end. It disappears once
        // the monster dies.
        if (spiderOrigin != null && !isDeath) {
            spiderPosition.set(getX(Align.center), getY(Align.center));
            DebugUtils.draw(batch, spiderOrigin, spiderPosition,
                    Color.WHITE, 3);
        }
        super.draw(batch, parentAlpha);
    }

    @Override
    protected void onDrawDebug(Batch batch, float parentAlpha) {
        super.onDrawDebug(batch, parentAlpha);
        if (DebugUtils.debug && route != null && route.getPolyline() != null) {
            // Sized to one map tile and placed at the route's current target, the rectangle marks
            // where the monster is heading.
            tempRect.setSize(mapData.getTileWidth(), mapData.getTileHeight());
            DebugUtils.draw(batch, route.getPolyline(), Color.WHITE);
            if (route.getTo() != null) {
                tempRect.setSize(mapData.getTileWidth(), mapData.getTileHeight());
                tempRect.setPosition(route.getTo().x, route.getTo().y);
                DebugUtils.draw(batch, tempRect, Color.WHITE);
            }
        }
    }

}
