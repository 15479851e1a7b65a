/*
 * Defines the static game economy: upgradable items with per-level costs and effect values, price
 * options for consumables, string keys for items and shop panels, and real-money gift bags in two
 * lists. The constants are created first and then collected into libGDX Arrays by static blocks.
 * Item.getVal links an item to saved progress by reading its level from UserData.
 */
package lorvinia.configs;

import com.badlogic.gdx.utils.Array;

import lorvinia.records.UserData;

public class Config {
	
	public static final int TIME_OUT_ADD_TIME = 30;
	public static final int TIMELIMIT_GIFT_TIME = 1800;
	
	public static enum ItemType {
		run,
		jump,
		time,
		niubility,
		magnet,
		life,
		bullet
	}
	
	/**
	 * One upgradable item. The arrays are stored by reference. In every constant below, up has one
	 * more entry than the two cost arrays: 4 against 3, or 7 against 6.
	 */
	public static class Item {
		public String name;
		public int [] gold;
		public int [] diamond;
		public int [] up;
		public String nameimage,iconimage,txtimage;
		
		public Item(String name, int[] gold, int[] diamond, int[] up,
				String nameimage, String iconimage, String txtimage) {
			super();
			this.name = name;
			this.gold = gold;
			this.diamond = diamond;
			this.up = up;
			this.nameimage = nameimage;
			this.iconimage = iconimage;
			this.txtimage = txtimage;
		}
		
		/**
		 * Indexes up with the level UserData reports for this item, so that level must lie between
		 * 0 and up.length - 1 or an ArrayIndexOutOfBoundsException follows. For SPEED, level 0
		 * gives 5 and level 3 gives 18.
		 */
		public final int getVal() {
			return this.up[UserData.getItemLevel(this)];
		}
	}


	public static final Item SPEED = new Item(
		ItemType.run.name(),
		new int[] {
			600, 1000, 1500
		},
		new int[] {
			600, 1000, 1500
		},
		new int[] {
			5, 8, 12, 18
		},
		"bac118",
		"bac69",
		"bac124"
	);
	
	
	public static final Item JUMP = new Item(
		ItemType.jump.name(),
		new int[] {
			600, 1000, 1500
		},
		new int[] {
			600, 1000, 1500
		},
		new int[] {
			5, 10, 15, 20
		},
		"bac116",
		"bac65",
		"bac127"
	);
	
	/**
	 * For TIME and BULLET, the first three levels have only a gold cost and the last three have
	 * only a diamond cost, so no level carries both.
	 */
	public static final Item TIME = new Item(
		ItemType.time.name(),
		
		new int[] {
			800, 1800, 2800, 0, 0, 0
		},
		
		new int[] {
			0, 0, 0, 40, 60, 100
		},
		
		new int[] {
			8, 10, 12, 14, 16, 18, 20
		},
		
		"image181",
		"image169",
		"image186"
	);
	
	public static final Item NIUBILITY = new Item(
		ItemType.niubility.name(),
		
		new int[] {
			1500, 3000, 4500, 6000, 7500, 9000
		},
		
		new int[] {
			0, 0, 0, 0, 0, 0
		},
		
		new int[] {
			7, 8, 9, 10, 11, 12, 15
		},
		
		"image182",
		"image170",
		"image185"
	);
	
	public static final Item MAGNET = new Item(
		ItemType.magnet.name(),
		
		new int[] {
			600, 1000, 2000, 3500, 6000, 8000
		},
		
		new int[] {
			0, 0, 0, 0, 0, 0
		},
		
		new int[] {
			5, 6, 7, 8, 9, 10, 12
		},
		
		"image183",
		"image172",
		"image188"
	);
	
	public static final Item LIFE = new Item(
		ItemType.life.name(),
		
		new int[] {
			0, 0, 0, 0, 0, 0
		},
		
		new int[] {
			30, 60, 90, 120, 180, 300
		},
		
		new int[] {
			3, 4, 5, 6, 7, 8, 10
		},
		
		"image179",
		"image171",
		"image187"
	);
	
	public static final Item BULLET = new Item(
		ItemType.bullet.name(),
		
		new int[] {
			1500, 3000, 6000, 0, 0, 0
		},
		
		new int[] {
			0, 0, 0, 80, 120, 200
		},
		
		new int[] {
			5, 6, 7, 8, 9, 10, 12
		},
		
		"image180",
		"image168",
		"image184"
	);

	/**
	 * Each price table lists three alternatives in the same order: AD with count 1, then a DIAMOND
	 * amount, then a GOLD amount. Here that is 8 diamonds or 1000 gold.
	 */
	public static final ItemPrice[] ITEM_LIFE_PRICE = {
		new ItemPrice(ItemPriceType.AD, 1),
		new ItemPrice(ItemPriceType.DIAMOND, 8),
		new ItemPrice(ItemPriceType.GOLD, 1000),
	};

	public static final ItemPrice[] ITEM_BULLET_PRICE = {
		new ItemPrice(ItemPriceType.AD, 1),
		new ItemPrice(ItemPriceType.DIAMOND, 4),
		new ItemPrice(ItemPriceType.GOLD, 500),
	};

	public static final ItemPrice[] ITEM_RECORD_PRICE = {
		new ItemPrice(ItemPriceType.AD, 1),
		new ItemPrice(ItemPriceType.DIAMOND, 5),
		new ItemPrice(ItemPriceType.GOLD, 800),
	};

	public static final ItemPrice[] ITEM_MAGENT_PRICE = {
		new ItemPrice(ItemPriceType.AD, 1),
		new ItemPrice(ItemPriceType.DIAMOND, 4),
		new ItemPrice(ItemPriceType.GOLD, 500),
	};
	
	public static final String ITME_RECORD = "ITME_RECORD";
	public static final String ITME_MAGNET = "ITME_MAGNET";
	public static final String ITME_BULLET = "ITME_BULLET";
	public static final String ITME_LIFE = "ITEM_LIFE";
	
	public static final String PANEL_GIFTBAG = "PANEL_GIFTBAG";
	public static final String PANEL_PROP = "PANEL_PROP";
	public static final String PANEL_GOLD = "PANEL_GOLD";
	public static final String PANEL_GEM = "PANEL_GEM";
	
	/**
	 * The arguments are dollar price, gems, gold, item keys, counts matched to the keys by index,
	 * and iapIdx. Here 19.99 buys 500 gems, 2000 gold and two of each of the four items.
	 */
	public static final GiftbagItem ITEM_GIFTBAG_1 = new GiftbagItem(
													19.99f, 500, 2000, 
													new String[]{ITME_LIFE, ITME_BULLET, ITME_RECORD, ITME_MAGNET}, 
													new int[]{2, 2, 2, 2}, 8);

	public static final GiftbagItem ITEM_GIFTBAG_2 = new GiftbagItem(
													9.99f, 200, 1000, 
													new String[]{ITME_LIFE, ITME_RECORD, ITME_MAGNET}, 
													new int[]{2, 2, 1}, 9);

	public static final GiftbagItem ITEM_GIFTBAG_3 = new GiftbagItem(
													4.99f, 80, 500, 
													new String[]{ITME_LIFE, ITME_BULLET}, 
													new int[]{1, 1}, 10);
	
	/**
	 * The time-limited bags give no gold but more gems than the regular bag at the same price, for
	 * example 600 against 500 at 19.99. They use iapIdx 5 to 7, where the regular bags use 8 to
	 * 10.
	 */
	public static final GiftbagItem ITEM_GIFTBAG_TIMELIMIT_1 = new GiftbagItem(
														19.99f, 600, 0, 
														new String[]{ITME_LIFE, ITME_BULLET, ITME_RECORD, ITME_MAGNET}, 
														new int[]{3, 2, 2, 2}, 5);

	public static final GiftbagItem ITEM_GIFTBAG_TIMELIMIT_2 = new GiftbagItem(
														9.99f, 250, 0, 
														new String[]{ITME_LIFE, ITME_BULLET, ITME_MAGNET}, 
														new int[]{2, 1, 1}, 6);

	public static final GiftbagItem ITEM_GIFTBAG_TIMELIMIT_3 = new GiftbagItem(
														4.99f, 100, 0, 
														new String[]{ITME_LIFE, ITME_BULLET, ITME_RECORD}, 
														new int[]{1, 1, 1}, 7);
	
	/**
	 * The static blocks below must stay after the constants they add. Static initializers run in
	 * text order, so a block moved above a constant would add null.
	 */
	public static final Array<GiftbagItem> giftbags = new Array<GiftbagItem>();
	public static final Array<GiftbagItem> timelimit_giftbags = new Array<GiftbagItem>();
	static {
		giftbags.add(ITEM_GIFTBAG_1);
		giftbags.add(ITEM_GIFTBAG_2);
		giftbags.add(ITEM_GIFTBAG_3);
		
		timelimit_giftbags.add(ITEM_GIFTBAG_TIMELIMIT_1);
		timelimit_giftbags.add(ITEM_GIFTBAG_TIMELIMIT_2);
		timelimit_giftbags.add(ITEM_GIFTBAG_TIMELIMIT_3);
	}
	
	public static final Array<Item> items = new Array<Item>();
	static {
		// SPEED and JUMP are not added, so code walking items sees only these five, in this order.
		items.add(LIFE);
		items.add(BULLET);
		items.add(TIME);
		items.add(NIUBILITY);
		items.add(MAGNET);
	}
}
