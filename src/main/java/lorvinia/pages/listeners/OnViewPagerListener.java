/*
 * A single callback that receives an int position and returns nothing.
 */
package lorvinia.pages.listeners;

/**
 * 翻页监听器
 */
public interface OnViewPagerListener
{
	void onPagging(int position);
}
