/*
 * Describes a luck wheel: a gold cost of 200, a sequence of five LuckType values, and six reward
 * slots exposed as a libGDX Array of LuckwheelItem.
 */
package lorvinia.configs;

import com.badlogic.gdx.utils.Array;
import com.elrotix.util.json.Json;

public class LuckwheelConfig {
	public final static int goldPrice = 200;
	/**
	 * Holds three video entries followed by two gold entries.
	 */
	public final static LuckType [] luckTypes = {
		LuckType.video,
		LuckType.video,
		LuckType.video,
		LuckType.gold,
		LuckType.gold,
	};
	public enum LuckType {
		video,
		gold
	};
	
	private final static LuckwheelItem []_luckwheelItems = {
		new LuckwheelItem(0, 1, 1, 0, 0, 0),
		new LuckwheelItem(0, 0, 0, 0, 0, 5),
		new LuckwheelItem(0, 0, 0, 0, 100, 0),
		
		new LuckwheelItem(0, 0, 0, 0, 200, 0),
		new LuckwheelItem(1, 0, 0, 1, 0, 0),
		new LuckwheelItem(0, 0, 0, 0, 150, 0),
	};
	
	public final static Array<LuckwheelItem> luckwheelItems = new Array<LuckwheelConfig.LuckwheelItem>(_luckwheelItems);
	
	/**
	 * One reward as six counts, each defaulting to 0. The constructor takes them in the order
	 * life, magnet, record, bullet, gold, gem. So the fifth wheel slot gives one life and one
	 * bullet, and the first gives one magnet and one record.
	 */
	public static class LuckwheelItem {
		public int lifeCount = 0;
		public int magnetCount = 0;
		public int recordCount = 0;
		public int bulletCount = 0;
		public int gold = 0;
		public int gem = 0;
		
		public LuckwheelItem(int lifeCount, int magnetCount, int recordCount, int bulletCount, int gold, int gem) {
			this.lifeCount = lifeCount;
			this.magnetCount = magnetCount;
			this.recordCount = recordCount;
			this.bulletCount = bulletCount;
			this.gold = gold;
			this.gem = gem;
		}
		
		@Override
		public String toString() {
			Json json = new Json(this);
			return json.toString();
		}
	}
}
