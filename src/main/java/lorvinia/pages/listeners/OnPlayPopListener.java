/*
 * A single callback that takes no arguments and returns nothing.
 */
package lorvinia.pages.listeners;

/**
 * 弹出动画播放完成监听器
 */
public interface OnPlayPopListener
{
	void onPlayPopComplete();
}
