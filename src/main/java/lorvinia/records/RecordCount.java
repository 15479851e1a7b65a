/*
 * Keeps persistent per-player counters: daily caps for double awards, fail free gems and luck,
 * lifetime win and fail counts, and one-shot flags for revive and timeout offers. Each add or show
 * method increments its counter and then saves. load restores the fields, records the registration
 * day on first run and zeroes the daily counters when the "yy/MM/dd" date differs from lastDay. It
 * also sends a one-time retention event on the second, third and seventh day after registration.
 */
package lorvinia.records;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import psd.utils.Storage;

import lorvinia.configs.AdjustConfig;

/**
 * 失败次数
 */
public class RecordCount {


	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yy/MM/dd");

	public static String lastDay;
	public static int doubleawardCount;
	public static int failFreeGemCount = 0;
	public static String regDay;

	public static final boolean canDoubleAward() {
		// Allows three double awards per day; onNewDay brings the count back to 0.
		return doubleawardCount < 3;
	}

	public static final void showDoubleAward() {
		doubleawardCount++;
		save();
	}

	public static boolean canShowFailFreeGem() {
		return failFreeGemCount < 3;
	}

	public static void showFailFreeGem() {
		failFreeGemCount++;
		save();
	}

	public static int failCount = 0;
	public static int winCount = 0;
	/**
	 * onNewDay resets luckCount every day, while failCount and winCount keep growing.
	 */
	public static int luckCount = 0;

	public static final void addFailCount() {
		failCount++;
		save();
	}

	public static final void addWinCount() {
		winCount++;
		save();
	}

	public static final void addLuckCount() {
		luckCount++;
		save();
	}

	public static int resur1Video = 0;
	public static int resur1Gem = 0;
	public static int resur2Gem = 0;
	public static int timeout1Video = 0;
	public static int timeout1Gem = 0;
	public static int timeout2Gem = 0;

	/**
	 * These checks only test for non-zero, so calling add a second time does not change the
	 * answer.
	 */
	public static final boolean isResur1Video() {
		return resur1Video != 0;
	}

	public static final void addResur1Video() {
		resur1Video++;
		save();
	}

	public static final boolean isResur1Gem() {
		return resur1Gem != 0;
	}

	public static final void addResur1Gem() {
		resur1Gem++;
		save();
	}

	public static final boolean isResur2Gem() {
		return resur2Gem != 0;
	}

	public static final void addResur2Gem() {
		resur2Gem++;
		save();
	}

	public static final boolean isTimeout1Video() {
		return timeout1Video != 0;
	}

	public static final void addTimeout1Video() {
		timeout1Video++;
		save();
	}

	public static final boolean isTimeout1Gem() {
		return timeout1Gem != 0;
	}

	public static final void addTimeout1Gem() {
		timeout1Gem++;
		save();
	}

	public static final boolean isTimeout2Gem() {
		return timeout2Gem != 0;
	}

	public static final void addTimeout2Gem() {
		timeout2Gem++;
		save();
	}

	private static final void onNewDay() {
		doubleawardCount = 0;
		luckCount = 0;
		failFreeGemCount = 0;
	}

	public static final void load() {
		Storage.load(RecordCount.class);
		Date currentDate = new Date();
		String current = DATE_FORMAT.format(currentDate);
		// On the first load, today becomes the registration day. The value is persisted by the
		// next save, such as the new-day save just below.
		if (regDay == null) {
			regDay = current;
		}
		if (lastDay == null || !lastDay.equals(current)) {
			onNewDay();
			lastDay = current;
			save();
		}

		try {
			Date registerDate = DATE_FORMAT.parse(regDay);
			// registerDate is midnight of the registration day and currentDate is now, and the
			// division truncates to whole days. For example, registering yesterday and loading at
			// 09:00 gives 33 h, which is 1 day.
			long days = (currentDate.getTime() - registerDate.getTime()) / (24 * 60 * 60 * 1000);
			System.out.println("RecordCount-> load: " + days);
			// Days 1, 2 and 6 send events 100, 101 and 102. Each has its own OnceTrack key, so it
			// fires once even if load runs several times that day.
			if (days == 1) {
				// 次日登陆
				if (!OnceTrack.hasRecord("ciliu2")) {
					OnceTrack.save("ciliu2");
					AdjustConfig.AdjustData(100);
				}
			} else if (days == 2) {
				//第三日登陆
				if (!OnceTrack.hasRecord("sanliu3")) {
					OnceTrack.save("sanliu3");
					AdjustConfig.AdjustData(101);
				}
			} else if (days == 6) {
				// 第七日登陆
				if (!OnceTrack.hasRecord("qiliu7")) {
					OnceTrack.save("qiliu7");
					AdjustConfig.AdjustData(102);
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	public static final void save() {
		Storage.save(new RecordCount());
	}

}
