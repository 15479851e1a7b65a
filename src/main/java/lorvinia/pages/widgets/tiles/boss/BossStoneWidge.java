/*
 * Drives a stone boss that activates when the role comes within its range, then loops through
 * attacks chained by one-shot animation callbacks. It summons a rolling stone, teleports to a
 * random marked boss position, then drops stone spikes if enraged or summons another rolling
 * stone. Spawned obstacles and items are only queued in the inherited summon lists for the owner
 * to drain. Hits are ignored while teleporting, and enough hits switch the loop to the spike
 * branch. The playOnce override fires each step's listener at most once, from the skin or a timed
 * fallback, so the loop neither stalls nor doubles.
 */
package lorvinia.pages.widgets.tiles.boss;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Event;

import lorvinia.models.Direction;
import lorvinia.models.MovableWidget;
import lorvinia.pages.listeners.OnPlayOnceListener;
import lorvinia.pages.models.Collision;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.TileAttr;
import lorvinia.pages.models.TileAttrMap;
import lorvinia.pages.widgets.tiles.ItemWidget;
import lorvinia.pages.widgets.tiles.MonsterBulletWidget;
import lorvinia.pages.widgets.tiles.ObstacleWidget;
import lorvinia.pages.widgets.tiles.RoleWidget;
import lorvinia.pages.widgets.tiles.SandDriftWidget;
import lorvinia.pages.widgets.tiles.TileWidget;
import lorvinia.pages.widgets.tiles.skins.SpineTileSkin;
import lorvinia.utils.SoundUtil;
import lorvinia.utils.box2d.Box2dWorld;

public class BossStoneWidge extends BossWidget implements MovableWidget {

    /**
     * Seconds handed to each rolling stone through setDisplayTime; read from the attribute map,
     * default 3.
     */
    private float rollingStoneExistTime;

    /**
     * Bounds of the hit threshold redrawn on every injury; with both at the default 0 the first
     * hit already enrages, since a count of 1 is at least a threshold of 0.
     */
    private int wildActiveMinCount;
    private int wildActiveMaxCount;

    /**
     * Inclusive bounds for how many spikes spellStickStone drops; each spike needs its own entry
     * in stickPositions.
     */
    private int spellStickMinCount;
    private int spellStickMaxCount;

    /**
     * Hits counted toward the enrage threshold; reset to zero when the threshold is reached or
     * when a hit lands while already enraged.
     */
    int injuryCount;

    /**
     * Set by playDeath; once true, playOnce plays nothing and returns 0, so no further step of the
     * attack loop runs.
     */
    boolean animationLock;

    /**
     * Spike spawn rectangles and teleport targets, both filled by setBossArea; freeStickPositions
     * is a scratch copy emptied as spikes take positions.
     */
    Array<Rectangle> stickPositions = new Array<>();
    Array<Rectangle> bossPositions = new Array<>();
    Array<Rectangle> freeStickPositions = new Array<>();

    /**
     * Countdown in seconds run by act; isResting clears once it drops below zero.
     */
    float restTimerCounter;
    boolean isResting;

    /**
     * Chooses the branch after a teleport: spikes when true, rolling stone otherwise; set by
     * injury and cleared when spikes spawn.
     */
    boolean isWilding;
    int wildingJumpingCount;
    int jumpingCount;

    float sightingY;

    /**
     * Role's horizontal centre, refreshed by checkListener only after activation; decides which
     * way the rolling stone spins.
     */
    float roleX;

    boolean isShowArrow;

    public BossStoneWidge(TiledMapTile tile) {
        super(tile);
    }

    @Override
    protected void onInitAttrMap(TileAttrMap attrMap, TiledMapTile mapTile, MapData mapData) {
        // Defaults apply when a key is absent, e.g. life 10 and activation range 500.
        TileAttr attr = attrMap.getAttr("boss岩石");
        this.lifeSource = attr.get("参数.生命", Integer.class, 10);
        this.listeningArea = attr.get("参数.激活范围", Float.class, 500F);
        this.rollingStoneExistTime = attr.get("参数.滚石存在时间", Float.class, 3F);

        this.itemPercent = attr.get("道具参数.出现概率", Float.class, 0F);
        this.itemMinCount = attr.get("道具参数.最小数量", Integer.class, 1);
        this.itemMaxCount = attr.get("道具参数.最大数量", Integer.class, 2);

        this.wildActiveMinCount = attr.get("狂暴参数.激活最小次数", Integer.class, 0);
        this.wildActiveMaxCount = attr.get("狂暴参数.激活最大次数", Integer.class, 0);

        this.spellStickMinCount = attr.get("石锥参数.最小数量", Integer.class, 0);
        this.spellStickMaxCount = attr.get("石锥参数.最大数量", Integer.class, 0);

        spike = true;

        // Life starts full at the configured value.
        life = lifeSource;
    }

    @Override
    protected void onInitTileSkin(TileAttrMap attrMap, TiledMapTile mapTile, MapData mapData) {
        super.onInitTileSkin(attrMap, mapTile, mapData);
        // 初始化皮肤后播放待机动画
        ((SpineTileSkin) getSkin()).play("daiji");

        // 面向左
        face(Direction.left);
    }

    @Override
    protected Body onCreateBody(Collision collision) {
        // Kinematic, so the body is placed by setTransform in spellTeleport rather than pushed by
        // forces.
        this.body = Box2dWorld.createPolygonBody(collision.getPolygon(), BodyDef.BodyType.KinematicBody, 1, 0.1F);
        if (this.jumping > 0F) {
            this.body.setGravityScale(0.2F);
        }
        return this.body;
    }

    @Override
    public void checkListener(RoleWidget role) {
        // The first check within range activates the boss and starts the loop once; later checks
        // only track the role's centre X.
        if (!isActive) {
            tv2.set(getX(), getY()).sub(role.getX(), role.getY());
            if (tv2.len() <= listeningArea) {
                isActive = true;
                startBossLogic();
            }
        } else {
            roleX = role.getX(Align.center);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (isResting) {
            restTimerCounter -= delta;
            if (restTimerCounter < 0) {
                isResting = false;
            }
        }
    }

    @Override
    public boolean isShowArrow() {
        return isShowArrow;
    }

    @Override
    public boolean isPlayShake() {
        // One-shot flag: true is returned once and the flag cleared, so each shake request reaches
        // only one poll.
        if (isPlayShake) {
            isPlayShake = false;
            return true;
        }
        return false;
    }

    /**
     * 召唤滚石
     */
    private final void spellRollingStone() {
        if (isActive) {
            // 开始播放岩石升起音效
            SoundUtil.playSound("sounds/yanshishengqi.ogg");

            // 播放施法动画
            String spineName = getPlaying("shifa");
            // Everything after the cast runs in the completion callback, so the stone appears only
            // after the animation ends or its fallback delay passes.
            playOnce(spineName, new OnPlayOnceListener() {
                @Override
                public void onComplete(TileWidget widget) {
                    // 得到一个滚石
                    ObstacleWidget rollingStone = createObstacle("52");
                    rollingStone.setPosition(getX(), getY());
                    rollingStone.setRollingStoneListenArea(10000F);
                    rollingStone.setDisplayTime(rollingStoneExistTime);
                    // Role left of the boss gives torque +1000, otherwise -1000; e.g. roleX 200
                    // with boss X 600 takes the positive branch.
                    if (roleX < getX()) {
                        rollingStone.setRollingStoneTorque(1000F);
                    } else {
                        rollingStone.setRollingStoneTorque(-1000F);
                    }
                    // Only queued; the owner takes it through getSummonObstacle.
                    summoningObstacles.add(rollingStone);

                    // 播放Boss待机
                    playOnce("daiji", new OnPlayOnceListener() {
                        @Override
                        public void onComplete(TileWidget widget) {
                            spellTeleport();
                        }
                    });
                }
            });
        }
    }

    /**
     * 石锥 召唤
     */
    private final void spellStickStone() {
        if (isActive) {
            // 开始播放石锥音效
            SoundUtil.playSound("sounds/bosyanshi.ogg");

            String spineName = getPlaying("gongji");
            playOnce(spineName, new OnPlayOnceListener() {

                @Override
                public void onComplete(TileWidget widget) {
                    // One spike volley spends the enrage, so the next teleport returns to rolling
                    // stones unless new hits enrage again.
                    isWilding = false;

                    int count = MathUtils.random(spellStickMinCount, spellStickMaxCount);
                    // 不得出现重复的位置
                    freeStickPositions.clear();
                    freeStickPositions.addAll(stickPositions);

                    // 随机生成一定数量的石锥
                    for (int i = 0; i < count; i++) {
                        ObstacleWidget stone = createObstacle("54");
                        // Drawing and removing an index from the copy keeps positions distinct;
                        // e.g. with 3 free slots and count 2, the second draw picks among the
                        // remaining 2. The count must not exceed stickPositions.size.
                        int random = MathUtils.random(freeStickPositions.size - 1);
                        Rectangle pos = freeStickPositions.removeIndex(random);
                        stone.setPosition(pos.x, pos.y);
                        stone.dropFallingStone();
                        stone.setResetFallingStone(false);
                        summoningObstacles.add(stone); // 召唤石锥
                    }

                    // 待机
                    playOnce("daiji", new OnPlayOnceListener() {

                        @Override
                        public void onComplete(TileWidget widget) {
                            spellTeleport();
                        }
                    });
                }
            });
        }
    }

    private final void spellTeleport() {
        if (isActive) {
            // While protecting, injury ignores hits; it stays set from the vanish animation until
            // the second shunyi play ends. Each teleport also rolls for an item drop.
            protecting = true;

            // 瞬移
            playOnce(getPlaying("shunyi"), new OnPlayOnceListener() {
                @Override
                public void onComplete(TileWidget widget) {
                    // The body moves between the two shunyi plays; rectangle origins are map
                    // pixels, converted before setTransform.
                    Rectangle position = bossPositions.random();
                    Vector2 destination = new Vector2(position.x, position.y);
                    Box2dWorld.pix2metre(destination);
                    body.setTransform(destination, 0F);

                    playOnce(getPlaying("shunyi"), new OnPlayOnceListener() {
                        @Override
                        public void onComplete(TileWidget widget) {
                            protecting = false;
                            // 再释放技能
                            if (isWilding) {
                                spellStickStone();
                            } else {
                                spellRollingStone();
                            }
                        }
                    });
                }
            });
            // 召唤道具
            summonItem();
        }
    }

    /**
     * 召唤道具
     */
    private final void summonItem() {
        // Roll in [0,1] against itemPercent, so the default 0 never drops; items start at the
        // bottom centre with a small random sideways and upward velocity.
        if (MathUtils.random(0F, 1F) < itemPercent) {
            int count = MathUtils.random(itemMinCount, itemMaxCount);
            Array<ItemWidget> widgets = randomItem(count);
            for (ItemWidget widget : widgets) {
                widget.setPosition(getX(Align.center), getY());
                widget.getBody().setLinearVelocity(MathUtils.random(-0.5F, 0.5F), 1F);
                summoningItems.add(widget);
            }
        }
    }

    @Override
    public MonsterBulletWidget getSummonBullet() {
        return super.getSummonBullet();
    }

    @Override
    public boolean injury(TileWidget from, boolean kill) {
        // While teleporting a hit does nothing and reports no death.
        if (protecting) {
            return false;
        }
        this.life--;
        if (this.life <= 0) {
            this.isDeath = true;
        }
        injuryCount++;
        // 受到若干次伤害后 暴走
        int count = MathUtils.random(wildActiveMinCount, wildActiveMaxCount);
        if (injuryCount >= count) {
            injuryCount = 0;
            isWilding = true;
        } else {
            // A hit below threshold while already enraged restarts the count, so enraging again
            // needs a fresh run of hits.
            if (isWilding) {
                injuryCount = 0;
            }
        }
        return this.isDeath;
    }

    @Override
    public void playDeath() {
        // 播放boss死亡音
        SoundUtil.playSound("sounds/bosove.ogg");
        playOnce("siwang", new OnPlayOnceListener() {

            @Override
            public void onComplete(TileWidget widget) {
                shouldRemove(true);
            }
        });
        // Set after siwang starts, so the death animation plays while every later playOnce,
        // including pending attack steps, is blocked.
        animationLock = true;
    }

    @Override
    protected void updateFacing(float velocityX) {
        // Facing stays fixed while invincible or before activation.
        if (!invincible && isActive) {
            // Facing changes only when the sign of velocityX opposes the current facing. A
            // velocityX of zero keeps the current facing.
            if (velocityX < 0 && getFace() == Direction.right) {
                face(Direction.left);
            } else if (velocityX > 0 && getFace() == Direction.left) {
                face(Direction.right);
            }
        }
    }

    @Override
    protected final void startBossLogic() {
        // The loop always opens with a rolling stone, whatever isWilding holds.
        spellRollingStone();
    }

    @Override
    public boolean play(String animationName) {
        return super.play(animationName);
    }

    @Override
    public float playOnce(String animationName, OnPlayOnceListener listener) {
        // Returns 0 without playing or ever completing the listener, which halts the callback
        // chain.
        if (animationLock) {
            return 0F;
        }
        // The wrapper forwards events and completes the caller's listener only if it is not
        // already complete.
        float duration = super.playOnce(animationName, new OnPlayOnceListener() {

            @Override
            public void onEvent(TileWidget widget, Event event) {
                // 触发事件
                listener.onEvent(widget, event);
            }

            @Override
            public void onComplete(TileWidget widget) {
                if (!listener.isComplete()) {
                    listener.setComplete(true);
                    // 触发完成
                    listener.onComplete(widget);
                }
            }
        });

        // Fallback after the animation's duration: completes with a null widget if the skin has
        // not; the shared isComplete flag makes whichever comes first the only call.
        addAction(Actions.delay(duration, new Action() {
            @Override
            public boolean act(float delta) {
                if (!listener.isComplete()) {
                    listener.setComplete(true);
                    // 触发完成
                    listener.onComplete(null);
                }
                return true;
            }
        }));

        return duration;
    }

    @Override
    public boolean isDeath() {
        return this.isDeath;
    }

    @Override
    public void setBossArea(Array<MapObjects> mapObjectsList) {
        // 设置区域
        for (MapObjects mapObjects : mapObjectsList) {
            for (int i = 0; i < mapObjects.getCount(); i++) {
                MapObject mapObject = mapObjects.get(i);
                // 如果是矩形
                if (mapObject instanceof RectangleMapObject) {
                    Rectangle rectangle = ((RectangleMapObject) mapObject).getRectangle();
                    // A rectangle with a BOS位置 property becomes a teleport target, otherwise one
                    // with 石锥 becomes a spike slot; other rectangles and non-rectangle objects are
                    // ignored.
                    if (mapObject.getProperties().containsKey("BOS位置")) {
                        bossPositions.add(rectangle);
                    } else if (mapObject.getProperties().containsKey("石锥")) {
                        stickPositions.add(rectangle);
                    }
                }
            }
        }
    }

    @Override
    public boolean doAction(Rectangle oldBounds) {
        // 固定返回 true
        return true;
    }


    /**
     * Returns the name unchanged.
     */
    private final String getPlaying(String animationName) {
        return animationName;
    }

    @Override
    public void setRouting(Polyline polyline, MapObject object, MapData mapData) {

    }

    /**
     * The boss reports no forces and is never moving; its only motion is the teleport.
     */
    @Override
    public float getForceY(float dt) {
        return 0F;
    }

    @Override
    public float getForceX(float dt) {
        return 0F;
    }

    @Override
    public boolean isMoving() {
        return false;
    }

    @Override
    public void setInDriftSand(SandDriftWidget sandDrift, boolean value) {

    }
}
