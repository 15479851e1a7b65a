package lorvinia.pages.listeners;

/**
 * 在线钻石计时监听器
 */
public interface OnlineDiamondTimerListener
{
	/** @return true when the timer is done */
	boolean onTimer();
}
