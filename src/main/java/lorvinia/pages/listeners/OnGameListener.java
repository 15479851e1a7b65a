/*
 * Declares the callbacks for in-game events, one method per event: back, resurrection, restart,
 * victory, life, boss life, gold, bullets, timing and items. The two onResurrect overloads differ
 * only by an extra open flag, and both return a boolean.
 */
package lorvinia.pages.listeners;

import lorvinia.pages.widgets.tiles.AnimationTileWidget;
import lorvinia.pages.widgets.tiles.ObstacleWidget;

public interface OnGameListener
{
	void onBack();

	boolean onResurrect(boolean use,OnUserDataChangeListener listener);

	boolean onResurrect(boolean use,boolean open, OnUserDataChangeListener listener);

	void onByDiamond();

	void onGetItem(AnimationTileWidget prop);

	void onTime(float time);

	void onDiamond(int diamond);

	void onRestart();

	void onVictory();

	void onLife(int life, boolean hit);

	void onRollingStone(ObstacleWidget obstacle);

	void onShake();

	void onGuide(String step);

    void onShowWarning();

	void onBossLife(int currentBossLife, int bossLife);

	void onGold(int gold, int maxGold);

	void onBullet(int bullet, int bullets);
}
