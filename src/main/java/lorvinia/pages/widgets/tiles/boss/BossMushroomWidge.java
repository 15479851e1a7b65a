package lorvinia.pages.widgets.tiles.boss;

import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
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
 * Mushroom boss. It idles, crouches and leaps high toward the role (the boss下落 arrow shows
 * while it is in the air), and its landing shakes the screen and knocks stars down from the sky
 * around the role. After enough hits it rages (transform, then leaps without rest for a while).
 * Only bullets hurt it (spiky skin).
 */
public class BossMushroomWidge extends BossWidget implements MovableWidget {

    private float jumpSpeed;
    private float restMinDuration, restMaxDuration;
    private int starMinCount, starMaxCount;
    private float starSpeed;
    private String starId;

    private int wildActiveMinCount, wildActiveMaxCount;
    private float wildTime;

    int injuryCount;
    boolean isWilding;
    boolean isChangeWilding;
    boolean animationLock;
    // 跳跃中: in the air since takeoff; landed is set by the landing contact
    boolean isJumping;
    boolean landed;
    float flightTime, airTime;
    // 角色的x (px): where it leaps and where the stars fall
    float roleX;

    public BossMushroomWidge(TiledMapTile tile) {
        super(tile);
    }

    @Override
    protected void onInitAttrMap(TileAttrMap attrMap, TiledMapTile tile, MapData map) {
        TileAttr attr = attrMap.getAttr("boss蘑菇");
        lifeSource = attr.get("参数.生命", Integer.class, 10);
        listeningArea = attr.get("参数.激活范围", Float.class, 400f);
        speed = attr.get("参数.速度", Float.class, 4f);

        itemPercent = attr.get("道具参数.出现概率", Float.class, 0f);
        itemMinCount = attr.get("道具参数.最小数量", Integer.class, 1);
        itemMaxCount = attr.get("道具参数.最大数量", Integer.class, 2);

        jumpSpeed = attr.get("跳跃参数.跳跃高度", Float.class, 18f);
        restMinDuration = attr.get("跳跃参数.最小间隔", Float.class, 1f);
        restMaxDuration = attr.get("跳跃参数.最大间隔", Float.class, 2f);

        starMinCount = attr.get("星星参数.最小数量", Integer.class, 1);
        starMaxCount = attr.get("星星参数.最大数量", Integer.class, 3);
        starSpeed = attr.get("星星参数.星星速度", Float.class, 4f);
        starId = attr.get("星星参数.星星编号", String.class, "85");

        wildActiveMinCount = attr.get("狂暴参数.激活最小次数", Integer.class, 0);
        wildActiveMaxCount = attr.get("狂暴参数.激活最大次数", Integer.class, 0);
        wildTime = attr.get("狂暴参数.持续时间", Float.class, 5f);

        spike = true;
        autoReverseMoving = false;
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
        body = Box2dWorld.createPolygonBody(localPolygon(collision), BodyDef.BodyType.DynamicBody, 1f, 0.1f, 0f);
        return body;
    }

    @Override
    public void checkListener(RoleWidget role) {
        super.checkListener(role);
        roleX = role.getX(Align.center);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (isJumping) {
            flightTime += delta;
            // the landing contact, or (stuck on something) well past the planned flight time
            if (landed || flightTime > airTime + 2) {
                land();
            }
        }
    }

    @Override
    public void checkJumping(Object other, Contact contact) {
        if (!isJumping || flightTime < 0.1f || body.getLinearVelocity().y > 0.1f) {
            return;
        }
        WorldManifold manifold = contact.getWorldManifold();
        for (int i = 0; i < manifold.getNumberOfContactPoints(); i++) {
            if (isFootPoint(manifold.getPoints()[i])) {
                landed = true;
            }
        }
    }

    @Override
    public boolean isShowArrow() {
        return isJumping;
    }

    @Override
    protected final void startBossLogic() {
        idle();
    }

    /**
     * 待机: rages first when a rage is due, else rests (briefly while raging) and crouches.
     */
    private final void idle() {
        if (animationLock) {
            return;
        }
        if (isChangeWilding) {
            isChangeWilding = false;
            protecting = true;
            SoundUtil.playSound("sounds/mogukb.ogg");
            playOnce("kbbianshen", new OnPlayOnceListener() {
                @Override
                public void onComplete(TileWidget tile) {
                    protecting = false;
                    isWilding = true;
                    addAction(Actions.delay(wildTime, new Action() {
                        @Override
                        public boolean act(float delta) {
                            isWilding = false;
                            return true;
                        }
                    }));
                    prepare();
                }
            });
            return;
        }
        play(getPlaying("daiji"));
        addAction(Actions.delay(isWilding ? 0.2f : MathUtils.random(restMinDuration, restMaxDuration), new Action() {
            @Override
            public boolean act(float delta) {
                prepare();
                return true;
            }
        }));
    }

    /**
     * 蓄力: turns to the role and crouches, then leaps.
     */
    private final void prepare() {
        if (animationLock) {
            return;
        }
        face(roleX < getX(Align.center) ? Direction.left : Direction.right);
        playOnce(getPlaying("xuli"), new OnPlayOnceListener() {
            @Override
            public void onComplete(TileWidget tile) {
                jump();
            }
        });
    }

    /**
     * 跳跃: up at the jump speed (×1.2 raging) and across so that it comes down on the role's x,
     * at most 参数.速度 m/s sideways. The flight time is that of a body under the world gravity.
     */
    private final void jump() {
        if (animationLock) {
            return;
        }
        float vy = isWilding ? jumpSpeed * 1.2f : jumpSpeed;
        airTime = 2 * vy / 50f;
        float vx = MathUtils.clamp(Box2dWorld.pix2metre(roleX - getX(Align.center)) / airTime, -speed, speed);
        isJumping = true;
        landed = false;
        flightTime = 0;
        play(getPlaying("tiao"));
        SoundUtil.playMusic("sounds/boseyumove.ogg");
        body.setLinearVelocity(vx, vy);
    }

    /**
     * 落地: stops, shakes the screen, stars fall, items may drop, then idles again.
     */
    private final void land() {
        isJumping = false;
        landed = false;
        SoundUtil.stopMusic("sounds/boseyumove.ogg");
        body.setLinearVelocity(0, body.getLinearVelocity().y);
        isPlayShake = true;
        SoundUtil.playSound("sounds/moguluo.ogg");
        int count = MathUtils.random(starMinCount, starMaxCount);
        summonStars(isWilding ? count * 2 : count);
        dropItems();
        playOnce(getPlaying("luodi"), new OnPlayOnceListener() {
            @Override
            public void onComplete(TileWidget tile) {
                idle();
            }
        });
    }

    /**
     * 星星落下: stars drop from the top of the view within 300 px of the role.
     */
    private final void summonStars(int count) {
        MapTiledConfig config = MapTiledConfig.getInstance();
        Rectangle view = MapData.getInstance().getViewBounds();
        for (int i = 0; i < count; i++) {
            MonsterBulletWidget star = new MonsterBulletWidget(config.getMapTile(starId));
            star.initMapAttrs(config.getAttrMap(starId), config.getMapTile(starId), MapData.getInstance());
            star.setActionAlways(true);
            star.setHitEffect("bao");
            star.setPosition(roleX + MathUtils.random(-300f, 300f), view.y + view.height, Align.bottom);
            star.setLinearVelocity(0, -starSpeed);
            summoningBullets.add(star);
        }
    }

    @Override
    public boolean injury(TileWidget from, boolean kill) {
        // 变身中不扣血
        if (protecting) {
            return false;
        }
        life--;
        if (life <= 0) {
            isDeath = true;
        }
        // a rage is due after a random number of hits, counted only while calm
        injuryCount++;
        if (isWilding || isChangeWilding) {
            injuryCount = 0;
        } else if (injuryCount >= MathUtils.random(wildActiveMinCount, wildActiveMaxCount)) {
            injuryCount = 0;
            isChangeWilding = true;
        }
        return isDeath;
    }

    @Override
    public void playDeath() {
        isJumping = false;
        SoundUtil.stopMusic("sounds/boseyumove.ogg");
        SoundUtil.playSound("sounds/bosove.ogg");
        playOnce("siwang", new OnPlayOnceListener() {
            @Override
            public void onComplete(TileWidget tile) {
                shouldRemove(true);
            }
        });
        animationLock = true;
    }

    // 狂暴时用 kb 动画
    private final String getPlaying(String key) {
        return isWilding ? "kb" + key : key;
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
