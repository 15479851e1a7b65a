package lorvinia.pages.listeners;

import lorvinia.pages.widgets.tiles.MonsterWidget;

/**
 * 怪物监听器
 */
public interface OnMonsterListener
{
	/** 怪物死亡 */
	void onDeath(MonsterWidget monster);
}
