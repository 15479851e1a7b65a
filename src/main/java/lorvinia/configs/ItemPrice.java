/*
 * Pairs a payment kind from ItemPriceType with the amount required.
 */
package lorvinia.configs;

public class ItemPrice {
	public ItemPriceType type;
	public int count;
	
	public ItemPrice(ItemPriceType type, int count) {
		this.type = type;
		this.count = count;
	}
}
