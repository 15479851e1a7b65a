/*
 * A Box2D-driven boss that patrols sideways and, at random intervals, either summons monsters or
 * drops a volley of bullets, then may scatter items. The cycle starts in startBossLogic: moving
 * plays "daiji" once, switches to "yidong", restores the saved horizontal force and arms a single
 * TimerAction. When the timer fires, summonBullets runs if injury has set isWilding, otherwise
 * summonMonster. Each summon calls stop, plays its animation, spawns at rectangles collected by
 * setBossArea, then calls moving again to close the loop. The overridden playOnce runs each
 * completion callback at most once, and after playDeath sets animationLock it runs none, which
 * halts the cycle.
 */
package lorvinia.pages.widgets.tiles.boss;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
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
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Event;

import psd.lg0311.actions.TimerAction;

import lorvinia.models.Direction;
import lorvinia.models.MovableWidget;
import lorvinia.pages.listeners.OnMonsterBulletListener;
import lorvinia.pages.listeners.OnMonsterListener;
import lorvinia.pages.listeners.OnPlayOnceListener;
import lorvinia.pages.models.Collision;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.MapTiledConfig;
import lorvinia.pages.models.TileAttr;
import lorvinia.pages.models.TileAttrMap;
import lorvinia.pages.widgets.tiles.ItemWidget;
import lorvinia.pages.widgets.tiles.MonsterBulletWidget;
import lorvinia.pages.widgets.tiles.MonsterWidget;
import lorvinia.pages.widgets.tiles.SandDriftWidget;
import lorvinia.pages.widgets.tiles.TileWidget;
import lorvinia.pages.widgets.tiles.skins.SpineTileSkin;
import lorvinia.utils.SoundUtil;
import lorvinia.utils.box2d.Box2dWorld;

public class BossMachineWidge extends BossWidget implements MovableWidget, OnMonsterBulletListener, OnMonsterListener {

    /**
     * Tuning values read from the tile attributes in onInitAttrMap; every min/max pair feeds
     * MathUtils.random, which is inclusive at both ends for ints.
     */
    private int summonBulletActiveMinCount;
    private int summonBulletActiveMaxCount;
    private int summonBulletMinCount;
    private int summonBulletMaxCount;
    private int summonMonsterMinCount;
    private int summonMonsterMaxCount;
    private int summonMonsterLimit;
    private float bulletSpeed;

    /**
     * Spawn rectangles filled by setBossArea; without them the summon methods have no positions to
     * pick from.
     */
    Array<Rectangle> bulletPositions = new Array<Rectangle>();
    Array<Rectangle> monsterPositions = new Array<Rectangle>();
    Array<Rectangle> itemPositions = new Array<Rectangle>();
    /**
     * Scratch copy of one position list per summon; picked rectangles are removed so no two spawns
     * of one call share a spot. summonItem refills it after each summon's loop has finished.
     */
    Array<Rectangle> randoms = new Array<Rectangle>();
    /**
     * Live summoned monsters: onDeath shrinks it, summonMonster compares its size with
     * summonMonsterLimit, and playDeath kills what remains.
     */
    Array<MonsterWidget> monsters = new Array<MonsterWidget>();
    private float spellMinDuration;
    private float spellMaxDuration;
    /**
     * Hits since the last wild trigger, reset to 0 when the threshold in injury is met.
     */
    int injuryCount;
    /**
     * Set by injury and consumed by the next timer tick, so a wild trigger waits for the current
     * interval to end.
     */
    boolean isWilding;
    boolean animationLock;
    /**
     * Horizontal force that moving restores; stop saves force.x here so a pause keeps the
     * direction.
     */
    float oldSpeed;

    public BossMachineWidge(TiledMapTile tile) {
        super(tile);
    }

    @Override
    protected void onInitAttrMap(TileAttrMap attrMap, TiledMapTile tile, MapData mapData) {
        // Each read falls back to its literal third argument, so a missing key yields, for
        // example, 10 life and a speed of 0.
        TileAttr attr = attrMap.getAttr("boss机械");

        lifeSource = attr.get("参数.生命", Integer.class, 10);
        listeningArea = attr.get("参数.激活范围", Float.class, 400f);
        speed = attr.get("参数.速度", Float.class, 0f);

        itemPercent = attr.get("道具参数.出现概率", Float.class, 0f);
        itemMinCount = attr.get("道具参数.最小数量", Integer.class, 1);
        itemMaxCount = attr.get("道具参数.最大数量", Integer.class, 2);
        spellMinDuration = attr.get("施法参数.最小移动间隔", Float.class, 0f);
        spellMaxDuration = attr.get("施法参数.最大移动间隔", Float.class, 0f);

        summonBulletActiveMinCount = attr.get("施法参数.激活炮弹最小次数", Integer.class, 1);
        summonBulletActiveMaxCount = attr.get("施法参数.激活炮弹最大次数", Integer.class, 2);
        summonMonsterMinCount = attr.get("召唤怪物参数.最小数量", Integer.class, 1);
        summonMonsterMaxCount = attr.get("召唤怪物参数.最大数量", Integer.class, 1);
        summonMonsterLimit = attr.get("召唤怪物参数.怪物上限", Integer.class, 9);

        summonBulletMinCount = attr.get("召唤炮弹参数.最小数量", Integer.class, 1);
        summonBulletMaxCount = attr.get("召唤炮弹参数.最大数量", Integer.class, 1);
        bulletSpeed = attr.get("召唤炮弹参数.炮弹速度", Float.class, 5f);

        reverseCount = 5;
        spike = true;

        // Life starts full, and oldSpeed is negated so the first move goes towards negative x,
        // matching the left facing set in onInitTileSkin.
        life = lifeSource;
        force = new Vector2(0, 0);
        oldSpeed = -speed;
    }

    @Override
    protected void onInitTileSkin(TileAttrMap attrMap, TiledMapTile tile, MapData mapData) {
        super.onInitTileSkin(attrMap, tile, mapData);
        ((SpineTileSkin) getSkin()).play("daiji");
        face(Direction.left);
    }

    @Override
    protected Body onCreateBody(Collision collision) {
        // The bullet flag turns on Box2D continuous collision for this fast dynamic body.
        body = Box2dWorld.createPolygonBody(collision.getPolygon(), BodyDef.BodyType.DynamicBody, 1f, 0.1f);
        body.setBullet(true);
        return body;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public void checkJumping(Object other, Contact contact) {
        // The contact points come in metres and are converted to pixels before the comparison.
        // With getY() at 100, a point at y 130 reverses the boss, while a floor point at y 110
        // does not.
        WorldManifold worldManifold = contact.getWorldManifold();
        for (int j = 0; j < worldManifold.getNumberOfContactPoints(); j++) {
            Vector2 p = worldManifold.getPoints()[j];
            Box2dWorld.metre2pix(p);
            // a contact above the base means a side hit, so turn around
            if (p.y > getY() + 20) {
                reverseMoving();
                break;
            }
        }
    }

    /**
     * Each call replaces any pending TimerAction, so only one timer is armed at a time, with an
     * interval drawn between spellMinDuration and spellMaxDuration.
     */
    private final void moving() {
        playOnce("daiji", new OnPlayOnceListener() {
            @Override
            public void onComplete(TileWidget widget) {
                BossMachineWidge.this.play("yidong");
                force.set(oldSpeed, 0);
                removeAction(TimerAction.class);
                addAction(new TimerAction(MathUtils.random(spellMinDuration, spellMaxDuration)) {
                    @Override
                    protected boolean onTimer() {
                        if (isWilding) {
                            isWilding = false;
                            summonBullets();
                        } else {
                            summonMonster();
                        }
                        return true;
                    }
                });
            }
        });
    }

    /**
     * Saving force.x keeps a reversal made by reverseMoving: if force.x is 3 when stopping, moving
     * resumes at 3.
     */
    private final void stop() {
        oldSpeed = force.x;
        force.set(0, 0);
    }

    private final void summonMonster() {
        stop();
        // The sound is timed on its own 0.5 second delay and does not wait for the animation.
        addAction(Actions.delay(0.5f, new Action() {
            @Override
            public boolean act(float delta) {
                SoundUtil.playSound("sounds/jiqi.ogg");
                return true;
            }
        }));

        playOnce(getPlaying("shifa"), new OnPlayOnceListener() {
            @Override
            public void onComplete(TileWidget widget) {

                // Each monster independently gets one of these two tile ids.
                Array<String> ids = new Array<String>();
                ids.add("60");
                ids.add("74");

                randoms.clear();
                randoms.addAll(monsterPositions);
                // the count is rolled once per summon
                for (int i = 0, n = MathUtils.random(summonMonsterMinCount, summonMonsterMaxCount); i < n; i++) {
                    // The check runs before adding, so the list stops at summonMonsterLimit, for
                    // example 9 with the default limit of 9.
                    if (monsters.size >= summonMonsterLimit) {
                        break;
                    }
                    Rectangle r = randoms.random();
                    randoms.removeValue(r, false);
                    // Monsters are built from the shared tile config and go both into
                    // summoningMonsters and into the tracked list.
                    MonsterWidget monster = createMonsterWidget(ids.random());
                    monster.setPosition(r.x, r.y);
                    monster.setMonsterListener(BossMachineWidge.this);
                    summoningMonsters.add(monster);
                    monsters.add(monster);
                }
                // The cycle only resumes once the animation completes, and this is always followed
                // by an item roll.
                moving();
                summonItem();
            }
        });
    }

    private final void summonBullets() {
        stop();
        // As with monsters, the sound uses its own fixed 1.3 second delay.
        addAction(Actions.delay(1.3f, new Action() {
            @Override
            public boolean act(float delta) {
                SoundUtil.playSound("sounds/bosjiqi.ogg");
                return true;
            }
        }));
        playOnce(getPlaying("dazhao"), new OnPlayOnceListener() {
            @Override
            public void onComplete(TileWidget widget) {
                hasSummonBullet = true;
                randoms.clear();
                randoms.addAll(bulletPositions);
                // the count is rolled once per volley
                for (int i = 0, n = MathUtils.random(summonBulletMinCount, summonBulletMaxCount); i < n; i++) {
                    Rectangle r = randoms.random();
                    randoms.removeValue(r, false);
                    MonsterBulletWidget bullet = createMonsterBulletWidget("85");
                    bullet.setHitEffect("bao");
                    // Registering the boss as listener makes onDisappear run for this bullet.
                    bullet.setListener(BossMachineWidge.this);
                    bullet.setPosition(r.x, r.y);
                    // A negative y velocity sends the bullet straight down; with the default speed
                    // of 5 that is (0, -5).
                    bullet.setLinearVelocity(0, -bulletSpeed);
                    bullet.setBoss(true);
                    summoningBullets.add(bullet);
                }
                moving();
                summonItem();
            }
        });
    }

    private final void summonItem() {
        randoms.clear();
        randoms.addAll(itemPositions);
        // With itemPercent 0.3, about three rolls in ten pass, and then itemMinCount to
        // itemMaxCount items appear.
        if (MathUtils.random(0f, 1f) <= itemPercent) {
            int count = MathUtils.random(itemMinCount, itemMaxCount);
            for (ItemWidget item : randomItem(count)) {
                Rectangle r = randoms.random();
                randoms.removeValue(r, false);
                item.setPosition(r.x, r.y);
                // A small random sideways drift plus an upward push of 1 scatters the items.
                item.getBody().setLinearVelocity(
                        MathUtils.random(-0.5f, 0.5f), 1);

                summoningItems.add(item);
            }
        }
    }

    @Override
    public boolean injury(TileWidget from, boolean kill) {
        life--;
        if (life <= 0) {
            isDeath = true;
        }

        injuryCount++;
        if (injuryCount >= MathUtils.random(summonBulletActiveMinCount, summonBulletActiveMaxCount)) {
            injuryCount = 0;
            if (!isWilding) {
                isWilding = true;
            }
        }
        return isDeath;
    }

    @Override
    public void playDeath() {
        SoundUtil.playSound("sounds/bosove.ogg");
        playOnce("siwang", new OnPlayOnceListener() {
            @Override
            public void onComplete(TileWidget widget) {
                shouldRemove(true);
            }
        });
        // Every tracked summon dies together with the boss.
        for (MonsterWidget monster : monsters) {
            monster.forceDeath();
        }
        animationLock = true;
    }

    @Override
    protected void updateFacing(float velocityX) {
        // Facing changes only while the boss is active and not invincible. The velocityX sign
        // picks the side: negative faces left and positive faces right.
        if (!invincible && isActive) {
            if (velocityX < 0 && getFace() == Direction.right)
                face(Direction.left);
            else if (velocityX > 0 && getFace() == Direction.left)
                face(Direction.right);
        }
    }

    /**
     * The MovableWidget methods below are constant stubs; the boss moves through the force vector
     * set in moving and stop.
     */
    @Override
    public boolean doAction(Rectangle rectangle) {
        return true;
    }

    @Override
    public float getForceX(float delta) {
        return 0;
    }

    @Override
    public float getForceY(float delta) {
        return 0;
    }

    @Override
    public boolean isMoving() {
        return false;
    }

    @Override
    public void reverseMoving() {
        // Force is created in onInitAttrMap, so an earlier call does nothing. While stopped,
        // force.x is 0, so a reversal changes nothing and oldSpeed keeps its direction.
        if (force != null) {
            force.x = -force.x;
        }
    }

    @Override
    public void setInDriftSand(SandDriftWidget driftWidget, boolean driftEffect) {
    }

    @Override
    public void setRouting(Polyline routing, MapObject name, MapData mapData) {
    }

    @Override
    public final void startBossLogic() {
        moving();
    }

    @Override
    public boolean play(String action) {
        return super.play(action);
    }

    @Override
    public float playOnce(final String action, final OnPlayOnceListener listener) {
        if (animationLock) {
            return 0;
        }
        float duration = super.playOnce(action, new OnPlayOnceListener() {
            @Override
            public void onEvent(TileWidget widget, Event event) {
                listener.onEvent(widget, event);
            }

            @Override
            public void onComplete(TileWidget widget) {
                if (!listener.isComplete()) {
                    listener.setComplete(true);
                    listener.onComplete(widget);
                }
            }
        });
        // completes the listener after the duration in case the animation callback never fires
        addAction(Actions.delay(duration, new Action() {
            @Override
            public boolean act(float delta) {
                if (!listener.isComplete()) {
                    listener.setComplete(true);
                    listener.onComplete(null);
                }
                return true;
            }
        }));
        return duration;
    }

    @Override
    public boolean isDeath() {
        return isDeath;
    }

    @Override
    public void setBossArea(Array<MapObjects> arrayList) {
        // Only rectangle objects count, and each one goes to the first list whose key it carries,
        // checked in this order. Objects with none of the keys are ignored.
        for (MapObjects objects : arrayList) {
            for (int i = 0; i < objects.getCount(); i++) {
                MapObject anchor = objects.get(i);
                if (anchor instanceof RectangleMapObject) {
                    Rectangle bounds = ((RectangleMapObject) anchor).getRectangle();
                    MapProperties properties = anchor.getProperties();
                    if (properties.containsKey("炮弹")) {
                        bulletPositions.add(bounds);
                    } else if (properties.containsKey("召唤")) {
                        monsterPositions.add(bounds);
                    } else if (properties.containsKey("道出")) {
                        itemPositions.add(bounds);
                    }
                }
            }
        }
    }

    /**
     * Returns the animation name unchanged.
     */
    private final String getPlaying(String action) {
        return action;
    }

    /**
     * Builds a widget from the tile and attribute map that the config singleton holds for the
     * given id.
     */
    private final MonsterBulletWidget createMonsterBulletWidget(String mapId) {
        MapTiledConfig tiledConfig = MapTiledConfig.getInstance();
        TiledMapTile mapTile = tiledConfig.getMapTile(mapId);
        TileAttrMap attrMap = tiledConfig.getAttrMap(mapId);

        MonsterBulletWidget monster = new MonsterBulletWidget(mapTile);
        monster.initMapAttrs(attrMap, mapTile, MapData.getInstance());
        monster.setActionAlways(true);
        return monster;
    }

    private final MonsterWidget createMonsterWidget(String mapId) {
        MapTiledConfig tiledConfig = MapTiledConfig.getInstance();
        TiledMapTile mapTile = tiledConfig.getMapTile(mapId);
        TileAttrMap attrMap = tiledConfig.getAttrMap(mapId);

        MonsterWidget monster = new MonsterWidget(mapTile);
        monster.initMapAttrs(attrMap, mapTile, MapData.getInstance());
        monster.setActionAlways(true);
        return monster;
    }

    @Override
    public boolean onDisappear(MonsterBulletWidget bullet) {
        // Each bullet that disappears sets isPlayShake, and false is passed back to the bullet.
        isPlayShake = true;
        return false;
    }

    @Override
    public void onDeath(MonsterWidget monsterWidget) {
        // The lookup uses equals rather than identity, and the removal frees a slot under
        // summonMonsterLimit.
        monsters.removeValue(monsterWidget, false);
    }

}
