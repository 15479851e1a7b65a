/*
 * Holds the player's persistent progress: diamonds, gold, furthest and current level, per-level
 * stars, item upgrade levels, item counts, played cloud markers and the guide flag. Mutators such
 * as gold, diamond, setStar, SetItemCount and upgradeLevel save right after changing a field. load
 * restores VideoPlay and then this record, fills in missing item upgrade levels and sets up level
 * 1_1 on a fresh profile. Level names have the form "chapter_stage" and are ordered through
 * getLevelId.
 */
package lorvinia.records;

import com.elrotix.util.json.JsonAn;

import java.util.HashMap;

import psd.utils.Storage;

import lorvinia.configs.Config;
import lorvinia.game.gt.SoundString;
import lorvinia.utils.DebugUtils;

public class UserData {
	@JsonAn(showDefault = true)
	private static int diamond;
	@JsonAn(showDefault = true)
	private static int gold;
	@JsonAn(showDefault = true)
	public static String maxLevel;
	@JsonAn(showDefault = true)
	public static String currentLevel;
	public static HashMap<String, Integer> itemLevels = new HashMap<String, Integer>();
	/**
	 * Stars per level name. updateLevel stores -1 for a new name, and getStar returns -1 for a
	 * missing name. updateLevels raises 1_1 from -1 to 0.
	 */
	public static HashMap<String, Integer> levels = new HashMap<String, Integer>();
	/**
	 * Only whether a key is present matters; isPlayedCloud ignores the stored value.
	 */
	public static HashMap<String, Boolean> cloulds = new HashMap<String, Boolean>();

	// 道具数量更新
	public static HashMap<String, Integer> itemCounts = new HashMap<String, Integer>();

 
	@JsonAn(showDefault = true)
	public static boolean showGuide ;

	/**
	 * A name not seen before gets 1 in memory without a save, so that count is persisted only by a
	 * later save.
	 */
	public static int getItemCount(String name) {
		if (itemCounts.containsKey(name)) {
			return itemCounts.get(name);
		} else {
			// 默认初始赠送一个道具
			DebugUtils.print("getItemCount-> 免费赠送一个道具");
			itemCounts.put(name, 1);
			return 1;
		}
	}

	public static int SetItemCount(String name, int count) {
		int current;
		if (itemCounts.containsKey(name)) {
			current = itemCounts.get(name);
		} else {
			// 默认初始赠送一个道具
			DebugUtils.print("SetItemCount-> 免费赠送一个道具");
			itemCounts.put(name, 1);
			current = 1;
		}
		// Adds count, which is negative when spending, and clamps at 0. With 2 held, -5 leaves 0;
		// an unknown item starts from 1, so +2 gives 3.
		int max = Math.max(0, current + count);
		itemCounts.put(name, max);
		save();
		return max;
	}

	public static final boolean isPlayedCloud(String name) {
		return cloulds.containsKey(name);
	}

	public static final void playCloud(String name) {
		cloulds.put(name, true);
		save();
	}

	private static final void updateItemMap() {
		for (Config.Item item : Config.items) {
			if (!itemLevels.containsKey(item.name)) {
				itemLevels.put(item.name, 0);
			}
		}
	}

	public static final void testLevel() {
		for (String key : levels.keySet()) {
			// Sets every known level's stars to 0 and keeps the keys.
			levels.put(key, 0);
		}
		save();
	}

	private static final void updateLevels() {
		// On a fresh profile 1_1 is absent, so it gets 0 stars and becomes the current level.
		// setCurrentLevel also fills maxLevel when it is null.
		if (getStar("1_1") == -1) {
			setStar("1_1", 0);
			setCurrentLevel("1_1");
		}
	}

	public static final void updateLevel(String level) {
		if (!levels.containsKey(level)) {
			levels.put(level, -1);
		}
	}

	public static void setCurrentLevel(String currentLevel) {
		UserData.currentLevel = currentLevel;
		if (maxLevel == null) {
			maxLevel = currentLevel;
		}
		save();
	}

	public static final void gold(int value) {
		if (value > 0) {
			SoundString.playSound("sounds/getDiamond.ogg");
		}
		gold += value;
		save();
	}

	public static final void diamond(int value) {
		if (value > 0) {
			SoundString.playSound("sounds/getDiamond.ogg");
		}
		diamond += value;
		save();
	}

	public static final void setStar(String level, int star) {
		// maxLevel only moves forward. For 2_3 against 1_15, 2003 > 1015, so it updates; a lower
		// level leaves it unchanged.
		if (maxLevel == null || getLevelId(level) > getLevelId(maxLevel)) {
			maxLevel = level;
		}
		levels.put(level, star);
		save();
	}

	public static final int getStar(String level) {
		if (levels.containsKey(level)) {
			return levels.get(level);
		}
		return -1;
	}

	public static final int getItemLevel(Config.Item item) {
		// The name must already be a key in itemLevels, because the value is unboxed directly.
		// updateItemMap at load seeds every configured item with 0.
		return itemLevels.get(item.name);
	}

	public static final int getItemLevel(String name) {
		return itemLevels.get(name);
	}

	public static final void upgradeLevel(Config.Item item) {
		itemLevels.put(item.name, getItemLevel(item) + 1);
		save();
	}

	public static final void load() {
		// VideoPlay is loaded before the user data on every load.
		VideoPlay.load();
		Storage.load(UserData.class);

		// Runs after loading, so items added to Config.items since the last save get level 0 while
		// existing levels are kept.
		updateItemMap();
		updateLevels();
	}

	public static final void save() {
		Storage.save(new UserData());
	}

	private static final int getLevelId(String name) {
		int chapter = 0;
		int level = 0;
		try {
			// A name without an underscore or with parts that are not numbers gives 0, which sorts
			// before every parsed level.
			String[] split = name.split("_");
			chapter = Integer.parseInt(split[0]);
			level = Integer.parseInt(split[1]);
		} catch (Exception e) {
			return 0;
		}

		// Weighting the chapter by 1000 keeps stage order within a chapter, for example 3_12
		// becomes 3012. This holds for stages up to 999.
		return chapter * 1000 + level;
	}

	public static int getDiamond() {
		return diamond;
	}

	public static int getGold() {
		return gold;
	}
	
	private static final Integer getChapter(String level) {
		if (level != null) {
			try {
				return Integer.parseInt(level.split("_")[0]);
			}catch (Exception e) {
			}
		}
		// Returns -1 when the level is null or its chapter part cannot be parsed.
		return -1;
	}
	
	public static Integer getMaxChapter() {
		return getChapter(maxLevel);
	}
	public static Integer getCurrentChapter() {
		return getChapter(currentLevel);
	}

	public static String getMaxLevel() {
		return maxLevel;
	}

	public static String getCurrentLevel() {
		return currentLevel;
	}
	
	public static boolean isShowGuide() {
		return showGuide;
	}
	public static void setShowGuide(boolean showGuide) {
		UserData.showGuide = showGuide;
		save();
	}
	
}
