/*
 * Three callbacks, for diamond, gold and video events, that take no arguments.
 */
package lorvinia.pages.listeners;

/**
 * 用户数据变化监听器
 */
public interface OnUserDataChangeListener
{
	void onDiamondChange();

	void onGoldChange();

	void onPlayVideo();
}
