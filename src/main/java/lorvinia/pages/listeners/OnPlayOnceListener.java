package lorvinia.pages.listeners;

import com.esotericsoftware.spine.Event;

import lorvinia.pages.widgets.tiles.TileWidget;

/**
 * 播放一次动画的监听器; keeps whether its completion was already handled.
 */
public abstract class OnPlayOnceListener
{
	private boolean complete;

	/** 动画事件 */
	public void onEvent(TileWidget tileWidget, Event event)
	{
	}

	/** 播放完成; tileWidget may be null */
	public abstract void onComplete(TileWidget tileWidget);

	public boolean isComplete()
	{
		return complete;
	}

	public void setComplete(boolean complete)
	{
		this.complete = complete;
	}
}
