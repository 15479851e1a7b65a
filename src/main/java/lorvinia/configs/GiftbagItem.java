/*
 * Holds one gift bag: a price, gem and gold amounts, item keys matched by index with the
 * quantities in count, and the iapIdx number.
 */
package lorvinia.configs;

public class GiftbagItem {
	public float dollar;
	public int gem;
	public int gold;
	public String[] items;
	public int[] count;
	public int iapIdx;
	
	public GiftbagItem(float dollar, int gem, int gold, String[] items, int[] count, int iapIdx) {
		if(items.length != count.length) {
			new Throwable("GiftbagItem: items.length != count.length");
			return;
		}
		this.dollar = dollar;
		this.gem = gem;
		this.gold = gold;
		this.items = items;
		this.count = count;
		this.iapIdx = iapIdx;
	}
}
