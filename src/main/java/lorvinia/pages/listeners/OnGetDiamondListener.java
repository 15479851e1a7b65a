/*
 * A single callback that takes no arguments and returns nothing.
 */
package lorvinia.pages.listeners;

/**
 * 领取推送钻石监听器
 */
public interface OnGetDiamondListener
{
	void onGetDiamond();
}
