/*
 * Base for bosses: it activates once when the role comes within listeningArea and then calls
 * startBossLogic. It holds FIFO queues of spawned items, obstacles, monsters, bullets and effects,
 * which the owner polls with the has methods and drains with the get methods. Factories build
 * items and obstacles from the map tile config with actions forced on, and randomItem draws
 * distinct names from the configured boss item list. playOnceCompleting wraps an animation so its
 * listener completes at most once, with a timed fallback.
 */
package lorvinia.pages.widgets.tiles.boss;

import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Event;

import lorvinia.configs.GameConfig;
import lorvinia.models.MovableWidget;
import lorvinia.pages.listeners.OnPlayOnceListener;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.MapTiledConfig;
import lorvinia.pages.models.TileAttrMap;
import lorvinia.pages.widgets.tiles.ItemWidget;
import lorvinia.pages.widgets.tiles.MonsterBulletWidget;
import lorvinia.pages.widgets.tiles.MonsterWidget;
import lorvinia.pages.widgets.tiles.ObstacleWidget;
import lorvinia.pages.widgets.tiles.RoleWidget;
import lorvinia.pages.widgets.tiles.TileWidget;

public class BossWidget extends MonsterWidget implements MovableWidget {

    // 是否已经激活
    protected boolean isActive;

    // 掉落道具
    protected float itemPercent;
    protected int itemMinCount;
    protected int itemMaxCount;

    // 攻击时召唤出来的实体暂存
    protected Array<ItemWidget> summoningItems = new Array<>();
    protected Array<ObstacleWidget> summoningObstacles = new Array<>();
    protected Array<MonsterWidget> summoningMonsters = new Array<>();
    protected Array<MonsterBulletWidget> summoningBullets = new Array<>();
    protected Array<MovableWidget> summoningEffects = new Array<>();

    // 随机道具名称暂存
    protected Array<String> _temp = new Array<>();

    // 是否产生震动
    protected boolean isPlayShake;

    public BossWidget(TiledMapTile mapTile) {
        super(mapTile);
    }

    public boolean hasSummonMonster() {
        return summoningMonsters.size > 0;
    }

    /**
     * Queues drain oldest first through removeIndex(0); each get returns null on an empty queue,
     * so callers check the matching has method or null.
     */
    public MonsterWidget getSummonMonster() {
        if (summoningMonsters.size > 0) {
            return summoningMonsters.removeIndex(0);
        }
        return null;
    }

    public boolean hasSummonObstacle() {
        return summoningObstacles.size > 0;
    }

    public ObstacleWidget getSummonObstacle() {
        if (summoningObstacles.size > 0) {
            return summoningObstacles.removeIndex(0);
        }
        return null;
    }

    public boolean hasSummonItem() {
        return summoningItems.size > 0;
    }

    public ItemWidget getSummonItem() {
        if (summoningItems.size > 0) {
            return summoningItems.removeIndex(0);
        }
        return null;
    }

    @Override
    public boolean hasSummonBullet() {
        return summoningBullets.size > 0;
    }

    @Override
    public MonsterBulletWidget getSummonBullet() {
        if (summoningBullets.size > 0) {
            return summoningBullets.removeIndex(0);
        }
        return null;
    }

    public boolean hasSummoningEffects() {
        return summoningEffects.size > 0;
    }

    public MovableWidget getSummoningEffects() {
        if (summoningEffects.size > 0) {
            return summoningEffects.removeIndex(0);
        }
        return null;
    }

    /**
     * Reading clears the flag, so a set shake is reported to only one poll.
     */
    public boolean isPlayShake() {
        if (isPlayShake) {
            isPlayShake = false;
            return true;
        }
        return false;
    }

    /**
     * 生成道具并加入召唤列表
     */
    public ItemWidget summoningItem(String tiledName, float x, float y, float velocityX, float velocityY) {
        // Position and velocity are applied right after creation, before the item is queued.
        ItemWidget item = createItem(tiledName);
        item.setPosition(x, y);
        item.getBody().setLinearVelocity(velocityX, velocityY);
        summoningItems.add(item);
        return item;
    }

    /**
     * 创建一定数量的随机道具 不会重复
     */
    protected final Array<ItemWidget> randomItem(int count) {
        // Rebuilt from GameConfig.BOSS_RANDOM_ITEMS on each call; createItem removes every drawn
        // name, so one call yields distinct names, e.g. a list of 4 with count 2 leaves 2 names
        // unused. A name listed twice can still come up twice.
        _temp.clear();
        _temp.addAll(GameConfig.BOSS_RANDOM_ITEMS);
        Array<ItemWidget> items = new Array<>(count);
        for (int i = 0; i < count; i++) {
            items.add(createItem(_temp));
        }
        return items;
    }

    /**
     * 创建一个随机道具
     */
    protected final ItemWidget createItem(Array<String> randomItems) {
        final String random = randomItems.random();
        // removeValue with identity false matches by equals and removes only the first occurrence.
        randomItems.removeValue(random, false);
        return createItem(random);
    }

    /**
     * 通过道具名称生成道具
     */
    protected final ItemWidget createItem(String itemName) {
        // Tile and attribute map come from the same name, and initMapAttrs runs before actions are
        // forced on.
        MapTiledConfig mapTiledConfig = MapTiledConfig.getInstance();
        TiledMapTile tile = mapTiledConfig.getMapTile(itemName);
        TileAttrMap attrMap = mapTiledConfig.getAttrMap(itemName);
        ItemWidget item = new ItemWidget(tile);
        // 初始化属性
        item.initMapAttrs(attrMap, tile, MapData.getInstance());
        item.setActionAlways(true);
        return item;
    }

    /**
     * 通过地图块编号生成障碍物
     */
    protected final ObstacleWidget createObstacle(String mapTileId) {
        MapTiledConfig mapTiledConfig = MapTiledConfig.getInstance();
        ObstacleWidget stone = new ObstacleWidget(mapTiledConfig.getMapTile(mapTileId));
        // 初始化属性
        stone.initMapAttrs(mapTiledConfig.getAttrMap(mapTileId), mapTiledConfig.getMapTile(mapTileId), MapData.getInstance());
        stone.setActionAlways(true);
        return stone;
    }

    @Override
    protected void onInitAttrMap(TileAttrMap attrMap, TiledMapTile mapTile, MapData mapData) {

    }

    @Override
    public void checkListener(RoleWidget role) {
        // Distance is taken between bottom-left positions; e.g. boss at (800,100) and role at
        // (500,500) are 500 apart, which activates with listeningArea 500. Activation happens
        // once, and startBossLogic does nothing here until a subclass overrides it.
        if (!isActive) {
            tv2.set(getX(), getY()).sub(role.getX(), role.getY());
            if (tv2.len() <= listeningArea) {
                isActive = true;
                startBossLogic();
            }
        }
    }

    /**
     * isShowArrow, startBossLogic, updateLife and setBossArea are do-nothing defaults for
     * subclasses to override.
     */
    public boolean isShowArrow() {
        return false;
    }

    protected void startBossLogic() {

    }

    public boolean updateLife() {
        return false;
    }

    public void setBossArea(Array<MapObjects> objectsArray) {

    }

    /**
     * With chance itemPercent, drops itemMinCount to itemMaxCount random items from the boss's
     * bottom centre, tossed slightly up.
     */
    protected final void dropItems() {
        if (MathUtils.random(0f, 1f) < itemPercent) {
            // randomItem keeps the names distinct within one drop.
            for (ItemWidget item : randomItem(MathUtils.random(itemMinCount, itemMaxCount))) {
                item.setPosition(getX(Align.center), getY());
                item.getBody().setLinearVelocity(MathUtils.random(-0.5f, 0.5f), 1f);
                summoningItems.add(item);
            }
        }
    }

    /**
     * Plays key once and completes the listener once: from the skin, or from a fallback delay of
     * the animation's length (with a null tile) if the skin never reports the end.
     */
    protected float playOnceCompleting(String key, final OnPlayOnceListener listener) {
        // Events pass straight through; completion is guarded by the listener's own isComplete
        // flag, which is shared with the delay below.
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
        // Runs once after duration seconds and returns true to end the action; if the skin
        // completed first it does nothing.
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
}
