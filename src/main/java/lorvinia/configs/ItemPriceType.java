/*
 * Payment kinds an ItemPrice can name: AD, gold or diamond.
 */
package lorvinia.configs;

public enum ItemPriceType {
	AD,
	GOLD,
	DIAMOND
}
