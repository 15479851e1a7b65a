/*
 * Timer callbacks: one marks the start, and one is called per tick with the elapsed delta.
 */
package lorvinia.pages.listeners;

/**
 * 计时监听器
 */
public interface OnTimerListener
{
	/** 开始计时 */
	void onBeginTimer();

	void onTimer(float delta);
}
