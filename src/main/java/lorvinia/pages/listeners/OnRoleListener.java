/*
 * Six callbacks, each naming one value to refresh; onUpdateLife and onPlayGrowUp also take a flag.
 */
package lorvinia.pages.listeners;

/**
 * 角色状态监听器
 */
public interface OnRoleListener
{
	void onUpdateGold();

	void onUpdateDiamond();

	void onUpdateLife(boolean init);

	void onUpdateBullet();

	void onUpdateTime();

	void onPlayGrowUp(boolean isOver);
}
