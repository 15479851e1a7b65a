/*
 * Runs the gameplay layer of a tile map. It turns tagged map tiles into role, monster, boss,
 * ladder, obstacle, item, save-point, guide, drift-sand and portal widgets, and keeps each kind in
 * its own array. As the Box2D contact listener, it decides in preSolve whether each contact is
 * enabled and with what friction and restitution; in beginContact and endContact it applies what a
 * touch means, such as stomping or hurting, picking up items, breaking or bumping bricks, saving,
 * victory and portals. Each act call advances the world, acts the widgets, moves effect widgets
 * against tiles, then updates the role, obstacles, bullets, monsters, items and broken bricks.
 * onMapInit must run first, because it creates the role that nearly every other method
 * dereferences, and shared scratch rectangles and vectors hold no value between calls.
 */
package lorvinia.pages.widgets.layers;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.WorldManifold;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import lorvinia.configs.Config;
import lorvinia.configs.GameConfig;
import lorvinia.game.gt.SoundString;
import lorvinia.models.Direction;
import lorvinia.models.Line;
import lorvinia.models.MovableWidget;
import lorvinia.pages.listeners.OnGameListener;
import lorvinia.pages.listeners.OnPlayOnceListener;
import lorvinia.pages.listeners.OnRoleListener;
import lorvinia.pages.models.Collision;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.MapRect;
import lorvinia.pages.models.MapTiledConfig;
import lorvinia.pages.models.TileAttrMap;
import lorvinia.pages.widgets.tiles.AirWallWidget;
import lorvinia.pages.widgets.tiles.BrickChipWidget;
import lorvinia.pages.widgets.tiles.BrickTileWidget;
import lorvinia.pages.widgets.tiles.BulletWidget;
import lorvinia.pages.widgets.tiles.DiamondWidget;
import lorvinia.pages.widgets.tiles.GoldWidget;
import lorvinia.pages.widgets.tiles.GuideWidget;
import lorvinia.pages.widgets.tiles.ItemWidget;
import lorvinia.pages.widgets.tiles.LadderWidget;
import lorvinia.pages.widgets.tiles.MonsterBulletWidget;
import lorvinia.pages.widgets.tiles.MonsterWidget;
import lorvinia.pages.widgets.tiles.ObstacleWidget;
import lorvinia.pages.widgets.tiles.ParticleWidget;
import lorvinia.pages.widgets.tiles.PortalWidget;
import lorvinia.pages.widgets.tiles.PsdAnimateWidget;
import lorvinia.pages.widgets.tiles.RoleWidget;
import lorvinia.pages.widgets.tiles.SandDriftWidget;
import lorvinia.pages.widgets.tiles.SavePointWidget;
import lorvinia.pages.widgets.tiles.TileWidget;
import lorvinia.pages.widgets.tiles.boss.BossArrowWidget;
import lorvinia.pages.widgets.tiles.boss.BossCrocodileWidge;
import lorvinia.pages.widgets.tiles.boss.BossMachineWidge;
import lorvinia.pages.widgets.tiles.boss.BossMagmaWidge;
import lorvinia.pages.widgets.tiles.boss.BossMushroomWidge;
import lorvinia.pages.widgets.tiles.boss.BossScorpionWidge;
import lorvinia.pages.widgets.tiles.boss.BossStoneWidge;
import lorvinia.pages.widgets.tiles.boss.BossWidget;
import lorvinia.utils.DebugUtils;
import lorvinia.utils.MapUtil;
import lorvinia.utils.PsdAnimation;
import lorvinia.utils.box2d.Box2dWorld;

public class LogicLayerWidget  extends  MapLayerWidget implements OnRoleListener, ContactListener {
    private static final Line tempLine = new Line();
    // 动态对象
    private Array<TileWidget> collisionTiles = new Array<>();
    /**
     * Bricks broken during the current act. The list is cleared at the start of act and filled
     * from beginContact and updateCollision, then read by updateBrokenBrick and updateHiddenItem
     * in the same act.
     */
    private Array<BrickTileWidget> breakBricks = new Array<>();
    /**
     * Bricks bumped from below during the current act. beginContact checks contains before adding,
     * so each brick is listed once per act and its bump sound plays once, even if several contacts
     * begin in the same step.
     */
    private Array<BrickTileWidget> movedBricks = new Array<>();
    /**
     * Holds chips from breaking bricks and obstacles, collected through getPieces.
     * updateBrokenBrick moves them into effects and then clears this list.
     */
    private Array<BrickChipWidget> brickPieces = new Array<>();
    /**
     * Portals, the boss drop arrow and brick chips. This is the only list passed to
     * updateCollision, and updateBrokenBrick drops entries whose shouldRemove is set.
     */
    private Array<MovableWidget> effects = new Array<>();
    /**
     * Holds the single role, so the act helper acts it together with bullets and monsters.
     */
    private Array<MovableWidget> players = new Array<>(1);
    /**
     * Monsters and bosses from the map, plus monsters summoned by a boss. updateMonsterStatus
     * removes a monster once it is dead and hands it to the effect layer.
     */
    private Array<MovableWidget> monsters = new Array<>();
    /**
     * Role bullets from addBullet and bullets summoned by monsters. Entries leave in
     * updateBulletStatus once shouldRemove is set.
     */
    private Array<MovableWidget> bullets = new Array<>();

    // 静态对象
    private Array<MovableWidget> ladders = new Array<>();
    /**
     * Map obstacles plus obstacles summoned by a boss. In getCollision only the role is tested
     * against them, and updateObstacleCollision removes them after they are flagged.
     */
    private Array<MovableWidget> obstacles = new Array<>();
    /**
     * Air walls only stop monsters. getCollision tests them only for MonsterWidget, and
     * beginContact reverses a monster when it touches one.
     */
    private Array<MovableWidget> airwalls = new Array<>();
    /**
     * Map items plus items popped from bricks, dropped by a boss or spilled from chests.
     * updateItemStatus removes collected ones.
     */
    private Array<MovableWidget> items = new Array<>();
    /**
     * Save points from tiles, from setSavePoints rectangles and from addSavePoint. The current
     * respawn point is kept in the savePoint field.
     */
    private Array<MovableWidget> savePoints = new Array<>();
    private Array<MovableWidget> guidePoints = new Array<>();
    private Array<MovableWidget> driftSands = new Array<>();

    /**
     * Filled in step with itemTiles: index i of itemTiles is the tile first seen with the
     * attribute map at index i here, recorded only for items that are neither chests nor gold.
     */
    private Array<TileAttrMap> itemTileAttrMaps = new Array<>();
    private Array<TiledMapTile> itemTiles = new Array<>();

    /**
     * Pass-through tiles whose contact with the role was enabled because the role was above them.
     * An entry stays until endContact removes it, so the platform keeps holding the role for as
     * long as they touch.
     */
    private Array<TileWidget> contactEnableThrus = new Array<>();
    /**
     * Pass-through tiles first tested in the previous act. preSolve disables a tile found here
     * that is not in contactEnableThrus, so a role that met it from below keeps passing through
     * instead of being retested.
     */
    private Array<TileWidget> lastFrameThrus = new Array<>();
    /**
     * Tiles tested for the first time in the current act. The list is cleared at the start of act
     * and copied into lastFrameThrus at the end.
     */
    private Array<TileWidget> thisFrameThrus = new Array<>();

    /**
     * Boundary of the widget being moved in updateCollision, taken before the move. Blocker edges
     * are measured against it.
     */
    private Rectangle collisionRect = new Rectangle();
    /**
     * Scratch rectangles shared by the contact callbacks and the update methods. Each use fills
     * them again before reading, so they carry nothing between calls.
     */
    private Rectangle tempRect = new Rectangle();
    private Rectangle tempRect2 = new Rectangle();

    /**
     * Scratch vectors that receive positions converted with metre2pix in the contact callbacks.
     */
    private Vector2 tv2 = new Vector2();
    private Vector2 tv3 = new Vector2();
    /**
     * Copy of a widget's collision shifted by the trial move, used to probe for tiles before the
     * widget is moved.
     */
    private Collision temp = new Collision();
    /**
     * Receives the tile range covered by the probe from getTileViewport and carries the move
     * direction used by the tile checks.
     */
    private MapRect mapRect = new MapRect();

    /**
     * Must be set through setEffectLayer before act runs, because the update methods add hit
     * effects, dead monsters, flying items and particles to it.
     */
    private EffectLayerWidget effectLayer;

    /**
     * Set by onMapInit when a tile with the "player" attribute is met; many methods dereference it
     * without a null check.
     */
    private RoleWidget role;
    /**
     * The last boss tile created. When it and a victory point both exist, the victory point starts
     * hidden.
     */
    private BossWidget boss;
    /**
     * Sum of the gold of all map items, plus carried gold added by onSetCarries; reported together
     * with the role's gold.
     */
    private int maxGold;
    /**
     * The guide currently switched on. updateRoleCollision switches it off once the role no longer
     * overlaps it.
     */
    private GuideWidget guide;
    /**
     * Stored by setGameTime and written back into the role whenever it is resurrected.
     */
    private float gameTime;

    private OnGameListener onGameListener;
    /**
     * savePoint is the current respawn point and starts null, rolePoint holds the tile coordinates
     * of the player tile, and victoryPoint is a save point marked as the victory point.
     */
    private SavePointWidget savePoint, rolePoint, victoryPoint;
    /**
     * All map layers, including this one. getCollision asks every other layer for its tiles that
     * overlap a probe.
     */
    private Array<MapLayerWidget> layers;

    /**
     * Portal pair. Touching the entry teleports the role to the exit, but only when an exit
     * exists.
     */
    PortalWidget entry, exit;
    private BossArrowWidget bossDropArrow;
    /**
     * Horizontal distance from the start to the victory point. It is computed on first use, and
     * zero means it has not been computed yet.
     */
    private float mapLength;
    /**
     * doExit blocks a second teleport while one is queued. isVictory stops act and the role's
     * collision reactions once the level is won.
     */
    boolean doExit, isVictory;
    private float currentX;
    /**
     * Keeps the layer list for collision queries across layers and the listener that receives
     * gold, life, bullet, boss, guide and victory events.
     */
    public LogicLayerWidget(Array<MapLayerWidget> layers, OnGameListener onGameListener) {
        this.layers = layers;
        this.onGameListener = onGameListener;
        new ParticleWidget("particle/star.particle");
    }
    /**
     * Must be called before the first act, since the update and pickup methods add effects through
     * this layer.
     */
    public final void setEffectLayer(EffectLayerWidget effectLayer)
    {
        this.effectLayer = effectLayer;
    }
    /**
     * Walks every cell, builds a widget for each tagged tile, then centres the map on the role,
     * pushes the starting gold, life and bullet values to the listener, and registers this layer
     * as the contact listener. The map must contain a "player" tile, because role is dereferenced
     * right after the scan.
     */
    @Override
    protected void onMapInit(MapData data, TiledMapTileLayer layer) {
        // tiles is sized by the base class, and each (tileX, tileY) index is read directly from
        // this layer's cells.
        for(int tileX = 0; tileX < tiles.length; tileX ++)
        {
            for(int tileY = 0; tileY < tiles[tileX].length; tileY ++)
            {
                TiledMapTileLayer.Cell blockCell = layer.getCell(tileX, tileY);
                // Empty cells, and cells without a tile, produce no widget.
                if(blockCell != null && blockCell.getTile() != null)
                {
                    onCreateTileWidget(tileX, tileY, blockCell, blockCell.getTile());
                }
            }
        }
        map.setCenter((int) role.getX(), (int) role.getY(), false);
        onUpdateGold();
        onUpdateLife(false);
        onUpdateBullet();
        // Registered after every widget has been built, so contact callbacks never see a partly
        // built layer.
        Box2dWorld.setContactListener(this);
    }
    /**
     * Picks a widget kind from the first matching attribute in a fixed order. A tile tagged both
     * "item" and "savePoint", for example, becomes an ItemWidget. Each widget is stored in this
     * layer's own arrays, and tiles without attributes or without a matching key create nothing.
     */
    @Override
    protected TileWidget onCreateTileWidget(int tmx, int tmy, TiledMapTileLayer.Cell cell, TiledMapTile tile) {
                TileWidget tileWidget = null;
                TileAttrMap attr = getAttrMap(tile);
                if(attr != null)
                {
                    if(attr.has("boss下落"))
                    {
                        bossDropArrow = new BossArrowWidget(tile);
                        effects.add(bossDropArrow);
                        tileWidget = bossDropArrow;
                    }
                    else if(attr.has("传送门入口"))
                    {
                        entry = new PortalWidget(tile);
                        entry.setEntry(true);
                        effects.add(entry);
                        tileWidget = entry;
                    }
                    else if(attr.has("传送门出口"))
                    {
                        exit = new PortalWidget(tile);
                        effects.add(exit);
                        tileWidget = exit;
                    }
                    else if(attr.has("player"))
                    {
                        // The layer passes itself for both listener arguments, so role changes
                        // come back through onUpdateGold, onUpdateLife and the other callbacks.
                        role = new RoleWidget(tile, this, this);
                        tileWidget = role;
                        players.add(tileWidget);
                        // Records the tile coordinates of the start. Respawn uses them when no
                        // save point has been touched, and getMapPercent measures progress from
                        // here.
                        rolePoint = new SavePointWidget(tmx, tmy);
                    }
                    else if(attr.has("boss蘑菇"))
                    {
                        // Every boss kind is added to monsters as well. If a map holds several
                        // boss tiles, the field keeps the last one.
                        boss = new BossMushroomWidge(tile);
                        monsters.add(boss);
                        tileWidget = boss;
                    }
                    else if(attr.has("boss岩石"))
                    {
                        boss = new BossStoneWidge(tile);
                        monsters.add(boss);
                        tileWidget = boss;
                    }
                    else if(attr.has("boss机械"))
                    {
                        boss = new BossMachineWidge(tile);
                        monsters.add(boss);
                        tileWidget = boss;
                    }
                    else if(attr.has("boss蝎子"))
                    {
                        boss = new BossScorpionWidge(tile);
                        monsters.add(boss);
                        tileWidget = boss;
                    }
                    else if(attr.has("boss熔岩"))
                    {
                        boss = new BossMagmaWidge(tile);
                        monsters.add(boss);
                        tileWidget = boss;
                    }
                    else if(attr.has("boss鳄鱼"))
                    {
                        boss = new BossCrocodileWidge(tile);
                        monsters.add(boss);
                        tileWidget = boss;
                    }
                    else if(attr.has("怪物"))
                    {
                        tileWidget = new MonsterWidget(tile);
                        monsters.add(tileWidget);
                    }
                    else if(attr.has("ladder"))
                    {
                        tileWidget = new LadderWidget(tile);
                        ladders.add(tileWidget);
                    }
                    else if(attr.has("obstacle"))
                    {
                        tileWidget = new ObstacleWidget(tile);
                        obstacles.add(tileWidget);
                    }
                    else if(attr.has("item"))
                    {
                        tileWidget = new ItemWidget(tile);
                        items.add(tileWidget);
                    }
                    else if(attr.has("airwall"))
                    {
                        tileWidget = new AirWallWidget(tile);
                        airwalls.add(tileWidget);
                    }
                    else if(attr.has("savePoint"))
                    {
                        // This local shadows the savePoint field, so registering a save point does
                        // not change the current respawn point.
                        SavePointWidget savePoint = new SavePointWidget(tile);
                        savePoint.setVictory(attr.has("victoryPoint"));
                        savePoint.setMapPosition(tmx, tmy);
                        savePoints.add(tileWidget = savePoint);
                        if(savePoint.isVictory())
                            victoryPoint = savePoint;
                    }
                    else if(attr.has("guide"))
                    {
                        tileWidget = new GuideWidget(tile);
                        guidePoints.add(tileWidget);
                    }
                    else if(attr.has("流沙"))
                    {
                        tileWidget = new SandDriftWidget(tile);
                        driftSands.add(tileWidget);
                    }
                }
                // Shared setup for every widget created above: map attributes, item bookkeeping
                // and pixel position.
                if(tileWidget != null)
                {
                    if(tileWidget instanceof TileWidget)
                    {
                        ((TileWidget) tileWidget).initMapAttrs(attr, tile, map);
                    }
                    if(tileWidget instanceof ItemWidget)
                    {
                        ItemWidget item = (ItemWidget) tileWidget;
                        // Chests and gold items are left out of the attribute list, and
                        // Array.contains with identity false compares attribute maps with equals,
                        // so each distinct map is recorded once.
                        if(!item.isChest() && !item.isGold && !itemTileAttrMaps.contains(attr, false))
                        {
                            itemTileAttrMaps.add(attr);
                            itemTiles.add(tile);
                        }
                        // Every item counts here, chests included. For example, two items with
                        // gold 3 each make maxGold 6.
                        maxGold += item.gold;
                    }
                    // Tile coordinates become pixels. Tile (4, 2) on 64-pixel tiles is placed at
                    // (256, 128).
                    tileWidget.setPosition(tmx * map.getTileWidth(), tmy * map.getTileHeight());
                }
                // Checked after every tile, so the victory point is hidden as soon as both it and
                // a boss exist, whatever order they appear in. updateMonsterStatus shows it again
                // when the boss dies.
                if(boss != null && victoryPoint != null)
                {
                    victoryPoint.hide();
                }
                return null;
    }
    /**
     * Returns progress from 0 to 1 along x from the start to the victory point. Start x 100,
     * victory x 1100 and role x 600 give 500 / 1000 = 0.5. A role left of the start returns 0, and
     * so does a zero distance, which is then recomputed on the next call. victoryPoint and
     * rolePoint must both be set.
     */
    public float getMapPercent()
    {
        if(mapLength == 0)
        {
            mapLength = Math.abs(victoryPoint.getX(Align.left) - rolePoint.getX(Align.left));
        }
        if(mapLength > 0 && role.getX(Align.left) >= rolePoint.getX(Align.left))
        {
            return MathUtils.clamp((role.getX(Align.left) - rolePoint.getX(Align.left)) / mapLength, 0f, 1f);
        } else
        {
            return 0;
        }
    }

    /**
     * Matches only the exact runtime class, so subclasses do not count and null on either side
     * gives false. That is why boss subclasses are matched with isInstance instead.
     */
    private final boolean has(Class<?> cls, Object a, Object b)
    {
        return a != null && b != null && (a.getClass().equals(cls) || b.getClass().equals(cls));
    }

    /**
     * Like has, but subclasses count too. The boss kinds are checked this way.
     */
    private final boolean isInstance(Class<?> cls, Object a, Object b)
    {
        return a != null && b != null && (cls.isInstance(a) || cls.isInstance(b));
    }

    /**
     * 碰撞开始事件
     */
    @Override
    public void beginContact(Contact contact) {
        // The user data of each body is the widget it belongs to. Each branch below finds its
        // widget on either side, then reassigns bodyA to the other party.
        Fixture fixA = contact.getFixtureA();
        Fixture fixB = contact.getFixtureB();
        Object bodyA = fixA.getBody().getUserData();
        Object bodyB = fixB.getBody().getUserData();
        // The branches form one else-if chain, so a contact between a sand drift and the role is
        // handled only as drift sand. Entering sets the drift flag on the other widget, and
        // endContact clears it.
        if(has(SandDriftWidget.class, bodyA, bodyB))
        {
            SandDriftWidget sandDrift = (SandDriftWidget) (bodyA instanceof  SandDriftWidget ? bodyA : bodyB);
            if(bodyA.equals(sandDrift)) bodyA = bodyB;
            if(bodyA instanceof MovableWidget)
            {
                ((MovableWidget)  bodyA).setInDriftSand(sandDrift, true);
            }
        }
        else
        if(has(RoleWidget.class, bodyA, bodyB))
        {
            // From here on, bodyA is what the role touched. The field role is used throughout, so
            // this touch is handled as this layer's role.
            if(bodyA.equals(role)) bodyA = bodyB;
            // The role boundary left in tempRect is read later by the monster-bullet and brick
            // checks.
            role.getCollision().getBoundary(tempRect);
            Vector2 rolePosition = Box2dWorld.metre2pix(role.getBody(), tv2);
            if(isVictory)
            {
                // 胜利了，不产生碰撞行为
            } else
            if(bodyA instanceof MonsterWidget)
            {
                MonsterWidget monster = (MonsterWidget) bodyA;
                // A monster whose body is already gone is ignored.
                if(monster.getBody() == null) return;
                Vector2 monsterPosition = Box2dWorld.metre2pix(monster.getBody(), tv3);
                monster.getCollision().getBoundary(tempRect2);
                // The cases are tested in order and only the first applies. A role above 30% of
                // the monster's height stomps it. A body at y 200 with a boundary height of 60
                // gives a threshold of 218, so a role at y 230 stomps, while one at y 210 is hurt
                // unless an earlier case applies.
                if(!monster.isDeath())
                {
                    if (monster.isInvincible())
                        // 怪物无敌时，只重置跳跃次数
                        role.resetJumpCount();
                    else
                    if(role.isInvincible())
                    {
                        if(monster instanceof BossWidget) {
                            // VIP Boss不能用无敌时间踩死
                        } else {
                            SoundString.playSound("sounds/trampleMonster.ogg");
                            monster.injury(role, true);
                        }
                    }
                    else
                    if(monster.isReviveable() && monster.isReviving() && rolePosition.y <= monsterPosition.y + tempRect2.height * 0.3f)
                    {
                        // 重生中的怪物，踩踏无效
                    }
                    else
                    if(monster.isProtecting())
                    {
                        // 护甲状态的怪物，角色碰上时，不会受伤
                    }
                    else
                    if(!monster.isReviveable() && monster.isReviving())
                    {
                        // 重生状态的怪物，无敌时间
                    }
                    else
                    if(role.isKillMonster(monster) && rolePosition.y > monsterPosition.y + tempRect2.height * 0.3f)
                    {
                        SoundString.playSound("sounds/trampleMonster.ogg");
                        role.setJumpIpulse();
                        monster.injury(role, false);
                    }
                    else
                    {
                        role.hurtBy(monster);
                    }
                }
            }
            else
            if(bodyA instanceof MonsterBulletWidget)
            {
                MonsterBulletWidget bullet = (MonsterBulletWidget) bodyA;
                // An inactive bullet is ignored, so one bullet cannot hit twice.
                if(!bullet.isActive()) return;
                bullet.doDisappear();
                bullet.doHit(contact);
                bullet.getCollision().getBoundary(tempRect2);
                // Compares the role's bottom with the bullet's mid-height. A bullet at y 100 with
                // height 40 has its middle at 120; a role bottom of 110 is hurt, while 130 counts
                // as landing on it and bounces the role.
                if(tempRect.y < tempRect2.y + tempRect2.height / 2)
                {
                    role.hurtBy(bullet);
                } else
                {
                    SoundString.playSound("sounds/trampleMonster.ogg");
                    role.setJumpIpulse();
                }
            }
            else
            if(bodyA instanceof ItemWidget)
            {
                ItemWidget item = (ItemWidget) bodyA;
                // Items that are not yet eatable, such as freshly popped ones during their 0.3
                // second delay, are skipped; preSolve applies the same check.
                if(!item.isEatable() || !item.isActive()) return;
                doGetItem(item);
            }
            else
            if(bodyA instanceof ObstacleWidget)
            {
                ObstacleWidget obstacle = (ObstacleWidget) bodyA;
                // A clip-route obstacle reacts only when checkClipRoute accepts the role's
                // collision; any other obstacle always does.
                if(obstacle.isClipRoute())
                {
                    if(obstacle.checkClipRoute(role.getCollision()))
                    {
                        obstacle.updateCollision(role, obstacle, Direction.center, true);
                    }
                } else
                {
                    obstacle.updateCollision(role, obstacle, Direction.center, true);
                }
            }
            else
            if(bodyA instanceof SavePointWidget)
            {
                // VIP死亡或生命为0之后，就不能再更换存档点
                SavePointWidget savePoint = (SavePointWidget) bodyA;
                // A dead role, or one with no lives left, cannot change save points or trigger
                // victory.
                if(role.isDeath() || role.getLife() == 0)
                    return;
                if(savePoint.isVictory())
                {
                    // Clearing active before notifying the listener makes victory fire once even
                    // if more contacts begin.
                    if(savePoint.isVisible() && savePoint.isActive())
                    {
                        isVictory = true;
                        savePoint.setActive(false);
                        onGameListener.onVictory();
                    }
                } else
                {
                    savePoint.updateCollision(role, savePoint, Direction.center, true);
                    // Touching an ordinary save point makes it the respawn point, handled by
                    // setSavePointWidget.
                    setSavePointWidget(savePoint);
                }
            }
            else
            if(bodyA instanceof BrickTileWidget)
            {
                BrickTileWidget brick = (BrickTileWidget) bodyA;
                // The first manifold point and the role body position are converted to pixels. A
                // head bump needs the point within 50 px horizontally, below the brick's y plus
                // 10, and within 30 px of the role's top, taken as body y plus boundary height. A
                // body at y 300 with height 80 gives a top of 380, so a point at 375 passes.
                Vector2 point = contact.getWorldManifold().getPoints()[0];
                Box2dWorld.metre2pix(tv2.set(point));
                Box2dWorld.metre2pix(tv3.set(role.getBody().getPosition()));
                if(Math.abs(tv2.x - tv3.x) < 50 && tv2.y < brick.getY() + 10 && Math.abs(tv2.y - (tv3.y + tempRect.height)) <= 30)
                {
                    // A hidden brick is revealed by a head bump, and the jump count is reset.
                    if(brick.isHide())
                    {
                        brick.setShowing(true);
                        role.resetJumpCount();
                        SoundString.playSound("sounds/headCollision.ogg");
                    } else
                    if(brick.isBroken() || brick.isMoveable())
                    {
                        if(brick.isBroken())
                        {
                            // A breakable brick is listed in breakBricks so that updateBrokenBrick
                            // makes chips and updateHiddenItem releases its contents within this
                            // act.
                            brick.broken();
                            breakBricks.add(brick);
                            role.setJumpCount(2);
                        }
                        else if(brick.isMoveable())
                        {
                            // The argument is false only when the brick carries gold with more
                            // than one coin left. Carried gold of 3 calls moving(false); no item,
                            // a non-gold item or one coin calls moving(true).
                            brick.moving(brick.getCarryItem() == null || !brick.getCarryItem().isGold || brick.getCarryItem().gold <= 1);
                            if(!movedBricks.contains(brick, false)) {
                                movedBricks.add(brick);
                                SoundString.playSound("sounds/headCollision.ogg");
                            }
                        } else {
                            SoundString.playSound("sounds/headCollision.ogg");
                        }
                    }
                    else
                    {
                        SoundString.playSound("sounds/headCollision.ogg");
                    }
                }
                else if(Math.abs(tv2.y - tv3.y) <= 30 && !brick.isHide()) {
                    role.resetJumpCount();
                }
            }
            else
            if(bodyA instanceof GuideWidget)
            {
                // Only a guide that is not yet on is switched on and reported, so staying inside
                // it does not repeat the event.
                GuideWidget guide = (GuideWidget) bodyA;
                if(!guide.isOn())
                {
                    this.guide = guide;
                    guide.setOn(true);
                    onGameListener.onGuide(guide.getImageName());
                }
            }
            else
            if(bodyA instanceof OverlayLayerWidget.CoverTileWidget)
            {
                OverlayLayerWidget.CoverTileWidget cover = (OverlayLayerWidget.CoverTileWidget) bodyA;
                cover.updateCollision(role, cover, Direction.center, true);
            }
            else
            if(bodyA instanceof GoldWidget)
            {
                GoldWidget gold = (GoldWidget) bodyA;
                role.pickUpItem(gold);
                gold.shouldRemove(true);
                playItemGetEffect(gold);
            }
            else
            if(bodyA instanceof DiamondWidget)
            {
                DiamondWidget diamond = (DiamondWidget) bodyA;
                role.pickUpItem(diamond);
                diamond.shouldRemove(true);
                playItemGetEffect(diamond);
            }
            else
            if(bodyA instanceof PortalWidget && ((PortalWidget) bodyA).isEntry() && exit != null)
            {
                if(doExit) return;
                doExit = true;
                // The move is deferred to an Action that runs in this actor's next act, since
                // Box2D does not allow a body to be transformed while the world is inside a
                // contact callback.
                addAction(new Action() {
                    @Override
                    public boolean act(float delta) {
                        // The target is the exit's horizontal centre and its y, converted to
                        // metres before the role body is moved there.
                        Vector2 exitPos = new Vector2(exit.getX(Align.center), exit.getY());
                        Box2dWorld.pix2metre(exitPos);
                        role.getBody().setTransform(exitPos, 0);
                        exit.setVisible(false);
                        onGameListener.onShowWarning();
                        doExit = false;
                        return true;
                    }
                });
            }
            // Runs after the chain above, not as part of it. Map objects, exact TileWidget
            // instances and ladders reset jumping when any manifold point lies at the role's feet;
            // other TileWidget subclasses are excluded by the exact class checks.
            if(bodyA instanceof MapObject || bodyA.getClass().equals(TileWidget.class) || bodyA.getClass().equals(LadderWidget.class))
            {
                boolean landed = false;
                for(Vector2 worldPoint : contact.getWorldManifold().getPoints())
                {
                    // 坐标点在角色下方
                    if(role.isFootPoint(worldPoint))
                    {
                        landed = true;
                    }
                }
                if(landed)
                {
                    // A ladder that is not showing does not count as ground.
                    if(bodyA instanceof LadderWidget)
                    {
                        if(((LadderWidget) bodyA).isShowing())
                        {
                            role.resetJumpCount();
                        }
                    } else
                    {
                        role.resetJumpCount();
                    }
                }
            }
        }
        else
        if(has(MonsterWidget.class, bodyA, bodyB) || isInstance(BossWidget.class, bodyA, bodyB))
        {
            // Entered for an exact MonsterWidget or any boss subclass. bodyA becomes the other
            // party.
            MonsterWidget monster = (MonsterWidget) (bodyA instanceof MonsterWidget ? bodyA : bodyB);
            if(bodyA.equals(monster)) bodyA = bodyB;
            if(!monster.isDeath() && bodyA instanceof BrickTileWidget)
            {
                // The brick remembers monsters standing on it, so breaking or bumping it in
                // updateBrokenBrick kills them. endContact forgets them.
                BrickTileWidget brick = (BrickTileWidget) bodyA;
                brick.addContacts(monster);
            } else
            if(!monster.isDeath() && bodyA instanceof AirWallWidget)
            {
                // 怪物连续碰到同一个墙壁，必须切换一个方向，否则一直在碰撞
                if(monster.getContactAirWallWidget() == null || !monster.getContactAirWallWidget().equals(bodyA))
                {
                    monster.setContactAirWallWidget((AirWallWidget) bodyA);
                    monster.reverseMoving();
                }
            }
            else
            if(!monster.isDeath() && bodyA instanceof BulletWidget)
            {
                BulletWidget bullet = (BulletWidget)bodyA;
                // An inactive bullet deals no damage, but a boss still reports its current life to
                // the listener.
                if(bullet.isActive())
                {
                    bullet.doHit(contact);
                    bullet.doDisappear();
                    monster.injury(bullet, false);
                }
                if(monster instanceof BossWidget) {
                    onGameListener.onBossLife(monster.getLife(), monster.getLifeSource());
                }
            }
            // Every other live contact, including bricks and air walls, is passed to checkJumping;
            // save points and role bullets are not.
            if(!monster.isDeath() && !(bodyA instanceof  SavePointWidget) && !(bodyA instanceof BulletWidget))
            {
                monster.checkJumping(bodyA, contact);
            }
        }
        else
        if(has(BulletWidget.class, bodyA, bodyB))
        {
            BulletWidget bullet = (BulletWidget) (bodyA instanceof BulletWidget ? bodyA : bodyB);
            if(bodyA.equals(bullet)) bodyA = bodyB;
            // A role bullet vanishes on plain tiles, map objects and rectangles. Exact
            // BrickTileWidget is handled next, and any other body leaves the bullet alone.
            if(bullet.isActive() && (bodyA.getClass().equals(TileWidget.class) || bodyA instanceof MapObject || bodyA instanceof Rectangle))
            {
                bullet.doDisappear();
                bullet.doHit(contact);
            }
            else
            if(bullet.isActive() && bodyA.getClass().equals(BrickTileWidget.class))
            {
                BrickTileWidget brickWidget = (BrickTileWidget)bodyA;
                bullet.doDisappear();
                bullet.doHit(contact);
                // Only blast bricks break from a bullet; they go into breakBricks like bricks
                // broken by a head bump.
                if(brickWidget.isBlast())
                {
                    brickWidget.broken();
                    breakBricks.add(brickWidget);
                }
            }
        }
        else
        if(has(ObstacleWidget.class, bodyA, bodyB))
        {
            ObstacleWidget obstacle = (ObstacleWidget) (bodyA instanceof ObstacleWidget ? bodyA : bodyB);
            if(bodyA.equals(obstacle)) bodyA = bodyB;
            // Map objects, bricks and pass-through tiles count as ground for an obstacle. A
            // falling stone that is not yet broken is flagged to break on landing, and
            // updateObstacleCollision then takes its pieces.
            if(bodyA instanceof MapObject || bodyA instanceof BrickTileWidget)
            {
                if(obstacle.isFallingStone() && obstacle.isFalling() && !obstacle.isBreak())
                {
                    obstacle.setShouldBreak(true);
                }
                obstacle.setTouchGround(true);
            } else
            if(bodyA instanceof TileWidget && ((TileWidget) bodyA).isThru())
            {
                if(obstacle.isFallingStone() && obstacle.isFalling() && !obstacle.isBreak())
                {
                    obstacle.setShouldBreak(true);
                }
                obstacle.setTouchGround(true);
            }
        }
        else
        if(has(MonsterBulletWidget.class, bodyA, bodyB))
        {
            MonsterBulletWidget bullet = (MonsterBulletWidget) (bodyA instanceof MonsterBulletWidget ? bodyA : bodyB);
            if(bodyA.equals(bullet)) bodyA = bodyB;
            // A monster bullet disappears on plain tiles, map objects and rectangles.
            if(bodyA.getClass().equals(TileWidget.class) || bodyA instanceof MapObject || bodyA instanceof Rectangle)
            {
                bullet.doDisappear();
                bullet.doHit(contact);
            }
        }
    }



    /**
     * 碰撞求解之前，在这里决定是否启用碰撞以及摩擦力等参数
     */
    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
        // Called while shapes touch, before the solver runs, for each contact. The chain is
        // else-if, so only the first matching kind decides the contact; exact-class matches come
        // first, and the broad TileWidget fallback comes last.
        Fixture fixA = contact.getFixtureA();
        Fixture fixB = contact.getFixtureB();
        Object bodyA = fixA.getBody().getUserData();
        Object bodyB = fixB.getBody().getUserData();
        if(has(ObstacleWidget.class, bodyA, bodyB))
        {
            ObstacleWidget obstacle = (ObstacleWidget) (bodyA instanceof ObstacleWidget ? bodyA : bodyB);
            if(bodyA.equals(obstacle)) bodyA = bodyB;
            // The role still receives the obstacle's updateCollision here, even though the
            // physical contact is disabled below.
            if(bodyA instanceof RoleWidget && !isVictory)
            {
                if(obstacle.isClipRoute())
                {
                    if(obstacle.checkClipRoute(role.getCollision()))
                    {
                        obstacle.updateCollision(role, obstacle, Direction.center, true);
                    }
                } else
                {
                    obstacle.updateCollision(role, obstacle, Direction.center, true);
                }
            }
            // The role, monsters, air walls, other obstacles, items, save points and guides never
            // push against an obstacle. Anything else, such as terrain, collides only when the
            // obstacle body is dynamic, and an obstacle without a body collides with nothing.
            if(!(bodyA instanceof RoleWidget) && !(bodyA instanceof MonsterWidget) && !(bodyA instanceof AirWallWidget) && !(bodyA instanceof ObstacleWidget)
                    && !(bodyA instanceof ItemWidget) && !(bodyA instanceof SavePointWidget) && !(bodyA instanceof GuideWidget))
            {
                if(obstacle.getBody() != null)
                    contact.setEnabled(obstacle.getBody().getType() == BodyDef.BodyType.DynamicBody);
                else
                    contact.setEnabled(false);
            }
            else
                contact.setEnabled(false);
            if(contact.isEnabled())
            {
                contact.setFriction(0.5f);
            }
        }
        else
        if(has(GuideWidget.class, bodyA, bodyB) || has(SavePointWidget.class, bodyA, bodyB)
        || has(GoldWidget.class, bodyA, bodyB) || has(DiamondWidget.class, bodyA, bodyB)
        )
        {
            contact.setEnabled(false);
        }
        else
        if(has(ItemWidget.class, bodyA, bodyB))
        {
            ItemWidget item = (ItemWidget) (bodyA instanceof ItemWidget ? bodyA : bodyB);
            if(bodyA.equals(item)) bodyA = bodyB;
            // The role never collides with an item; touching it collects the item when it is
            // eatable and active, the same rule beginContact applies.
            if(bodyA instanceof RoleWidget)
            {
                contact.setEnabled(false);
                if(item.isEatable() && item.isActive()) {
                    doGetItem(item);
                }
            } else {
                // Items that are moving, such as flying to the role, and opened chests pass
                // through everything.
                if(item.isMoving() || (item.isChest() && item.isChestOpen()))
                {
                    contact.setEnabled(false);
                } else {
                    if(bodyA instanceof BrickTileWidget && ((BrickTileWidget) bodyA).isMoving())
                    {
                        contact.setEnabled(false);
                    } else
                    if(bodyA instanceof LadderWidget)
                    {
                        if(item.isMoving())
                        {
                            contact.setEnabled(false);
                        } else
                        if(item.getBody() != null && item.getBody().getGravityScale() != 0.0f)
                        {
                            item.getCollision().getBoundary(tempRect);
                            ((LadderWidget) bodyA).getCollision().getBoundary(tempRect2);
                            if(tempRect.y > tempRect2.y + tempRect2.height * 0.7f)
                            {
                                contact.setEnabled(true);
                                contact.setFriction(1000);
                            } else
                            {
                                contact.setEnabled(false);
                            }
                        }
                        else
                        {
                            contact.setEnabled(false);
                        }
                    } else
                    if(bodyA instanceof BrickTileWidget || bodyA instanceof MapObject)
                    {
                        contact.setFriction(1000);
                    }
                    else
                    if(bodyA instanceof RoleWidget)
                    {
                        contact.setEnabled(false);
                        if(item.isEatable() && item.isActive()) {
                            doGetItem(item);
                        }
                    } else
                    if(bodyA instanceof OverlayLayerWidget.CoverTileWidget)
                    {
                        contact.setEnabled(false);
                    }
                }
            }
        }
        else
        if(has(LadderWidget.class, bodyA, bodyB))
        {
            LadderWidget ladder = (LadderWidget) (bodyA instanceof LadderWidget ? bodyA : bodyB);
            if(bodyA.equals(ladder)) bodyA = bodyB;
            // A ladder that has disappeared and is not showing lets everything through.
            if(ladder.isDisappear() && !ladder.isShowing())
            {
                contact.setEnabled(false);
            }
            else
            if(bodyA instanceof MapObject || bodyA.getClass().equals(TileWidget.class) || bodyA.getClass().equals(BrickTileWidget.class))
            {
                contact.setFriction(10000.0f);
                contact.setRestitution(0.0f);
                contact.setTangentSpeed(0);
                contact.setEnabled(true);
            }
            else
            if(bodyA.getClass().equals(BrickChipWidget.class))
            {
                contact.setEnabled(false);
            }
            else
            if(bodyA instanceof MonsterWidget)
            {
                MonsterWidget monster = (MonsterWidget) bodyA;
                // Dead and flying monsters pass through ladders.
                if(monster.isDeath() || monster.isFlying())
                {
                    contact.setEnabled(false);
                }
                else
                {
                    // A walking monster is held only when a manifold point lies at its feet and
                    // the normal's y is at least 0.2. A side touch with normal y 0.1 is disabled,
                    // so a monster can walk through a ladder but can stand on it.
                    contact.setFriction(0);
                    WorldManifold worldManifold = contact.getWorldManifold();
                    boolean collided = false;
                    for(Vector2 worldPoint : worldManifold.getPoints())
                    {
                        // 坐标点在怪物下方
                        if(monster.isFootPoint(worldPoint))
                        {
                            collided = true;
                        }
                    }
                    if(collided)
                    {
                        Vector2 normal = worldManifold.getNormal();
                        if(normal.y < 0.2f) {
                            contact.setEnabled(false);
                        }
                    }
                    else
                    {
                        contact.setEnabled(false);
                    }
                }
            }
            else
            if(bodyA instanceof RoleWidget)
            {
                // 角色向上穿过可下落的梯子时关闭碰撞
                if(!contact.isEnabled() || !ladder.isDrop() || role.getBody().getLinearVelocity().y < 0.1f)
                {
                    Vector2 rolePosition = Box2dWorld.metre2pix(role.getBody(), tv2);
                    Vector2 contactPoint = Box2dWorld.getContactPoint(contact);
                    contact.setEnabled(Math.abs(rolePosition.y - contactPoint.y) < 20);
                    if(contact.isEnabled())
                    {
                            if(role.isMoving())
                            {
                                // 角色移动时无摩擦
                                contact.setFriction(0f);
                            }
                            else
                            {
                                // 静止时加大摩擦力
                                contact.setFriction(1000.0f);
                                contact.setRestitution(0.0f);
                            }
                        // The role and the ladder register each other; endContact removes both
                        // registrations.
                        role.addContacts(ladder);
                        ladder.addContacts(role);
                    }
                }
                else
                {
                    contact.setEnabled(false);
                }
            }
        }
        else
        if(has(RoleWidget.class, bodyA, bodyB))
        {
            // This local shadows the role field, and the branch uses the widget actually in the
            // contact.
            RoleWidget role = (RoleWidget) (bodyA instanceof RoleWidget ? bodyA : bodyB);
            if(bodyA.equals(role)) bodyA = bodyB;
            // Items, cover tiles and monster bullets never block the role; their effects come from
            // beginContact.
            if(bodyA instanceof ItemWidget || bodyA instanceof OverlayLayerWidget.CoverTileWidget || bodyA instanceof MonsterBulletWidget)
            {
                contact.setEnabled(false);
            } else
            if(bodyA instanceof MonsterWidget)
            {
                MonsterWidget monster = (MonsterWidget) bodyA;
                // A monster blocks the role only while invincible. Otherwise they overlap, and
                // beginContact decides between stomp and hurt.
                contact.setEnabled(monster.isInvincible());
                if(contact.isEnabled())
                {
                    role.addContacts(monster);
                }
            }
            else
            if(bodyA instanceof BrickTileWidget)
            {
                BrickTileWidget brick = (BrickTileWidget) bodyA;
                // A hidden brick lets the role through, but beginContact still sees the touch and
                // reveals the brick on a head bump.
                if(brick.isHide())
                {
                    contact.setEnabled(false);
                }
                else
                {
                    contact.setEnabled(true);
                    role.addContacts(brick);
                }
            }
            else if(bodyA instanceof TileWidget)
            {
                TileWidget tile = (TileWidget) bodyA;
                // One-way platform rule. An enabled tile stays enabled until endContact. A tile
                // met for the first time is enabled only when the role boundary's y is above the
                // tile's, for example role 210 over tile 200. A tile already tested in the
                // previous act and not enabled stays disabled, so a role jumping up through it is
                // not caught.
                if(tile.isThru())
                {
                    // 上一循环执行了碰撞
                    if(contactEnableThrus.contains(tile, false))
                    {
                        contact.setEnabled(true);
                    } else
                    // 上一帧已检测过的不再启用
                    if(!lastFrameThrus.contains(tile, false))
                    {
                        // 当前循环未执行碰撞的阻挡物
                        thisFrameThrus.add(tile);

                        // 站在砖块上，角色位置应该比砖块高
                        role.getCollision().getBoundary(tempRect);
                        tile.getCollision().getBoundary(tempRect2);
                        if(tempRect.y > tempRect2.y)
                        {
                            contactEnableThrus.add(tile);
                            contact.setEnabled(true);
                        }
                        else
                        {
                            contact.setEnabled(false);
                        }
                    }
                    else
                    {
                        contact.setEnabled(false);
                    }
                }
                // 角色行走时去掉摩擦
                if(contact.isEnabled())
                {
                    if(tile.isThru()) {
                        if(role.isMoving())
                        {
                            contact.setFriction(0f);
                        }
                        else
                        {
                            // 不需要移动时加大摩擦力
                            contact.setFriction(1000.0f);
                        }
                    }
                    role.addContacts(tile);
                }
            }
            else if(bodyA instanceof MapObject)
            {
                // Map object terrain always blocks the role, with no friction while it moves so
                // walking does not drag and high friction at rest so it does not slide.
                contact.setEnabled(true);
                if(role.isMoving())
                {
                    contact.setFriction(0f);
                }
                else
                {
                    // 不需要移动时加大摩擦力
                    contact.setFriction(1000.0f);
                }
                role.addContacts(bodyA);
            }
        }
        else
        if(isInstance(BossWidget.class, bodyA, bodyB))
        {
            BossWidget bossWidget = (BossWidget) (bodyA instanceof BossWidget ? bodyA : bodyB);
            if(bodyA.equals(bossWidget)) bodyA = bodyB;
            // Bosses ignore bullets and cover tiles physically. Disabled contacts still reach
            // beginContact, which applies bullet damage there.
            if(bodyA instanceof MonsterBulletWidget || bodyA instanceof OverlayLayerWidget.CoverTileWidget || bodyA instanceof BulletWidget) {
                contact.setEnabled(false);
            }
        }
        else
        if(has(MonsterWidget.class, bodyA, bodyB))
        {
            MonsterWidget monster = (MonsterWidget) (bodyA instanceof MonsterWidget ? bodyA : bodyB);
            if(bodyA.equals(monster)) bodyA = bodyB;
            // For ordinary monsters the order matters: an invincible monster is solid with high
            // friction even if it is also dead, a dead one passes through, a monster locked in x
            // grips, and the rest glide with zero friction.
            if(bodyA instanceof MonsterBulletWidget || bodyA instanceof OverlayLayerWidget.CoverTileWidget)
            {
                contact.setEnabled(false);
            }
            else
            if(monster.isInvincible())
            {
                contact.setEnabled(true);
                contact.setFriction(1000);
            }
            else
            if(monster.isDeath())
            {
                contact.setEnabled(false);
            }
            else
            if(monster.isMoveLockX()) {
                contact.setFriction(1000);
            }
            else {
                contact.setFriction(0f);
            }
        }
        else
        if(has(BulletWidget.class, bodyA, bodyB))
        {
            // Bullets never push anything; their hits come from beginContact.
            contact.setEnabled(false);
        }
        else
        if(has(MonsterBulletWidget.class, bodyA, bodyB))
        {
            contact.setEnabled(false);
        }
        else
        if(has(DiamondWidget.class, bodyA, bodyB))
        {
            DiamondWidget diamond = (DiamondWidget) (bodyA instanceof DiamondWidget ? bodyA : bodyB);
            if(bodyA.equals(diamond)) bodyA = bodyB;
            if(bodyA instanceof RoleWidget) {
                contact.setEnabled(false);
                if(diamond.isNew)
                {
                    role.pickUpItem(diamond);
                    diamond.shouldRemove(true);
                    playItemGetEffect(diamond);
                }
            }
            contact.setEnabled(false);
        }
        else
        if(has(GoldWidget.class, bodyA, bodyB))
        {
            GoldWidget gold = (GoldWidget) (bodyA instanceof GoldWidget ? bodyA : bodyB);
            if(bodyA.equals(gold)) bodyA = bodyB;
            if(bodyA instanceof RoleWidget) {
                contact.setEnabled(false);
                if(gold.isNew)
                {
                    role.pickUpItem(gold);
                    gold.shouldRemove(true);
                    playItemGetEffect(gold);
                }
            }
            contact.setEnabled(false);
        }
        else
        if(has(BrickChipWidget.class, bodyA, bodyB))
        {
            BrickChipWidget chip = (BrickChipWidget) (bodyA instanceof BrickChipWidget ? bodyA : bodyB);
            if(bodyA.equals(chip)) bodyA = bodyB;
            // Chips bounce off terrain and bricks with half restitution and pass through
            // everything else.
            if(bodyA instanceof MapObject || bodyA.getClass().equals(TileWidget.class) || bodyA.getClass().equals(BrickTileWidget.class))
            {
                contact.setEnabled(true);
                contact.setFriction(10);
                contact.setRestitution(0.5f);
            }
            else
            {
                contact.setEnabled(false);
            }
        }
        else
        if(has(TileWidget.class, bodyA, bodyB))
        {
            TileWidget tile = (TileWidget) (bodyA instanceof TileWidget ? bodyA : bodyB);
            // A tile flagged for removal stops blocking at once, before it is actually taken away.
            if(tile.shouldRemove())
            {
                contact.setEnabled(false);
            }
        }
    }


    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
    }
    /**
     * 碰撞结束事件
     */
    @Override
    public void endContact(Contact contact) {
        // Each stage is checked for null before use, and any exception thrown while undoing a
        // contact ends the callback with no effect.
        if(contact == null) return;
        try
        {
            Fixture fixA = contact.getFixtureA();
            Fixture fixB = contact.getFixtureB();
            if(fixA == null || fixB == null) return;
            Body bodyA = fixA.getBody();
            Body bodyB = fixB.getBody();
            if(bodyA == null || bodyB == null) return;
            Object a = bodyA.getUserData();
            Object b = bodyB.getUserData();
            // Leaving drift sand clears the flag that beginContact set.
            if(has(SandDriftWidget.class, a, b))
            {
                SandDriftWidget sandDrift = (SandDriftWidget) (a instanceof  SandDriftWidget ? a : b);
                if(a.equals(sandDrift)) a = b;
                if(a instanceof MovableWidget)
                {
                    ((MovableWidget) a).setInDriftSand(sandDrift, false);
                }
            } else
            if(has(LadderWidget.class, a, b))
            {
                // Only enabled contacts were registered in preSolve, so only those are undone.
                if(!contact.isEnabled()) return;
                LadderWidget ladder = (LadderWidget) (a instanceof LadderWidget ? a : b);
                if(ladder.equals(a)) a = b;
                if(a instanceof TileWidget)
                {
                    ladder.removeContacts((TileWidget) a);
                    if(a instanceof RoleWidget)
                    {
                        role.removeContacts(ladder);
                    }
                }
            } else
            if(has(RoleWidget.class, a, b))
            {
                // Touches of the role end here; a pass-through tile is dropped from
                // contactEnableThrus, so the next touch is tested against height again.
                if(a.equals(role)) a = b;
                if(a instanceof TileWidget)
                {
                    TileWidget tile = (TileWidget) a;
                    if(tile.isThru())
                    {
                        contactEnableThrus.removeValue(tile, false);
                    }
                }
                role.removeContacts(a);
            } else
            if(has(MonsterWidget.class, a, b))
            {
                // A monster leaving a brick is removed from that brick's contacts, so later breaks
                // no longer kill it.
                MonsterWidget monster = (MonsterWidget) (a instanceof MonsterWidget ? a : b);
                if(monster.equals(a)) a = b;
                if(a instanceof TileWidget)
                {
                    TileWidget tile = (TileWidget) a;
                    if(tile instanceof BrickTileWidget) {
                        BrickTileWidget brickTileWidget = (BrickTileWidget) tile;
                        brickTileWidget.removeContacts(monster);
                    }
                }
            }
        }catch (Exception ex) {

        }
    }
    @Override
    public void onUpdateGold() {
        onGameListener.onGold(role.getGold(), maxGold);
    }
    @Override
    public void onUpdateDiamond() {
        onGameListener.onDiamond(role.getDiamond());
    }
    @Override
    public void onUpdateLife(boolean init) {
        if(!isVictory)
            onGameListener.onLife(role.getLife(), init);
        if(role.getLife() > 0 && role.isDeath())
        {
            role.playHurt();
            if(savePoint != null)
            {
                role.forcePosition(savePoint.getX(), savePoint.getY() + 10);
            } else
            {
                role.forcePosition(rolePoint.getMx() * map.getTileWidth(), rolePoint.getMy() * map.getTileHeight());
            }
            role.setDeath(false);
        }
    }
    @Override
    public void onUpdateBullet() {
        onGameListener.onBullet(role.getBulletCount(), role.getMaxBulletCount());
    }

    @Override
    public void onUpdateTime() {
        onGameListener.onTime(role.getGameTime());
    }


    /**
     * Revives with exactly one life and the stored game time. Without a save point, the start
     * position is one tile higher than in onUpdateLife: rolePoint (3, 5) on 64-pixel tiles gives y
     * 384 instead of 320.
     */
    public void resurrectOne() {
        role.setLife(1);
        role.setGameTime(gameTime);
        role.playHurt();
        if(savePoint != null)
        {
            role.forcePosition(savePoint.getX(), savePoint.getY() + 10);
        }
        else
        {
            role.forcePosition(rolePoint.getMx() * map.getTileWidth(), (rolePoint.getMy() + 1) * map.getTileHeight());
        }
        role.setDeath(false);
    }
    /**
     * Same as resurrectOne, but restores the full life count from Config.LIFE.
     */
    public void resurrect() {
        role.setLife(Config.LIFE.getVal());
        role.setGameTime(gameTime);
        role.playHurt();
        if(savePoint != null)
        {
            role.forcePosition(savePoint.getX(), savePoint.getY() + 10);
        }
        else
        {
            role.forcePosition(rolePoint.getMx() * map.getTileWidth(), (rolePoint.getMy() + 1) * map.getTileHeight());
        }
        role.setDeath(false);
    }
    /**
     * Touching the current save point again does nothing. Switching turns the old point off and
     * the new one on, and plays the sound only when the new point is visible.
     */
    public void setSavePointWidget(SavePointWidget savePoint)
    {
        if(this.savePoint == null || !this.savePoint.equals(savePoint))
        {
            if(this.savePoint != null) this.savePoint.setOn(false);
            this.savePoint = savePoint;
            this.savePoint.setOn(true);
            if(this.savePoint.isVisible())
                SoundString.playSound("sounds/spawnPoints.ogg");
        }
    }

    @Override
    public void act(float delta) {
        // super.act runs queued actions such as the portal teleport and the delayed item flags, so
        // they run even after victory.
        super.act(delta);
        if(isVictory) return;
        // While the role plays its grow-up animation, only the role acts and the rest of the world
        // is paused.
        if(role.isPlayingGrowUp())
        {
            role.act(delta);
            return;
        }
        // These per-act lists are cleared before Box2dWorld.act, so the entries that contact
        // callbacks add during this act are the only ones processed below.
        thisFrameThrus.clear();
        breakBricks.clear();
        movedBricks.clear();
        DebugUtils.resetCounter("preSolve");
        DebugUtils.timing();
        Box2dWorld.act(delta);
        // Scenery and pickups act first, then the role, bullets and monsters.
        act(delta, driftSands, savePoints, guidePoints, effects, ladders, obstacles, items);
        act(delta, players, bullets, monsters);
        // Only effect widgets are moved by tile collision here.
        updateCollision(delta, effects);
        updateRoleCollision();
        updateObstacleCollision();
        updateBulletStatus();
        updateMonsterStatus();
        updateItemStatus();
        updateBrokenBrick();
        updateHiddenItem();
        // This act's first-time pass-through tests become the previous act's list for the next
        // preSolve calls.
        lastFrameThrus.clear();
        lastFrameThrus.addAll(thisFrameThrus);
    }
    /**
     * Widgets without view bounds always act; the others act only when doAction accepts the
     * current view.
     */
    private final void act(float delta, Array<MovableWidget> ... arrayWidgets)
    {
        Rectangle bounds = map.getViewBounds();
        for (Array<MovableWidget> arrayWidget : arrayWidgets) {
            for(MovableWidget widget : arrayWidget)
            {
                if(widget.getViewBounds() == null || widget.doAction(bounds))
                {
                    widget.act(delta);
                }
            }
        }
    }

    /**
     * Moves each moving, in-view widget by its force, clamped below one tile per act, first along
     * x and then along y. Each axis probes a shifted copy of the collision, stops at the nearest
     * solid tile edge, and reports touches to pass-through tiles that have events. With 64-pixel
     * tiles, a force of 80 becomes 59. The vertical probe starts from the original position, not
     * the horizontally moved one.
     */
    private final void updateCollision(float delta, Array<MovableWidget> array)
    {
        // 单帧位移不超过一个图块，防止碰撞失效
        final float calcMaxForce = map.getTileWidth() - 5;
        final float calcMaxForceY = map.getTileHeight() - 5;
        float blockerEdge;
        Rectangle currentBounds = map.getViewBounds();
        for(int i = 0; i < array.size; i ++)
        {
            MovableWidget movable = array.get(i);
            if(!movable.doAction(currentBounds)) continue;
            if(!movable.isMoving()) continue;
            float forceX = movable.getForceX(delta);
            float forceY = movable.getForceY(delta);
            // The clamp keeps the sign. A force of -80 with a limit of 59 becomes -59.
            if(Math.abs(forceX) > calcMaxForce)
            {
                if(forceX > 0)
                    forceX = calcMaxForce;
                else
                    forceX = -calcMaxForce;
            }
            if(Math.abs(forceY) > calcMaxForceY)
            {
                if(forceY > 0)
                    forceY = calcMaxForceY;
                else
                    forceY = -calcMaxForceY;
            }
            Collision collision = movable.getCollision();
            collision.getBoundary(collisionRect);
            // 水平
            if(forceX != 0)
            {
                collisionTiles.clear();
                temp.set(collision);
                temp.offset(forceX, 0);
                if(forceX < 0)
                {
                    mapRect.dir = Direction.left;
                }
                else
                {
                    mapRect.dir = Direction.right;
                }
                getCollision(movable, temp, mapRect, collisionTiles);
                if(collisionTiles.size > 0)
                {
                    if(forceX < 0)
                    {
                        blockerEdge = Integer.MIN_VALUE;
                        for(TileWidget tile : collisionTiles)
                        {
                            // Pass-through tiles only get event callbacks, with blocking false,
                            // and do not limit the move. Solid tiles get blocking callbacks and
                            // set the edge.
                            if(tile.isThrough(movable, mapRect.dir))
                            {
                                if(tile.hasEvent(movable, mapRect.dir))
                                {
                                    tile.updateCollision(movable, tile, mapRect.dir, false);
                                    movable.updateCollision(movable, tile, mapRect.dir, false);
                                }
                            }
                            else
                            {
                                tile.updateCollision(movable, tile, mapRect.dir, true);
                                movable.updateCollision(movable, tile, mapRect.dir, true);
                                tile.getCollision().getBoundary(tempRect);
                                blockerEdge = Math.max(tempRect.x + tempRect.width, blockerEdge);
                            }
                        }
                        if(blockerEdge != Integer.MIN_VALUE)
                        {
                            // The widget's left edge stops 0.2 px right of the nearest blocker's
                            // right edge. A blocker right edge of 320 and a rect x of 340 give a
                            // force of -19.8.
                            forceX = (blockerEdge - collisionRect.x + 0.2f);
                        }
                    }
                    else
                    {
                        blockerEdge = Integer.MAX_VALUE;
                        for(TileWidget tile : collisionTiles)
                        {
                            if(tile.isThrough(movable, mapRect.dir))
                            {
                                if(tile.hasEvent(movable, mapRect.dir))
                                {
                                    tile.updateCollision(movable, tile, mapRect.dir, false);
                                    movable.updateCollision(movable, tile, mapRect.dir, false);
                                }
                            }
                            else
                            {
                                tile.updateCollision(movable, tile, mapRect.dir, true);
                                movable.updateCollision(movable, tile, mapRect.dir, true);
                                tile.getCollision().getBoundary(tempRect);
                                blockerEdge = Math.min(tempRect.x, blockerEdge);
                            }
                        }
                        if(blockerEdge != Integer.MAX_VALUE)
                        {
                            // The right edge stops on the nearest blocker's left edge. A blocker
                            // at x 500 and a right edge at 480 give a force of 20.
                            forceX = (blockerEdge - (collisionRect.x + collisionRect.width));

                        }
                    }
                }
            }
            // 垂直
            if(forceY != 0)
            {
                collisionTiles.clear();
                temp.set(collision);
                temp.offset(0, forceY);
                if(forceY < 0)
                {
                    mapRect.dir = Direction.bottom;
                }
                else
                {
                    mapRect.dir = Direction.top;
                }
                getCollision(movable, temp, mapRect, collisionTiles);
                if(collisionTiles.size > 0)
                {
                    if(forceY > 0)
                    {
                        blockerEdge = Integer.MAX_VALUE;
                        for(TileWidget tile : collisionTiles)
                        {
                            if(tile.isThrough(movable, mapRect.dir))
                            {
                                if(tile.hasEvent(movable, mapRect.dir))
                                {
                                    tile.updateCollision(movable, tile, mapRect.dir, false);
                                    movable.updateCollision(movable, tile, mapRect.dir, false);
                                }
                            }
                            else
                            {
                                tile.updateCollision(movable, tile, mapRect.dir, true);
                                movable.updateCollision(movable, tile, mapRect.dir, true);
                                tile.getCollision().getBoundary(tempRect);
                                blockerEdge = Math.min(tempRect.y, blockerEdge);
                            }
                        }
                        if(blockerEdge != Integer.MAX_VALUE)
                        {
                            // The top stops on the lowest blocker bottom. A blocker at y 300 and a
                            // top at 290 give a force of 10.
                            forceY = (blockerEdge - (collisionRect.y + collisionRect.height));
                        }
                    }
                    else
                    {
                        // Moving down, only tiles whose top is no more than 10 px above the
                        // widget's bottom count. With a bottom of 200, a tile top of 205 is
                        // counted and 215 is not, since that tile stands beside the widget.
                        float centerX = collisionRect.x + collisionRect.width / 2;
                        tempLine.set(centerX, collisionRect.y + collisionRect.height, centerX, collisionRect.y);
                        blockerEdge = Integer.MIN_VALUE;
                        for(TileWidget tile : collisionTiles)
                        {
                            tile.getCollision().getBoundary(tempRect);
                            // 只处理位于下方的图块
                            if(collisionRect.y > tempRect.y + tempRect.height - 10)
                            {
                                if(tile.isThrough(movable, mapRect.dir))
                                {
                                    if(tile.hasEvent(movable, mapRect.dir))
                                    {
                                        tile.updateCollision(movable, tile, mapRect.dir, false);
                                        movable.updateCollision(movable, tile, mapRect.dir, false);
                                    }
                                }
                                else
                                {
                                    tile.updateCollision(movable, tile, mapRect.dir, true);
                                    movable.updateCollision(movable, tile, mapRect.dir, true);
                                    blockerEdge = Math.max(tempRect.y + tempRect.height, blockerEdge);
                                }
                            }
                        }
                        if(blockerEdge != Integer.MIN_VALUE)
                        {
                            // The bottom lands on the highest blocker top. A top of 190 and a
                            // bottom of 200 give a force of -10.
                            forceY = (blockerEdge - collisionRect.y);
                        }
                    }
                }
            }
            // A role move that would leave the map horizontally is cancelled entirely rather than
            // shortened. With a map width of 2000, x 1980, width 40 and a force of 5, the right
            // edge would reach 2025, so forceX becomes 0.
            if(movable instanceof RoleWidget)
            {
                float x = collisionRect.x + forceX;
                // 防止角色移出地图
                if((x < 0) || (x + collisionRect.width > map.getMapWidth()))
                {
                    forceX = 0;
                }
            }
            ((Actor) movable).moveBy(forceX, forceY);
            // collisionTiles holds the vertical probe's tiles when there was a vertical move,
            // otherwise the horizontal probe's tiles. Bricks flagged for removal among them are
            // queued once in breakBricks.
            for(TileWidget tile : collisionTiles)
            {
                // 记录需要移除的砖块
                if(tile instanceof BrickTileWidget && tile.shouldRemove())
                {
                    if(!breakBricks.contains((BrickTileWidget) tile, false))
                        breakBricks.add((BrickTileWidget)tile);
                }
            }
        }
    }

    /**
     * Runs the per-act role checks: magnet pulls, guide switch-off, the jump effect, death from
     * falling and the camera follow.
     */
    private final void updateRoleCollision() {
        // 吸铁石
        if(role.getMagnet().isOn())
        {
            Rectangle magnet = (Rectangle) role.getMagnet().getTag();
            for(MovableWidget item : items)
            {
                ItemWidget itemWidget = (ItemWidget) item;
                // Inside the magnet rectangle, an eatable closed chest is opened at once, and any
                // other eatable item that is not yet moving starts flying to the role.
                if(itemWidget.getCollision().isCollision(magnet) && itemWidget.eatable)
                {
                    if(itemWidget.chest && !itemWidget.isChestOpen())
                    {
                        doGetItem(itemWidget);
                    } else
                    {
                        if(!itemWidget.chest && !itemWidget.isMoving()) {
                            itemWidget.moveTo(role);
                        }
                    }
                }
            }
        }
        // 引导检测
        if(guide != null && guide.isOn())
        {
            // The guide turns off once the role no longer overlaps it, so touching it again can
            // show the guide again.
            if(!guide.isCollision(role.getCollision()))
            {
                guide.setOn(false);
            }
        }
        // 跳跃特效
        if(role.isPlayJumpEffect())
        {
            PsdAnimation animation = MapUtil.translate("object", "eff3");
            // Spreads ROLE_JUMP_EFFECT over all frames. A value of 0.5 across 10 frames gives 0.05
            // per frame.
            animation.animation.setFrameDuration(GameConfig.ROLE_JUMP_EFFECT / animation.length);
            PsdAnimateWidget jumpEffect = new PsdAnimateWidget(animation);
            jumpEffect.setPosition(role.getX(Align.center) - 90, role.getY(), Align.center);
            effectLayer.addEffect(jumpEffect);
        }

        role.getCollision().getBoundary(tempRect);
        // 死亡检测
        if(role.getBody().getPosition().y < 0 && !role.isDeath())
        {
            SoundString.playSound("sounds/collisionSunkens.ogg");
            role.playDeath(new OnPlayOnceListener() {
                @Override
                public void onComplete(TileWidget tileWidget) {
                    onUpdateLife(true);
                }
            });
        }
        // 镜头跟随角色
        map.setCenter((int) role.getX() + 150, (int) role.getY() + 60, true);
    }

    /**
     * Lets obstacles react to the role within the view, tells the listener about rolling stones,
     * takes pieces from obstacles due to break, then removes flagged obstacles in a second pass.
     */
    private final void updateObstacleCollision() {
        Rectangle currentBounds = map.getViewBounds();
        for(MovableWidget movable : obstacles)
        {
            ObstacleWidget widget = (ObstacleWidget) movable;
            if(widget.checkListener(role, currentBounds))
            {
                if(widget.isRollingStone())
                {
                    onGameListener.onRollingStone(widget);
                }

            }
            if(widget.isShouldBreak())
            {
                widget.getPieces(brickPieces);
            }
        }
        // 遍历结束后再移除
        for(int i = 0; i < obstacles.size; i ++)
        {
            ObstacleWidget widget = (ObstacleWidget) obstacles.get(i);
            if(widget.shouldRemove())
            {
                obstacles.removeIndex(i);
                i--;
            }
        }
    }

    /**
     * Drops bullets flagged for removal. For the rest, a pending hit effect is handed to the
     * effect layer.
     */
    private final void updateBulletStatus()
    {
        for(int i = 0; i < bullets.size; i ++)
        {
            PsdAnimateWidget animateWidget = null;
            MovableWidget bullet = bullets.get(i);
            if(bullet.shouldRemove())
            {
                bullets.removeIndex(i);
                i--;
            } else
            {
                if(bullet instanceof BulletWidget)
                {
                   animateWidget = ((BulletWidget) bullet).getHitEffect();
                } else
                if(bullet instanceof MonsterBulletWidget)
                {
                    animateWidget = ((MonsterBulletWidget)bullet).getHitEffect();
                }
            }
            if(animateWidget != null)
            {
                effectLayer.addEffect(animateWidget);
            }
        }
    }

    /**
     * Dead monsters leave the list, play their death and move to the effect layer, and a dead boss
     * shows the victory point. Live monsters check the role and may add summoned bullets. The boss
     * block then forwards shakes, moves the drop arrow, collects summoned obstacles, monsters,
     * items and effects, and reports life changes.
     */
    private final void updateMonsterStatus() {
        MonsterWidget monster = null;
        MovableWidget movable;
        for (int i = 0; i < monsters.size; i++) {
            movable = monsters.get(i);
            if (movable instanceof MonsterWidget) {
                monster = (MonsterWidget) movable;
                if (monster.isDeath()) {
                    monsters.removeIndex(i);
                    i--;
                    monster.playDeath();
                    effectLayer.addEffect(monster);
                    if(movable instanceof BossWidget)
                    {
                        if(victoryPoint != null)
                            victoryPoint.show();
                    }
                } else {
                    monster.checkListener(role);
                    if(monster.hasSummonBullet()) {
                        MonsterBulletWidget bullet = monster.getSummonBullet();
                        bullets.add(bullet);
                    }
                }
            }
            if (monster instanceof BossWidget)
            {
                BossWidget boss = (BossWidget) monster;
                if(boss.isPlayShake())
                {
                    onGameListener.onShake();
                }
                if(bossDropArrow != null)
                {
                    // The drop arrow follows the boss at 10 px right of its x and is visible only
                    // while the boss asks for it.
                    bossDropArrow.setX(boss.getX() + 10);
                    bossDropArrow.setVisible(boss.isShowArrow());
                }
                if(boss.hasSummonObstacle())
                {
                    ObstacleWidget obstacle = boss.getSummonObstacle();
                    if(obstacle != null)
                        obstacles.add(obstacle);
                }
                if(boss.hasSummonMonster())
                {
                    MonsterWidget summonMonster = boss.getSummonMonster();
                    if(summonMonster != null)
                        monsters.add(summonMonster);
                }
                if(boss.hasSummonItem())
                {
                    ItemWidget item = boss.getSummonItem();
                    if(item != null)
                        popItem(item,  true);
                }
                if(boss.hasSummoningEffects())
                {
                    MovableWidget effect = boss.getSummoningEffects();
                    if(effect != null)
                        effectLayer.addEffect(effect);
                }
                if(boss.updateLife())
                {
                    onGameListener.onBossLife(boss.getLife(), boss.getLifeSource());
                }
            }
        }
    }

    /**
     * Removes collected items. An item still flying to the role is handed to the effect layer, and
     * its removal flag is cleared so it keeps moving there.
     */
    private final void updateItemStatus()
    {
        for(int i = 0; i < items.size; i ++)
        {
            ItemWidget item = (ItemWidget) items.get(i);
            if(item.shouldRemove())
            {
                items.removeIndex(i);
                i --;
                if(item.getMoveTo() != null)
                {
                    item.shouldRemove(false);
                    effectLayer.addEffect(item);
                }
            }
        }
    }

    /**
     * Broken bricks make chips and kill every monster standing on them, and then forget those
     * monsters. Bumped bricks also kill their monsters but keep the list. Chips then join effects,
     * and effects flagged for removal are pruned.
     */
    private final void updateBrokenBrick()
    {
        Array<MonsterWidget> contacts;
        for(BrickTileWidget brick : breakBricks)
        {
            brick.getPieces(brickPieces);
            contacts = brick.getContacts();
            for(MonsterWidget monster : contacts)
            {
                monster.rotationDeath();
                monster.injury(role, true);
            }
            brick.cleanContacts();
        }

        for(BrickTileWidget brick : movedBricks)
        {
            contacts = brick.getContacts();
            for(MonsterWidget monster : contacts)
            {
                monster.rotationDeath();
                monster.injury(role, true);
            }
        }

        for(BrickChipWidget widget : brickPieces)
        {
            effects.add(widget);
        }
        for(int i = 0; i < effects.size; i ++)
        {
            if(effects.get(i).shouldRemove())
            {
                effects.removeIndex(i);
                i--;
            }
        }
        brickPieces.clear();
    }

    /**
     * Broken and bumped bricks both release their contents with upward speed.
     */
    private final void updateHiddenItem()
    {
        for(BrickTileWidget brick : breakBricks)
        {
            updateHiddenItem(brick, true);
        }
        for(BrickTileWidget brick : movedBricks)
        {
            updateHiddenItem(brick, true);
        }
    }

    /**
     * A carried gold stack with more than one coin pays out one new item from config entry "18"
     * per bump and loses a coin; the last coin releases the carried item itself. With gold 3, two
     * bumps spawn copies, and the third releases the carried item. A random-item brick yields once
     * and then stops.
     */
    private final void updateHiddenItem(BrickTileWidget brick, boolean moving)
    {
        ItemWidget item;
        if(brick.getCarryItem() != null)
        {
            ItemWidget carried = brick.getCarryItem();
            if(carried.isGold && carried.gold > 1)
            {
                carried.gold --;
                item = createItem("18");
                item.setPosition(carried.getX(), carried.getY());
            } else
            {
                item = carried;
                brick.setCarryItem(null);
            }
        } else
        if(brick.isRandomItem())
        {
            brick.setRandomItem(false);
            item = createRandomItemTmx();
            item.setPosition(brick.getX(), brick.getY());
        } else
        {
            item = null;
        }
        popItem(item, moving);
    }

    /**
     * MathUtils.random(int) is inclusive, so a list of 4 gives indices 0 to 3, each equally
     * likely.
     */
    private final ItemWidget createRandomItem()
    {
        int idx = MathUtils.random(GameConfig.CHEST_RANDOM_ITEMS.length - 1);
        return createItem(GameConfig.CHEST_RANDOM_ITEMS[idx]);
    }

    private final ItemWidget createRandomItemTmx()
    {
        int idx = MathUtils.random(GameConfig.Tist_RANDOM_ITEMS.length - 1);
        return createItem(GameConfig.Tist_RANDOM_ITEMS[idx]);
    }

    /**
     * Builds a fresh item from the shared tile config by its number and marks it to act whether or
     * not it is in view.
     */
    protected final ItemWidget createItem(String number)
    {
        MapTiledConfig config = MapTiledConfig.getInstance();
        TiledMapTile tile = config.getMapTile(number);
        TileAttrMap attr = config.getAttrMap(number);
        ItemWidget item = new ItemWidget(tile);
        item.initMapAttrs(attr, tile, MapData.getInstance());
        item.setActionAlways(true);
        return item;
    }

    /**
     * Items without a body are ignored. A popped item stays uneatable for 0.3 seconds, so it
     * cannot be collected the instant it appears; it gets an upward y speed of 7.5 when moving is
     * set, and gold flies straight to the role.
     */
    private final void popItem(ItemWidget item, boolean moving)
    {
        if(item == null || item.getBody() == null) return;
        item.setEatable(false);
        item.setDroping(true);
        item.setActionAlways(true);
        item.setHiding(false);
        if(moving)
            item.setLinearVelocityY(7.5f);
        if(item.isGold) {
            item.moveTo(role);
        }
        addAction(Actions.delay(0.3f, new Action() {
            @Override
            public boolean act(float delta) {
                item.setEatable(true);
                return true;
            }
        }));
        items.add(item);
    }

    /**
     * 金币倾泻效果
     */
    private final void playChestGoldEffect(ItemWidget item, float time)
    {
        addAction(Actions.delay(time, new Action() {
            @Override
            public boolean act(float delta) {
                float offsetX = MathUtils.random(-25, 25);
                GoldWidget gold = new GoldWidget(MapUtil.translateArray("skins", "ob18"), -700, 500, offsetX);
                gold.setPosition(item.getX(Align.center) + offsetX, item.getY(Align.center), Align.center);
                gold.dropAndMoveTo(role);
                effectLayer.addEffect(gold);
                return true;
            }
        }));
    }
    /**
     * 吐物品特效
     */
    private final void playChestItemEffect(ItemWidget item, float time)
    {
        addAction(Actions.delay(time, new Action() {
            @Override
            public boolean act(float delta) {
                item.getCollision().getBoundary(tempRect);
                ItemWidget spilled = createRandomItem();
                spilled.setPosition(tempRect.x + tempRect.width / 2, tempRect.y + tempRect.height / 2, Align.center);
                spilled.setLinearVelocity(MathUtils.random(-1.5f, 1.5f), 4.5f);
                spilled.setGravityScale(0.3f);
                items.add(spilled);
                return true;
            }
        }));
    }
    /**
     * 钻石倾泻效果
     */
    private final void playChestDiamondEffect(ItemWidget item, float time)
    {
        addAction(Actions.delay(time, new Action() {
            @Override
            public boolean act(float delta) {
                float offsetX = MathUtils.random(-35, 35);
                DiamondWidget diamond = new DiamondWidget(MapUtil.translateArray("skins", "ob49"), -700, 500, offsetX);
                diamond.setPosition(item.getX(Align.center) + offsetX, item.getY(Align.center), Align.center);
                diamond.dropAndMoveTo(role);
                effectLayer.addEffect(diamond);
                return true;
            }
        }));
    }

    /**
     * 拾取物品逻辑
     */
    private final void doGetItem(ItemWidget item)
    {
        if(item.chest)
        {
            if(!item.isChestOpen())
            {
                item.openChest(new Runnable() {
                    @Override
                    public void run() {
                        // 吐道具
                        if(item.items > 0)
                        {
                            for(int i = 0; i < item.items; i ++)
                            {
                                playChestItemEffect(item, i * 0.15f);
                            }
                            addAction(Actions.delay((item.items + 1) * 0.15f, new Action() {
                                @Override
                                public boolean act(float delta) {
                                    item.shouldRemove(true);
                                    return true;
                                }
                            }));
                        } else
                        {
                            // Gold and diamonds are shuffled into one sequence. Gold 2 and diamond
                            // 1 give three drops at 0, 0.15 and 0.30, and the chest is removed at
                            // 0.45.
                            Array<Boolean> isDiamond = new Array<Boolean>(item.gold + item.diamond);
                            for(int i = 0; i < item.gold; i ++) isDiamond.add(false);
                            for(int i = 0; i < item.diamond; i ++) isDiamond.add(true);
                            isDiamond.shuffle();
                            for(int i = 0; i < isDiamond.size; i ++)
                            {
                                if(isDiamond.get(i))
                                    playChestDiamondEffect(item, i * 0.15f);
                                else
                                    playChestGoldEffect(item, i * 0.15f);
                            }
                            addAction(Actions.delay(isDiamond.size * 0.15f, new Action() {
                                @Override
                                public boolean act(float delta) {
                                    item.shouldRemove(true);
                                    return true;
                                }
                            }));
                        }
                    }
                });

                // The chest itself is passed to pickUpItem right away, before its contents spill.
                role.pickUpItem(item);
            }
        } else
        {
            // Collecting a "fall" item makes every other live item in view start dropping.
            if(item.fall)
            {
                Rectangle rect = map.getViewBounds();
                for(int i = 0; i < items.size; i ++)
                {
                    ItemWidget other = (ItemWidget) items.get(i);
                    if(!other.shouldRemove() && other.getCollision().isCollision(rect))
                    {
                        other.setDroping(true);
                    }
                }
            }
            role.pickUpItem(item);
            item.shouldRemove(true);
            item.setActionAlways(false);
            playItemGetEffect(item);
            onGameListener.onGetItem(item);
        }
    }

    /**
     * The particle appears halfway between the item and the role. Centres at x 100 and x 200 give
     * x 150.
     */
    private final void playItemGetEffect(TileWidget coin)
    {
        ParticleWidget goldEffect = new ParticleWidget("particle/star.particle");
        goldEffect.setPosition((coin.getX(Align.center) + role.getX(Align.center)) / 2, (coin.getY(Align.center) + role.getY(Align.center)) / 2, Align.center);
        effectLayer.addEffect(goldEffect);
    }

    /**
     * 收集与 collision 相交的图块，本层只检查空气墙、障碍物和梯子
     */
    protected final void getCollision(MovableWidget widget, Collision collision, MapRect range, Array<TileWidget> inCollision)
    {
        // Fills range with the tile range covered by the moved boundary. Other layers use it to
        // look up their tiles.
        map.getTileViewport(collision.getBoundary(tempRect), range);
        // In this layer, monsters are tested against air walls and ladders, and the role against
        // obstacles and ladders. Any other widget finds nothing here, while every other layer is
        // always asked.
        for(MapLayerWidget layer : layers)
        {
            if(layer.equals(this))
            {
                if(widget instanceof  MonsterWidget)
                {
                    for(MovableWidget airwall : airwalls)
                    {
                        if(airwall.isCollision(collision))
                        {
                            inCollision.add((TileWidget)airwall);
                        }
                    }
                }
                if(widget instanceof RoleWidget)
                {
                    for(MovableWidget obstacle : obstacles)
                    {
                        if(obstacle.isCollision(collision))
                        {
                            inCollision.add((TileWidget)obstacle);
                        }
                    }
                }
                if(widget instanceof RoleWidget || widget instanceof MonsterWidget)
                {
                    for(MovableWidget ladder : ladders)
                    {
                        if(!ladder.equals(widget) && ladder.isCollision(collision))
                        {
                            inCollision.add((TileWidget)ladder);
                        }
                    }
                }
            }
            else
            {
                layer.getCollision(collision, range, inCollision);
            }
        }
    }
    /**
     * Players, ladders and drift sands are not drawn here; getFrontWidget hands them out instead.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        draw(batch, parentAlpha, savePoints, guidePoints, airwalls);
        draw(batch, parentAlpha, obstacles, monsters, items, bullets, effects);
    }
    private final void draw(Batch batch, float parentAlpha, Array<MovableWidget> ... arrayWidgets)
    {
        Rectangle bounds = map.getViewBounds();
        for (Array<MovableWidget> arrayWidget : arrayWidgets) {
            for(MovableWidget widget : arrayWidget)
            {
                // The role is skipped wherever it appears, and other widgets are drawn only when
                // doAction accepts the view.
                if(widget.equals(role)) continue;
                if(widget.doAction(bounds))
                {
                    widget.draw(batch, parentAlpha);
                }
            }
        }
    }
    public final void addBullet(BulletWidget bullet)
    {
        bullets.add(bullet);
    }
    /**
     * A save point already listed, compared with equals, is not added again.
     */
    public final void addSavePoint(SavePointWidget savePoint)
    {
        if(!savePoints.contains(savePoint, false))
            savePoints.add(savePoint);
    }
    public final RoleWidget getRoleWidget()
    {
        return role;
    }

    // 角色在第一位，其后是梯子和流沙
    public final Array<Array<MovableWidget>> getFrontWidget()
    {
        Array<Array<MovableWidget>> array = new Array<>();
        Array<MovableWidget> movables = new Array<>();
        movables.add(role);
        array.add(movables);
        array.add(ladders);
        array.add(driftSands);
        return array;
    }

    public int getMaxGold()
    {
        return maxGold;
    }
    /**
     * Also stored here so resurrectOne and resurrect can restore it.
     */
    public final void setGameTime(float gameTime) {
        this.gameTime = gameTime;
        role.setGameTime(gameTime);
    }
    @Override
    public void setStage(Stage stage) {
        super.setStage(stage);
        setStage(stage, ladders, obstacles, items, players, bullets, monsters);
    }
    /**
     * Each element is cast to TileWidget, so every listed widget must be one.
     */
    public final void setStage(Stage stage, Array<MovableWidget> ... widgets)
    {
        for(Array<MovableWidget> array : widgets)
        {
            setStage(stage, array);
        }
    }
    public final void setStage(Stage stage, Array<MovableWidget> widgets)
    {
        for(MovableWidget widget : widgets)
        {
            ((TileWidget)widget).setStage(stage);
        }
    }
    @Override
    public void onPlayGrowUp(boolean isOver) {
    }

    /**
     * 注册路线数据
     */
    public void setRoutings(Array<MapObjects> objects)
    {
        for(MapObjects mapObject : objects)
        {
            for(int i = 0; i < mapObject.getCount(); i ++)
            {
                MapObject object = mapObject.get(i);
                Polyline line = MapUtil.createPolyline(object);
                if(line != null)
                {
                    float vertices[] = line.getTransformedVertices();
                    if(vertices.length > 2)
                    {

                        // 用路线起点匹配对象
                        int x = (int) vertices[0];
                        int y = (int) vertices[1];
                        for(MovableWidget monster : monsters)
                        {
                            if(monster.getViewBounds().contains(x, y))
                            {
                                monster.setRouting(line, object, map);
                            }
                        }
                        for(MovableWidget ladder : ladders)
                        {
                            if(ladder.getViewBounds().contains(x, y))
                            {
                                ladder.setRouting(line, object, map);
                            }
                        }
                        for(MovableWidget obstacle : obstacles)
                        {
                            if(obstacle.getViewBounds().contains(x, y))
                            {
                                obstacle.setRouting(line, object, map);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 注册引导数据
     */
    public void setGuides(Array<MapObjects> objects)
    {
        for(MapObjects mapObject : objects)
        {
            for(int i = 0; i < mapObject.getCount(); i ++)
            {
                MapObject object = mapObject.get(i);
                if(object instanceof RectangleMapObject)
                {
                    Rectangle rect = ((RectangleMapObject)object).getRectangle();
                    for(MovableWidget guidePoint : guidePoints)
                    {
                        GuideWidget guide = ((GuideWidget) guidePoint);
                        if(guide.getCollision().isCollision(rect))
                        {
                           guide.setImageName(object.getProperties().get("name", String.class));
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置存档点
     */
    public void setSavePoints(Array<MapObjects> objects)
    {
        for(MapObjects mapObject : objects)
        {
            for(int i = 0; i < mapObject.getCount(); i ++)
            {
                MapObject object = mapObject.get(i);
                if(object instanceof RectangleMapObject)
                {
                    Rectangle rect = ((RectangleMapObject)object).getRectangle();
                    SavePointWidget savePoint = new SavePointWidget(rect);
                    savePoint.initMapAttrs(null, null, null);
                    savePoints.add(savePoint);
                }
            }
        }
    }

    /**
     * 设置boss区域
     */
    public void setBossArea(Array<MapObjects> objects)
    {
        if(boss != null)
            boss.setBossArea(objects);
    }

    @Override
    public void onSetCarries(Array<HiddenItemLayerWidget.ItemPack> itemPacks)
    {
        for(HiddenItemLayerWidget.ItemPack pack : itemPacks)
        {
            maxGold += pack.carry.gold;
        }
        onUpdateGold();
    }

}
