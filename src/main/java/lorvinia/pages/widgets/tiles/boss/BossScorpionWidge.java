/*
 * Runs a timed boss that has no physics body and ignores hits. Once startBossLogic begins, a
 * one-second TimerAction takes one point of life each time it fires. In parallel, summonScorpion
 * sends a random number of ghost scorpions across the arena horizontally and chains its next wave
 * after a random delay; when the slowest scorpion's ghost time runs out, it drops items and
 * summons capped regular monsters. Spawn points come from setBossArea, and all three summon
 * methods share the randoms scratch list to pick positions without repeats.
 */
package lorvinia.pages.widgets.tiles.boss;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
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
import lorvinia.utils.SoundUtil;

public class BossScorpionWidge extends BossWidget implements MovableWidget,
		OnMonsterBulletListener, OnMonsterListener {

	/**
	 * Bounds for the random delay before the next scorpion wave is summoned.
	 */
	private float scorpionMinDuration;
	private float scorpionMaxDuration;

	/**
	 * Bounds for each scorpion's horizontal speed; scorpionMoveLength divided by that speed gives
	 * the scorpion's ghost time.
	 */
	private float scorpionMinSpeed;
	private float scorpionMaxSpeed;
	private float scorpionMoveLength;

	/**
	 * Each scorpion in a wave takes a distinct spawn rectangle, so the count should not exceed the
	 * number of scorpion rectangles.
	 */
	private int scorpionMinCount;
	private int scorpionMaxCount;

	/**
	 * summonMonsterLimit caps how many summoned monsters in the monsters list may be alive at
	 * once.
	 */
	private int summonMonsterMinCount;
	private int summonMonsterMaxCount;
	private int summonMonsterLimit;

	/**
	 * Filled by setBossArea from rectangle map objects, sorted by their property keys.
	 */
	Array<Rectangle> scorpionPositions = new Array<Rectangle>();
	Array<Rectangle> monsterPositions = new Array<Rectangle>();
	Array<Rectangle> itemPositions = new Array<Rectangle>();
	/**
	 * Scratch copy of one position list, shrunk as positions are taken so one summon call never
	 * reuses a rectangle.
	 */
	Array<Rectangle> randoms = new Array<Rectangle>();

	/**
	 * Regular summoned monsters that are still alive: added in summonMonster, removed in onDeath,
	 * and forced to die in playDeath.
	 */
	Array<MonsterWidget> monsters = new Array<MonsterWidget>();

	public BossScorpionWidge(TiledMapTile mapTile) {
		super(mapTile);
	}

	@Override
	protected void onInitAttrMap(TileAttrMap attrMap, TiledMapTile mapTile,
			MapData mapData) {
		// Every value below falls back to the default given when the attribute is absent.
		TileAttr tileAttr = attrMap.getAttr("boss蝎子");

		// 生命力
		lifeSource = tileAttr.get("参数.生命", Integer.class, 10);
		// 激活范围
		listeningArea = tileAttr.get("参数.激活范围", Float.class, 400f);

		// 道具概率
		itemPercent = tileAttr.get("道具参数.出现概率", Float.class, 0f);
		// 最小随机数量
		itemMinCount = tileAttr.get("道具参数.最小数量", Integer.class, 1);
		// 最大随机数量
		itemMaxCount = tileAttr.get("道具参数.最大数量", Integer.class, 2);

		scorpionMinCount = tileAttr.get("蝎子参数.最小出现个数", Integer.class, 1);
		scorpionMaxCount = tileAttr.get("蝎子参数.最大出现个数", Integer.class, 1);
		scorpionMinDuration = tileAttr.get("蝎子参数.最小出现间隔", Float.class, 0f);
		scorpionMaxDuration = tileAttr.get("蝎子参数.最大出现间隔", Float.class, 0f);
		scorpionMinSpeed = tileAttr.get("蝎子参数.最小速度", Float.class, 0f);
		scorpionMaxSpeed = tileAttr.get("蝎子参数.最大速度", Float.class, 0f);
		// 蝎子移动距离
		scorpionMoveLength = tileAttr.get("蝎子参数.移动距离", Float.class, 0f);

		summonMonsterMinCount = tileAttr.get("召唤怪物参数.最小数量", Integer.class,
				1);
		summonMonsterMaxCount = tileAttr.get("召唤怪物参数.最大数量", Integer.class,
				1);
		summonMonsterLimit = tileAttr.get("召唤怪物参数.怪物上限", Integer.class, 9);

		// Life starts full; only the timer in startBossLogic lowers it.
		life = lifeSource;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}

	/**
	 * 生成蝎子
	 */
	private final void summonScorpion() {
		randoms.clear();
		randoms.addAll(scorpionPositions);

		float summonScorpionLife = 0f;

		// MathUtils.random(int, int) includes both ends, so min 1 and max 3 yields 1, 2 or 3
		// scorpions.
		for (int i = 0, n = MathUtils.random(scorpionMinCount,
				scorpionMaxCount); i < n; ++i) {

			Rectangle position = randoms.random();
			// removeValue with identity false compares by Rectangle.equals.
			randoms.removeValue(position, false);

			MonsterWidget monster = createGhostWidget("80");
			monster.setPosition(position.x, position.y);

			// 目标速度
			float targetSpeed = MathUtils.random(scorpionMinSpeed,
					scorpionMaxSpeed);

			Body body = monster.getBody();

			// Scorpions move toward and past the boss: a spawn at x 100 with the boss at x 300
			// gets velocity +speed.
			if (position.x < getX()) {
				body.setLinearVelocity(targetSpeed, 0f);
			} else {
				body.setLinearVelocity(-targetSpeed, 0f);
			}

			// For example, a move length of 600 at speed 200 gives a 3 s ghost time;
			// summonScorpionLife keeps the largest, so the follow-up waits for the slowest
			// scorpion.
			float ghostLife = scorpionMoveLength / targetSpeed;
			summonScorpionLife = Math.max(summonScorpionLife, ghostLife);

			// 设置幽灵时间
			monster.setGhostTime(ghostLife);

			// 添加蝎子
			summoningMonsters.add(monster);
		}

		// The next wave is timed independently of this wave's ghost times, so waves overlap when
		// the interval is shorter than the longest ghost time.
		addAction(new TimerAction(MathUtils.random(scorpionMinDuration,
				scorpionMaxDuration)) {
			@Override
			protected boolean onTimer() {
				// 召唤蝎子
				summonScorpion();
				return true;
			}
		});

		// Items and monsters appear only after every scorpion of this wave has used up its ghost
		// time.
		addAction(Actions.delay(summonScorpionLife, new Action() {
			@Override
			public boolean act(float delta) {
				// 召唤道具
				summonItem();
				// 召唤怪物
				summonMonster();
				return true;
			}
		}));
	}

	/**
	 * Plays one sound now and a second one a second later, then spawns the monsters.
	 */
	private final void summonMonster() {
		SoundUtil.playSound("sounds/bosxiezi.ogg");
		addAction(Actions.delay(1.0f, new Action() {
			@Override
			public boolean act(float delta) {
				SoundUtil.playSound("sounds/xieziyi.ogg");
				return true;
			}
		}));

		Array<String> monsterTypes = new Array<String>();
		monsterTypes.add("61");

		randoms.clear();
		randoms.addAll(monsterPositions);

		for (int i = 0, n = MathUtils.random(summonMonsterMinCount,
				summonMonsterMaxCount); i < n; ++i) {

			// 怪物达到上限
			if (monsters.size >= summonMonsterLimit) {
				// Uses continue rather than break, so the rest of the loop adds nothing; with a
				// limit of 9, eight alive and n = 3, only one monster is added.
				continue;
			}

			Rectangle position = randoms.random();
			randoms.removeValue(position, false);

			MonsterWidget monster = createMonsterWidget(monsterTypes.random());
			monster.setPosition(position.x, position.y);
			// Registering this boss as listener lets onDeath drop the monster from monsters, so
			// the cap keeps counting only live ones.
			monster.setMonsterListener(this);

			summoningMonsters.add(monster);
			monsters.add(monster);
		}
	}

	private final void summonItem() {
		randoms.clear();
		randoms.addAll(itemPositions);

		// 掉落道具
		float itemProbabilities = MathUtils.random(0f, 1f);
		// A single roll per call: an itemPercent of 0.3 drops items about 30% of the time.
		if (itemProbabilities <= itemPercent) {

			// 创建随机道具
			Array<ItemWidget> randomItem = randomItem(MathUtils.random(
					itemMinCount, itemMaxCount));

			for (ItemWidget itemWidget : randomItem) {
				Rectangle position = randoms.random();
				randoms.removeValue(position, false);

				itemWidget.setPosition(position.x, position.y);
				// Gives each item a small random sideways drift and an upward push.
				itemWidget.getBody().setLinearVelocity(
						MathUtils.random(-0.5f, 0.5f), 1f);

				summoningItems.add(itemWidget);
			}
		}
	}

	@Override
	public boolean injury(TileWidget from, boolean kill) {
		// Hits never lower life here; this only reports whether the boss is already dead.
		return isDeath;
	}

	@Override
	public void playDeath() {
		// 死亡状态
		playOnce("siwang", new OnPlayOnceListener() {
			@Override
			public void onComplete(TileWidget tile) {
				shouldRemove(true);
			}
		});

		// 结束怪物
		for (MonsterWidget monster : monsters) {
			monster.forceDeath();
		}

		// Set after the death animation starts, so that animation plays while every later playOnce
		// call returns 0 at once.
		animationLock = true;
	}

	@Override
	protected void updateFacing(float speedX) {
		// 无敌状态，不允许修改朝向
		if (invincible || !isActive) {
			return;
		}

		// Facing changes only when speed opposes the current face; a speed of 0 keeps it.
		if (speedX < 0f && getFace() == Direction.right) {
			face(Direction.left);
		} else if (speedX > 0f && getFace() == Direction.left) {
			face(Direction.right);
		}
	}

	@Override
	public void setRouting(Polyline routing, MapObject object, MapData mapData) {
	}

	@Override
	public void reverseMoving() {
		// 翻转速度
		if (force != null) {
			// Only the horizontal part of force is flipped; a null force is left alone.
			force.x = -force.x;
		}
	}

	@Override
	public boolean doAction(Rectangle rect) {
		return true;
	}

	@Override
	protected Body onCreateBody(Collision collision) {
		// Returns no body, so the boss itself takes no part in physics.
		return null;
	}

	@Override
	public float getForceX(float delta) {
		return 0f;
	}

	@Override
	public float getForceY(float delta) {
		return 0f;
	}

	@Override
	public boolean isMoving() {
		return false;
	}

	@Override
	public boolean updateLife() {
		// One-shot flag: reports true once after each life tick, then false until the timer raises
		// it again.
		if (updateLife) {
			updateLife = false;
			return true;
		}
		return false;
	}

	@Override
	protected final void startBossLogic() {
		summonScorpion();

		// Each tick takes one life; when life reaches 0 or below, isDeath is set and injury starts
		// reporting death.
		addAction(new TimerAction(1f) {
			@Override
			protected boolean onTimer() {
				// 减少生命
				life -= 1;

				// 如果生命值归零
				if (life <= 0) {
					isDeath = true;
				}

				// 通知更新生命
				updateLife = true;
				return false;
			}
		});
	}

	@Override
	public boolean play(String name) {
		return super.play(name);
	}

	/**
	 * When true, playOnce starts no animation and returns 0.
	 */
	boolean animationLock;

	@Override
	public float playOnce(String name, final OnPlayOnceListener listener) {
		// 动画锁定状态
		if (animationLock) {
			return 0f;
		}

		// The wrapper guards onComplete with the listener's complete flag, so the caller's
		// onComplete runs at most once.
		float eventDuration = super.playOnce(name, new OnPlayOnceListener() {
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

		// Fallback: if the animation has not finished after eventDuration, onComplete runs with a
		// null tile, so listeners must accept null.
		addAction(Actions.delay(eventDuration, new Action() {
			@Override
			public boolean act(float delta) {
				if (!listener.isComplete()) {
					listener.setComplete(true);
					listener.onComplete(null);
				}
				return true;
			}
		}));

		return eventDuration;
	}

	@Override
	public boolean isDeath() {
		return isDeath;
	}

	@Override
	public void setBossArea(Array<MapObjects> bossAreas) {
		for (MapObjects mapObjects : bossAreas) {
			for (int i = 0; i < mapObjects.getCount(); ++i) {
				MapObject mapObject = mapObjects.get(i);

				if (mapObject instanceof RectangleMapObject) {
					RectangleMapObject rectangleMapObject = (RectangleMapObject) mapObject;
					Rectangle rectangle = rectangleMapObject.getRectangle();

					// Keys are checked in order, so an object holding several keys goes only into
					// the first matching list; objects with none are ignored.
					if (mapObject.getProperties().containsKey("蝎出")) {
						scorpionPositions.add(rectangle);
					} else if (mapObject.getProperties().containsKey("召唤")) {
						monsterPositions.add(rectangle);
					} else if (mapObject.getProperties().containsKey("道出")) {
						itemPositions.add(rectangle);
					}
				}
			}
		}
	}

	@Override
	protected void onInitTileSkin(TileAttrMap attrMap, TiledMapTile mapTile,
			MapData mapData) {
	}

	/**
	 * Builds a ghost monster from the shared tile config; createMonsterWidget does the same
	 * without the ghost flag.
	 */
	private final MonsterWidget createGhostWidget(String tileId) {
		MapTiledConfig tiledConfig = MapTiledConfig.getInstance();

		TiledMapTile mapTile = tiledConfig.getMapTile(tileId);
		TileAttrMap attrMap = tiledConfig.getAttrMap(tileId);

		MonsterWidget monsterWidget = new MonsterWidget(mapTile);
		monsterWidget.setGhost(true);
		monsterWidget.initMapAttrs(attrMap, mapTile, MapData.getInstance());
		monsterWidget.setActionAlways(true);

		return monsterWidget;
	}

	private final MonsterWidget createMonsterWidget(String tileId) {
		MapTiledConfig tiledConfig = MapTiledConfig.getInstance();

		TiledMapTile mapTile = tiledConfig.getMapTile(tileId);
		TileAttrMap attrMap = tiledConfig.getAttrMap(tileId);

		MonsterWidget monsterWidget = new MonsterWidget(mapTile);
		monsterWidget.initMapAttrs(attrMap, mapTile, MapData.getInstance());
		monsterWidget.setActionAlways(true);

		return monsterWidget;
	}

	boolean updateLife;

	@Override
	public boolean onDisappear(MonsterBulletWidget bulletWidget) {
		// A bullet disappearing only requests a shake and returns false.
		isPlayShake = true;
		return false;
	}

	@Override
	public void onDeath(MonsterWidget monsterWidget) {
		// Keeps monsters.size equal to the live count that summonMonster checks against
		// summonMonsterLimit.
		monsters.removeValue(monsterWidget, false);
	}

	@Override
	public void setInDriftSand(SandDriftWidget sandDrift, boolean after) {
	}

}
