package priverix;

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
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import lorvinia.models.Direction;
import lorvinia.models.MovableWidget;
import lorvinia.pages.models.Box2dRoute;
import lorvinia.pages.models.Collision;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.TileAttr;
import lorvinia.pages.models.TileAttrMap;
import lorvinia.pages.widgets.tiles.AirWallWidget;
import lorvinia.pages.widgets.tiles.AnimationTileWidget;
import lorvinia.pages.widgets.tiles.BulletWidget;
import lorvinia.pages.widgets.tiles.SandDriftWidget;
import lorvinia.pages.widgets.tiles.TileWidget;
import lorvinia.pages.widgets.tiles.skins.AnimateTileSkin;
import lorvinia.pages.widgets.tiles.skins.SpineTileSkin;
import lorvinia.utils.DebugUtils;
import lorvinia.utils.PsdAnimation;
import lorvinia.utils.box2d.Box2dWorld;

/**
 * Monster tile that moves along a route, a fixed single-axis force, or only by collisions. It can
 * take hits, revive, bounce off contacts, and play a fall-and-fade death.
 */
public class MonsterWidget extends AnimationTileWidget implements MovableWidget {

    protected String id;
    private boolean isDeath;
    // 不会死的 有护盾的
    private boolean undeah;
    // 尖刺皮肤
    private boolean spike;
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
    // 复活的动画props
    private PsdAnimation reviveSkin;
    // 死亡的动画props
    private PsdAnimation deathSkin;
    // 移动的参数
    private float speed;
    private Box2dRoute route;
    private Vector2 force;
    private MapData mapData;
    boolean reverseMovingLock;
    /**
     * 蜘蛛的布局
     */
    private Vector2 spiderOrgin;
    private Vector2 spiderPosition;

    private float jumping;
    private float jumpIpulse;
    // 死亡的反弹
    private Vector2 deathIpulse;
    // 防御状态
    private boolean protecting;
    // 因为没有路线的怪物，可能是碰撞会移动的。如果一直保持在一个位置没有移动，说明是异常了。
    private Vector2 lastPoistion;
    private int stopFrameCount;
    // 不能自己移动
    private boolean moveLockX;
    private float routeDelay;

    private boolean reviving;
    // 在流沙里面
    private boolean inDriftSand;
    private float driftForce;
    // 接触的空气墙
    private AirWallWidget contactAirWallWidget;

    public MonsterWidget(TiledMapTile tile) {
        super(tile);
    }

    @Override
    protected void onInitAttrMap(TileAttrMap attrMap, TiledMapTile tile, MapData mapData) {
        super.onInitAttrMap(attrMap, tile, mapData);
        this.mapData = mapData;
        TileAttr mvAttr = attrMap.getAttr("怪物");
        speed = mvAttr.get("移动参数.速度", Float.class, 2f);
        jumping = mvAttr.get("移动参数.跳跃高度", Float.class, 0f);
        routeDelay = mvAttr.get("移动参数.移动延迟", Float.class, 0f);
        undeah = mvAttr.get("怪物类型.不会死亡", Boolean.class, false);
        spike = mvAttr.get("怪物类型.尖刺皮肤", Boolean.class, false);
        flying = mvAttr.get("怪物类型.飞行的", Boolean.class, false);
        reviveable = mvAttr.get("怪物类型.可以复活", Boolean.class, false);
        reviveDelay = mvAttr.get("怪物类型.复活延迟", Float.class, 0f);
        spider = mvAttr.get("怪物类型.蜘蛛", Boolean.class, false);
        id = attrMap.get("id", String.class, null);

        // Reviveable monsters take two hits: the first leaves life at 1, the second kills.
        lifeSource = reviveable ? 2 : 1;
        life = lifeSource;
        // Force is only created when the "移动" attribute exists. Without it and without a route,
        // the monster never drives itself.
        if (mvAttr.has("移动")) {
            force = new Vector2(
                    mvAttr.get("移动.x", Float.class, 0f),
                    mvAttr.get("移动.y", Float.class, 0f)
            );
        }
    }

    // 支持 spine 皮肤
    @Override
    protected void onInitTileSkin(TileAttrMap attrMap, TiledMapTile tile, MapData mapData) {
        if (attrMap != null && attrMap.getAttr("skin") != null) {
            TileAttr skinAttr = attrMap.getAttr("skin");
            if (skinAttr.has("spine")) {
                // The spine path is relative to the "spines/" folder. Any other skin falls back to
                // the parent's skin setup.
                skin = new SpineTileSkin("spines/" + skinAttr.get("spine.path", String.class));
                return;
            }
        }
        super.onInitTileSkin(attrMap, tile, mapData);
    }

    @Override
    protected Body onCreateBody(Collision collision) {
        Body body = null;
        // Flying monsters get a kinematic body so gravity never acts on them. Jumpers fall slower
        // (0.2) than walkers (0.5), and only walkers may rotate.
        if (isFlying()) {
            if (collision.getPolygon() != null) {
                body = Box2dWorld.createPolygonBody(collision.getPolygon(),
                        BodyDef.BodyType.KinematicBody, 0.1f, 0);
            }
        } else {
            if (collision.getPolygon() != null) {
                body = Box2dWorld.createPolygonBody(collision.getPolygon(),
                        BodyDef.BodyType.DynamicBody, 0.1f, 0);
            }
            if (jumping > 0) {
                body.setGravityScale(0.2f);
            } else {
                body.setGravityScale(0.5f);
                body.setFixedRotation(false);
            }
        }
        return body;
    }

    @Override
    protected Filter onCreateBodyFilterData() {
        Filter filter = new Filter();
        filter.groupIndex = 0;
        // Box2D contacts need both sides' category and mask bits to match. This body only touches
        // fixtures in category 4, and those fixtures' masks must include 8.
        filter.categoryBits = 8;
        filter.maskBits = 4;
        return filter;
    }

    @Override
    public void act(float delta) {
        if (body != null) {
            Vector2 inear = body.getLinearVelocity();
            // The drift value reaches the body only through the setLinearVelocity calls below. It
            // is not written when a route drives the monster or when nothing moves it.
            if (inDriftSand && !isFlying()) {
                inear.y = driftForce;
            }
            if (!isDeath) {

                if (moveLockX) {
                    body.setLinearVelocity(0, inear.y);
                } else if (route != null) {
                    route.act(delta, this);
                } else if (force != null) {
                    // Only a force that is zero on one axis is applied. The other axis keeps the
                    // body's current velocity.
                    if (force.x == 0) {
                        body.setLinearVelocity(inear.x, force.y);
                    } else if (force.y == 0) {
                        body.setLinearVelocity(force.x, inear.y);
                    }
                }
            }
            // Velocity is read again because the movement step above may have changed it.
            inear = body.getLinearVelocity();

            updateFacing(inear.x);
            Vector2 position = Box2dWorld.metre2pix(body);
            setPosition(position.x, position.y, Align.bottomLeft);
            if (!isDeath) {
                float angle = body.getAngle() * MathUtils.radiansToDegrees;
                // Beyond ±70°, a counter-impulse proportional to the tilt rights the body. For
                // example, 90° gives -0.018.
                if (!(angle < 70 && angle > -70)) {
                    body.applyAngularImpulse(-angle / 5000, true);
                }
                setRotation(angle);
            }
            if (moveLockX) {
                lastPoistion = null;
            } else if (lastPoistion != null && inear.x != 0 && (int) lastPoistion.x == (int) position.x &&
                    !flying) {
                if (++stopFrameCount >= 8) {
                    reverseMoving();
                    lastPoistion = null;
                }
            } else {// 移动了，更新数据
                if (lastPoistion == null) {
                    // Sentinel far off the map, so the next frame never counts as stopped and then
                    // stores the real position.
                    lastPoistion = new Vector2(-10000, -10000);
                    stopFrameCount = 0;
                } else {
                    lastPoistion.set(position.x, position.y);
                    stopFrameCount = 0;
                }
            }
        } // if body.
        super.act(delta);
    }

    Array<TileWidget> contacts = new Array<TileWidget>();
    Array<TileWidget> jumpingTiles = new Array<TileWidget>();

    public final void removeContacts(TileWidget widget) {
        if (widget instanceof AirWallWidget) {
            reverseMovingLock = false;
        } else if (jumping > 0) {
            jumpingTiles.removeValue(widget, false);
        }
    }

    public final void addContacts(TileWidget widget) {
        if (!(widget instanceof AirWallWidget) && !(widget instanceof BulletWidget)) {
            // A jumper relaunches only on the first contact with a tile and only when not already
            // rising. The tile stays listed until removeContacts, so repeated contacts don't stack
            // jumps.
            if (jumping > 0 && !jumpingTiles.contains(widget, false)) {
                jumpingTiles.add(widget);
                Vector2 vec2 = body.getLinearVelocity();
                if (vec2.y <= 0) {
                    body.setLinearVelocity(vec2.x, jumping);
                }
                return;
            } else if (flying) {
                reverseMoving();
                return;
            }
            if (contacts.contains(widget, false)) {
                contacts.add(widget);
            }
        }
    }

    public final void cleanContacts() {
    }

    // 转身
    private final void updateFacing(float inearx) {
        if (inearx < 0 && getFace() == Direction.right) {
            face(Direction.left);
        } else if (inearx > 0 && getFace() == Direction.left) {
            face(Direction.right);
        }
    }

    @Override
    public void moveBy(float ax, float ay) {
        super.moveBy(ax, ay);
        // Landing (no vertical move) clears a pending downward jump impulse.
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
        // The spider origin is fixed at the first placement where neither coordinate is 0, at the
        // tile's top centre. Draw links it to the current centre.
        if (spider && spiderOrgin == null && x != 0 && y != 0) {
            spiderOrgin = new Vector2(getX(Align.center), getY(Align.top));
            spiderPosition = new Vector2();
        }
    }

    @Override
    public boolean isMoving() {
        if (route != null) {
            return true;
        }
        return force != null;
    }

    @Override
    public void updateCollision(MovableWidget admin, TileWidget tile, Direction toward, boolean disabled) {
    }

    @Override
    public float getForceX(float delta) {
        return 0;
    }

    @Override
    public float getForceY(float delta) {
        return 0;
    }

    public final void reverseMoving() {
        if (route != null) {
            route.moveToNextPoint(this);
        } else if (force != null) {
            // Flips only the nonzero axis, matching what act applies. A route advances to its next
            // point instead.
            if (force.x == 0) {
                force.y = -force.y;
            } else if (force.y == 0) {
                force.x = -force.x;
            }
        }
    }

    // painter 动画播放完毕
    @Override
    protected void onAnimationFinished(PsdAnimation animation) {
        if (animation.equals(deathSkin)) {
            if (life > 0) {
                if (deathIpulse != null) {

                }
            }
            protecting = false;
        } else if (animation.equals(reviveSkin)) {
            // 复活过了
            life = lifeSource;
            protecting = false;
            moveLockX = false;
            reviving = false;
            setDrawing(null);
        }
    }

    /**
     * With a revive animation, the state reset waits for onAnimationFinished. Without one, it
     * happens immediately.
     */
    public void revive() {
        if (reviveSkin != null) {
            setDrawing(reviveSkin);
        } else {
            life = lifeSource;
            protecting = false;
            moveLockX = false;
            setDrawing(null);
        }
    }

    /**
     * 计算死亡的反方向弹跳
     */
    private final void initDeathInpulse(TileWidget tile) {
        tile.getCollision().getBoundary(tempRect);
        float left = tempRect.x;
        float leftWidth = tempRect.width;

        getCollision().getBoundary(tempRect);
        float right = tempRect.x + tempRect.width / 2;
        {
            deathIpulse = new Vector2();
            // Bounces away from the hitting tile: +2 when the tile's centre x is left of this
            // monster's centre x. Example: tile x=100 w=20 gives 110, monster x=120 w=40 gives
            // 140, so x=+2 and y=6.
            deathIpulse.x = left + leftWidth / 2 < right ? 2 : -2;
            deathIpulse.y = 6;
        }
    }

    public boolean injury(TileWidget probation, boolean die) {
        initDeathInpulse(probation);
        if (die) {
            isDeath = true;
        } else {
            // Undying monsters get the point back, so life never drops.
            --life;
            if (undeah) {
                ++life;
            }
            // Every non-fatal hit freezes x-movement and blocks collisions until the revive or
            // death animation ends.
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

            // Any hit that leaves the monster alive and has a revive delay schedules a revive.
            // Protection ends 0.2 s into the death animation.
            if (!isDeath && reviveDelay > 0) {
                reviving = true;
                if (deathSkin != null) {
                    setDrawing(deathSkin);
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
            } // if isDeath.
        } // if die.
        return shouldRemove;
    }

    // 死亡处理，重力模拟，旋转，渐隐
    public final void playDeath() {
        if (deathIpulse != null) {
            moveLockX = false;
            // A kinematic body ignores gravity, so flying monsters are rebuilt as dynamic bodies
            // at the same position and angle. These are read before doDestroy.
            if (isFlying()) {
                Vector2 temp = body.getPosition();
                float angle = body.getAngle();
                doDestroy();

                if (collision.getPolygon() != null) {
                    body = Box2dWorld.createPolygonBody(collision.getPolygon(),
                            BodyDef.BodyType.DynamicBody, 1.0f, 0);
                }
                body.setTransform(temp, angle);
                body.setFixedRotation(false);
            }

            body.setGravityScale(0.5f);
            body.setLinearVelocity(deathIpulse.x, deathIpulse.y);
            // Spins two full turns while fading out over 2 s, then marks itself for removal.
            addAction(Actions.rotateBy(-720, 2));
            addAction(Actions.sequence(Actions.alpha(0, 2), new Action() {
                @Override
                public boolean act(float delta) {
                    shouldRemove(true);
                    return true;
                }
            }));

            if (skin instanceof AnimateTileSkin) {
                ((AnimateTileSkin) skin).setOriginCenter(true);
            }
        } else {
            if (deathSkin != null && !reviveable) {
                setDrawing(deathSkin);
            }
        }
    }

    public boolean isSpike() {
        return spike;
    }

    public boolean checkCollision(RoleWidget backpack) {
        // After the first hit, a reviveable monster only registers the role when the role is above
        // its vertical middle and falling.
        if (reviveable && life == 1) {
            if (backpack.getY() > getY() + getHeight() / 2 && backpack.getJumpIpulse() < 0) {
                return true;
            }
            return false;
        }
        return !protecting;
    }

    // 碰撞其他怪物
    public boolean checkCollision(MovableWidget opponent) {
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
        // Each air wall contact is remembered for 0.25 s.
        addAction(Actions.delay(0.25f, new Action() {
            @Override
            public boolean act(float delta) {
                MonsterWidget.this.contactAirWallWidget = null;
                return true;
            }
        }));
    }

    public final boolean isFootPoint(Vector2 contact) {
        // Local y in body units: a contact below 0.1 of the body's origin counts as a foot point.
        return getBody().getLocalPoint(contact).y < 0.1F;
    }

    @Override
    public void setInDriftSand(SandDriftWidget widget, boolean enter) {
        inDriftSand = enter;
        driftForce = widget.getDriftForce();
    }

    @Override
    public void setRouting(Polyline polyline, MapObject object, MapData mapData) {
        this.route = new Box2dRoute(polyline, object, mapData, speed, routeDelay);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (spiderOrgin != null && !isDeath) {
            spiderPosition.set(getX(Align.center), getY(Align.center));
            DebugUtils.draw(batch, spiderOrgin, spiderPosition,
                    Color.WHITE, 3);
        }
        super.draw(batch, parentAlpha);
    }

    @Override
    protected void onDrawDebug(Batch batch, float parentAlpha) {
        super.onDrawDebug(batch, parentAlpha);
        if (DebugUtils.debug && route != null && route.getPolyline() != null) {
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
