/*
 * Menu callbacks for item upgrades that return a boolean, for opening several dialogs, and for
 * refreshing gold and the luck button.
 */
package lorvinia.pages.listeners;

import lorvinia.configs.Config;

public interface OnMenuListener
{

	boolean onUpgradeItem(Config.Item item, int level);

	void onOpenByGoldDialog();

	void onOpenByDiamondDialog();

	void onOpenItemDialog(String type);

	void onUpdateGold();

	void onOpenItemInfoDialog(Config.Item item);

	void onClickNullLevel();

	void onUpdateLuckBtn();
}
