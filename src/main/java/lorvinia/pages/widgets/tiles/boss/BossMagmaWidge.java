package lorvinia.pages.widgets.tiles.boss;

import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.WorldManifold;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

import lorvinia.models.Direction;
import lorvinia.models.MovableWidget;
import lorvinia.pages.listeners.OnPlayOnceListener;
import lorvinia.pages.models.Collision;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.MapTiledConfig;
import lorvinia.pages.models.TileAttr;
import lorvinia.pages.models.TileAttrMap;
import lorvinia.pages.widgets.tiles.MonsterBulletWidget;
import lorvinia.pages.widgets.tiles.RoleWidget;
import lorvinia.pages.widgets.tiles.TileWidget;
import lorvinia.pages.widgets.tiles.skins.SpineTileSkin;
import lorvinia.utils.SoundUtil;
import lorvinia.utils.box2d.Box2dWorld;

/**
 * Lava boss. It idles (or walks at 参数.速度, turning at walls) for a random interval, turns to the
 * role and spits lava balls that arc toward it, then idles again. After enough hits it goes wild:
 * one big eruption (shielded while it lasts) that rains lava over a wide area and shakes the
 * screen. Only bullets hurt it (spiky skin).
 */
public class BossMagmaWidge extends BossWidget implements MovableWidget {

    private float spitMinDuration, spitMaxDuration;
    private int spitMinCount, spitMaxCount;
    private float lavaSpeed;
    private String lavaId;

    private int wildActiveMinCount, wildActiveMaxCount;
    private int wildMinCount, wildMaxCount;

    int injuryCount;
    boolean isWilding;
    boolean animationLock;
    // 角色的x (px), the lava aims at it
    float roleX;
    // walking velocity, used as force while walking
    private final Vector2 walk = new Vector2();

    public BossMagmaWidge(TiledMapTile tile) {
        super(tile);
    }

    @Override
    protected void onInitAttrMap(TileAttrMap attrMap, TiledMapTile tile, MapData map) {
        TileAttr attr = attrMap.getAttr("boss熔岩");
        lifeSource = attr.get("参数.生命", Integer.class, 10);
        listeningArea = attr.get("参数.激活范围", Float.class, 400f);
        speed = attr.get("参数.速度", Float.class, 0f);

        itemPercent = attr.get("道具参数.出现概率", Float.class, 0f);
        itemMinCount = attr.get("道具参数.最小数量", Integer.class, 1);
        itemMaxCount = attr.get("道具参数.最大数量", Integer.class, 2);

        spitMinDuration = attr.get("喷发参数.最小间隔", Float.class, 1f);
        spitMaxDuration = attr.get("喷发参数.最大间隔", Float.class, 2f);
        spitMinCount = attr.get("喷发参数.最小数量", Integer.class, 1);
        spitMaxCount = attr.get("喷发参数.最大数量", Integer.class, 3);
        lavaSpeed = attr.get("喷发参数.岩浆速度", Float.class, 8f);
        lavaId = attr.get("喷发参数.岩浆编号", String.class, "85");

        wildActiveMinCount = attr.get("狂暴参数.激活最小次数", Integer.class, 0);
        wildActiveMaxCount = attr.get("狂暴参数.激活最大次数", Integer.class, 0);
        wildMinCount = attr.get("狂暴参数.最小数量", Integer.class, 3);
        wildMaxCount = attr.get("狂暴参数.最大数量", Integer.class, 5);

        reverseCount = 5;
        spike = true;
        life = lifeSource;
    }

    @Override
    protected void onInitTileSkin(TileAttrMap attrMap, TiledMapTile tile, MapData map) {
        super.onInitTileSkin(attrMap, tile, map);
        ((SpineTileSkin) getSkin()).play("daiji");
        face(Direction.left);
    }

    @Override
    protected Body onCreateBody(Collision collision) {
        body = Box2dWorld.createPolygonBody(localPolygon(collision), BodyDef.BodyType.DynamicBody, 1f, 0.1f);
        return body;
    }

    @Override
    public void checkListener(RoleWidget role) {
        super.checkListener(role);
        roleX = role.getX(Align.center);
    }

    @Override
    public void checkJumping(Object other, Contact contact) {
        // a contact above the feet while walking is a wall: turn round
        WorldManifold manifold = contact.getWorldManifold();
        for (int i = 0; i < manifold.getNumberOfContactPoints(); i++) {
            if (Box2dWorld.metre2pix(manifold.getPoints()[i].y) > getY() + 20) {
                reverseMoving();
                break;
            }
        }
    }

    @Override
    protected final void startBossLogic() {
        rest();
    }

    /**
     * 休息: idle, or walk when it has a speed, for a random interval, then erupt.
     */
    private final void rest() {
        if (animationLock) {
            return;
        }
        protecting = false;
        if (speed > 0) {
            play("yidong");
            force = walk.set(getFace() == Direction.left ? -speed : speed, 0);
        } else {
            play("daiji");
        }
        addAction(Actions.delay(MathUtils.random(spitMinDuration, spitMaxDuration), new Action() {
            @Override
            public boolean act(float delta) {
                erupt();
                return true;
            }
        }));
    }

    /**
     * 喷岩浆: stop, face the role and spit; while wild, a shielded eruption over a wide area.
     */
    private final void erupt() {
        if (animationLock) {
            return;
        }
        force = null;
        body.setLinearVelocity(0, body.getLinearVelocity().y);
        face(roleX < getX(Align.center) ? Direction.left : Direction.right);
        final boolean wild = isWilding;
        isWilding = false;
        protecting = wild;
        SoundUtil.playSound("sounds/bosrongyan.ogg");
        playOnce(wild ? "kbshifa" : "shifa", new OnPlayOnceListener() {
            @Override
            public void onComplete(TileWidget tile) {
                if (wild) {
                    isPlayShake = true;
                    spitLava(MathUtils.random(wildMinCount, wildMaxCount), getX(Align.center), 400f, lavaSpeed * 1.3f);
                } else {
                    spitLava(MathUtils.random(spitMinCount, spitMaxCount), roleX, 100f, lavaSpeed);
                }
                dropItems();
                rest();
            }
        });
    }

    /**
     * Throws count lava balls from the boss's top with upward speed vy (m/s), landing within
     * spread px around aimX (the role; wild: the boss itself).
     */
    private final void spitLava(int count, float aimX, float spread, float vy) {
        MapTiledConfig config = MapTiledConfig.getInstance();
        // lava falls at 0.3 of world gravity (50 m/s²); time to come back to the mouth height
        float airTime = 2 * vy / (50 * 0.3f);
        float fromX = getX(Align.center);
        for (int i = 0; i < count; i++) {
            MonsterBulletWidget lava = new MonsterBulletWidget(config.getMapTile(lavaId));
            lava.initMapAttrs(config.getAttrMap(lavaId), config.getMapTile(lavaId), MapData.getInstance());
            lava.setActionAlways(true);
            lava.setHitEffect("bao");
            lava.setPosition(fromX, getY(Align.top), Align.center);
            float vx = Box2dWorld.pix2metre(aimX + MathUtils.random(-spread, spread) - fromX) / airTime;
            lava.setGravityScale(0.3f);
            lava.setLinearVelocity(MathUtils.clamp(vx, -8f, 8f), vy);
            summoningBullets.add(lava);
        }
    }

    @Override
    public boolean injury(TileWidget from, boolean kill) {
        // 喷发护盾: no damage while the wild eruption lasts
        if (protecting) {
            return false;
        }
        life--;
        if (life <= 0) {
            isDeath = true;
        }
        injuryCount++;
        if (injuryCount >= MathUtils.random(wildActiveMinCount, wildActiveMaxCount) && !isWilding) {
            injuryCount = 0;
            isWilding = true;
        }
        return isDeath;
    }

    @Override
    public void playDeath() {
        force = null;
        SoundUtil.playSound("sounds/baozha.ogg");
        playOnce("siwang", new OnPlayOnceListener() {
            @Override
            public void onComplete(TileWidget tile) {
                shouldRemove(true);
            }
        });
        animationLock = true;
    }

    @Override
    public void reverseMoving() {
        if (force != null) {
            force.x = -force.x;
        }
    }

    @Override
    protected void updateFacing(float vx) {
        if (isActive && force != null) {
            super.updateFacing(vx);
        }
    }

    @Override
    public float playOnce(String key, final OnPlayOnceListener listener) {
        // 动画锁 (death): nothing more plays and the chain waiting on the listener ends
        if (animationLock) {
            return 0;
        }
        return playOnceCompleting(key, listener);
    }
}
