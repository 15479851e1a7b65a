/*
 * Limits shop menu uses to three per calendar day. canPlay resets count on a new "yy/MM/dd" date
 * and otherwise allows a use while count is below 3. playOnce increments, timestamps and saves
 * only when allowed.
 */
package lorvinia.records;

import java.text.SimpleDateFormat;
import java.util.Date;

import psd.utils.Storage;

/**
 * 每日次数记录，每天最多3次
 */
public class ShopMenuRecord {

	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yy/MM/dd");

	public static int count;
	public static String lastDay;
	public static long lastPlay;

	public static final boolean canPlay() {
		String now = DATE_FORMAT.format(new Date());
		boolean back = true;
		if (lastDay == null || !lastDay.equals(now)) {
			lastDay = now;
			count = 0;
			save();
		} else {
			// Once count reaches 3 this returns false until the date string changes.
			back = count < 3;
		}
		return back;
	}

	public static final void playOnce() {
		if (ShopMenuRecord.canPlay()) {
			count++;	
			lastPlay  = System.currentTimeMillis();
			save();
		}
	}

	public static final void load() {
		Storage.load(ShopMenuRecord.class);
	}

	public static final void save() {
		Storage.save(new ShopMenuRecord());
	}

}
