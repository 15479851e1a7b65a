/*
 * A crocodile boss run as a loop of Spine animations: idle, then a transformation if it has just
 * become enraged, then prepare (drops items and winds up), then rush with a horizontal force. A
 * normal rush ends when the boss is stomped from above, which makes it dizzy, turns it around and
 * returns it to idle. An enraged rush ends when a wildTime timer clears the rage and calls idle.
 * The boss wakes when the role comes within listeningArea. Hits are ignored while it is invincible
 * during prepare and rush, and enough hits against a random threshold switch on rage, which uses
 * "kb"-prefixed animations and wildSpeed. Every step is chained through playOnce completion
 * callbacks.
 */
package lorvinia.pages.widgets.tiles.boss;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.WorldManifold;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Event;

import psd.lg0311.actions.TimerAction;

import lorvinia.models.Direction;
import lorvinia.models.MovableWidget;
import lorvinia.pages.listeners.OnPlayOnceListener;
import lorvinia.pages.models.Collision;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.TileAttr;
import lorvinia.pages.models.TileAttrMap;
import lorvinia.pages.widgets.tiles.ItemWidget;
import lorvinia.pages.widgets.tiles.RoleWidget;
import lorvinia.pages.widgets.tiles.SandDriftWidget;
import lorvinia.pages.widgets.tiles.TileWidget;
import lorvinia.pages.widgets.tiles.skins.SpineTileSkin;
import lorvinia.utils.SoundUtil;
import lorvinia.utils.box2d.Box2dWorld;

public class BossCrocodileWidge extends BossWidget implements MovableWidget {

    /**
     * Inclusive bounds of the random hit count that triggers rage; a new threshold is drawn on
     * every hit.
     */
    private int wildMinCount, wildMaxCount;
    /**
     * 抗揍计数
     */
    int injuryCount;
    /**
     * 是否狂暴
     */
    boolean isWilding;
    /**
     * 狂暴变身
     */
    boolean isChangeWilding;
    /**
     * 动画锁，其他操作无效
     */
    boolean animationLock;

    /**
     * 狂暴持续时间（s）
     */
    private float wildTime;
    /**
     * 狂暴速度
     */
    private float wildSpeed;

    /**
     * 是否正在跳跃中
     */
    boolean isJumping;
    /**
     * 准备与冲撞期间无敌
     */
    boolean invincible;

    /**
     * 存储上一次速度
     */
    float oldSpeed;

    /**
     * 转身时间（做个间隔，避免连续触发
     */
    float faceTime;

    public BossCrocodileWidge(TiledMapTile tile) {
        super(tile);
    }

    @Override
    protected void onInitAttrMap(TileAttrMap attrMap, TiledMapTile tile, MapData map) {
        // All tuning values come from one attribute group with defaults: life 10, speed 0,
        // activation range 400, item chance 0, and 1 to 2 items.
        final String bossZone = "boss鳄鱼";
        TileAttr attr = attrMap.getAttr(bossZone);

        this.lifeSource = attr.get("参数.生命", Integer.class, 10);
        this.speed = attr.get("参数.速度", Float.class, 0.0f);
        this.listeningArea = attr.get("参数.激活范围", Float.class, 400.0f);

        this.itemPercent = attr.get("道具参数.出现概率", Float.class, 0f);
        this.itemMinCount = attr.get("道具参数.最小数量", Integer.class, 1);
        this.itemMaxCount = attr.get("道具参数.最大数量", Integer.class, 2);

        this.wildSpeed = attr.get("狂暴参数.狂暴速度", Float.class, 0.0f);
        this.wildMinCount = attr.get("狂暴参数.激活最小次数", Integer.class, 0);
        this.wildMaxCount = attr.get("狂暴参数.激活最大次数", Integer.class, 0);
        this.wildTime = attr.get("狂暴参数.持续时间", Float.class, 0f);

        this.reverseCount = 5;
        this.spike = true;
        // Life starts full. Automatic reversal is off; stomps and rage bumps turn the boss in
        // checkJumping and dizzy instead.
        this.life = lifeSource;
        this.autoReverseMoving = false;
        this.force = new Vector2(0, 0);
    }

    @Override
    protected void onInitTileSkin(TileAttrMap attrMap, TiledMapTile tile, MapData map) {
        super.onInitTileSkin(attrMap, tile, map);
        ((SpineTileSkin) this.getSkin()).play("daiji");
        face(Direction.left);
    }

    @Override
    protected Body onCreateBody(Collision collision) {
        body = Box2dWorld.createPolygonBody(collision.getPolygon(), BodyDef.BodyType.DynamicBody, 1f, 0.1f, 0.1f);
        // Gravity is reduced to 0.2 only if jumping is already positive when the body is created.
        if (jumping > 0) {// 跳跃时降低重力
            body.setGravityScale(0.2f);
        }
        return body;
    }

    @Override
    public void checkListener(RoleWidget role) {
        if (!this.isActive) {
            // Distance runs from this widget's bottom-left corner to the role's. Once isActive is
            // set, this check never runs again.
            float distance = tv2.set(this.getX(), this.getY()).sub(role.getX(), role.getY()).len();
            if (distance <= this.listeningArea) {
                this.isActive = true;
                startBossLogic();// 开启 BOSS逻辑
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // While faceTime is positive, checkJumping ignores further hits from above.
        if (this.faceTime > 0) faceTime -= delta;// 转身过渡时间
    }

    @Override
    public void checkJumping(Object other, Contact contact) {
        WorldManifold worldManifold = contact.getWorldManifold();
        boolean upper = false;
        Vector2 point;
        // Contact points are converted to pixels in place. One counts as upper when it is more
        // than 20 px above this widget's y: with y = 100, a point at 125 qualifies.
        for (int i = 0; i < worldManifold.getNumberOfContactPoints(); i++) {
            point = worldManifold.getPoints()[i];
            Box2dWorld.metre2pix(point);
            if (point.y > this.getY() + 20) {
                upper = true;
            }
        }
        if (upper) {
            // When enraged, a hit from above turns the boss around and re-aims its force instead
            // of stunning it. Both branches then wait 0.5 s before reacting again.
            if (isWilding) {
                if (this.faceTime <= 0) {
                    if (this.getFace() == Direction.left) {
                        face(Direction.right);
                    } else {
                        face(Direction.left);
                    }
                    updateForce();
                    this.faceTime = 0.5f;
                    this.isPlayShake = true;
                }
            } else {
                if (this.faceTime <= 0) {// 避免多次触发
                    // Restitution 1 bounces the stomper off before the boss turns dizzy.
                    contact.setRestitution(1);
                    dizzy();
                    this.faceTime = 0.5f;
                    this.isPlayShake = true;
                }
            }
        }
    }

    /**
     * 闲置状态，要执行顺序：
     * 如果是狂怒态的话，先变身，之后冲刺
     * 不论有无变身，都要落下道具
     * 半眯着眼，准备攻击的效果
     * 冲刺，狂暴时持续一段时间后回到闲置
     */
    private final void idle() {
        /** 关闭无敌 */
        this.invincible = false;
        /** 停止移动 */
        SoundUtil.stopMusic("sounds/boseyumove.ogg");
        // Velocity is zeroed as well as force, so the boss stops at once instead of sliding
        // through idle.
        this.force.set(0, 0);
        body.setLinearVelocity(0, 0);
        // 然后动画
        playOnce("daiji", new OnPlayOnceListener() {
            @Override
            public void onComplete(TileWidget tile) {
                // 如果变身了，则执行变身动画
                if (BossCrocodileWidge.this.isChangeWilding) {
                    // The flag is cleared first, so the transformation plays only once per rage;
                    // its sound starts 0.5 s in.
                    BossCrocodileWidge.this.isChangeWilding = false;
                    BossCrocodileWidge.this.addAction(Actions.delay(0.5f, new Action() {
                        @Override
                        public boolean act(float delta) {
                            SoundUtil.playSound("sounds/boseyu.ogg");
                            return true;
                        }
                    }));
                    BossCrocodileWidge.this.playOnce("kbbianshen", new OnPlayOnceListener() {
                        @Override
                        public void onComplete(TileWidget tile) {
                            BossCrocodileWidge.this.prepare();
                        }
                    });
                } else {
                    BossCrocodileWidge.this.prepare();
                }
            }
        });
    }

    private final void prepare() {
        // 准备期间无敌
        this.invincible = true;
        // Items drop on every prepare, whether or not the boss is enraged; the wind-up animation
        // is "kbxuli" while enraged.
        this.summonItem();// 掉落道具
        this.playOnce(this.getPlaying("xuli"), new OnPlayOnceListener() {
            @Override
            public void onComplete(TileWidget tile) {
                BossCrocodileWidge.this.rush();
            }
        });
    }

    private final void rush() {
        // 冲撞期间也无敌
        this.invincible = true;
        // 播放冲撞动画
        this.play(this.getPlaying("move"));
        // The movement sound plays as music until idle, dizzy or death stops it. Outside rage, the
        // shown code ends a rush only through a stomp or death.
        SoundUtil.playMusic("sounds/boseyumove.ogg");
        // 设置冲撞速度
        this.updateForce();
        // 狂暴时起个定时器，到时间了结束狂暴继续idle
        if (this.isWilding) {
            this.addAction(new TimerAction(this.wildTime) {
                @Override
                protected boolean onTimer() {
                    BossCrocodileWidge.this.isWilding = false;
                    BossCrocodileWidge.this.idle();
                    return true;
                }
            });
        }
    }

    /**
     * For example, speed 3 while facing left gives force (-3, 0); enraged, it uses wildSpeed
     * instead.
     */
    private final void updateForce() {
        if (this.isWilding) {
            if (this.getFace() == Direction.left) {
                this.force.set(-wildSpeed, 0);
            } else {
                this.force.set(wildSpeed, 0);
            }
        } else {
            if (this.getFace() == Direction.left) {
                this.force.set(-speed, 0);
            } else {
                this.force.set(speed, 0);
            }
        }
    }

    /**
     * 头晕动画，掉头后回到idle
     */
    private final void dizzy() {
        // The boss loses invincibility and stops dead before the stun animation; it turns around
        // only after the animation completes.
        this.invincible = false;
        SoundUtil.stopMusic("sounds/boseyumove.ogg");
        this.force.set(0, 0);
        this.body.setLinearVelocity(0, 0);
        // 播放眩晕动画，之后掉头并且返回到idle状态
        this.playOnce("xuanyun", new OnPlayOnceListener() {
            @Override
            public void onComplete(TileWidget tile) {
                if (BossCrocodileWidge.this.getFace() == Direction.left) {
                    BossCrocodileWidge.this.face(Direction.right);
                } else {
                    BossCrocodileWidge.this.face(Direction.left);
                }
                BossCrocodileWidge.this.idle();
            }
        });
    }

    private final void summonItem() {
        // One chance roll decides whether any items drop. The count is then drawn between the min
        // and max inclusive, and each item starts at the boss's bottom centre with a small random
        // sideways speed and an upward speed of 1.
        if (MathUtils.random(0f, 1f) <= this.itemPercent) {
            for (ItemWidget item : this.randomItem(MathUtils.random(this.itemMinCount, this.itemMaxCount))) {
                // 吐出道具，顺便施加个力
                item.setPosition(this.getX(Align.center), this.getY());
                item.getBody().setLinearVelocity(MathUtils.random(-0.5f, 0.5f), 1f);
                summoningItems.add(item);
            }
        }
    }

    @Override
    public boolean injury(TileWidget from, boolean kill) {
        if (this.invincible) {// 无敌期间不扣血
            return false;
        }
        // Life is not clamped, so it can go below 0; the return value reports death.
        this.life--;
        if (this.life <= 0) {
            this.isDeath = true;
        }

        // 抗揍计数加1
        this.injuryCount++;
        // With bounds 3 and 5, the third hit enrages only if the draw is 3; otherwise a later hit
        // does. With the defaults of 0 and 0, the first hit enrages. While enraged, the counter
        // resets on every hit so hits do not carry over, and the transformation plays at the next
        // idle completion.
        if (this.injuryCount >= MathUtils.random(this.wildMinCount, this.wildMaxCount) && !this.isWilding) {
            this.injuryCount = 0;
            this.isWilding = true;// 激活狂暴状态
            this.isChangeWilding = true;
        } else if (this.isWilding) {// 如果本身是狂暴状态，也重置抗揍计数
            this.injuryCount = 0;
        }

        return this.isDeath;
    }

    @Override
    public void playDeath() {
        SoundUtil.stopMusic("sounds/boseyumove.ogg");
        SoundUtil.playSound("sounds/bosove.ogg");
        this.playOnce("siwang", new OnPlayOnceListener() {
            @Override
            public void onComplete(TileWidget widget) {
                BossCrocodileWidge.this.shouldRemove(true);
            }
        });
        // The lock is set after the death animation starts, so that animation plays but every
        // later playOnce is refused.
        this.animationLock = true;
    }

    @Override
    protected void updateFacing(float velocityX) {
        // Facing is frozen while invincible, so velocity changes during prepare and rush cannot
        // flip the charge direction; zero velocity keeps the current facing.
        if (!this.invincible && this.isActive) {
            if (velocityX < 0) {
                if (this.getFace() == Direction.right) {
                    face(Direction.left);
                }
            } else if (velocityX > 0) {
                if (this.getFace() == Direction.left) {
                    face(Direction.right);
                }
            }
        }
    }

    @Override
    public void reverseMoving() {
        if (this.force != null) {
            this.force.x = -this.force.x;
        }
    }

    @Override
    public final void startBossLogic() {
        idle();// 开启闲置动画
    }


    @Override
    public boolean isDeath() {
        return isDeath;
    }

    @Override
    public boolean doAction(Rectangle rect) {
        return true;
    }

    @Override
    public void setBossArea(Array<MapObjects> bossArea) {

    }

    @Override
    public boolean play(String key) {
        return super.play(key);
    }

    private OnPlayOnceListener playingListener;

    @Override
    public float playOnce(String key, OnPlayOnceListener listener) {
        // 动画锁开启时（一般是死亡）不再播放其他动画
        if (this.animationLock) {
            return 0;
        }
        // onComplete fires exactly once: from the skin's completion or from the timer after
        // duration seconds, whichever comes first. The timer path passes a null tile. An animation started
        // later (e.g. a stomp's dizzy) replaces this one, so the replaced listener never fires.
        if (this.playingListener != null) {
            this.playingListener.setComplete(true);
        }
        this.playingListener = listener;
        // Events pass straight through, even after the listener has completed.
        float duration = super.playOnce(key, new OnPlayOnceListener() {
            @Override
            public void onEvent(TileWidget tile, Event event) {
                listener.onEvent(tile, event);
            }

            @Override
            public void onComplete(TileWidget tile) {
                if (!listener.isComplete()) {
                    listener.setComplete(true);
                    listener.onComplete(tile);
                }
            }
        });
        this.addAction(Actions.delay(duration, new Action() {
            @Override
            public boolean act(float delta) {
                if (!listener.isComplete()) {
                    listener.setComplete(true);
                    listener.onComplete(null);
                }
                return true;
            }
        }));
        // Returns 0 without playing anything when the animation lock is set.
        return duration;
    }

    private final String getPlaying(String prefix) {
        // For example, "move" becomes "kbmove" while enraged.
        return this.isWilding ? "kb" + prefix : prefix;
    }

    /**
     * These MovableWidget hooks report no force and no movement; the rush force is kept in the
     * force field instead.
     */
    @Override
    public float getForceX(float delta) {
        return 0.0f;
    }

    @Override
    public float getForceY(float delta) {
        return 0.0f;
    }

    @Override
    public boolean isMoving() {
        return false;
    }

    @Override
    public void setRouting(Polyline boundary, MapObject obj, MapData map) {

    }

    @Override
    public void setInDriftSand(SandDriftWidget driftSand, boolean submerged) {

    }
}
