/*
 * Hands out a daily ladder of diamond rewards for time spent online, each unlocked after its own
 * countdown. updateStatus clears the daily claim count when the "yy/MM/dd" date changes, picks the
 * reward for the current claim index and starts its countdown. act drains the countdown each frame
 * and persists whole seconds so init can resume it. isTimeUp signals a claimable reward,
 * saveReceiveReward advances the index, and the debug table replaces the real one when GT.DeBug is
 * set.
 */
package lorvinia.records;

import java.text.SimpleDateFormat;
import java.util.Date;

import psd.utils.Storage;

import lorvinia.game.gt.GT;

/**
 * 在线赠送钻石，按时间间隔领取
 */
public class OnlineDiamond {
	public static final String ONLINE_DIAMOND_COUNT = "onlineDiamondCount";
	private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy/MM/dd");
	public static final String ONLINE_DIAMOND_TIME = "onlineDiamondTime";
	public static final String ONLINE_DIAMOND_TIME_RECORD = "onlineDiamondTimeRecord";

	/**
	 * The table is indexed by the number of rewards already claimed today. The first reward waits
	 * 300 s for 3 diamonds and the fifth waits 10800 s for 15. After five claims, updateStatus
	 * returns null.
	 */
	public static final Reward[] REWARDS = {new Reward(300,3),new Reward(900, 6), 
		new Reward(1800, 9), new Reward(3600, 12), new Reward(10800, 15)};
	public static final Reward[] DeBugREWARDS = { new Reward(0, 3),new Reward(10, 6), 
			new Reward(20, 9), new Reward(30, 12), new Reward(40, 15) };
	
	private static Reward reward;
	/**
	 * Seconds left on the current countdown. It can go negative, which isTimeUp reads as expired.
	 */
	private static float time;
	
	public static final void init() {
		// Restores the countdown that act persisted, so a restart resumes the timer instead of
		// starting over. The value is 0 when nothing was stored.
		time = Storage.getInt(ONLINE_DIAMOND_TIME_RECORD, 0);
	}
	
	// 更新时间状态 主要处理新的一天到来，触发将今日领取次数置0
	public static final Reward updateStatus() {
		String now = simpleDateFormat.format(new Date());
		String last = Storage.getString(ONLINE_DIAMOND_TIME);
		
		int currentReward = 0;
		if (last == null || !now.equals(last)) {
			Storage.save(ONLINE_DIAMOND_TIME, now);
			Storage.save(ONLINE_DIAMOND_COUNT, 0);
		} else {
			currentReward = Storage.getInt(ONLINE_DIAMOND_COUNT,0);
		}
		
		if (GT.DeBug) {
			if (currentReward < DeBugREWARDS.length) {
				Reward newReward = DeBugREWARDS[currentReward];
				// Reward does not override equals, so this compares object identity. The timer
				// restarts only when the table entry changes and the previous timer has run out,
				// so repeated calls don't reset a running countdown.
				if (!newReward.equals(reward) && time <= 0) {
					time = newReward.second;
				}
				OnlineDiamond.reward = newReward;
			} else {
				OnlineDiamond.reward = null;
			}
		} else {
			if (currentReward < REWARDS.length) {
				Reward newReward = REWARDS[currentReward];
				if (!newReward.equals(reward) && time <= 0) {
					time = newReward.second;
				}
				OnlineDiamond.reward = newReward;
			} else {
				OnlineDiamond.reward = null;
			}
		}
		return reward;
	}
	
	public static final synchronized void saveReceiveReward() {
		Storage.save(ONLINE_DIAMOND_COUNT, Storage.getInt(ONLINE_DIAMOND_COUNT,0) +1);
		// Setting time to 0 rather than a negative value keeps isTimeUp false until the next
		// updateStatus loads the next reward's seconds.
		time = 0;
		Storage.save(ONLINE_DIAMOND_TIME_RECORD, 0);
	}
	
	public static final void act(float delta) {
		int last = getTimeInt();
		time -= delta;
		int current = getTimeInt();
		// Storage is written only when the whole-second value changes, about once a second rather
		// than every frame. Values at or below zero are never written, so the 0 stored by
		// saveReceiveReward stays.
		if (current != last && current > 0) {
			Storage.save(ONLINE_DIAMOND_TIME_RECORD, current);
		}
	}
	
	public static final boolean isTimeUp() {
		return reward != null && time < 0;
	}

	public static class Reward {
		public int second;
		public int diamond;
		
		public Reward(int second, int diamond) {
			this.second = second;
			this.diamond = diamond;
		}
	}

	public static int getTimeInt() {
		return (int) time;
	}
	
	public static Reward getReward() {
		return reward;
	}
	
	/**
	 * Formats the countdown as HH:MM:SS and shows negative values as 00:00:00. For example, 3725 s
	 * becomes 01:02:05, and hours are not capped at two digits.
	 */
	public static final String getTimeString() {
		int seconds = getTimeInt();
		if (seconds < 0) {
			seconds = 0;
		}
		int second = seconds % 60;
		int min = (seconds / 60) % 60;
		int hour = (seconds / 3600);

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
	
	public static final void save() {
		Storage.save(new OnlineDiamond());
	}
}
