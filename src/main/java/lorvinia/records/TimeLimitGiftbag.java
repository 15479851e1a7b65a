/*
 * Rotates a time-limited gift bag offer chosen from Config.timelimit_giftbags, each shown for two
 * hours, or 15 s in debug. init restores the stored index and start time. loadGiftbag picks a new
 * random bag, other than the current one, when the window has passed or no bag is active, and
 * saves the index and start time. act recomputes the remaining seconds from the wall clock each
 * frame, switches bags once time drops below zero, and passes ticks to the registered
 * OnTimerListener. pay4TimeLimitGiftbag forces a new pick.
 */
package lorvinia.records;

import com.badlogic.gdx.utils.Array;

import psd.utils.Storage;

import lorvinia.configs.Config;
import lorvinia.configs.GiftbagItem;
import lorvinia.game.gt.GT;
import lorvinia.pages.listeners.OnTimerListener;

public class TimeLimitGiftbag {
	
	private static final String TIME_LIMIT_GIFTBAG_INDEX = "timeLimitGiftbagIndex";
	private static final String TIME_LIMIT_GIFTBAG_TIME = "timeLimitGiftbagTime";
	private static int index = -1;
	private static GiftbagItem giftbagItem;
	/**
	 * Wall-clock milliseconds when the current bag was chosen. The countdown is derived from this
	 * value, so it keeps running while the game is closed.
	 */
	private static long giftbagStartTime = -1;
	
	private static final float TIME_LIMIT = 2 * 3600;
	private static final float DEBUG_TIME_LIMIT = 15;
	
	private static OnTimerListener onTimerListener;
	private static int time;
	
	
	
	
	public static final void init() {
		index = Storage.getInt(TIME_LIMIT_GIFTBAG_INDEX, -1);
		giftbagStartTime = Storage.getLong(TIME_LIMIT_GIFTBAG_TIME, 0);
		
		if (index != -1) {
			// Restores the bag object so that loadGiftbag can exclude it from the next random
			// pick.
			giftbagItem = Config.timelimit_giftbags.get(index);
		}
		loadGiftbag();
	}
	
	public static void setOnTimerListener(OnTimerListener onTimerListener) {
		TimeLimitGiftbag.onTimerListener = onTimerListener;
	}
	
	public static final void loadGiftbag() {
		long current = System.currentTimeMillis();
		int limit = getLimit();
		long second = (current - giftbagStartTime) / 1000;
		// An index of -1 means no bag is active, as on first launch or after a purchase. It forces
		// a new pick even if the window has not ended.
		if (second >= limit || index == -1) {
			Array<GiftbagItem> array = new Array<GiftbagItem>();
			array.addAll(Config.timelimit_giftbags);
			if (giftbagItem != null) {
				// Passing false makes removeValue compare by identity, which matches the exact
				// object taken from the config list.
				array.removeValue(giftbagItem, false);
			}
			
			giftbagItem = array.random();
			index = Config.timelimit_giftbags.indexOf(giftbagItem, false);
			giftbagStartTime = current;
			Storage.save(TIME_LIMIT_GIFTBAG_INDEX, index);
			Storage.save(TIME_LIMIT_GIFTBAG_TIME, current);
			
		}
		// Remaining seconds, for example 200 when a bag started 7000 s ago in a 7200 s window.
		time = (int) (limit - ((current - giftbagStartTime) / 1000));
	}
	
	public static final void pay4TimeLimitGiftbag() {
		index = -1;
		loadGiftbag();
	}
	
	public static final void act(float delta) {
		
		long current = System.currentTimeMillis();
		time = (int) (getLimit() - ((current - giftbagStartTime) / 1000));

		// Fires only once the countdown goes below zero, so at exactly 0 the old bag stays for
		// that frame.
		if (time <= 0 && time < 0) {
			loadGiftbag();
			if (onTimerListener != null) {
				onTimerListener.onBeginTimer();
			}
		}
		
		if (onTimerListener != null) {
			onTimerListener.onTimer(delta);
		}
	}
	
	public static GiftbagItem getGiftbagItem() {
		return giftbagItem;
	}
	
	public static int getTimeInt() {
		return time;
	}
	
	public static final String getTimeString() {
		int t = getTimeInt();
		if (t < 0) {
			t = 0;
		}
		int second = t % 60;
		int min = (t / 60) % 60;
		int hour = (t / 3600);

		StringBuffer sb = new StringBuffer();
		
		append(sb, hour).append(":");
		append(sb, min).append(":");
		append(sb, second);
		return sb.toString();
	}
	
	private static final StringBuffer append(StringBuffer sb, int time) {
		if (time < 10) {
			sb.append("0");
		}
		sb.append(time);
		return sb;
	}

	public static int getLimit() {
		// TIME_LIMIT works out to 7200 seconds.
		return GT.DeBug ? (int) DEBUG_TIME_LIMIT : (int) TIME_LIMIT;
	}

}
