package lorvinia.configs;

import com.badlogic.gdx.utils.Array;

/**
 * Packs listed by the shop panels (slots zu1..zu5). In both lists the index is the pay product id:
 * entry i of the gem packs is sold as GameSdkPlay product i (com.jabber.superadventures1..5).
 */
public class ShopConfig {

	/** A gem pack bought with real money. */
	public static class DollarToDiamond {
		public float dollar;
		public int diamond;

		public DollarToDiamond(float dollar, int diamond) {
			this.dollar = dollar;
			this.diamond = diamond;
		}
	}

	/** A gold pack bought with gems. */
	public static class DiamondToGold {
		public int diamond;
		public int gold;

		public DiamondToGold(int diamond, int gold) {
			this.diamond = diamond;
			this.gold = gold;
		}
	}

	private static final Array<DollarToDiamond> dollarToDiamond = new Array<DollarToDiamond>();
	private static final Array<DiamondToGold> diamondToGold = new Array<DiamondToGold>();
	static {
		dollarToDiamond.add(new DollarToDiamond(0.99f, 12));
		dollarToDiamond.add(new DollarToDiamond(1.99f, 26));
		dollarToDiamond.add(new DollarToDiamond(4.99f, 70));
		dollarToDiamond.add(new DollarToDiamond(9.99f, 150));
		dollarToDiamond.add(new DollarToDiamond(19.99f, 320));

		diamondToGold.add(new DiamondToGold(10, 500));
		diamondToGold.add(new DiamondToGold(20, 1100));
		diamondToGold.add(new DiamondToGold(50, 3000));
		diamondToGold.add(new DiamondToGold(100, 6500));
		diamondToGold.add(new DiamondToGold(200, 14000));
	}

	public static Array<DollarToDiamond> getDollarToDiamond() {
		return dollarToDiamond;
	}

	public static Array<DiamondToGold> getDiamondToGold() {
		return diamondToGold;
	}
}
