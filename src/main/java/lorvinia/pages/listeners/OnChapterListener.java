/*
 * A single callback that carries a chapter, a level and a boss flag.
 */
package lorvinia.pages.listeners;

/**
 * 章节关卡选择监听器
 */
public interface OnChapterListener
{
	void onChapterSelected(int chapter, int level, boolean isBoss);
}
