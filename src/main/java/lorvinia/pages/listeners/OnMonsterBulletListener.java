package lorvinia.pages.listeners;

import lorvinia.pages.widgets.tiles.MonsterBulletWidget;

/**
 * 怪物子弹监听器
 */
public interface OnMonsterBulletListener
{
	/** 子弹消失 */
	boolean onDisappear(MonsterBulletWidget bullet);
}
